/*
 * Shows one raise-hand request row and lets the user swipe it away sideways. onInterceptTouchEvent
 * lets taps reach the children, such as the Agree button, until the finger moves sideways past the
 * touch slop. From then on, onTouchEvent drags and fades the content. On release, settle either
 * springs it back or flings it off and reports the row through OnIgnoreListener. setContent resets
 * position and alpha for a reused row, while refresh only rewrites the countdown text.
 */
package com.zennoria.meeting.app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.apply.ApplyManager;

/**
 * One floating raise-hand row: avatar, name, seconds left and "Agree". Sliding the row sideways
 * by a third of its width ignores the request.
 */
public class SlideApplyLayout extends FrameLayout {
    private View content;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvTip;
    private TextView tvAgree;
    private OnIgnoreListener onIgnoreListener;

    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public SlideApplyLayout(Context context) {
        this(context, null);
    }

    public SlideApplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        inflate(context, R.layout.meeting_layout_slide_apply, this);
        content = findViewById(R.id.meeting_slide_apply_content);
        ivAvatar = findViewById(R.id.meeting_slide_apply_avatar);
        tvName = findViewById(R.id.meeting_slide_apply_name);
        tvTip = findViewById(R.id.meeting_slide_apply_tip);
        tvAgree = findViewById(R.id.meeting_slide_apply_agree);
    }

    /**
     * Full bind of a row, which may be a recycled one that was slid away.
     */
    public void setContent(MeetingUserStatusModel model) {
        // Cancels any running spring-back or fling so it cannot move the content after the reset
        // below.
        content.animate().cancel();
        content.setTranslationX(0);
        content.setAlpha(1f);
        ImageLoader.displayImage(getContext(), ImageLoader.getSizedUrl(model.getPersonAvatar(), 180), ivAvatar);
        tvName.setText(model.getPersonName());
        refresh(model);
    }

    /**
     * Redraws the seconds left; called on every tick of the apply list.
     */
    public void refresh(MeetingUserStatusModel model) {
        tvTip.setText(getContext().getString(R.string.meeting_scr_apply_tip,
                ApplyManager.getRemainingSeconds(model.getLocalApplyTime())));
    }

    public TextView getTvAgree() {
        return tvAgree;
    }

    public void setOnIgnoreListener(OnIgnoreListener onIgnoreListener) {
        this.onIgnoreListener = onIgnoreListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent, which measures
        // from the down position saved here.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Reached when no child took the down event. Returning true keeps the rest of the
            // gesture on this row.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                content.setTranslationX(dx);
                // Alpha falls linearly with distance. On a 900-pixel row, a 450-pixel drag gives
                // 0.5, and a drag of the full width or more gives 0.
                content.setAlpha(1f - Math.min(1f, Math.abs(dx) / getWidth()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel settles the same way as a release, using the last x position.
                dragging = false;
                settle(event.getX() - downX);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settle(float dx) {
        // The threshold is a third of the width. On a 900-pixel row it is 300, so a 250-pixel drag
        // springs back, while a -320-pixel drag flies off to -900.
        if (Math.abs(dx) < getWidth() / 3f) {
            // setListener(null) drops a listener left by an earlier fling, so springing back never
            // reports an ignore.
            content.animate().translationX(0).alpha(1f).setListener(null).setDuration(150).start();
            return;
        }
        content.animate().translationX(dx > 0 ? getWidth() : -getWidth()).alpha(0f).setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator keeps its listener between runs. Clearing it here
                        // stops it from firing again on later animations of the same content.
                        content.animate().setListener(null);
                        if (onIgnoreListener != null) {
                            onIgnoreListener.onIgnore(SlideApplyLayout.this);
                        }
                    }
                }).start();
    }

    public interface OnIgnoreListener {
        void onIgnore(View v);
    }
}
