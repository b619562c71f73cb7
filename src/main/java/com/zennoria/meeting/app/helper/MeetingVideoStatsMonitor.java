/*
 * Keeps the latest video stream stats for a set of uids and hands the whole map to a StatsListener
 * every 2000 ms on the main thread. The set starts with the local uid. The constructor registers
 * StatsEventListener with MeetingProviderManager, and that listener keeps the set current: joining
 * the mic or sharing the screen adds a uid, while leaving the mic or ending a share removes the
 * uid and its stats. Stats are stored only while enabled, and enable() toggles that state,
 * reseeding the set from the session's mic list and sharer each time it turns on. release() stops
 * the loop and unregisters the listener.
 */
package com.zennoria.meeting.app.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeetingVideoStatsMonitor {

    private static final String TAG = "MeetingVideoStatsMonitor";

    /**
     * Bound to the main looper, so the periodic runnable and the listener callback run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean enable;
    private StatsListener listener;
    private Set<String> interestedUserIds = new HashSet<>();
    /**
     * Holds one last-seen entry per uid. Disabling or resetting the set does not clear it, so an
     * entry stays until a leave-mic or share-quit event removes it.
     */
    private Map<String, MeetingStreamStats> videoStats = new HashMap<>();

    private StatsEventListener controlListener;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onStatsUpdate(videoStats);
            }
            // Re-posts itself, so once started the loop runs every 2000 ms until callbacks are
            // removed; the listener gets the same map object each time, not a copy.
            handler.postDelayed(runnable, 2000);
        }
    };

    public MeetingVideoStatsMonitor(String meetingId) {
        controlListener = new StatsEventListener(meetingId);
        interestedUserIds.add(MeetingProviderManager.getInstance().getProvider().getLocalUid());
        MeetingProviderManager.getInstance().addListener(controlListener);
    }

    private void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            // reset
            resetInterestedUsers(MeetingSessionManager.getInstance().getMikeUserList());
            if (!TextUtils.isEmpty(MeetingSessionManager.getInstance().getShareScreenUid())) {
                interestedUserIds.add(MeetingSessionManager.getInstance().getShareScreenUid());
            }
            // Clearing pending callbacks first stops a repeated enable from running two loops at
            // once; post then delivers the first update without waiting 2000 ms.
            handler.removeCallbacksAndMessages(null);
            handler.post(runnable);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }

    /**
     * Flips the state instead of setting it: from false, the call starts polling and returns true;
     * the next call stops it and returns false.
     */
    public boolean enable() {
        setEnable(!enable);
        return enable;
    }

    /**
     * Replaces the set with the local uid plus each mic user, so an empty list leaves only the
     * local uid; the screen sharer is not added here, and setEnable adds it separately.
     */
    public void resetInterestedUsers(List<MeetingUserStatusModel> mikeUsers) {
        interestedUserIds.clear();
        interestedUserIds.add(MeetingProviderManager.getInstance().getProvider().getLocalUid());
        for (MeetingUserStatusModel user : mikeUsers) {
            interestedUserIds.add(user.getUid());
        }
    }

    public void release() {
        // Without this call the self-posting loop keeps running and the listener stays registered
        // with the manager.
        handler.removeCallbacksAndMessages(null);
        MeetingProviderManager.getInstance().removeListener(controlListener);
    }

    public interface StatsListener {
        void onStatsUpdate(Map<String, MeetingStreamStats> videoStats);
    }

    private class StatsEventListener extends MeetingEventAdapter {

        private StatsEventListener(String meetingId) {
            super(meetingId);
        }

        @Override
        public void onVideoStats(MeetingStreamStats stats) {
            super.onVideoStats(stats);
            // Stats are dropped while disabled or for uids outside the set; an accepted entry
            // replaces the earlier one for that uid.
            if (enable && interestedUserIds.contains(stats.getUid())) {
                videoStats.put(stats.getUid(), stats);
                Logger.d(TAG, "onVideoStats: ");
            }
        }

        @Override
        public void onUserConMikeChanged(String roomId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int status) {
            super.onUserConMikeChanged(roomId, userId, uid, conMikeStatus, cameraStatus, mikeStatus, status);
            // Codes other than connected (4) or none (0) are ignored and leave the set unchanged.
            if (MeetingUserStatusModel.isValidConMikeStatus(conMikeStatus)) {
                if (MeetingUserStatusModel.isConMike(conMikeStatus)) {
                    interestedUserIds.add(uid);
                } else if (!isLocalUid(uid)) {
                    // Leaving the mic also drops the user's last stats, so they are missing from
                    // the next update. The local uid is always kept.
                    interestedUserIds.remove(uid);
                    videoStats.remove(uid);
                }
            }
        }

        @Override
        public void onShareScreen(String roomId, String userId, String uid) {
            super.onShareScreen(roomId, userId, uid);
            // The set changes here even while disabled; enabling reseeds it anyway.
            interestedUserIds.add(uid);
        }

        @Override
        public void onShareScreenQuit(String roomId, String userId, String uid, String shareScreenUserId) {
            super.onShareScreenQuit(roomId, userId, uid, shareScreenUserId);
            // The uid stays while it is the local one or on the mic.
            if (!isLocalUid(uid) && !isMikeUid(uid)) {
                interestedUserIds.remove(uid);
                videoStats.remove(uid);
            }
        }
    }

    /**
     * Reads the local uid from the current provider on every call, so it follows a provider
     * switch.
     */
    private static boolean isLocalUid(String uid) {
        return TextUtils.equals(uid, MeetingProviderManager.getInstance().getProvider().getLocalUid());
    }

    private static boolean isMikeUid(String uid) {
        for (MeetingUserStatusModel user : MeetingSessionManager.getInstance().getMikeUserList()) {
            if (TextUtils.equals(uid, user.getUid())) {
                return true;
            }
        }
        return false;
    }
}
