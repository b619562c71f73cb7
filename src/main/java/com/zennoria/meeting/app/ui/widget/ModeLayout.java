/*
 * A LinearLayout used as one selectable option. Selection sets its alpha to full or half.
 * getIconView finds the view that should take clicks by searching the child tree for the first
 * ImageView.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One meeting-mode option in the mode sheet: an icon with texts. The selected option is shown
 * at full strength, the other one dimmed; only the icon takes clicks.
 */
public class ModeLayout extends LinearLayout {

    public ModeLayout(Context context) {
        this(context, null);
    }

    public ModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : 0.5f);
    }

    /**
     * The first ImageView inside the option, or the option itself when it has none.
     */
    public View getIconView() {
        View icon = findIcon(this);
        return icon != null ? icon : this;
    }

    /**
     * Searches depth first in child order, going into a group before looking at its later
     * siblings. For children [LinearLayout[TextView, ImageView A], ImageView B] it returns A. It
     * returns null when no ImageView exists anywhere below the group.
     */
    private static View findIcon(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View icon = findIcon((ViewGroup) child);
                if (icon != null) {
                    return icon;
                }
            }
        }
        return null;
    }
}
