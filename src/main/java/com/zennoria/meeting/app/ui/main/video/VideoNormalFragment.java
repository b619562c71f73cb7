/*
 * Builds a grid of user tiles and keeps it in step with the meeting view model. onViewCreated
 * first wires the RecyclerView, its GridLayoutManager, a VideoUserAdapter and a UserListUpdater.
 * Both the adapter and the updater get the same users list. It then binds the top and bottom
 * control bars and registers observers. Speaker-list changes reset the column count, diff the rows
 * and toggle the empty view. Volume and stream maps are handed to the updater, and a host change
 * makes every tile rebind only its name.
 */
package com.zennoria.meeting.app.ui.main.video;

import android.arch.lifecycle.Observer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.StatusBarUtil;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.userlist.BaseUserAdapter;
import com.zennoria.meeting.app.ui.userlist.GridSpacingDecoration;
import com.zennoria.meeting.app.ui.userlist.UserListUpdater;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Video meeting main view: one tile per user on the mike (host first), one column for a single
 * tile and two otherwise, between the top and bottom control bars.
 */
public class VideoNormalFragment extends Fragment {

    private MeetingTopControlLayout topControl;
    private MeetingBottomControlLayout bottomControl;
    private View emptyView;
    private GridLayoutManager layoutManager;
    private VideoUserAdapter adapter;
    private UserListUpdater updater;
    /**
     * The one list instance passed to both the adapter and the updater in setupViews.
     */
    private List<MeetingUserStatusModel> users = new ArrayList<>();
    private MeetingViewModel viewModel;

    public static VideoNormalFragment newInstance() {
        return new VideoNormalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_fra_video_normal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // Must follow setupViews: every observer registered here dereferences layoutManager,
        // updater, adapter, emptyView or the control bars.
        observeViewModel();
    }

    private void setupViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.meeting_fra_video_normal_rv);
        // Starts with one column; each speaker-list update resets the span count to 1 or 2.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        int spacing = getResources().getDimensionPixelSize(R.dimen.meeting_scr_tile_spacing);
        int edge = getResources().getDimensionPixelSize(R.dimen.meeting_scr_tile_edge);
        // The trailing 1 matches the starting span count; the decoration is linked to
        // layoutManager next.
        GridSpacingDecoration decoration = new GridSpacingDecoration(spacing, edge, spacing, spacing, 1);
        decoration.setLayoutManager(layoutManager);
        adapter = new VideoUserAdapter(getActivity(), users);
        updater = new UserListUpdater(adapter, users);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.meeting_fra_video_normal_empty);
        topControl = view.findViewById(R.id.meeting_fra_video_normal_top_control);
        bottomControl = view.findViewById(R.id.meeting_fra_video_normal_bottom_control);
        // On API 23 and above, the top bar is padded by the status-bar height so its content sits
        // below it; lower levels keep the layout's padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topControl.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    private void observeViewModel() {
        viewModel = MeetingViewModel.get(getActivity());
        // The fragment is passed as the lifecycle owner, so the bars' bindings share this
        // fragment's lifecycle.
        bottomControl.bind(viewModel, this);
        topControl.bind(viewModel, this);
        topControl.getTLTextView().setVisibility(View.VISIBLE);
        topControl.getTLTextView().setText(viewModel.getTitle());
        // The tile grid has no landscape form.
        topControl.getIvLand().setVisibility(View.GONE);

        viewModel.getEvents().getSpeakerUsers().observe(this, new Observer<List<MeetingUserStatusModel>>() {
            @Override
            public void onChanged(@Nullable List<MeetingUserStatusModel> list) {
                // A null value is skipped entirely, so the grid, span count and empty view keep
                // their previous state.
                if (list == null) {
                    return;
                }
                // The span is set before the diff is dispatched, so the new rows lay out with the
                // new column count. For example, 1 user gives span 1 and one full-width tile, 3
                // users give span 2 and two rows, and 0 users also gives span 1.
                layoutManager.setSpanCount(list.size() > 1 ? 2 : 1);
                // The result of updateUsers is dispatched to the adapter, which then gets change
                // notifications for individual rows.
                updater.updateUsers(list).dispatchUpdatesTo(adapter);
                // The empty view shows only when the speaker list has no users.
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getEvents().getVolumeLevels().observe(this, new Observer<Map<String, Integer>>() {
            @Override
            public void onChanged(@Nullable Map<String, Integer> volumes) {
                // A null map is ignored; a non-null one only reaches the updater, and this
                // observer does no rebinding itself.
                if (volumes != null) {
                    updater.updateVolumes(volumes);
                }
            }
        });
        viewModel.getEvents().getStreamMap().observe(this, new Observer<Map<String, MeetingStreamStats>>() {
            @Override
            public void onChanged(@Nullable Map<String, MeetingStreamStats> streams) {
                if (streams != null) {
                    updater.updateStreams(streams);
                }
            }
        });
        viewModel.getEvents().getHostChangedData().observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changed) {
                // The Boolean value is ignored. Every row is notified, because both the old and
                // the new host's tiles may change. The PAYLOAD_HOST payload routes each row to
                // onPayloadBundle, which rebinds only the name instead of the whole tile.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), BaseUserAdapter.createPayload(VideoUserAdapter.PAYLOAD_HOST));
            }
        });
    }
}
