/*
 * Sends meeting-room actions to gateway endpoints, building a MeetingCtoInfo body from each
 * method's arguments. Most methods send through post, where the callback receives a String because
 * no result type is parsed. The others call ObjectJsonRequest.newRequest with a model class, so
 * their callback receives a parsed object. User-list queries share queryUsers, which returns an
 * RxJava Observable that replaces failed or empty replies with an error instance. getRooms is the
 * one method that waits on the calling thread and returns its result directly.
 */
package com.zennoria.meeting.app.request;

import android.support.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.Collections;
import java.util.List;

/**
 * 实时会议请求
 */
public class MeetingRequests {
    private static boolean enabled = true;

    /**
     * Each path goes through UrlUtils.buildUrl before it is sent; no method passes a raw path to a
     * request. The trailing comments name each action.
     */
    private static final String URL_DESTROY = "/gateway/livestream/api/newroom/destroy";   //解散、结束会议
    private static final String URL_ESTABLISH = "/gateway/livestream/api/newroom/establish";  //开始会议
    private static final String URL_INVITE = "/gateway/livestream/api/newroom/invite";    //邀请成员
    private static final String URL_JOIN = "/gateway/livestream/api/newroom/join";    //加入会议
    /**
     * Read through queryUsers by both joinUsers and getJoinUsers, so both return the same
     * Observable shape.
     */
    private static final String URL_JOIN_USERS = "/gateway/livestream/api/newroom/joinUsers";
    private static final String URL_REJOIN = "/gateway/livestream/api/newroom/reJoin";    //重连会议
    private static final String URL_CONMIKE = "/gateway/livestream/api/newroom/conMike";    //连麦
    private static final String URL_HEARTBEAT = "/gateway/livestream/api/newroom/heartbeat";  //心跳
    /**
     * Shared by reInviteUser, which expects a String callback, and reInviteAll, which parses
     * ReInviteCtoModel. The all flag in the body tells the two calls apart.
     */
    private static final String URL_REINVITE = "/gateway/livestream/api/newroom/reInvite";   //重新邀请成员
    private static final String URL_SHAREFILE = "/gateway/livestream/api/newroom/shareFile";  //分享文件
    private static final String URL_REMOVE_SHAREFILE = "/gateway/livestream/api/newroom/removeShareFile";  //移除分享文件
    private static final String URL_QUITSHAREFILE = "/gateway/livestream/api/newroom/quitShareFile";  //结束文件分享
    private static final String URL_GETSHAREFILE = "/gateway/livestream/api/newroom/getShareFile";  //获取分享文件信息
    private static final String URL_GET_SHAREFILES = "/gateway/livestream/api/newroom/getShareFiles";  //获取分享文件列表
    /**
     * Shared by quit and quitWithNewHost. The only difference between the two is the newHostId
     * field in the body.
     */
    private static final String URL_QUIT = "/gateway/livestream/api/newroom/quit";  //退出会议
    private static final String URL_FLIP_PAGE = "/gateway/livestream/api/newroom/flipPage"; //翻页接口
    /**
     * Shared by muteUser, unmuteUser and muteAll. Those methods differ only in the all flag and in
     * whether a userIds list is set.
     */
    private static final String URL_MUTE = "/gateway/livestream/api/newroom/mute"; //闭麦接口
    private static final String URL_KICK = "/gateway/livestream/api/newroom/kick"; //踢出成员
    private static final String URL_TARGETS = "/gateway/livestream/api/newroom/targets"; //获取联系人信息接口
    private static final String URL_GIVE_HOST = "/gateway/livestream/api/newroom/giveHost"; //转让主持人接口
    private static final String URL_QUIT_SHARE_SCREEN = "/gateway/livestream/api/newroom/quitShareScreen";  //结束屏幕分享
    private static final String URL_ROOM = "/gateway/livestream/api/newroom/rooms";  //会议列表
    private static final String URL_ROOM_STATUS = "/gateway/livestream/api/newroom/roomStatus";  //会议状态
    /**
     * Used by getMikeUsers, which reports through a callback, and by getMikeUsersStatus, which
     * returns an Observable with the error-instance fallback.
     */
    private static final String URL_MIKE_USERS_STATUS = "/gateway/livestream/api/newroom/mikeUsersStatus";  //连麦人员状态
    private static final String URL_PHONE = "/gateway/livestream/api/newroom/phone";  //电话接听情况
    private static final String URL_SHARE_GROUP = "/gateway/livestream/api/newroom/shareGroup"; //分享群组
    private static final String URL_CHANGE_MODE = "/gateway/livestream/api/newroom/changeMode";  //修改会议模式
    private static final String URL_UPDATE_DEVICE = "/gateway/livestream/api/newroom/updateDevice";  //设备状态同步
    private static final String URL_PRE_ESTABLISH = "/gateway/livestream/api/newroom/preEstablish"; //预创建会议
    private static final String URL_PRE_JOIN = "/gateway/livestream/api/newroom/preJoin"; //预加入会议
    private static final String URL_PRE_CON_MIKE = "/gateway/livestream/api/newroom/preConMike";  //连麦预请求
    private static final String URL_AGREE_MIKE = "/gateway/livestream/api/newroom/agreeApplyMike"; //同意上麦
    private static final String URL_APPLY_MIKE = "/gateway/livestream/api/newroom/applyMike"; //申请上麦
    private static final String URL_VOICE_NOTICE = "/gateway/livestream/api/newroom/voiceNotice"; //语音通知
    private static final String URL_MSG_NOTICE = "/gateway/livestream/api/newroom/msgNotice"; //短信通知
    private static final String URL_DISAGREE_MIKE = "/gateway/livestream/api/newroom/disagreeApplyMike"; //拒绝上麦
    private static final String URL_CANCEL_APPLY_MIKE = "/gateway/livestream/api/newroom/cancelApplyMike"; //取消申请上麦
    private static final String URL_CLOSE_MIKE = "/gateway/livestream/api/newroom/closeConMike"; //关闭连麦
    private static final String URL_INVITE_CON_MIKE = "/gateway/livestream/api/newroom/inviteConMike"; //邀请连麦
    private static final String URL_KICK_CON_MIKE = "/gateway/livestream/api/newroom/kickConMike"; //踢出连麦
    private static final String URL_APPLY_MIKE_USERS = "/gateway/livestream/api/newroom/applyMikeUsers"; //申请连麦用户
    private static final String URL_UPLOAD_SHARE_FILE = "/gateway/livestream/api/newroom/uploadShareFile"; //上传分享文件
    /**
     * Paged through unjoinUsers, which hands the caller's cursor values straight to queryUsers.
     */
    private static final String URL_UNJOIN_USERS = "/gateway/livestream/api/newroom/unjoinUsers";

