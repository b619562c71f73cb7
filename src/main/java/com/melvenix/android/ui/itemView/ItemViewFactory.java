/*
 * Maps an integer view type to a new list-row holder, passing each one the shared click listener.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.ViewGroup;

import com.galvonex.checkin.view.CheckinItemView;
import com.galvonex.checkin.view.CheckinLeaveItemView;

public class ItemViewFactory {

    public static BaseItemViewHolder create(Activity activity, ViewGroup parent,
                                            int type, BaseItemViewHolder.ItemClickListener clickListener) {
        // Stays null for any type without a case (7 to 10, 12 and above, negatives), so callers
        // must handle a null holder.
        BaseItemViewHolder viewHolder = null;

        switch (type) {
            case 0:
                viewHolder = new TypeZeroItemView(activity, parent, clickListener);
                break;
            case 1:
                viewHolder = new TypeOneItemView(activity, parent, clickListener);
                break;
            case 2:
                viewHolder = new FileItemView(activity, parent, clickListener);
                break;
            case 3:
                viewHolder = new ImageItemView(activity, parent, clickListener);
                break;
            case 4:
                // The check-in holders take no Activity, only the parent and the listener.
                viewHolder = new CheckinItemView(parent, clickListener);
                break;
            case 5:
                viewHolder = new CheckinLeaveItemView(parent, clickListener);
                break;

            case 6:
                viewHolder = new TypeSixItemView(activity, parent, clickListener);
                break;
            case 11:
                viewHolder = new ReservationItemView(activity, parent, clickListener);
                break;
            default:
                break;
        }

        return viewHolder;
    }
}
