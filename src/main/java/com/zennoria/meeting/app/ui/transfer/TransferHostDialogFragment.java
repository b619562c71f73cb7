/*
 * Lists the members other than the host, page by page, and lets the host pick one and confirm the
 * hand-over of the host role. A pick only fills the confirm text and enables OK. OK sends
 * transferHost once and locks the dialog with the transferring flag. When the view model reports a
 * host change while that flag is set, onTransferred closes the dialog and, if leave is set, exits
 * the meeting and finishes the activity. Requests go out under a per-instance bind tag, which is
 * cancelled when the view is destroyed.
 */
package com.zennoria.meeting.app.ui.transfer;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galvonex.common.ui.adapter.recycler.MultiItemAdapter;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingUserManager;
import com.zennoria.meeting.app.helper.PageData;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.userlist.LoadMoreController;
import com.zennoria.meeting.app.ui.userlist.RefreshCallbacks;
import com.zennoria.meeting.app.ui.info.UpdateUser;
import com.zennoria.meeting.app.ui.member.AttendeeAdapter;

import java.util.ArrayList;

/**
 * The host picks the member who becomes host. With leave set, the host leaves the meeting once
 * the hand-over is done.
 */
public class TransferHostDialogFragment extends DialogFragment {
    public static final String TAG = TransferHostDialogFragment.class.getSimpleName();
    private static final String KEY_LEAVE = "leave";

    private MeetingViewModel viewModel;
    private MeetingUserManager userManager;
    private final String bindTag = TAG + "@" + System.identityHashCode(this);
    private AttendeeAdapter adapter;
    private LoadMoreController controller;
    /**
     * The member chosen last. It stays null until a row is tapped, so OK does nothing before then.
     */
    private MeetingUserStatusModel picked;
    /**
     * Set once OK sends the hand-over. It keeps OK disabled through later picks and lets only this
     * dialog's own request react to a host change.
     */
    private boolean transferring;
    private TextView tvConfirm;
    private View btnOk;
    private View emptyView;

    public static TransferHostDialogFragment newInstance(boolean leave) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_LEAVE, leave);
        TransferHostDialogFragment fragment = new TransferHostDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.meeting_dialog_transfer_host, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Full width and 70% of the screen height, anchored to the bottom, e.g. 1344 px on a
            // 1920 px tall screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.7f));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = MeetingViewModel.get(getActivity());
        userManager = viewModel.getUserManager();

        tvConfirm = view.findViewById(R.id.meeting_dialog_transfer_host_confirm);
        btnOk = view.findViewById(R.id.meeting_dialog_transfer_host_ok);
        emptyView = view.findViewById(R.id.meeting_dialog_transfer_host_empty);
        // OK starts disabled because nothing is picked yet.
        btnOk.setEnabled(false);

        RecyclerView rv = view.findViewById(R.id.meeting_dialog_transfer_host_rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AttendeeAdapter(getActivity(), new ArrayList<MeetingUserStatusModel>(), true);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // A new tap replaces the pick and the confirm text. OK is enabled only while no
                // hand-over is in flight.
                picked = adapter.getItems().get(position);
                tvConfirm.setText(getString(R.string.meeting_scr_transfer_confirm, picked.getPersonName()));
                btnOk.setEnabled(!transferring);
            }
        });
        controller = new LoadMoreController(view.findViewById(R.id.meeting_dialog_transfer_host_refresh), adapter);
        controller.setRefreshListener(new RefreshCallbacks.RefreshListener() {
            @Override
            public void onRefresh(PageData pageInfo) {
                if (pageInfo != null) {
                    // Further pages come from loadNextPageNoHost, the same host-free list that the
                    // first ask fills. A null page asks for nothing.
                    userManager.loadNextPageNoHost(bindTag, pageInfo);
                }
            }
        });

        view.findViewById(R.id.meeting_dialog_transfer_host_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against double taps: while a hand-over is in flight, another tap sends
                // nothing.
                if (picked == null || transferring) {
                    return;
                }
                // Set before the request, so a host change caused by it finds the flag already on.
                transferring = true;
                btnOk.setEnabled(false);
                userManager.transferHost(picked.getUserId(), picked.getPersonName());
            }
        });

        // The page holder keeps its last value, which belongs to an earlier list: skip it.
        final UpdateUser stale = viewModel.getEvents().getOnlineUserNoHostData().getValue();
        viewModel.getEvents().getOnlineUserNoHostData().observe(this, new Observer<UpdateUser>() {
            @Override
            public void onChanged(@Nullable UpdateUser user) {
                // LiveData hands its current value to a new observer, which is why the stale page
                // is skipped. The check compares references, so only that exact object is dropped,
                // and a new page with equal content still goes through.
                if (user == null || user == stale) {
                    return;
                }
                controller.updateUser(user);
                controller.finishLoadMore();
                // The empty view follows the item count after each page.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getEvents().getHostChangedData().observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changed) {
                // Host changes made by anyone else while this dialog is open are ignored.
                if (transferring) {
                    onTransferred();
                }
            }
        });
        userManager.askOnlineDataNoHost(bindTag);
    }

    /**
     * Runs after the hand-over's response has been handled in full, so the session no longer
     * counts this user as host and leaving does not end the meeting for everyone.
     */
    private void onTransferred() {
        // Both values are read before posting, while the arguments and the activity are still
        // reachable. getActivity can return null once the dialog has been dismissed and detached.
        final boolean leave = getArguments().getBoolean(KEY_LEAVE);
        final FragmentActivity activity = getActivity();
        // Posted to the view's message queue, so the dismissal and the exit run after the current
        // event dispatch instead of inside it.
        getView().post(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
                if (leave && activity != null) {
                    // The view model's exit runs first, then the activity is finished.
                    viewModel.exit();
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels this dialog's tagged requests before the view is torn down.
        userManager.cancelDisposable(bindTag);
        super.onDestroyView();
    }
}
