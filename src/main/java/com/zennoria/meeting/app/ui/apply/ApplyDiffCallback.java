/*
 * Tells DiffUtil how the old and new lists of applying users match. Items are matched by equals on
 * the model, and a matched pair is always reported as changed with a fixed payload. DiffUtil then
 * sends it to the adapter as a change with that payload, so ApplyAdapter refreshes the row through
 * convertWithPayloads, not through a full bind.
 */
package com.zennoria.meeting.app.ui.apply;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

class ApplyDiffCallback extends DiffUtil.Callback {
    private List<MeetingUserStatusModel> oldList;
    private List<MeetingUserStatusModel> newList;

    ApplyDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        // Both lists are copied, so the diff still reads the old contents after the controller
        // clears and refills its own list before dispatch.
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel oldUser = oldList.get(oldItemPosition);
        MeetingUserStatusModel newUser = newList.get(newItemPosition);
        // Equality of the model decides matching; equal users in both lists count as the same row,
        // even at different positions.
        return oldUser.equals(newUser);
    }

    // Always report a change so every item gets a payload update
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Any non-null payload marks the change as partial; the string's content is not read by
        // the adapter's payload path.
        return "changed";
    }
}
