/*
 * Shows the meeting's members in a bottom sheet with two paged lists, one per tab, each with its
 * own adapter and LoadMoreController. On view creation it wires both lists, subscribes to the view
 * model's events, and only then asks the user manager for the first page of each list under this
 * dialog's bind tag. Later pages are asked for when a list's refresh layout wants more. Each page
 * reply goes to its tab's controller and updates that tab's title count and the shared empty view.
 * Single-member updates redraw or drop rows, and the tagged requests are cancelled when the view
 * is destroyed.
 */
package com.zennoria.meeting.app.ui.member;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galvonex.common.ui.adapter.recycler.MultiItemAdapter;
import com.kingdee.eas.eclite.model.Me;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingUserManager;
import com.zennoria.meeting.app.helper.PageData;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.userlist.LoadMoreController;
import com.zennoria.meeting.app.ui.userlist.RefreshCallbacks;
import com.zennoria.meeting.app.ui.info.UpdateUser;
import com.zennoria.meeting.app.ui.info.UserItem;

import java.util.ArrayList;

/**
 * Members of the meeting in two tabs, those in the meeting and those who have not joined, each
 * loaded page by page. The host also gets mute all, invite again, call and SMS reminders, and per
 * member the actions of AttendeeActionDialogFragment.
 */
public class MeetingAttendeeDialogFragment extends DialogFragment {
    public static final String TAG = MeetingAttendeeDialogFragment.class.getSimpleName();

    private MeetingViewModel viewModel;
    private MeetingUserManager userManager;
    /**
     * One tag per instance, built from this object's identity hash. It goes with every data
     * request, and the same value is given to cancelDisposable in onDestroyView, so this dialog
     * cancels under its own tag rather than the shared TAG.
     */
    private final String bindTag = TAG + "@" + System.identityHashCode(this);

    private AttendeeAdapter onlineAdapter;
    private AttendeeAdapter offlineAdapter;
    private LoadMoreController onlineController;
    private LoadMoreController offlineController;
    private View onlineLayout;
    private View offlineLayout;
    private TextView tabOnline;
    private TextView tabOffline;
    private View onlineActions;
    private View offlineActions;
    private View emptyView;
    /**
     * Which tab is showing. updateEmpty reads it to pick the adapter that drives the single empty
     * view, so it starts true to match the selectTab(true) call at setup.
     */
    private boolean showOnline = true;

