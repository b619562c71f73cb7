/*
 * Tracks people who were invited to the meeting but have not joined, and reports those who stay
 * away for 30 seconds. Each batch of invitees is stored in pendingInvites under the millisecond
 * timestamp of the invite, and scheduleInviteTimeout posts an InviteTimeoutTask for that key on
 * the main-looper handler. As users join, removeJoined and removePendingInvite drop them from
 * every stored batch, so the timeout reports only the users who remain. init must run before any
 * batch is scheduled, because scheduling calls the listener, and inviteUsers needs
 * setPersonSyncHelper to have been called first.
 */
package com.zennoria.meeting.app.helper;

import android.os.Handler;
import android.os.Looper;

import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.helper.MeetingSettings;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.utils.ThreadHelper;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ReInviteCtoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingInviteManager {
    private static final String TAG = "MeetingInviteManager";
    private String meetingId;
    private InviteListener listener;
    private MeetingSettings personSyncHelper;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps an invite timestamp to the users of that batch; an entry lives from scheduling until
     * its timeout task runs.
     */
    private Map<Long, List<MeetingUserStatusModel>> pendingInvites = new HashMap<>();

    private void scheduleInviteTimeout(long inviteTime, List<MeetingUserStatusModel> invitedUsers) {
        this.pendingInvites.put(inviteTime, invitedUsers);
        // 30000 ms: a batch scheduled at time T is checked roughly 30 seconds later.
        this.handler.postDelayed(new InviteTimeoutTask(inviteTime), 30000L);
        // The listener hears of the batch at once, before any timeout; if init has not run, the
        // listener is null and this call throws.
        this.listener.onInviteAdded(invitedUsers);
    }

    public void setPersonSyncHelper(MeetingSettings personSyncHelper) {
        this.personSyncHelper = personSyncHelper;
    }

    public void inviteUser(final MeetingUserStatusModel user) {
        // The user is tracked only inside onSuccess, so a request that does not succeed leaves
        // nothing pending.
        MeetingRequests.reInviteUser(this.meetingId, user.getUserId(), new RequestCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                long now = System.currentTimeMillis();
                user.setLocalInvite(now);
                List<MeetingUserStatusModel> invitedUsers = new ArrayList<>();
                invitedUsers.add(user);
                // The key is the same stamp that was just written to the model.
                scheduleInviteTimeout(now, invitedUsers);
            }
        });
    }

    public void init(String meetingId, InviteListener listener) {
        this.meetingId = meetingId;
        this.listener = listener;
    }

    public void removePendingInvite(MeetingUserStatusModel joinedModel) {
        Logger.d(TAG, "notifyJoined: start");
        for (List<MeetingUserStatusModel> invites : this.pendingInvites.values()) {
            Logger.d(TAG, "notifyJoined: " + invites.size());
            // List.remove drops only the first element equal to the model, as decided by
            // MeetingUserStatusModel's equals; batches without it are left unchanged.
            invites.remove(joinedModel);
        }
    }

    public void reInvite() {
        MeetingRequests.reInviteAll(this.meetingId, new RequestCallback<ReInviteCtoModel>() {
            protected void handleReInvite(ReInviteCtoModel invitedUsers) {
                super.onSuccess(invitedUsers);
                // An empty result starts no tracking, so no empty batch is stored and the listener
                // is not called.
                if (!invitedUsers.getList().isEmpty()) {
                    inviteUsers(invitedUsers.getList());
                }
            }

            @Override
            protected void onSuccess(ReInviteCtoModel reInviteCtoModel) {
                handleReInvite(reInviteCtoModel);
            }
        });
    }

    public void inviteUsers(final List<String> userIds) {
        // No invite request is sent here. This only starts tracking the users, all with one
        // timestamp. Ids without a PersonDetail are left out of the batch. The persons are looked
        // up in the background; the batch is tracked on the main thread, as every other one.
        ThreadHelper.runAsync(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> emitter) throws Exception {
                final List<MeetingUserStatusModel> invitedUsers = new ArrayList<>();
                final long now = System.currentTimeMillis();
                for (String uid : userIds) {
                    // Needs setPersonSyncHelper to have been called first; otherwise this line
                    // throws inside the background task.
                    PersonDetail detail = personSyncHelper.getPersonDetail(uid);
                    if (detail != null) {
                        MeetingUserStatusModel user = MeetingUserStatusModel.generate(uid, detail);
                        user.setLocalInvite(now);
                        invitedUsers.add(user);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scheduleInviteTimeout(now, invitedUsers);
                    }
                });
            }
        });
    }

    public void invitePersons(List<PersonDetail> personDetails) {
        List<String> ids = new ArrayList<>();
        final List<MeetingUserStatusModel> invitedUsers = new ArrayList<>();
        final long timestamp = System.currentTimeMillis();
        // Every person in this call gets the same timestamp, which is also the key the batch is
        // stored under once the request succeeds.
        for (PersonDetail personDetail : personDetails) {
            ids.add(personDetail.wbUserId);
            MeetingUserStatusModel user = MeetingUserStatusModel.generate(personDetail.wbUserId, personDetail);
            user.setLocalInvite(timestamp);
            invitedUsers.add(user);
        }
        MeetingRequests.invite(this.meetingId, ids, new RequestCallback<String>() {
            @Override
            protected void onSuccess(String str) {
                super.onSuccess(str);
                scheduleInviteTimeout(timestamp, invitedUsers);
            }
        });
    }

    public void removeJoined(List<MeetingUserStatusModel> joined) {
        Logger.d(TAG, "notifyJoined: " + joined.size());
        for (List<MeetingUserStatusModel> invites : this.pendingInvites.values()) {
            // removeAll drops every equal element, so a user listed in several batches is cleared
            // from all of them.
            invites.removeAll(joined);
        }
    }

    public interface InviteListener {
        void onInviteAdded(List<MeetingUserStatusModel> list);

        void onInviteTimeout(List<MeetingUserStatusModel> list);
    }

    // Reports the invitees of one batch that still have not joined when the timeout fires.
    private class InviteTimeoutTask implements Runnable {
        private long time;

        private InviteTimeoutTask(long time) {
            this.time = time;
        }

        @Override
        public void run() {
            // The entry is removed whether or not it still holds users, so each key is reported at
            // most once.
            List<MeetingUserStatusModel> invites = pendingInvites.get(this.time);
            pendingInvites.remove(this.time);
            // A batch whose users all joined in time is dropped without any listener call.
            if (invites != null && !invites.isEmpty()) {
                listener.onInviteTimeout(invites);
            }
        }
    }
}
