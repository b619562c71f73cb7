/*
 * Portrait screen of an audio meeting: top and bottom control bars around a four-column grid of
 * participants. setupViews builds the adapter and the controls first, then observeViewModel binds
 * them to the MeetingViewModel and subscribes to its events. Each user-status group update
 * rebuilds the row list and applies it through a DiffUtil pass. The list holds con-mike users or a
 * placeholder, a divider, then hand-up and guest users, capped by a "more" row. Volume, host and
 * person-directory events refresh the existing rows.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.ui.StatusBarUtil;
import com.galvonex.livedata.observer.ValueObserver;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.helper.UserStatusManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.userlist.BaseUserAdapter;
import com.zennoria.meeting.app.ui.apply.ApplyDialogFragment;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.ListItem;
import com.zennoria.meeting.app.ui.member.MeetingAttendeeDialogFragment;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioNormalFragment extends Fragment {
    private static final String TAG = AudioNormalFragment.class.getSimpleName();

    private MeetingTopControlLayout topControl;
    private MeetingBottomControlLayout bottomControl;
    private AudioAdapter adapter;
    /**
     * Current rows as handed to the adapter; each group update diffs against this list and then
     * refills it in place instead of replacing the reference.
     */
    private List<ListItem> items = new ArrayList<>();
    private MeetingViewModel viewModel;

    public static AudioNormalFragment newInstance() {
        return new AudioNormalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(MeetingResources.Layout.meeting_fra_portrait_normal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");
        // setupViews must run first, because the observers registered next use adapter, topControl
        // and bottomControl, which it assigns.
        setupViews(view);
        observeViewModel();
    }

    private void observeViewModel() {
        viewModel = MeetingViewModel.get(getActivity());
        bottomControl.bind(viewModel, this);
        topControl.bind(viewModel, this);

        //竖屏，音频会议不允许横屏
        topControl.getTLTextView().setVisibility(View.VISIBLE);
        topControl.getTLTextView().setText(viewModel.getTitle());

        // The landscape switch is hidden for the same reason.
        topControl.getIvLand().setVisibility(View.GONE);

        viewModel.getEvents()
                .getUserStatusGroupsData().observe(this, new ValueObserver<UserStatusManager.UserStatusGroups>() {
            @Override
            protected void onValueChanged(@NonNull UserStatusManager.UserStatusGroups groups) {

                // This local list shadows the field, which keeps the previous rows until the diff
                // has been computed.
                List<ListItem> items = new ArrayList<>();

                if (groups.getConMikeList().isEmpty()) {
                    // An empty con-mike group still takes one row, the placeholder stub.
                    items.add(AudioStubModel.createNoConMike());
                } else {
                    items.addAll(groups.getConMikeList());
                }

                // The divider appears only when hand-up or guest rows follow it.
                if (!groups.getHandUpList().isEmpty() || !groups.getGuestList().isEmpty()) {
                    items.add(AudioStubModel.createDivider());
                }

                //最多展示 500 人，超出部分以“更多”入口代替
                if (groups.size() > 500) {
                    // With 20 con-mike, 30 hand-up and 600 guests, shownCount is 50, so every
                    // hand-up row is added plus the first 450 guests. With 100 con-mike and 450
                    // hand-up, shownCount is 550, so only the first 400 hand-ups are kept and no
                    // guests. In both cases a "more" row follows.
                    int shownCount = groups.getConMikeList().size() + groups.getHandUpList().size();
                    List<AudioItem> rest;
                    if (shownCount < 500) {
                        items.addAll(groups.getHandUpList());
                        rest = groups.getGuestList().subList(0, 500 - shownCount);
                    } else {
                        rest = groups.getHandUpList().subList(0, 500 - groups.getConMikeList().size());
                    }
                    items.addAll(rest);
                    items.add(AudioStubModel.createMoreGuest());
                } else {
                    items.addAll(groups.getHandUpList());
                    items.addAll(groups.getGuestList());
                }


                // The diff is computed against the old rows before the field is refilled, then
                // dispatched so the adapter updates only the rows that changed.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AudioDiffCallback(AudioNormalFragment.this.items, items));

                AudioNormalFragment.this.items.clear();
                AudioNormalFragment.this.items.addAll(items);

                diffResult.dispatchUpdatesTo(adapter);
            }
        });

        viewModel.getEvents()
                .getVolumeLevels().observe(this, new ValueObserver<Map<String, Integer>>() {
            @Override
            protected void onValueChanged(@NonNull Map<String, Integer> s) {
                // Volumes go straight to the adapter; the row list is untouched.
                adapter.setVolumeMap(s);
            }
        });


        viewModel.getEvents()
                .getHostChangedData().observeEvent(this, new ValueObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean aBoolean) {
                // A host change refreshes every row with a host payload, so rows can update
                // host-related views through a partial bind.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), BaseUserAdapter.createPayload("PAYLOAD_HOST"));
            }
        });

        // The person directory has answered: rows loaded without a name get it.
        viewModel.getEvents().getPersonsLoaded().observeEvent(this, new ValueObserver<Boolean>() {
            @Override
            protected void onValueChanged(@NonNull Boolean changed) {
                // A full refresh, since any row may have gained a name.
                adapter.notifyDataSetChanged();
            }
        });


    }


    private void setupViews(View view) {

        ImageView bottomBackground = view.findViewById(MeetingResources.Id.meeting_fra_portrait_normal_bottom_bg);
        bottomBackground.setImageResource(MeetingResources.Drawable.meeting_bg_bottom_audio);
        ViewGroup.LayoutParams params = bottomBackground.getLayoutParams();
        // Taller bottom background with the audio-specific image.
        params.height = (int) getResources().getDimension(MeetingResources.Dimen.meeting_main_bottom_bg_height_audio);
        bottomBackground.setLayoutParams(params);


        RecyclerView recyclerView = view.findViewById(MeetingResources.Id.meeting_fra_portrait_normal_rv);
        // These 16dp sides are the same margins that AudioDividerDelegate subtracts when it sizes
        // its padding.
        recyclerView.setPadding(
                (int) getResources().getDimension(MeetingResources.Dimen.meeting_dp_16),
                0,
                (int) getResources().getDimension(MeetingResources.Dimen.meeting_dp_16),
                (int) getResources().getDimension(MeetingResources.Dimen.meeting_audio_bottom_padding)
        );

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);

        // A tap on the "more" row opens the attendee dialog. A tap on a user opens the apply
        // dialog only when this user is in host mode.
        adapter = new AudioAdapter(getActivity(), items, new AudioAdapter.AudioAdapterListener() {
            @Override
            public void onMoreClick() {
                MeetingAttendeeDialogFragment.newInstance().show(((FragmentActivity) getContext()).getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG);
            }

            @Override
            public void onAudioClick(MeetingUserStatusModel model) {
                if(viewModel.getMeetingModel().isMyHostMode()){
                    ApplyDialogFragment.newInstance(model).show(getActivity().getSupportFragmentManager(), ApplyDialogFragment.TAG);
                }
            }
        });

        // Lets the adapter set per-row span sizes on the four-column grid.
        adapter.applySpanSizeLookup(gridLayoutManager);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        topControl = view.findViewById(MeetingResources.Id.meeting_fra_portrait_normal_top_control);
        bottomControl = view.findViewById(MeetingResources.Id.meeting_fra_portrait_normal_bottom_control);

        // From Android M on, the top bar is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            topControl.setPadding(0, statusHeight, 0, 0);
        }
    }
}