    public static MeetingAttendeeDialogFragment newInstance() {
        return new MeetingAttendeeDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.meeting_dialog_attendee, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized on every start: full width and 75% of the screen height, anchored to the bottom
        // edge, e.g. 1440 px on a 1920 px tall screen. When the window is null, the default dialog
        // size stays.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.75f));
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model comes from the activity, so this dialog shares the meeting's user manager
        // and event holders with the screen behind it.
        viewModel = MeetingViewModel.get(getActivity());
        userManager = viewModel.getUserManager();

        tabOnline = view.findViewById(R.id.meeting_dialog_attendee_tab_online);
        tabOffline = view.findViewById(R.id.meeting_dialog_attendee_tab_offline);
        onlineLayout = view.findViewById(R.id.meeting_dialog_attendee_online_refresh);
        offlineLayout = view.findViewById(R.id.meeting_dialog_attendee_offline_refresh);
        onlineActions = view.findViewById(R.id.meeting_dialog_attendee_online_actions);
        offlineActions = view.findViewById(R.id.meeting_dialog_attendee_offline_actions);
        emptyView = view.findViewById(R.id.meeting_dialog_attendee_empty);

        // Both adapters start empty, and the boolean tells each one whether it shows online or
        // not-joined members. They must exist before selectTab runs, because updateEmpty counts
        // their items.
        onlineAdapter = new AttendeeAdapter(getActivity(), new ArrayList<MeetingUserStatusModel>(), true);
        offlineAdapter = new AttendeeAdapter(getActivity(), new ArrayList<MeetingUserStatusModel>(), false);
        onlineController = setupList(view, R.id.meeting_dialog_attendee_online_rv, onlineLayout, onlineAdapter, true);
        offlineController = setupList(view, R.id.meeting_dialog_attendee_offline_rv, offlineLayout, offlineAdapter, false);

        tabOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
            }
        });
        tabOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
            }
        });
        view.findViewById(R.id.meeting_dialog_attendee_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.meeting_dialog_attendee_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userManager.loadShareGroup();
            }
        });
        view.findViewById(R.id.meeting_dialog_attendee_mute_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userManager.muteAll();
            }
        });
        view.findViewById(R.id.meeting_dialog_attendee_invite_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getInviteManager().reInvite();
            }
        });
        view.findViewById(R.id.meeting_dialog_attendee_phone_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userManager.showPhoneTip();
            }
        });
        view.findViewById(R.id.meeting_dialog_attendee_msg_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userManager.showMsgTip();
            }
        });

        // Observers are registered before the first requests so that the replies to askOnlineData
        // and askOfflineData are caught. selectTab(true) then sets the first visibility of the
        // lists, the host actions and the empty view.
        observe();
        selectTab(true);
        userManager.askOnlineData(bindTag);
        userManager.askOfflineData(bindTag);
    }

    /**
     * Builds one tab's list: a vertical RecyclerView on the given adapter, a member click handler
     * and a LoadMoreController over the tab's refresh layout. The online flag decides which load
     * call fetches further pages and which kind of action dialog a click opens.
     */
    private LoadMoreController setupList(View root, int rvId, View refreshLayout, final AttendeeAdapter adapter, final boolean online) {
        RecyclerView rv = root.findViewById(rvId);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                MeetingUserStatusModel user = adapter.getItems().get(position);
                // Only the host acts on members, and never on themself.
                if (viewModel.getMeetingModel().isHost() && !Me.get().isCurrentMe(user.getUserId())) {
                    // Shown with the child fragment manager, so the action dialog belongs to this
                    // dialog and is removed along with it.
                    AttendeeActionDialogFragment.newInstance(user, online).show(getChildFragmentManager(), AttendeeActionDialogFragment.TAG);
                }
            }
        });
        LoadMoreController controller = new LoadMoreController((TwinklingRefreshLayout) refreshLayout, adapter);
        controller.setRefreshListener(new RefreshCallbacks.RefreshListener() {
            @Override
            public void onRefresh(PageData pageInfo) {
                // A null page gives nothing to ask for, so no request is sent.
                if (pageInfo == null) {
                    return;
                }
                // The same listener code serves both tabs. The captured online flag routes the
                // request to loadNextPage or loadOfflinePage, always under this dialog's tag.
                if (online) {
                    userManager.loadNextPage(bindTag, pageInfo);
                } else {
                    userManager.loadOfflinePage(bindTag, pageInfo);
                }
            }
        });
        return controller;
    }

    /**
     * Every subscription is bound to this fragment's lifecycle. Online and not-joined pages go to
     * onPage with their own controller, and single-member updates go to updateRow.
     */
    private void observe() {
        viewModel.getEvents().getOnlineUserData().observe(this, new Observer<UpdateUser>() {
            @Override
            public void onChanged(@Nullable UpdateUser user) {
                onPage(user, onlineController, true);
            }
        });
        viewModel.getEvents().getOfflineUserData().observe(this, new Observer<UpdateUser>() {
            @Override
            public void onChanged(@Nullable UpdateUser user) {
                onPage(user, offlineController, false);
            }
        });
        // The person directory has answered: rows loaded without a name get it.
        viewModel.getEvents().getPersonsLoaded().observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changed) {
                // Every row of both lists is redrawn, because the event carries only a flag and
                // not the affected rows.
                onlineAdapter.notifyDataSetChanged();
                offlineAdapter.notifyDataSetChanged();
            }
        });
        viewModel.getEvents().getUserUpdateData().observe(this, new Observer<UserItem>() {
            @Override
            public void onChanged(@Nullable UserItem item) {
                if (item != null) {
                    updateRow(item);
                }
            }
        });
    }

    /**
     * Applies one page reply to a tab. The controller takes the page and ends its load-more state,
     * the tab title shows the total, and the empty view is rechecked. Null replies change nothing.
     */
    private void onPage(UpdateUser user, LoadMoreController controller, boolean online) {
        if (user == null) {
            return;
        }
        controller.updateUser(user);
        controller.finishLoadMore();
        // A zero total leaves the title as it was: a title that already shows 5 keeps showing 5.
        // The list itself still follows the controller.
        if (user.getTotal() > 0) {
            if (online) {
                tabOnline.setText(getString(R.string.meeting_scr_online_format, user.getTotal()));
            } else {
                tabOffline.setText(getString(R.string.meeting_scr_offline_format, user.getTotal()));
            }
        }
        // Rechecked after every page, but only for the tab that is showing. The hidden tab is
        // checked when selectTab switches to it.
        updateEmpty();
    }

    /**
     * A kick drops the member's row; other updates redraw it, with the new model when one comes.
     */
    private void updateRow(UserItem item) {
        // An update carries either a full model or only a user id. When a model is present, its id
        // is the one used.
        String id = item.getModel() != null ? item.getModel().getUserId() : item.getUserId();
        // Only the online list is searched, so updates for members who have not joined change
        // nothing here.
        int index = onlineAdapter.indexOf(id);
        if (index < 0) {
            return;
        }
        // Only a kick with no model drops the row. A kicked member that comes with a model is
        // redrawn like any other update.
        if (item.getModel() == null && item.isKicked()) {
            onlineAdapter.getItems().remove(index);
            onlineAdapter.notifyItemRemoved(index);
            // If this was the last row and the online tab is showing, the empty view comes up.
            updateEmpty();
        } else {
            if (item.getModel() != null) {
                onlineAdapter.getItems().set(index, item.getModel());
            }
            onlineAdapter.notifyItemChanged(index);
        }
    }

    private void selectTab(boolean online) {
        // Stored first, because updateEmpty at the end reads it.
        showOnline = online;
        // Host rights are read at every switch, so a change of host shows in the action bars the
        // next time a tab is picked.
        boolean host = viewModel.getMeetingModel().isHost();
        tabOnline.setSelected(online);
        tabOffline.setSelected(!online);
        onlineLayout.setVisibility(online ? View.VISIBLE : View.GONE);
        offlineLayout.setVisibility(online ? View.GONE : View.VISIBLE);
        // Each tab has its own host action bar. A non-host sees neither, whichever tab is chosen.
        onlineActions.setVisibility(online && host ? View.VISIBLE : View.GONE);
        offlineActions.setVisibility(!online && host ? View.VISIBLE : View.GONE);
        updateEmpty();
    }

    private void updateEmpty() {
        // One empty view serves both tabs, driven by the item count of whichever tab is showing.
        AttendeeAdapter adapter = showOnline ? onlineAdapter : offlineAdapter;
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The bind tag goes to cancelDisposable before the view is torn down, so no further
        // replies are requested for this dialog.
        userManager.cancelDisposable(bindTag);
        super.onDestroyView();
    }
}
