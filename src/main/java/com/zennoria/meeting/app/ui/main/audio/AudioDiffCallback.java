/*
 * Compares two snapshots of the audio grid for DiffUtil. Both lists are copied in the constructor,
 * so the caller may clear or refill its own list once calculateDiff has run. Row identity comes
 * from ListItem.equals. Content equality and change payloads depend on the row type: volume rows
 * compare con-mike status, inviting rows compare guest status and apply rows compare hand-up
 * status.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;

import com.zennoria.meeting.app.ui.main.audio.data.AudioApplyItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioInvitingItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioVolumeItem;
import com.zennoria.meeting.app.ui.main.audio.data.ListItem;

import java.util.ArrayList;
import java.util.List;

public class AudioDiffCallback extends DiffUtil.Callback {
    private List<ListItem> oldList = new ArrayList<>();
    private List<ListItem> newList = new ArrayList<>();

    public AudioDiffCallback(List<ListItem> oldList, List<ListItem> newList) {
        this.oldList.addAll(oldList);
        this.newList.addAll(newList);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ListItem oldItem = oldList.get(oldItemPosition);
        ListItem newItem = newList.get(newItemPosition);

        // Stub rows such as the divider are treated as unchanged, so a matched stub is never
        // rebound; a pair whose types differ counts as changed.
        if (oldItem instanceof AudioStubModel && newItem instanceof AudioStubModel) {
            return true;
        } else if (oldItem instanceof AudioVolumeItem && newItem instanceof AudioVolumeItem) {
            return ((AudioVolumeItem) oldItem).getUserStatus().equalConMikeStatus(((AudioVolumeItem) newItem).getUserStatus());
        } else if (oldItem instanceof AudioInvitingItem && newItem instanceof AudioInvitingItem) {
            return ((AudioInvitingItem) oldItem).getUserStatus().equalGuestStatus(((AudioInvitingItem) newItem).getUserStatus());
        } else if (oldItem instanceof AudioApplyItem && newItem instanceof AudioApplyItem) {
            return ((AudioApplyItem) oldItem).getUserStatus().equalHandUpStatus(((AudioApplyItem) newItem).getUserStatus());
        }

        return false;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    /**
     * DiffUtil asks for a payload only for pairs that are the same item with changed contents, so
     * the status helpers report just what differs and the adapter can do a partial bind.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        ListItem oldItem = oldList.get(oldItemPosition);
        ListItem newItem = newList.get(newItemPosition);

        if (oldItem instanceof AudioVolumeItem && newItem instanceof AudioVolumeItem) {
            return ((AudioVolumeItem) oldItem).getUserStatus().getConMikePayload(((AudioVolumeItem) newItem).getUserStatus());
        } else if (oldItem instanceof AudioInvitingItem && newItem instanceof AudioInvitingItem) {
            return ((AudioInvitingItem) oldItem).getUserStatus().getGuestPayload(((AudioInvitingItem) newItem).getUserStatus());
        } else if (oldItem instanceof AudioApplyItem && newItem instanceof AudioApplyItem) {
            return ((AudioApplyItem) oldItem).getUserStatus().getHandUpPayload(((AudioApplyItem) newItem).getUserStatus());
        }

        // Reached when the two rows are of different or unlisted types; this path still returns a
        // Bundle rather than null.
        Bundle b = new Bundle();
        b.putString("PAYLOAD_TYPE", "");

        return b;
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }


}
