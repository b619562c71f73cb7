/*
 * Inflates the meeting screen's bottom bar, and bind then hooks its buttons to a MeetingViewModel.
 * MeetingViewBinder wires the speaker, camera, mike, level view and member button. bind adds the
 * mike click itself, and it opens the member dialog when the view model's attendee-list request
 * arrives. activityOf walks from a context to its FragmentActivity, and MeetingTopControlLayout
 * uses it as well.
 */
package com.zennoria.meeting.app.ui.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingViewBinder;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.member.MeetingAttendeeDialogFragment;

/**
 * Bottom bar of the meeting screen: loudspeaker, camera (video only), mike with its level, and
 * the member list.
 */
public class MeetingBottomControlLayout extends LinearLayout {
    private FunctionButton speakerWidget;
    private FunctionButton cameraWidget;
    private FunctionButton micWidget;
    private RectProgressView progressView;
    private View flParticipant;

    public MeetingBottomControlLayout(Context context) {
        this(context, null);
    }

    public MeetingBottomControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.meeting_layout_bottom_control, this);
        speakerWidget = findViewById(R.id.meeting_bottom_control_page);
        cameraWidget = findViewById(R.id.meeting_bottom_control_camera);
        micWidget = findViewById(R.id.meeting_bottom_control_mic);
        progressView = findViewById(R.id.meeting_bottom_control_mic_progress);
        flParticipant = findViewById(R.id.meeting_bottom_control_participant);
    }

    public void bind(final MeetingViewModel viewModel, LifecycleOwner lifecycleOwner) {
        // The camera button's visibility is decided once per bind call from isAudioMeeting.
        cameraWidget.setVisibility(viewModel.isAudioMeeting() ? GONE : VISIBLE);
        MeetingViewBinder.bind(viewModel, lifecycleOwner, speakerWidget, cameraWidget, micWidget, progressView, flParticipant);
        // The binder leaves the mike without a click.
        micWidget.getClickView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onMikeClick();
            }
        });
        // The view model answers a tap on the member button with 1 here.
        viewModel.getEvents().getAttendeeListRequest().observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer show) {
                FragmentActivity activity = activityOf(getContext());
                // Any value other than 1, including null, does nothing. The tag lookup stops a
                // second member dialog from opening when the request arrives again while one is
                // already showing.
                if (Integer.valueOf(1).equals(show) && activity.getSupportFragmentManager().findFragmentByTag(MeetingAttendeeDialogFragment.TAG) == null) {
                    MeetingAttendeeDialogFragment.newInstance().show(activity.getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG);
                }
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers until it reaches a FragmentActivity. The view must sit inside
     * a FragmentActivity for the final cast to succeed.
     */
    static FragmentActivity activityOf(Context context) {
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }
}
