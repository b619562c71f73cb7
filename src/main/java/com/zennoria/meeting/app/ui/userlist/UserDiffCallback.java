/*
 * Compares two copies of user lists for DiffUtil. Rows match by equals, and contents match by
 * equalConMikeStatus. For matched rows whose contents differ, the payload comes from
 * getConMikePayload and can reach BaseUserAdapter.convertPayload as a row payload.
 */
package com.zennoria.meeting.app.ui.userlist;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

public class UserDiffCallback extends DiffUtil.Callback {

    private static final String TAG = "UserDiffCallback";

    private List<MeetingUserStatusModel> oldList;
    private List<MeetingUserStatusModel> newList;

    /**
     * Copies both lists, so later changes the caller makes to its own lists do not alter the sizes
     * or items DiffUtil reads.
     */
    public UserDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean same = oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        Logger.d(TAG, "areItemsTheSame: " + oldItemPosition + "|" + newItemPosition + "|" + same);
        return same;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equalConMikeStatus(newList.get(newItemPosition));
    }

    /**
     * A null payload here makes the row take a full bind instead of a partial one.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getConMikePayload(newList.get(newItemPosition));
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }
}
