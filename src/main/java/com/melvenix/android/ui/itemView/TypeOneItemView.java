/*
 * Row holder for view type 1 that behaves exactly like TypeZeroItemView: same layout, title and
 * clicks.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Row of list view type 1: the item's title.
 */
public class TypeOneItemView extends TypeZeroItemView {

    public TypeOneItemView(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        super(activity, parent, clickListener);
    }
}
