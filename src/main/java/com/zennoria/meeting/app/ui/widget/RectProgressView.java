/*
 * Draws a green rectangle whose height is progress out of MAX, as a share of the view's height.
 * setProgressSmooth clamps the level, then either jumps there or animates there over 200 ms from
 * the current value. hide stops any animation, zeroes the level and removes the view from layout,
 * so a later show starts empty.
 */
package com.zennoria.meeting.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rectangular mike level (0..100) that fills from the bottom: on video tiles and on the
 * bottom-bar mike button.
 */
public class RectProgressView extends View {
    static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float progress;
    private ValueAnimator animator;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2FD06B"));
    }

    public void setProgressSmooth(int level, boolean animate) {
        // Out-of-range levels are clamped: 130 becomes 100, and -5 becomes 0.
        float target = Math.max(0, Math.min(MAX, level));
        // Cancelling first stops an older animation from writing progress after this call.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        // The animation starts from the current progress, which may be a mid-animation value. This
        // keeps the bar from jumping when levels arrive less than 200 ms apart.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Hides the view and drops the level.
     */
    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        progress = 0;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With height 40 and progress 25, top is 40 - 10 = 30, so the bottom 10 pixels are filled.
        // Progress 0 puts top at the bottom edge and draws nothing.
        float top = getHeight() - getHeight() * progress / MAX;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
