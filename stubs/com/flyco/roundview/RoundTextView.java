package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for FlycoRoundView's RoundTextView (com.flyco.roundview:FlycoRoundView_Lib), which no
 * registry serves. A TextView that shows its text on a rounded (pill) background: the colour of a
 * plain colour background set in XML is kept, the corners are rounded to half the height.
 */
public class RoundTextView extends TextView {

    /** Used when no colour background is set: a dark translucent pill. */
    private static final int DEFAULT_COLOR = 0xCC000000;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable background = getBackground();
        // A drawable background from the layout is kept as it is; a colour or none becomes a pill.
        if (background == null || background instanceof ColorDrawable) {
            GradientDrawable round = new GradientDrawable();
            round.setColor(background == null ? DEFAULT_COLOR : ((ColorDrawable) background).getColor());
            setBackground(round);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Corners are always half the height here. The library's RoundTextView instead rounds by
        // its rv_cornerRadius attribute and uses half the height only when rv_isRadiusHalfHeight
        // is set.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(h / 2f);
        }
    }
}