    /**
     * 创建并加入会议
     *
     * @param callback
     */
    public static void establish(String eid, boolean isAllMute, Response.Callback<String> callback) {
        // The two-argument constructor carries isAllMute. The reply is not parsed, so the callback
        // receives a String.
        post(URL_ESTABLISH, new MeetingCtoInfo(eid, isAllMute), callback);
    }

    /**
     * Unlike join, this reports the caller's current camera and mike state plus a timestamp, and
     * it parses the reply as ReJoinCtoModel.
     */
    public static void reJoin(String eid, boolean cameraEnable, boolean mikeEnable, Response.Callback<ReJoinCtoModel> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(eid);
        // Booleans are encoded as ints. For example, camera on and mike off sends cameraStatus 1
        // and mikeStatus 0.
        cto.setCameraStatus(cameraEnable ? 1 : 0);
        cto.setMikeStatus(mikeEnable ? 1 : 0);
        // The local clock in milliseconds at the moment the body is built, not at the moment it is
        // sent.
        cto.setUpdateTime(System.currentTimeMillis());
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_REJOIN), callback, ReJoinCtoModel.class, cto).send();
    }

    /**
     * Uses the same (id, boolean) constructor as join, passing isReconnect, and then adds device
     * states and a timestamp the same way reJoin does.
     */
    public static void conMike(String eid, boolean isReconnect, boolean cameraEnable, boolean mikeEnable, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(eid, isReconnect);
        cto.setMikeStatus(mikeEnable ? 1 : 0);
        cto.setCameraStatus(cameraEnable ? 1 : 0);
        cto.setUpdateTime(System.currentTimeMillis());
        post(URL_CONMIKE, cto, callback);
    }

    /**
     * Asks only for a page size: lastId and time are null, so no paging cursor is set. The int
     * size is boxed into the Integer parameter.
     */
    public static Observable<MeetingUserStatusListModel> getApplyMikeUsers(String meetingId, int size) {
        return queryUsers(URL_APPLY_MIKE_USERS, meetingId, null, null, size);
    }

    /**
     * First-page shortcut that sends time 0L rather than null, unlike getApplyMikeUsers, which
     * leaves time null.
     */
    public static Observable<MeetingUserStatusListModel> getJoinUsers(String meetingId, Integer size) {
        return joinUsers(meetingId, null, 0L, size);
    }

    /**
     * Every argument, including null cursors, is passed unchanged into the shared query body.
     */
    public static Observable<MeetingUserStatusListModel> unjoinUsers(String meetingId, String lastId, Long lastTime, Integer size) {
        return queryUsers(URL_UNJOIN_USERS, meetingId, lastId, lastTime, size);
    }

    /**
     * platformType is always 2 for uploads from here.
     */
    public static void uploadShareFile(String meetingId, String fileId, String fileName, Response.Callback<ShareFileModel> callback) {
        // The reply is parsed as ShareFileModel, so the callback receives the uploaded file's
        // model rather than a String.
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setFileId(fileId);
        cto.setFileName(fileName);
        cto.setPlatformType(2);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_UPLOAD_SHARE_FILE), callback, ShareFileModel.class, cto).send();
    }

    /**
     * isReconnect travels in the constructor, and the reply is parsed as JoinCtoModel. Device
     * states are not sent here, unlike reJoin.
     */
    public static void join(String meetingId, boolean isReconnect, Response.Callback<JoinCtoModel> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_JOIN), callback, JoinCtoModel.class,
                new MeetingCtoInfo(meetingId, isReconnect)).send();
    }

    public static void changeMode(String meetingId, int mode, Response.Callback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setMode(mode);
        post(URL_CHANGE_MODE, info, callback);
    }

    /**
     * Must run off the main thread, because ObjectJsonListRequest.post() returns a Response and so
     * waits for the reply. The callback is passed as well, so it may also be invoked.
     */
    @WorkerThread
    public static List<RoomModel> getRooms(Response.Callback<List<RoomModel>> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo();
        Response<List<RoomModel>> response = new ObjectJsonListRequest<>(UrlUtils.buildUrl(URL_ROOM), callback, info,
                new TypeToken<List<RoomModel>>() {
                }).post();

        // Both checks are needed. A successful reply with a null result would otherwise return
        // null, so callers always get a list, which is empty on failure.
        if (response.isSuccess() && response.getResult() != null) {
            return response.getResult();
        }
        return Collections.emptyList();

    }

    /**
     * Same endpoint as quit; it also names the user who takes over as host.
     */
    public static void quitWithNewHost(String meetingId, String newHostId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setNewHostId(newHostId);
        post(URL_QUIT, cto, callback);
    }

    /**
     * all=false limits the re-invite to the single user. reInviteAll uses the same endpoint with
     * all=true and no user list, and parses ReInviteCtoModel.
     */
    public static void reInviteUser(String meetingId, String userId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserIds(Collections.singletonList(userId));
        cto.setAll(false);
        cto.setMuteRing(false);
        post(URL_REINVITE, cto, callback);
    }

    /**
     * Single-user mute sends action 1 (the mike, as muteAll) with all=false.
     */
    public static void muteUser(String meetingId, String userId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserIds(Collections.singletonList(userId));
        cto.setAll(false);
        cto.setActions(Collections.singletonList(1));
        post(URL_MUTE, cto, callback);
    }

    public static void unmuteUser(String meetingId, String userId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserIds(Collections.singletonList(userId));
        cto.setAll(false);
        cto.setActions(Collections.singletonList(1));
        post(URL_MUTE, cto, callback);
    }

    /**
     * The target goes in the userIds list. In contrast, giveHost, inviteConMike and kickConMike
     * put their single target in the userId field.
     */
    public static void kickUser(String meetingId, String userId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserIds(Collections.singletonList(userId));
        post(URL_KICK, cto, callback);
    }

    /**
     * Uses the single userId field, not the list used by kickUser and the mute calls.
     */
    public static void giveHost(String meetingId, String userId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserId(userId);
        post(URL_GIVE_HOST, cto, callback);
    }

    /**
     * The groupId argument is sent in the targetId field, and the reply is parsed as
     * TargetCtoModel.
     */
    public static void getTarget(String meetingId, String groupId, Response.Callback<TargetCtoModel> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setTargetId(groupId);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_TARGETS), callback, TargetCtoModel.class, cto).send();
    }

    /**
     * Returns the value from send() so the caller can keep it. getShareFiles does the same, while
     * the other methods drop that value.
     */
    public static long getShareFile(String meetingId, String fileBizId, Response.Callback<ShareFileModel> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setFileBizId(fileBizId);
        return ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_GETSHAREFILE), callback, ShareFileModel.class, cto).send();
    }


    /**
     * The file is named only by fileBizId. removeShareFile and quitShareFile build the same body
     * for their own endpoints.
     */
    public static void shareFile(String meetingId, String fileBizId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setFileBizId(fileBizId);
        post(URL_SHAREFILE, cto, callback);
    }

    public static void removeShareFile(String meetingId, String fileBizId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setFileBizId(fileBizId);
        post(URL_REMOVE_SHAREFILE, cto, callback);
    }

    public static void quit(String eid, Response.Callback<String> callback) {
        post(URL_QUIT, new MeetingCtoInfo(eid), callback);
    }

    /**
     * 取消文件分享
     *
     * @param eid
     * @param fileBizId
     * @param callback
     */
    public static void quitShareFile(String eid, String fileBizId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(eid);
        cto.setFileBizId(fileBizId);
        post(URL_QUITSHAREFILE, cto, callback);
    }

    /**
     * Only the meeting id is sent, and the reply is parsed as MeetingDestroyCtoModel rather than
     * passed on as a String.
     */
    public static void destroy(String eid, Response.Callback<MeetingDestroyCtoModel> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(eid);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_DESTROY), callback, MeetingDestroyCtoModel.class, cto).send();
    }

    /**
     * 申请连麦
     *
     * @param meetingId
     * @param callback
     */
    public static void applyMike(String meetingId, Response.Callback<String> callback) {
        post(URL_APPLY_MIKE, new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * 同意申请上麦
     *
     * @param userId
     * @param callback
     */
    public static void agreeApplyMike(String meetingId, String userId, Response.Callback<String> callback) {
        // The applicant goes in the userIds list as a one-element list. disagreeApplyMike builds
        // the same body for the rejection endpoint.
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserIds(Collections.singletonList(userId));
        post(URL_AGREE_MIKE, cto, callback);

    }

    /**
     * 取消申请上麦
     *
     * @param meetingId
     * @param callback
     */
    public static void cancelApplyMike(String meetingId, Response.Callback<String> callback) {
        post(URL_CANCEL_APPLY_MIKE, new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * 申请连麦预准备
     *
     * @param meetingId
     * @param callback
     */
    public static void preConMike(String meetingId, Response.Callback<String> callback) {
        post(URL_PRE_CON_MIKE, new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * 拒绝申请上麦
     *
     * @param userId
     * @param callback
     */
    public static void disagreeApplyMike(String meetingId, String userId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserIds(Collections.singletonList(userId));
        post(URL_DISAGREE_MIKE, cto, callback);
    }

    /**
     * 关闭连麦
     *
     * @param meetingId
     * @param callback
     */
    public static void closeConMike(String meetingId, Response.Callback<String> callback) {
        post(URL_CLOSE_MIKE, new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * 邀请连麦
     *
     * @param meetingId
     * @param targetId
     * @param callback
     */
    public static void inviteConMike(String meetingId, String targetId, Response.Callback<String> callback) {
        // The invited user is sent in the single userId field, which keeps the targetId name of
        // the argument out of the body.
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserId(targetId);
        post(URL_INVITE_CON_MIKE, cto, callback);
    }

    public static void phone(String eid, Response.Callback<String> callback) {
        post(URL_PHONE, new MeetingCtoInfo(eid), callback);
    }

    /**
     * 连麦用户信息
     *
     * @param eid
     * @param callback
     */
    public static void getMikeUsers(String eid, Response.Callback<MeetingUserStatusListModel> callback) {
        // Sets only desc=false, with no size or cursor. Failures reach the callback as they are,
        // with no error-instance substitution.
        MeetingCtoInfo cto = new MeetingCtoInfo(eid);
        cto.setDesc(false);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_MIKE_USERS_STATUS), callback, MeetingUserStatusListModel.class, cto).send();


    }

    /**
     * All paging arguments are null, so only the meeting id and desc=false set the request.
     */
    public static Observable<MeetingUserStatusListModel> getMikeUsersStatus(String meetingId) {
        return queryUsers(URL_MIKE_USERS_STATUS, meetingId, null, null, null);
    }

    /**
     * 踢出连麦
     *
     * @param meetingId
     * @param userId
     * @param callback
     */
    public static void kickConMike(String meetingId, String userId, Response.Callback<String> callback) {
        // The single userId field, unlike kickUser, which removes a member from the meeting by
        // userIds list.
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setUserId(userId);
        post(URL_KICK_CON_MIKE, cto, callback);
    }


    public static void reInviteAll(String meetingId, Response.Callback<ReInviteCtoModel> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setAll(true);
        cto.setMuteRing(false);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_REINVITE), callback, ReInviteCtoModel.class, cto).send();
    }

    /**
     * all=true with no userIds list applies the action to everyone. muteUser sends the same action
     * for one user with all=false.
     */
    public static void muteAll(String meetingId, Response.Callback<String> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(meetingId);
        cto.setAll(true);
        cto.setActions(Collections.singletonList(1));
        post(URL_MUTE, cto, callback);
    }

    public static void getRoomStatus(String eid, Response.Callback<RoomStatusModel> callback) {
        MeetingCtoInfo cto = new MeetingCtoInfo(eid);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_ROOM_STATUS), callback, RoomStatusModel.class, cto).send();
    }

    /**
     * size 1 and me=true are fixed here and cannot be changed by callers. The send() result is
     * returned as in getShareFile.
     */
    public static long getShareFiles(String eid, Response.Callback<ShareFileListModel> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(eid);
        info.setSize(1);
        info.setMe(true);
        return ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_GET_SHAREFILES), callback, ShareFileListModel.class, info).send();
    }

    public static void quitShareScreen(String eid, Response.Callback<String> callback) {
        post(URL_QUIT_SHARE_SCREEN, new MeetingCtoInfo(eid), callback);
    }

    /**
     * 立即加入
     *
     * @param eid
     */
    public static void preJoin(String eid, MeetingRequestCallback callback) {
        // The support value is read from the MeetingSdkManager singleton each time the call is
        // made. The reply is parsed as MeetingCtoModel into the MeetingRequestCallback.
        MeetingCtoInfo cto = new MeetingCtoInfo(eid);
        cto.setSupport(MeetingSdkManager.getInstance().getSupport());
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_PRE_JOIN), callback, MeetingCtoModel.class, cto).send();
    }

    /**
     * 心跳
     *
     * @param micEnable
     * @param cameraEnable
     * @param callback
     */
    public static void heartbeat(String eid, String uid, int micEnable, int cameraEnable, Response.Callback<MeetingStateBean> callback) {
        // Takes status ints as they are, unlike reJoin and conMike, which convert booleans.
        // Callers must pass the encoded values themselves.
        final MeetingCtoInfo info = new MeetingCtoInfo(eid);
        info.setUpdateTime(System.currentTimeMillis());
        info.setMikeStatus(micEnable);
        info.setCameraStatus(cameraEnable);
        info.setUid(uid);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_HEARTBEAT), callback, MeetingStateBean.class, info).send();
    }

    /**
     * 翻页事件
     *
     * @param meetingId
     * @param fileBizId
     * @param index
     * @param callback
     */
    public static void flipPage(String meetingId, String fileBizId, int index, Response.Callback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setFileBizId(fileBizId);
        info.setIndex(index);
        // Equivalent to post(URL_FLIP_PAGE, info, callback), written out directly.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(URL_FLIP_PAGE), callback, info).send();
    }


    /**
     * 静音状态同步
     *
     * @param eid
     * @param uid
     * @param isOpenCamera
     * @param isOpenMike
     */
    public static void updateDevice(String eid, String uid, boolean isOpenCamera, boolean isOpenMike, Response.Callback<String> callback) {
        // The device state travels as a nested DeviceState object rather than in the flat
        // cameraStatus and mikeStatus fields used by heartbeat.
        MeetingCtoInfo cto = new MeetingCtoInfo(eid);
        cto.setUpdateTime(System.currentTimeMillis());
        cto.setUid(uid);
        // DeviceState takes the camera first and the mike second. Swapping the arguments would
        // report each device's state as the other's.
        cto.setState(new MeetingCtoInfo.DeviceState(isOpenCamera ? 1 : 0, isOpenMike ? 1 : 0));
        post(URL_UPDATE_DEVICE, cto, callback);
    }


    public static void shareGroup(String eid, Response.Callback<ShareGroupCtoModel> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(eid);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_SHARE_GROUP), callback, ShareGroupCtoModel.class, info).send();
    }

    /**
     * 获取成员进入会议情况
     */
    public static Observable<MeetingUserStatusListModel> joinUsers(String meetingId, String lastId, Long time, Integer size) {
        return queryUsers(URL_JOIN_USERS, meetingId, lastId, time, size);
    }

    /**
     * 预创建会议
     *
     * @param inviteeIds
     * @param muteRing
     * @param callback
     */

    public static void preEstablish(int meetingType, List<String> inviteeIds, boolean muteRing, MeetingRequestCallback callback) {
        // Uses the no-argument constructor because no meeting id exists before creation. Invitees,
        // ring choice, type and support all go in the body.
        MeetingCtoInfo info = new MeetingCtoInfo();
        info.setInviteeIds(inviteeIds);
        info.setMuteRing(muteRing);
        info.setMeetingType(meetingType);
        info.setSupport(MeetingSdkManager.getInstance().getSupport());
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(URL_PRE_ESTABLISH), callback, MeetingCtoModel.class, info).send();
    }


    /**
     * The ring is never muted here, whatever the caller wants. preEstablish is the only call that
     * lets the caller choose muteRing.
     */
    public static void invite(String eid, List<String> inviteeIds, Response.Callback<String> callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(eid);
        info.setInviteeIds(inviteeIds);
        info.setMuteRing(false);
        post(URL_INVITE, info, callback);
    }

    /**
     * 语音通知
     *
     * @param meetingId
     * @param callback
     */
    public static void voiceNotice(String meetingId, Response.Callback<String> callback) {
        post(URL_VOICE_NOTICE, new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * 短信通知
     *
     * @param meetingId
     * @param callback
     */
    public static void msgNotice(String meetingId, Response.Callback<String> callback) {
        post(URL_MSG_NOTICE, new MeetingCtoInfo(meetingId), callback);
    }

    /**
     * Shared sender for endpoints whose reply is not parsed into a model. That is why every
     * caller's callback is typed String.
     */
    private static void post(String url, MeetingCtoInfo info, Response.Callback<String> callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(url), callback, info).send();
    }

    /**
     * Builds one paging body for all user-list endpoints. Null lastId, time or size are set as
     * null, and desc is always false.
     */
    private static Observable<MeetingUserStatusListModel> queryUsers(String requestUrl, String meetingId, String lastId, Long time, Integer size) {
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setLastId(lastId);
        info.setSize(size);
        info.setDesc(false);
        info.setLastTime(time);
        // The callback is null because the result is delivered through the Observable returned
        // below, not through a callback.
        final ObjectJsonRequest<MeetingUserStatusListModel> request = ObjectJsonRequest.newRequest(UrlUtils.buildUrl(requestUrl), null, MeetingUserStatusListModel.class, info);
        // rxRequest wraps the request, and flatMap turns each Response into exactly one emitted
        // model.
        return NetManager.getInstance().rxRequest(request).flatMap(new Function<Response<MeetingUserStatusListModel>
                , ObservableSource<MeetingUserStatusListModel>>() {
            // For example, a failed reply or a successful reply with a null result emits
            // createErrorInstance() instead of signalling onError. Subscribers must therefore
            // inspect the model to tell failure from data.
            @Override
            public ObservableSource<MeetingUserStatusListModel> apply(Response<MeetingUserStatusListModel> response) throws Exception {
                // failed or empty responses fall back to an error instance
                return Observable.just(response.isSuccess() && response.getResult() != null ?
                        response.getResult() : MeetingUserStatusListModel.createErrorInstance());
            }
        });
    }
}
