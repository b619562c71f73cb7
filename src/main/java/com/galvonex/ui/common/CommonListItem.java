/*
 * Inflates the common row layout into itself and builds one ContactInfoHolder over the result.
 * Callers fill the row only through that holder, which lives as long as the view.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zennoria.meeting.app.R;

/**
 * The app's standard list row (icon, title, subtitle, secondary line, action icon, extra arrow).
 * Its sub-views are set through the ContactInfoHolder it owns.
 */
public class CommonListItem extends FrameLayout {

    private final ContactInfoHolder contactInfoHolder;

    public CommonListItem(Context context) {
        this(context, null);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.ui_common_list_item, this, true);
        // Must come after the inflate, because the holder looks up the sub-views by id at
        // construction.
        contactInfoHolder = new ContactInfoHolder(this);
    }

    public ContactInfoHolder getContactInfoHolder() {
        return contactInfoHolder;
    }
}
