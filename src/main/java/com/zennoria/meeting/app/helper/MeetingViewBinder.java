/*
 * Wires the bottom controls of one meeting screen to a MeetingViewModel. Clicks on the camera,
 * speaker and participant views call the view model, and four LiveData streams from its events
 * drive the camera, mike and speaker buttons and the volume bar. The observers are tied to the
 * given lifecycle owner, so LiveData stops calling them once that owner is destroyed.
 */
package com.zennoria.meeting.app.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galvonex.livedata.observer.ValueObserver;
import com.galvonex.utils.ViewClickHelper;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.FunctionButton;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

public class MeetingViewBinder {
    /**
     * Each call registers a new set of four observers, so calling it twice for one lifecycle owner
     * doubles every update.
     */
    public static void bind(final MeetingViewModel viewModel, LifecycleOwner lifecycleOwner, final FunctionButton speakerWidget, final FunctionButton cameraWidget,
                            final FunctionButton micWidget, final RectProgressView progressView, View flParticipant) {
        // The camera and speaker are bound through their widgets' click views; the participant
        // area is bound directly.
        ViewClickHelper.bindClick(cameraWidget.getClickView(), new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.onCameraClick();
            }
        });
        ViewClickHelper.bindClick(flParticipant, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.onParticipantClick();
            }
        });
        ViewClickHelper.bindClick(speakerWidget.getClickView(), new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.onSpeakerClick();
            }
        });
        viewModel.getEvents()
                .getCameraOn().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean cameraOn) {
                cameraWidget.setFunctionActivated(cameraOn);
            }
        });
        // The mike state is an int code rather than a boolean because it also carries the apply
        // state.
        viewModel.getEvents().getMikeState().observe(lifecycleOwner, new ValueObserver<Integer>() {
            // 1: mike on, 0: mike off, otherwise the apply button (selected when 3)
            @Override
            protected void onValueChanged(@NonNull Integer mikeState) {
                if (mikeState == 1) {
                    micWidget.setImageResource(MeetingResources.MeetingIcons.meeting_vector_bottom_mike_on);
                    // The volume bar is shown only while the mike is on; every other state hides
                    // it.
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.hide();
                    if (mikeState == 0) {
                        micWidget.setImageResource(MeetingResources.MeetingIcons.meeting_vector_bottom_mike_off);
                    } else {
                        // Example: state 3 gives applied true and a selected apply icon, while
                        // state 2 gives the same icon unselected.
                        boolean applied = mikeState == 3;
                        micWidget.setImageResource(MeetingResources.MeetingIcons.meeting_vector_bottom_apply);
                        micWidget.getClickView().setSelected(applied);
                    }
                }
            }
        });
        viewModel.getEvents().getSpeakerState().observe(lifecycleOwner, new Observer<Integer>(){
            @Override
            public void onChanged(@Nullable Integer speakerState) {
                // State 0 (earphone) disables the speaker button. State 1 (speaker on) shows it
                // activated, and any other state shows it enabled but inactive.
                if (speakerState == 0){
                    speakerWidget.setFunctionDisable();
                } else {
                    speakerWidget.setFunctionActivated(speakerState == 1);
                }
            }
        });
        viewModel.getEvents().getMikeVolume().observe(lifecycleOwner,new Observer<Integer>(){
            @Override
            public void onChanged(@Nullable Integer volume) {
                // Each volume value updates the bar even while it is hidden; whether the bar shows
                // is decided by the mike state above.
                progressView.setProgressSmooth(volume,true);
            }
        });
    }
}
