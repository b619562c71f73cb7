/*
 * Finds the row's sub-views once by id and then sets them one by one: texts, icons, visibilities
 * and one click listener. It does not keep state of its own, so a row's look is whatever the
 * latest calls set. Any view of the layout can be reached only through these setters.
 */
package com.galvonex.ui.common;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.meeting.app.R;

/**
 * Holds the sub-views of a CommonListItem and sets their content and visibility
 * (visibility values are View.VISIBLE / INVISIBLE / GONE).
 */
public class ContactInfoHolder {

    private final ImageView icon;
    private final TextView title;
    private final TextView subTitle;
    private final View secondary;
    private final TextView owner;
    private final View size;
    private final TextView date;
    private final TextView length;
    private final ImageView action;
    private final View extra;

    /**
     * The lookups happen only here. A view that root does not contain leaves its field null, and
     * its setters then throw.
     */
    public ContactInfoHolder(View root) {
        icon = root.findViewById(R.id.ui_common_list_icon);
        title = root.findViewById(R.id.ui_common_list_title);
        subTitle = root.findViewById(R.id.ui_common_list_subtitle);
        secondary = root.findViewById(R.id.ui_common_list_secondary);
        owner = root.findViewById(R.id.ui_common_list_owner);
        size = root.findViewById(R.id.ui_common_list_size);
        date = root.findViewById(R.id.ui_common_list_date);
        length = root.findViewById(R.id.ui_common_list_length);
        action = root.findViewById(R.id.ui_common_list_action);
        extra = root.findViewById(R.id.ui_common_list_extra);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Sets and shows the subtitle (a row may hide it until it has one). */
    public void setSubTitle(String text) {
        // Setting text also makes the subtitle visible, undoing an earlier
        // setSubtitleVisible(GONE); to keep it hidden, call setSubtitleVisible after setting the
        // text.
        subTitle.setText(text);
        subTitle.setVisibility(View.VISIBLE);
    }

    public void setSubtitleVisible(int visibility) {
        subTitle.setVisibility(visibility);
    }

    /**
     * Hiding this group hides everything inside it, whatever each child's own visibility.
     */
    public void setSecondaryVisible(int visibility) {
        secondary.setVisibility(visibility);
    }

    public void setExtraVisible(int visibility) {
        extra.setVisibility(visibility);
    }

    /** Shows or hides the date and length group of the secondary line. */
    public void setSizeVisible(int visibility) {
        // A child inside this group stays unseen while the group is hidden, even after
        // setLengthVisible(VISIBLE).
        size.setVisibility(visibility);
    }

    public void setDateText(String text) {
        date.setText(text);
    }

    public void setOwnerName(String name) {
        owner.setText(name);
    }

    public void setOwnerVisible(int visibility) {
        owner.setVisibility(visibility);
    }

    public void setActionIcon(Drawable drawable) {
        action.setImageDrawable(drawable);
    }

    /**
     * This is the value that getActionState reads back.
     */
    public void setActionVisible(int visibility) {
        action.setVisibility(visibility);
    }

    /**
     * Shows a drawable resource in the leading icon; callers cannot hide the icon through this
     * class.
     */
    public void setIconResource(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    public void setLengthVisible(int visibility) {
        length.setVisibility(visibility);
    }

    public void setLengthText(String text) {
        length.setText(text);
    }

    /** Listener for taps on the action icon. */
    public void setItemClickListener(View.OnClickListener listener) {
        // Only the action icon gets this listener; taps elsewhere on the row are not routed to it.
        action.setOnClickListener(listener);
    }

    /** The action icon's state: its visibility, so 0 (View.VISIBLE) while it is shown. */
    public int getActionState() {
        // Returns View.VISIBLE (0), INVISIBLE (4) or GONE (8), as set through setActionVisible.
        return action.getVisibility();
    }
}
