/*
 * Gives an empty body to every MeetingEventListener callback and to every meeting-level callback
 * that MeetingEventSet dispatches, so a subclass overrides only the events it needs.
 * MeetingEventSet compares the meetingId given at construction with each meeting-scoped event.
 * Room, engine, stats, volume, network and audio-route callbacks reach the adapter whatever its
 * meetingId.
 */
package com.zennoria.meeting.app.control;

import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

public class MeetingEventAdapter implements MeetingEventListener {
    //会议级事件只分发给meetingId相同的监听者
    private String meetingId;

    /**
     * The id is fixed for the adapter's lifetime; because matching uses TextUtils.equals, an
     * adapter built with null receives only meeting events whose meetingId is also null.
     */
    public MeetingEventAdapter(String meetingId) {
        this.meetingId = meetingId;
    }

    /**
     * Reached from the destroy command only when the event's meetingId equals this adapter's. The
     * same filter applies to every callback here whose first parameter is a meetingId.
     */
    public void onDestroy(String meetingId) {

    }


    public void onInviteConMike(String meetingId) {

    }

    public void onKickConMike(String meetingId) {

    }

    public void onAgreeApplyMike(String meetingId) {

    }

    public void onDisagreeApplyMike(String meetingId) {

    }

    @Override
    public void onLoginRoom(boolean success, String msg) {

    }

    @Override
    public void onCreateRoom(boolean success, String msg) {

    }

    @Override
    public void onJoinRoom(boolean success, String msg) {

    }

    @Override
    public void onLeaveRoom(boolean success, String msg) {

    }

    @Override
    public void onCloseRoom(boolean success, String msg) {

    }

    @Override
    public void onEngineError(int error, String msg) {

    }

    @Override
    public void onEngineWarning(int warning, String msg) {

    }

    @Override
    public void onVideoStats(MeetingStreamStats stats) {

    }

    public void onUserConMikeChanged(String meetingId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int status) {

    }

    public void onMuteByHost(String meetingId, String hostId, boolean allCameraMute, boolean allAudioMute, boolean isAll) {

    }

    @Override
    public void onAudioVolumeChanged(AudioVolumeInfo[] volumes) {

    }

    @Override
    public void onRemoteVideoChanged(String remoteUid, int state) {

    }

    /**
     * Fired after onUserJoined or onUserLeaved, and only when the command carried a positive
     * total.
     */
    public void onOnlineChanged(String meetingId, int total) {

    }

    public void onModeChanged(String meetingId, int mode) {

    }

    public void onUserJoined(String meetingId, String userId, String uid) {

    }

    public void onUserLeaved(String meetingId, String userId, String uid) {

    }

    public void onKick(String meetingId, String hostId, String targetId) {

    }

    public void onShareFileDeleted(String meetingId, String userId, String fileBizId) {

    }

    public void onShareScreen(String meetingId, String userId, String uid) {

    }

    public void onUserApply(String meetingId, String userId, String uid) {

    }

    public void onUserCancelApply(String meetingId, String userId, String uid) {

    }

    public void onConvertFile(String meetingId, String fileBizId, boolean success, String msg) {

    }

    @Override
    public void onLocalNetworkQuality(int txQuality, int rxQuality) {

    }

    public void onKickedByHost(String meetingId, String hostId) {

    }

    /**
     * Arguments come straight from the giveHost command bean, including the integer reason.
     */
    public void onHostChanged(String meetingId, String hostId, String newHostId, int reason) {

    }

    public void onShareFile(String meetingId, String userId, String fileBizId, int index) {

    }

    public void onFlipPage(String meetingId, String userId, String fileBizId, int index) {

    }

    public void onShareFileQuit(String meetingId, String userId, String fileBizId, String shareFileUserId) {

    }

    /**
     * Read by MeetingEventSet.dispatchByMeeting to decide which adapters get a meeting-scoped
     * event.
     */
    String getMeetingId() {
        return meetingId;
    }

    @Override
    public void onAudioRouteChanged(final int route) {

    }

    public void onShareScreenQuit(String meetingId, String userId, String shareScreenUid, String shareScreenUserId) {

    }
}
