/*
 * Pushes user list changes and live audio and stream data into a BaseUserAdapter. updateUsers
 * computes a diff against the held list, then replaces that list's contents in place and returns
 * the result for the caller to dispatch to the adapter. The volume and stream methods hand their
 * map to the adapter, then notify only the rows that can show it, using the list index as the
 * adapter position.
 */
package com.zennoria.meeting.app.ui.userlist;

import android.support.v7.util.DiffUtil;

import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserListUpdater {
    private List<MeetingUserStatusModel> users;
    private BaseUserAdapter adapter;

    public UserListUpdater(BaseUserAdapter adapter, List<MeetingUserStatusModel> users) {
        this.adapter = adapter;
        this.users = users;
    }

    public void updateVolumes(Map<String, Integer> volumes) {
        adapter.setVolumeMap(volumes);
        for (int i = 0; i < users.size(); i++) {
            if(users.get(i).isHadAudio()) {
                adapter.notifyItemChanged(i, BaseUserAdapter.createPayload(BaseUserAdapter.PAYLOAD_VOLUME));
            }
        }
    }

    public void updateStreams(Map<String, MeetingStreamStats> streams) {
        adapter.setStreamMap(streams);
        for (int i = 0; i < users.size(); i++) {
            MeetingUserStatusModel user = users.get(i);
            // The local user is always notified, because its stats sit under the local stream id
            // rather than its uid.
            if(streams.containsKey(user.getUid()) || MeetingSessionManager.getInstance().isSelfUid(user.getUid())) {
                adapter.notifyItemChanged(i, BaseUserAdapter.createPayload(BaseUserAdapter.PAYLOAD_STAT));
            }
        }
    }

    public DiffUtil.DiffResult updateUsers(List<MeetingUserStatusModel> newUsers) {
        ArrayList<MeetingUserStatusModel> newList = new ArrayList<>(newUsers);

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new UserDiffCallback(users, newList));
        users.clear();
        users.addAll(newList);

        return diffResult;
    }

    public int size() {
        return users.size();
    }

}
