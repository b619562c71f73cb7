/*
 * Inflates the top bar and wires its mode and leave buttons. Once bound, a self-reposting
 * one-second ticker keeps the meeting time and the host-only mode button current. The ticker reads
 * MeetingSessionManager, not the view model. The viewModel field only marks that bind has run, so
 * attaching to a window restarts the ticker only on a bound bar, and detaching stops it. Both
 * buttons reach the hosting FragmentActivity through MeetingBottomControlLayout.activityOf.
 */
package com.zennoria.meeting.app.ui.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.ModeDialogFragment;

/**
 * Top bar of the meeting screen: a top-left text, the meeting time, the host's mode button, the
 * landscape toggle and "Leave".
 */
public class MeetingTopControlLayout extends LinearLayout {
    private TextView tvTopLeft;
    private TextView tvTime;
    private ImageView ivMode;
    private ImageView ivLand;
    private TextView tvLeave;
    private MeetingViewModel viewModel;

    /**
     * Once a second: the meeting time, and the mode button only while this user is host.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            MeetingSessionManager session = MeetingSessionManager.getInstance();
            tvTime.setText(session.getTimerText());
            ivMode.setVisibility(session.isHost() ? VISIBLE : GONE);
            // Reposting itself keeps the loop alive until removeCallbacks runs. Host status is
            // read again on every tick, so a change of host shows within about a second.
            postDelayed(this, 1000);
        }
    };

    public MeetingTopControlLayout(Context context) {
        this(context, null);
    }

    public MeetingTopControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.meeting_layout_top_control, this);
        tvTopLeft = findViewById(R.id.meeting_top_control_tl);
        tvTime = findViewById(R.id.meeting_top_control_time);
        ivMode = findViewById(R.id.meeting_top_control_mode);
        ivLand = findViewById(R.id.meeting_top_control_land);
        tvLeave = findViewById(R.id.meeting_top_control_leave);
    }

    public void bind(final MeetingViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.viewModel = viewModel;
        ivMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ModeDialogFragment.newInstance().show(MeetingBottomControlLayout.activityOf(getContext()).getSupportFragmentManager(), ModeDialogFragment.TAG);
            }
        });
        tvLeave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving goes the way of Back: the host is asked how to leave.
                viewModel.handleBackPressed(MeetingBottomControlLayout.activityOf(getContext()));
            }
        });
        // Removing first keeps a single ticker: two bind calls without it would queue two loops,
        // and the time would update twice a second.
        removeCallbacks(ticker);
        post(ticker);
    }

    /**
     * This class never sets the top-left text or the landscape toggle's click, so callers do that
     * through these getters.
     */
    public TextView getTLTextView() {
        return tvTopLeft;
    }

    public ImageView getIvLand() {
        return ivLand;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ticker is restarted on attach only after bind has run. Removing first again prevents
        // a second loop when bind already posted one.
        if (viewModel != null) {
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the ticker would keep reposting itself after the bar leaves the window.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
