/*
 * Row view that leaves all layout and binding to TypeZeroItemView, passing null for its first
 * constructor argument.
 */
package com.galvonex.checkin.view;

import android.view.ViewGroup;

import com.melvenix.android.ui.itemView.TypeZeroItemView;

/**
 * Row of list view type 5, a check-in leave record: the item's title.
 */
public class CheckinLeaveItemView extends TypeZeroItemView {

    public CheckinLeaveItemView(ViewGroup parent, ItemClickListener clickListener) {
        super(null, parent, clickListener);
    }
}
