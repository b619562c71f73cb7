package com.zennoria.meeting.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Volume meter under an audio avatar: a row of small bars, as many lit as the level (0..100).
 */
public class AudioProgressView extends View {
    private static final int MAX = 100;
    private static final int BARS = 5;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private ValueAnimator animator;

    public AudioProgressView(Context context) {
        this(context, null);
    }

    public AudioProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.parseColor("#2FD06B"));
        offPaint.setColor(Color.parseColor("#33FFFFFF"));
    }

    /**
     * Shows the level; with animate the bars move there smoothly from the current level.
     */
    public void setProgressSmooth(int level, boolean animate) {
        float target = Math.max(0, Math.min(MAX, level));
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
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
     * Hides the view and drops the level, so a recycled row never shows a stale one.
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
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float gap = w / (BARS * 3f);
        float barWidth = (w - gap * (BARS - 1)) / BARS;
        int lit = (int) Math.ceil(progress * BARS / MAX);
        for (int i = 0; i < BARS; i++) {
            float left = getPaddingLeft() + i * (barWidth + gap);
            rect.set(left, getPaddingTop(), left + barWidth, getPaddingTop() + h);
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, i < lit ? onPaint : offPaint);
        }
    }
}
