/*
 * Builds a vertical icon-over-label button from its own layout and fills the icon and label from
 * the android:src and android:text attributes of the XML tag. Callers attach click handling to the
 * icon returned by getClickView. They switch looks with setFunctionActivated and
 * setFunctionDisable, which set the icon's enabled and activated states and the whole button's
 * alpha.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.meeting.app.R;

/**
 * Bottom-bar button: an icon over a label (android:src, android:text). Three looks: activated,
 * inactive and disabled. Only the icon takes clicks.
 */
public class FunctionButton extends LinearLayout {
    private ImageView iconView;
    private TextView labelView;

    public FunctionButton(Context context) {
        this(context, null);
    }

    public FunctionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.meeting_layout_function_button, this);
        iconView = findViewById(R.id.meeting_function_button_icon);
        labelView = findViewById(R.id.meeting_function_button_label);
        if (attrs != null) {
            // The values are read by position in this array: index 0 is src and index 1 is text.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
            int icon = a.getResourceId(0, 0);
            // A missing src gives 0, and then the icon from the layout stays.
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
            labelView.setText(a.getText(1));
            a.recycle();
        }
    }

    /**
     * Listeners go on the icon, the view whose enabled state setFunctionDisable turns off.
     */
    public ImageView getClickView() {
        return iconView;
    }

    public void setImageResource(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Enables the button and shows it activated or not.
     */
    public void setFunctionActivated(boolean activated) {
        // Re-enables the icon and restores full opacity, undoing setFunctionDisable. The label's
        // activated look follows the icon's.
        iconView.setEnabled(true);
        iconView.setActivated(activated);
        labelView.setActivated(activated);
        setAlpha(1f);
    }

    /**
     * Greys the button out; it takes no clicks until activated again.
     */
    public void setFunctionDisable() {
        // Only the icon is disabled, since that is the view callers listen on. The whole button
        // fades to 40% opacity.
        iconView.setActivated(false);
        iconView.setEnabled(false);
        setAlpha(0.4f);
    }
}
