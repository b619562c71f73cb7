/*
 * Draws a volume meter as five rounded bars across the padded area. Bars light from the left, as
 * many as the inherited progress reaches out of MAX.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Volume meter under an audio avatar: a row of small bars, as many lit as the level (0..100).
 */
public class AudioProgressView extends RectProgressView {
    private static final int BARS = 5;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public AudioProgressView(Context context) {
        this(context, null);
    }

    public AudioProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.parseColor("#2FD06B"));
        offPaint.setColor(Color.parseColor("#33FFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The gap is a third of one bar slot. With w = 150 px, gap = 10 and each bar is (150 − 4 ×
        // 10) / 5 = 22 px wide.
        float gap = w / (BARS * 3f);
        float barWidth = (w - gap * (BARS - 1)) / BARS;
        // For example, progress 60 of MAX 100 lights 3 bars, 0 lights none and 100 lights all
        // five.
        int lit = (int) Math.ceil(progress * BARS / MAX);
        for (int i = 0; i < BARS; i++) {
            float left = getPaddingLeft() + i * (barWidth + gap);
            rect.set(left, getPaddingTop(), left + barWidth, getPaddingTop() + h);
            // A corner radius of half the bar width makes both ends of each bar fully round.
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, i < lit ? onPaint : offPaint);
        }
    }
}
