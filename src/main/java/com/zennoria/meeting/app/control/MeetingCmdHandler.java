/*
 * Turns meeting commands into listener events. handleCmd maps the JSON object onto a
 * MeetingCmdBean through Gson, picks a branch by the op string, and calls the matching method on
 * the MeetingEventSet it owns, which passes the event on to registered adapters. Several ops first
 * pass a stale check: the message timestamp is compared with the newest one remembered under a key
 * built from the op and the user, so repeated or out-of-order copies are dropped. The timestamp
 * map and the event set live as long as the handler, which MeetingProviderManager holds.
 */
package com.zennoria.meeting.app.control;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MeetingCmdHandler {

    /**
     * Keys are the op name plus userId for applyMike, cancelApplyMike and modeChange. The bare op
     * name is the key for kickConMike, agreeApplyMike and disagreeApplyMike. The bare userId is
     * the key for inviteConMike, join, quit and conMikeStatus, so those four ops share one
     * timestamp per user.
     */
    private Map<String, Long> timestamps = new HashMap<>();//时间戳记忆

    /**
     * Returns true when a timestamp at least as new is already recorded for key. Otherwise it
     * records timestamp and returns false. Example: with 100 stored for a key, a timestamp of 100
     * or 90 is stale, while 101 passes and replaces it. Entries are never removed.
     */
    private boolean isStale(String key, long timestamp) {
        Long last = timestamps.get(key);
        if (last != null && last >= timestamp) {
            return true;
        } else {
            timestamps.put(key, timestamp);
            return false;
        }
    }

    /**
     * The same set is handed to the provider in MeetingProviderManager.switchProvider and takes
     * listener adds and removes through getEventSet, so command events and provider callbacks
     * reach one listener collection.
     */
    private MeetingEventSet eventSet = new MeetingEventSet();

    MeetingEventSet getEventSet() {
        return eventSet;
    }

    /**
     * An op that matches no case is parsed and then ignored. The ops without a stale check are
     * forwarded every time they arrive: deleteShareFile, shareScreen, beKick, kick, destroy, mute,
     * giveHost, convertFile, shareFile, flipPage, quitShareFile and quitShareScreen.
     */
    void handleCmd(String op, JSONObject jsonObject) {
        Gson gson = new GsonBuilder().create();
        // The JSONObject is serialized back to text so Gson can bind its fields onto the bean.
        MeetingCmdBean bean = gson.fromJson(jsonObject.toString(), MeetingCmdBean.class);
        String meetingId = bean.getMeetingId();
        String userId = bean.getUserId();
        String uid = bean.getUid();
        long timestamp = bean.getTimestamp();
        switch (op) {
            case "applyMike":    //用户申请连麦
                if (isStale("applyMike" + userId, timestamp)) {
                    return;
                }
                eventSet.onUserApply(meetingId, userId, uid);
                break;
            case "cancelApplyMike":  //用户取消申请连麦
                if (isStale("cancelApplyMike" + userId, timestamp)) {
                    return;
                }
                eventSet.onUserCancelApply(meetingId, userId, uid);
                break;
            case "modeChange":  //模式变更
                if (isStale("modeChange" + userId, timestamp)) {
                    return;
                }
                int mode = bean.getMode();
                eventSet.onModeChanged(meetingId, mode);
                break;
            case "kickConMike":  //踢除连麦用户
                // Keyed by the op name only, so once a kickConMike at timestamp 100 is accepted,
                // any later kickConMike at 100 or below is dropped, whatever its user or meeting.
                if (isStale("kickConMike", timestamp)) {
                    return;
                }
                eventSet.onKickConMike(meetingId);

                break;
            case "inviteConMike": //邀请连麦
                // Shares the bare userId key with join, quit and conMikeStatus: a join at 200
                // followed by an invite for the same user at 150 drops the invite.
                if (isStale(userId, timestamp)) {
                    return;
                }
                eventSet.onInviteConMike(meetingId);
                break;
            case "agreeApplyMike":  //同意用户申请连麦
                if (isStale("agreeApplyMike", timestamp)) {
                    return;
                }
                eventSet.onAgreeApplyMike(meetingId);

                break;
            case "disagreeApplyMike":  //拒绝用户申请连麦
                if (isStale("disagreeApplyMike", timestamp)) {
                    return;
                }
                eventSet.onDisagreeApplyMike(meetingId);

                break;
            case "deleteShareFile":  //删除分享的文件
                eventSet.onShareFileDeleted(meetingId, userId, bean.getFileBizId());

                break;
            case "shareScreen":  //共享屏幕开关
                eventSet.onShareScreen(meetingId, userId, bean.getUid());

                break;
            case "join":  //进入- 用户
                if (isStale(userId, timestamp)) {
                    return;
                }
                eventSet.onUserJoined(meetingId, userId, uid);
                // A total of zero or below is not forwarded, so onOnlineChanged fires only for a
                // positive count; the join event itself is sent first either way.
                int total = bean.getTotal();
                if (total > 0) {
                    eventSet.onOnlineChanged(meetingId, total);
                }
                break;
            case "quit":  //退出 - 用户
                if (isStale(userId, timestamp)) {
                    return;
                }
                eventSet.onUserLeaved(meetingId, userId, uid);
                int total2 = bean.getTotal();
                if (total2 > 0) {
                    eventSet.onOnlineChanged(meetingId, total2);
                }
                break;
            case "conMikeStatus": //连麦状态变更
                if (isStale(userId, timestamp)) {
                    return;
                }
                eventSet.onUserConMikeChanged(meetingId, userId, uid, bean.getConMikeStatus(), bean.getCameraStatus(), bean.getMikeStatus(), bean.getStatus());
                break;

            case "beKick":  //被踢除
                eventSet.onKickedByHost(meetingId, bean.getHostId());

                break;
            case "kick":  //踢除
                eventSet.onKick(meetingId, bean.getHostId(), bean.getTargetId());

                break;
            case "destroy":  //关闭
                eventSet.onDestroy(meetingId);
                break;
            case "mute":
                // The action codes 2 and 1 become the camera and audio flags; for example, actions
                // [1] yields allCameraMute false and allAudioMute true.
                boolean allCameraMute = bean.getActions().contains(2);
                boolean allAudioMute = bean.getActions().contains(1);
                eventSet.onMuteByHost(meetingId, bean.getHostId(), allCameraMute, allAudioMute, bean.isAll());
                break;
            case "giveHost":
                eventSet.onHostChanged(meetingId, bean.getHostId(), bean.getNewHostId(), bean.getReason());
                break;

            case "convertFile":
                eventSet.onConvertFile(meetingId, bean.getFileBizId(), bean.isSuccess(), bean.getMsg());
                break;
            case "shareFile":
                eventSet.onShareFile(meetingId, bean.getUserId(), bean.getFileBizId(), bean.getIndex());
                break;

            case "flipPage":
                eventSet.onFlipPage(meetingId, bean.getUserId(), bean.getFileBizId(), bean.getIndex());
                break;
            case "quitShareFile":
                eventSet.onShareFileQuit(meetingId, bean.getUserId(), bean.getFileBizId(), bean.getShareFileUserId());
                break;
            case "quitShareScreen":
                eventSet.onShareScreenQuit(meetingId, bean.getUserId(), bean.getShareScreenUid(), bean.getShareScreenUserId());
                break;
        }
    }

}
