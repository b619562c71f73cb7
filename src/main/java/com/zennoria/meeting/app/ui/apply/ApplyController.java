/*
 * Shows the audio meeting's pending speaking applications as a list over the main screen. show
 * inflates the stub, wires the adapter to the view model's apply operator and apply manager, and
 * observes two streams: the list of users with raised hands, diffed into the adapter, and a pair
 * of flags that moves the list by animation. onConfigurationChanged acts only after a successful
 * show, since it reads the view and context set there.
 */
package com.zennoria.meeting.app.ui.apply;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.livedata.observer.ValueObserver;
import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

import java.util.ArrayList;
import java.util.List;

public class ApplyController {
    private static final String TAG = "ApplyController";

    private RecyclerView recyclerView;
    /**
     * Handed to the adapter once and then cleared and refilled in place on each update, never
     * replaced.
     */
    private List<MeetingUserStatusModel> applyList = new ArrayList<>();
    private ApplyAdapter adapter;

    /**
     * Stays false when show returned early, so onConfigurationChanged does nothing for a meeting
     * that is not audio.
     */
    private boolean initialized = false;
    private Context context;

    public void show(Activity activity, ViewStub vsApply, LifecycleOwner owner,
                     final MeetingViewModel viewModel) {
        // In a meeting that is not audio nothing is inflated or observed, and every field stays
        // unset.
        if (!viewModel.isAudioMeeting()) {
            return;
        }
        // A ViewStub can be inflated only once, so show runs once per controller.
        vsApply.inflate();
        recyclerView = activity.findViewById(MeetingResources.Id.meeting_act_main_rv_apply);
        this.context = activity;
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .drawable(android.R.color.transparent)
                .sizeResId(MeetingResources.Dimen.v10_spacing_dz3)
                .build());
        adapter = new ApplyAdapter(context, applyList);
        adapter.setListener(new ApplyAdapter.ApplyListener() {
            @Override
            public void onAgree(MeetingUserStatusModel userStatus) {
                // Agree goes to the apply operator; ignore only drops the row from the apply
                // manager's list.
                viewModel.getApplyOperator().agreeApply(userStatus);
            }

            @Override
            public void onIgnore(MeetingUserStatusModel userStatus) {
                viewModel.getApplyManager().removeApply(userStatus);
            }
        });
        recyclerView.setAdapter(adapter);
        viewModel.getEvents().getHandUsers().observe(owner, new ValueObserver<List<MeetingUserStatusModel>>() {
            @Override
            protected void onValueChanged(@NonNull List<MeetingUserStatusModel> data) {
                onApplyListChanged(data);
            }

            protected void onApplyListChanged(@NonNull List<MeetingUserStatusModel> applys) {
                // INVISIBLE rather than GONE keeps the list's place in the layout while it is
                // empty.
                recyclerView.setVisibility(applys.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                // The diff is worked out against the old contents before applyList is refilled,
                // then the updates are sent to the adapter on the new contents.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ApplyDiffCallback(applyList, applys));
                applyList.clear();
                applyList.addAll(applys);
                diffResult.dispatchUpdatesTo(adapter);
            }
        });
        viewModel.getEvents().getApplyPositionData()
                .observe(owner, new ValueObserver<Pair<Boolean, Boolean>>() {
                    @Override
                    protected void onValueChanged(@NonNull Pair<Boolean, Boolean> data) {
                        onApplyPositionChanged(data);
                    }

                    protected void onApplyPositionChanged(@NonNull Pair<Boolean, Boolean> data) {
                        Logger.d(TAG, "onEntityChanged: " + data.first + "|" + data.second);
                        // Worked cases: first true gives X 0 and the Y dimension; first false and
                        // second true gives the X dimension and Y 0; both false gives both
                        // dimensions.
                        recyclerView.animate()
                                .translationX(data.first ? 0 : context.getResources().getDimension(MeetingResources.Dimen.meeting_apply_land_translation_x))
                                .translationY(data.first || !data.second ? context.getResources().getDimension(MeetingResources.Dimen.meeting_apply_land_translation_y) : 0)
                                .start();
                    }
                });
        initialized = true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (initialized) {
            // The dimensions are read again after the change, so they follow the resources for the
            // new configuration.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.setMarginEnd((int) context.getResources().getDimension(MeetingResources.Dimen.meeting_main_apply_margin_end));
            layoutParams.bottomMargin = (int) context.getResources().getDimension(MeetingResources.Dimen.meeting_main_apply_margin_bottom);
            recyclerView.setTranslationY(context.getResources().getDimension(MeetingResources.Dimen.meeting_main_apply_translation_y));
        }
    }
}
