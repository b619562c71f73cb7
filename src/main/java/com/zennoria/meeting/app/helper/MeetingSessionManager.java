/*
 * Runs one meeting session on the client at a time. startMeeting sets up the media SDK, a
 * MeetingMediaController, a timer, an SDK event handler, a service and an ongoing notification,
 * and start then sends a heartbeat to the server at a fixed rate. Heartbeat answers, rejoin
 * results and SDK callbacks all lead into handleMeetingState, updateLinkedUser and
 * refreshLinkedUser. These keep mikeUserList and shareScreenUid in step and mute, unmute or pick
 * HIGH or LOW streams for each remote uid, while lifeCycleEvents reports each change to listeners.
 * release ends the session by destroying the room, quitting or only leaving, chosen from the host
 * flag and the skip and rejoin flags, and resetState returns the fields to their idle values.
 */
package com.zennoria.meeting.app.helper;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.ui.notification.NotifyIds;
import com.melvenix.android.util.ResourceUtils;
import com.kingdee.eas.eclite.model.Me;
import com.galvonex.audio.AudioFocusManager;
import com.galvonex.context.AppContext;
import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.manager.MeetingCommonController;
import com.galvonex.meeting.common.manager.MeetingCommonHelper;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.meeting.common.request.SimpleRequestCallback;
import com.galvonex.meeting.common.share.ShareLauncher;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.utils.MeetingTimer;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.dialog.LoadingDialog;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingDestroyCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ReJoinCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.unify.MeetingDismissHandler;
import com.zennoria.meeting.sdk.basis.MeetingMediaProvider;
import com.zennoria.meeting.sdk.basis.VideoStreamType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MeetingSessionManager {
    private static final String TAG = "MeetingSessionManager";
    /**
     * Created lazily by getInstance; nothing in this class sets it back to null, so one manager
     * serves every meeting in the process.
     */
    private static MeetingSessionManager instance;

    /**
     * The current meeting; null means no meeting is running, and isRunning and most guards test
     * exactly this field.
     */
    private MeetingCtoModel meetingModel;
    private MeetingTimer timerHelper;
    private MeetingMediaProvider sdkController;
    /**
     * Fans out session events to the listeners added through addListener; resetState calls clear
     * on it, so it is emptied on every start and release.
     */
    private LifeCycleEventSet lifeCycleEvents = new LifeCycleEventSet();
    private MeetingMediaController streamController;
    /**
     * Users currently connected to the mike, each with camera and audio flags. Members are changed
     * and read inside runOnMainThread blocks, and refreshStreamQuality sizes its HIGH or LOW
     * choice from it.
     */
    private List<MeetingUserStatusModel> mikeUserList = new ArrayList<>();
    /**
     * Handle of the heartbeat interval started by start; disposeStreamPoll ends it and sets it
     * back to null.
     */
    private Disposable streamPollDisposable;
    private SessionEventHandler eventListener;
    /**
     * Uid of the stream being shared as a screen, or null or empty when no screen is shared; while
     * set, that uid gets the HIGH stream and everyone else gets LOW.
     */
    private String shareScreenUid;
    /**
     * When true, release does not send the destroy or quit request; it is set by the paths where
     * the server already ended the meeting or removed this user, and reset to false by resetState.
     */
    private boolean skipDestroyRequest = false;
    /**
     * When true, a host's release leaves and quits instead of destroying the room; set only after
     * a failed rejoin.
     */
    private boolean reJoinFailed = false;
    /**
     * Lets one heartbeat that disagrees with the local mike count go by without a refresh;
     * handleMeetingState flips it and refreshMikeList sets it back to true.
     */
    private boolean firstMikeSync = true;

    private ReJoinManager callManager = new ReJoinManager();

    /**
     * Not synchronized, so the first call should come from one thread.
     */
    public static MeetingSessionManager getInstance() {
        if (instance == null) {
            instance = new MeetingSessionManager();
        }
        return instance;
    }

    /**
     * True only when the host really changed (changeHost returns null when it did not), the
     * meeting is in host mode, and this user is either the old host or the host now. For example,
     * with hosts A to B, user A gets true and a third user C gets false.
     */
    private boolean canControl(String oldHostUserId) {
        return !TextUtils.isEmpty(oldHostUserId)//host != null
                && meetingModel.isHostMode()//只有主持人模式才会响应
                && (Me.get().isCurrentMe(oldHostUserId) || meetingModel.isHost());//只有更换主持人或者当前主持人才会刷新
    }

    /**
     * Moves the screen share to screenUid. The same uid again does nothing. Otherwise the previous
     * screen uid is muted and its view detached, the stream types are worked out again for the new
     * uid, and its video is unmuted last.
     */
    private void updateShareScreen(String screenUid) {
        Logger.d(TAG, "addNewScreenUid: " + screenUid + " | old= " + shareScreenUid);
        if (TextUtils.equals(screenUid, shareScreenUid)) {
            Logger.d(TAG, "addNewScreenUid: equal");
            return;
        }

        // Only a non-empty previous uid is muted; on the first share, shareScreenUid is null and
        // this step is skipped.
        if (!TextUtils.isEmpty(shareScreenUid) && !TextUtils.equals(shareScreenUid,
                                                                    screenUid)) {
            muteScreenUid(shareScreenUid);
        }

        shareScreenUid = screenUid;
        refreshStreamQuality();
        sdkController.muteRemoteVideo(false, screenUid);
    }

    /**
     * Sets the uid back to the LOW stream before muting, so that if it returns later as a plain
     * member it starts at the low quality.
     */
    private void muteScreenUid(String screenUid) {
        Logger.d(TAG, "muteOldScreenUid: " + screenUid);
        sdkController.setRemoteStreamType(screenUid, VideoStreamType.LOW);
        sdkController.muteRemoteVideo(true, screenUid);
        //停止观看旧的屏幕
        MeetingProviderManager.getInstance().getProvider().setupRemoteView(
                null,
                screenUid,
                true);
    }

    /**
     * Applies one user's mike change to mikeUserList and then mutes or unmutes that user's remote
     * streams. The work always runs on the main thread, so callers on SDK threads may return
     * before it is done.
     */
    private synchronized void updateLinkedUser(
            final String userId,
            final String uid,
            final boolean connected,
            final int cameraState,
            final int audioState
    ) {
        Logger.d(TAG, "updateLinkedUser: " + Thread.currentThread().getName());
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(TAG,
                         "updateLinkedUser: " + userId + "|" + uid + "|" + connected + "|" + cameraState + "|" + audioState);
                // The model built here is matched against list entries through indexOf and remove,
                // so matching follows MeetingUserStatusModel's equals.
                MeetingUserStatusModel model = MeetingUserStatusModel.generate(
                        userId,
                        uid,
                        cameraState,
                        audioState);
                // A user already in the list is replaced in place, which only updates the flags;
                // the stream quality is refreshed only when a user is added, since only then can
                // the count cross the four-user limit.
                if (connected) {
                    int index = mikeUserList.indexOf(model);
                    if (index >= 0) {
                        mikeUserList.set(index, model);
                    } else {
                        mikeUserList.add(model);
                        refreshStreamQuality();
                    }
                } else {
                    // A leave for a user who is not in the list returns here, so no mute calls are
                    // made for unknown users.
                    boolean removeSuccess = mikeUserList.remove(model);
                    if (!removeSuccess) {
                        return;
                    }
                    refreshStreamQuality();
                }

                // The local user's own uid is never muted or unmuted as a remote stream.
                if (!isSelfUid(uid)) {
                    Logger.d(TAG,
                             "updateLinkedUser: " + uid + " | cameraStatus = " + cameraState + " | mikeStatus = " + audioState);
                    if (connected) {
                        // A state of 0 mutes that stream; any other value plays it. For example,
                        // cameraState 0 with audioState 1 gives video muted and audio playing.
                        sdkController.muteRemoteVideo(cameraState == 0, uid);
                        sdkController.muteRemoteAudio(audioState == 0, uid);
                    } else {
                        //离开视频通话的用户,则停止播放他的流
                        sdkController.muteRemoteVideo(true, uid);
                        sdkController.muteRemoteAudio(true, uid);
                    }
                }
            }
        });

    }

    /**
     * SDK callbacks for one room; each override calls super first and then updates the session
     * state and notifies lifeCycleEvents. Only one instance is registered at a time, through
     * registerEventHandler.
     */
    private class SessionEventHandler extends MeetingEventAdapter {

        private SessionEventHandler(String roomId) {
            super(roomId);
        }

        /**
         * Switches the speaker only when the wanted state differs from the current one (the XOR),
         * so listeners hear about real changes only.
         */
        private void routeAudio(boolean speaker) {
            if ((streamController.isSpeakerOn() ^ speaker)) {
                streamController.setSpeakerOn(speaker);
                lifeCycleEvents.audioRouteChanged(speaker);
            }
        }

        @Override
        public void onDestroy(String roomId) {
            super.onDestroy(roomId);
            // The room is already gone on the server, so the flag is set before release to stop
            // it sending a destroy or quit request.
            setSkipDestroyRequest(true);
            // Listeners are notified before release, because release calls resetState, which
            // clears lifeCycleEvents.
            lifeCycleEvents.destroy();
            release();
        }

        /**
         * An invite is ignored while already connected; otherwise the connection is forced and the
         * outcome is passed on with true, true and the connect result.
         */
        @Override
        public void onInviteConMike(String roomId) {
            super.onInviteConMike(roomId);
            boolean isConnect = false;
            if (streamController.isConnected()) {
                return;
            }

            isConnect = streamController.tryForceConnect(true);
            lifeCycleEvents.onApplyChanged(true, true, isConnect);

        }

        @Override
        public void onKickConMike(String roomId) {
            // Only a connected user is reset, and only then do listeners get the event with false,
            // true and false.
            super.onKickConMike(roomId);
            if (streamController.isConnected()) {
                streamController.resetState();
                lifeCycleEvents.onApplyChanged(false, true, false);
            }
        }

        @Override
        public void onAgreeApplyMike(String roomId) {
            super.onAgreeApplyMike(roomId);
            if (streamController.isConnected()) {
                return;
            }

            // Same flow as an invite, but the second value passed to onApplyChanged is false
            // instead of true.
            boolean result = streamController.tryForceConnect(true);
            lifeCycleEvents.onApplyChanged(true, false, result);
        }

        @Override
        public void onDisagreeApplyMike(String roomId) {
            super.onDisagreeApplyMike(roomId);
            if (streamController.isConnected()) {
                return;
            }
            // The refusal is also passed to tryForceConnect, with false, before listeners are
            // told.
            streamController.tryForceConnect(false);
            lifeCycleEvents.onApplyChanged(false, false, false);
        }

        @Override
        public void onUserConMikeChanged(
                String roomId,
                String userId,
                String uid,
                int conMikeStatus,
                int cameraStatus,
                int mikeStatus,
                int status
        ) {
            super.onUserConMikeChanged(
                    roomId,
                    userId,
                    uid,
                    conMikeStatus,
                    cameraStatus,
                    mikeStatus,
                    status);

            // Updates with an invalid status are dropped.
            if (!MeetingUserStatusModel.isValidConMikeStatus(conMikeStatus)) {
                //状态错误
                return;
            }
            updateLinkedUser(
                    userId,
                    uid,
                    MeetingUserStatusModel.isConMike(conMikeStatus),
                    cameraStatus,
                    mikeStatus);
        }

        @Override
        public void onMuteByHost(
                String roomId,
                String hostId,
                boolean allCameraMute,
                boolean allAudioMute,
                boolean isAll
        ) {
            super.onMuteByHost(roomId, hostId, allCameraMute, allAudioMute, isAll);
            // The mike is muted, with its event, only if it was actually open. The camera is closed
            // only when allCameraMute is set.
            if (allAudioMute) {
                if (streamController.isMikeOn()) {
                    streamController.closeMike();
                    // isAll is passed on as the closeSpeaker flag.
                    boolean closeSpeaker = isAll;
                    lifeCycleEvents.muteMike(true, hostId, closeSpeaker);
                }
            }

            if (allCameraMute && streamController.isCameraOn()) {
                streamController.closeCamera();
                lifeCycleEvents.muteCamera(true, hostId);
            }
        }

        @Override
        public void onModeChanged(String roomId, int mode) {
            super.onModeChanged(roomId, mode);
            // changeModeAndRefresh refetches the mike list only if the mode actually differs from
            // the stored one.
            changeModeAndRefresh(mode);
        }

        @Override
        public void onUserLeaved(String roomId, String userId, String uid) {
            super.onUserLeaved(roomId, userId, uid);
            // A leaving user is handled as a mike disconnect, which drops them from mikeUserList
            // and mutes their audio and video; the zero states are not used on that path.
            updateLinkedUser(userId, uid, false, 0, 0);
        }

        @Override
        public void onShareScreen(String roomId, String operator, String uidStr) {
            super.onShareScreen(roomId, operator, uidStr);
            Logger.d(TAG, "onShareScreen: " + uidStr);
            // A new screen share ends any file share in progress, so the local file share flag is
            // cleared afterwards.
            updateShareScreen(uidStr);

            streamController.setSharingFile(false);
        }

        @Override
        public void onKickedByHost(String roomId, String hostUserId) {
            super.onKickedByHost(roomId, hostUserId);
            // Being kicked means the server already removed this user, so release must not send a
            // quit.
            setSkipDestroyRequest(true);
            lifeCycleEvents.kickByHost(hostUserId);
            release();
        }

        @Override
        public void onHostChanged(
                String roomId,
                String hostId,
                String newHostId,
                int reason
        ) {
            super.onHostChanged(roomId, hostId, newHostId, reason);
            // Passes showToast as true, since this is a live change and not a heartbeat sync.
            changeHostAndRefresh(newHostId, true, reason);
        }

        @Override
        public void onShareFile(
                String roomId,
                String userId,
                String fileBizId,
                int index
        ) {
            super.onShareFile(roomId, userId, fileBizId, index);
            Logger.d(TAG, "onShareFile: ");
            // File sharing replaces any screen share; the local flag is true only when the sharer
            // is this user.
            clearScreenShare();
            streamController.setSharingFile(isSelfUserId(userId));
        }

        @Override
        public void onShareFileQuit(String roomId, String userId, String fileBizId, String shareFileUserId) {
            super.onShareFileQuit(roomId, userId, fileBizId, shareFileUserId);
            streamController.setSharingFile(false);
        }

        @Override
        public void onAudioRouteChanged(int route) {
            super.onAudioRouteChanged(route);
            Logger.d(TAG, "onAudioRouteChanged: " + route);
            // Route values 0, 2 and 5 ask for the speaker; any other value asks for it to be off.
            routeAudio(
                    route == 0
                            || route == 2
                            || route == 5);
        }

        @Override
        public void onShareScreenQuit(String roomId, String userId, String shareScreenUid, String shareScreenUserId) {
            super.onShareScreenQuit(roomId, userId, shareScreenUid, shareScreenUserId);
            Logger.d(TAG, "onShareScreenQuit: ");
            clearScreenShare();
        }
    }

    /**
     * Checks the SDK's local uid first and then the uid from the meeting model, so either one
     * counts as self. It always gives false when no meeting is running, even for the local uid.
     */
    public boolean isSelfUid(String uid) {
        if (meetingModel == null) {
            return false;
        }

        String selfUid = "";
        if (sdkController != null) {
            selfUid = sdkController.getLocalUid();
            if (TextUtils.equals(selfUid, uid)) {
                return true;
            }
        }

        selfUid = meetingModel.getUserInfo().getUid();
        return TextUtils.equals(selfUid, uid);
    }

    public boolean isNotSelfUid(String uid) {
        return !isSelfUid(uid);
    }

    /**
     * Unlike isSelfUid, this checks the logged-in user first and so can give true with no meeting
     * running.
     */
    public boolean isSelfUserId(String userId) {
        if (Me.get().isCurrentMe(userId)) {
            return true;
        }
        return meetingModel != null && TextUtils.equals(userId, meetingModel.getUserInfo().getUserId());
    }

    /**
     * Starting the same room again returns the current model unchanged, without restarting
     * anything. Starting any other room first resets all state before setting up the new one.
     */
    public MeetingCtoModel startMeeting(MeetingCtoModel model) {
        if (meetingModel != null && TextUtils.equals(meetingModel.getRoomId(),
                                                     model.getRoomId())) {
            return meetingModel;
        }
        resetState();
        AudioFocusManager.getInstance().requestFocus();
        meetingModel = model;
        sdkController = MeetingProviderManager.getInstance().getProvider();
        sdkController.enableAudio(true);
        sdkController.enableVideo(true);
        //默认关闭本地流
        sdkController.muteLocalVideo(true);

        streamController = new MeetingMediaController(
                meetingModel.getRoomId(),
                meetingModel.getUserInfo().getUid(),
                sdkController,
                meetingModel);
        streamController.setEnabled(true);

        // Host permission is granted at once when this user is host in host mode; otherwise it
        // stays at the controller's default until a host or mode change.
        if (meetingModel.isMyHostMode()) {
            streamController.setHostPermission(true);
        }

        timerHelper = new MeetingTimer();
        timerHelper.setListener(new TimerTickListener());
        // The timer starts at the time already elapsed since the meeting was created; for example,
        // a meeting created 90,000 ms ago starts the timer at 90 seconds.
        timerHelper.start(System.currentTimeMillis() - meetingModel.getLocalCreateTime());
        registerEventHandler();
        // The dismiss handler registered here is unregistered only by destroy, not by release.
        MeetingCommonController.getInstance().register(new MeetingDismissHandler());

        startMeetingService();
        showMeetingNotification();

        // Rejoin tracking begins last, once streamController and the event handler exist, since
        // its callbacks use both.
        callManager.start(meetingModel.getRoomId(), streamController, new ReJoinListener());

        return meetingModel;
    }

    /**
     * Callbacks from ReJoinManager after the client drops and joins the room again.
     */
    private class ReJoinListener implements ReJoinManager.ReJoinCallback {

        @Override
        public void onRejoinSuccess(ReJoinCtoModel model) {

            // If the server reports a mike error on rejoin, the local devices are reset and
            // listeners told that the remote side closed them.
            if (model.isConMikeError()) {
                streamController.resetState();
                lifeCycleEvents.onDeviceCloseByRemote();
            }

            //重新加入后刷新mikelist
            refreshMikeList();
            // showToast is false, so a state applied after a rejoin is not announced as new.
            handleMeetingState(model.getMeetingState(), false);
        }

        @Override
        public void onRejoinFail(NetworkException exception) {
            lifeCycleEvents.onReJoinFail(exception);
            // This flag makes release take the leave-and-quit path even for a host, instead of
            // destroying the room.
            setReJoinFailed(true);
            release();
        }

        @Override
        public void onLocalCallingChanged(boolean isCalling) {
            if (isRunning()) {
                if (isCalling) {
                    // When a local call starts, all remote audio and the local mike are muted and
                    // the controller paused. When the call ends, nothing is undone here;
                    // resumeFromBackground and pauseToBackground do that.
                    sdkController.muteAllRemoteAudio(true);
                    sdkController.muteLocalAudio(true);
                    streamController.pause();
                }
                lifeCycleEvents.onLocalCallingChanged(isCalling);
            }
        }

    }

    /**
     * Applies one server state snapshot: an ended meeting or no running meeting releases the
     * session without sending a destroy request. Otherwise the host, mode and screen share are
     * synced and the mike list is refetched when any of them require it.
     */
    void handleMeetingState(MeetingStateBean bean, boolean showToast) {
        if (!isRunning() || bean.isEnd()) {
            setSkipDestroyRequest(true);
            lifeCycleEvents.destroy();
            release();
            return;
        }

        boolean needMikeSync = false;

        // Host and mode changes here pass showToast as false; only onMeetingStateUpdate receives
        // the caller's showToast.
        String oldHostId = changeHost(bean.getHostId(), false, 0);
        boolean canControl = canControl(oldHostId);
        needMikeSync = needMikeSync || canControl;

        boolean modeChanged = changeMode(bean.getMode());
        needMikeSync = needMikeSync || modeChanged;

        // The share is cleared unless both the screen user id and the screen uid are present.
        if (TextUtils.isEmpty(bean.getShareScreenUserId())
                || TextUtils.isEmpty(bean.getShareScreenUid())) {
            Logger.d(TAG, "parseMeetingState: mute screen uid");
            clearScreenShare();
        } else {
            Logger.d(TAG, "parseMeetingState: update screen uid");
            updateShareScreen(bean.getShareScreenUid());
        }

        lifeCycleEvents.onMeetingStateUpdate(bean, showToast);

        // A negative count is taken as unknown and never triggers a refresh. For example, local 3
        // and server 4 on one heartbeat only clears firstMikeSync; if the next heartbeat still
        // says 4, needMikeSync is set and the list is refetched.
        int newMikeSize = bean.getMikeCount();
        if (newMikeSize >= 0 && mikeUserList.size() != newMikeSize) {
            //本地的人数和新的人数不一致，需要更新
            if (firstMikeSync) {
                //第一次不一致时先不刷新
                firstMikeSync = false;
            } else {
                //本地的人数和服务器人数不一致
                needMikeSync = true;
            }
        } else {
            firstMikeSync = true;
        }

        if (needMikeSync) {
            //刷新混音列表
            refreshMikeList();
        }
    }

    /**
     * Replaces the whole mike list with the server's list and reapplies every mute and stream
     * choice. Users who left are muted first, so a remote stream is never left playing for someone
     * no longer in the list.
     */
    void refreshLinkedUser(final MeetingUserStatusListModel listModel) {
        Logger.d(TAG, "refreshLinkedUser: " + Thread.currentThread().getName());
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(TAG, "refreshLinkedUser: ");
                List<MeetingUserStatusModel> linkedUsers = listModel.getList();
                // A copy of the old list minus the new users gives those who left; for example,
                // old {A, B, C} and new {B, D} gives {A, C}.
                List<MeetingUserStatusModel> needRemoves = new ArrayList<>(mikeUserList);
                needRemoves.removeAll(linkedUsers);

                for (MeetingUserStatusModel model : needRemoves) {
                    //移除数据
                    Logger.d(TAG, "refreshLinkedUser: mute old data " + model.getUid());

                    sdkController.muteRemoteAudio(true, model.getUid());
                    sdkController.muteRemoteVideo(true, model.getUid());
                }

                // The old screen video is muted only when the new list names a different screen
                // uid, or none.
                if (shareScreenUid != null && !TextUtils.equals(listModel.getShareScreenUid(),
                                                                shareScreenUid)) {
                    sdkController.muteRemoteVideo(true, shareScreenUid);
                }

                mikeUserList.clear();
                mikeUserList.addAll(linkedUsers);

                shareScreenUid = listModel.getShareScreenUid();

                // Runs after both the list and the screen uid are replaced, so the HIGH or LOW
                // choice sees the new state.
                refreshStreamQuality();

                if (!TextUtils.isEmpty(shareScreenUid)) {
                    sdkController.muteRemoteVideo(false, shareScreenUid);
                }

                boolean currentUserInMike = false;
                for (MeetingUserStatusModel model : mikeUserList) {
                    if (!isSelfUid(model.getUid())) {
                        Logger.d(TAG,
                                 "refreshLinkedUser: mute new data "
                                         + model.getUid()
                                         + "|"
                                         + model.isHadVideo()
                                         + "|"
                                         + model.isHadAudio());
                        sdkController.muteRemoteVideo(!model.isHadVideo(), model.getUid());
                        sdkController.muteRemoteAudio(!model.isHadAudio(), model.getUid());
                    } else {
                        currentUserInMike = true;
                    }
                }

                // The server list decides who is connected; if this user is missing, local devices
                // are closed as if by the remote side.
                if (!currentUserInMike) {
                    //当前自己不在混音列表中,关闭自己的所有设备
                    closeDeviceByRemote();
                }

            }
        });

    }

    /**
     * Runs the consumer at once when already on the main thread; from any other thread it is
     * posted to the main thread and runs later.
     */
    @SuppressLint("CheckResult")
    private void runOnMainThread(Consumer<String> runnable) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            Logger.d(TAG, "switchToThread: from main to main");
            // An exception on the main thread is only logged; the consumer does not run again.
            try {
                runnable.accept("");
                Logger.d(TAG, "switchToThread: from main to main success");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(TAG,
                         "switchToThread: from main to main error,and error is " + e.getMessage());
                return;
            }
        }

        Logger.d(TAG, "switchToThread: form " + Thread.currentThread().getName() + " to main");
        // The empty string is only a value for the consumer to accept; every consumer here ignores
        // its argument.
        io.reactivex.Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runnable);
    }

    /**
     * resetState clears lifeCycleEvents, so listeners need adding after startMeeting.
     */
    public void addListener(MeetingEventListener listener) {
        lifeCycleEvents.add(listener);
    }


    /**
     * The mike list is refetched only when canControl holds for the old host that changeHost
     * returns.
     */
    public void changeHostAndRefresh(String newHostUserId, boolean showToast, int reason) {
        if (canControl(changeHost(newHostUserId, showToast, reason))) {
            //刷新混音列表
            refreshMikeList();
        }
    }

    public MeetingCtoModel getMeetingModel() {
        return meetingModel;
    }

    public MeetingMediaController getStreamController() {
        return streamController;
    }

    public boolean isLocalCalling() {
        return callManager.isLocalCalling();
    }

    /**
     * Does nothing when there is no meeting or this user is not connected, so it is safe to call
     * from a late server reply.
     */
    public void closeDeviceByRemote() {
        // A mike list answered after the meeting was left finds no controller.
        if (isRunning() && streamController.isConnected()) {
            streamController.resetState();
            lifeCycleEvents.onDeviceCloseByRemote();
        }
    }

    public String getTimerText() {
        // Gives an empty string when no timer is running.
        return timerHelper == null ? "" : timerHelper.getTimeText();
    }

    public void changeModeAndRefresh(int mode) {
        if (changeMode(mode)) {
            refreshMikeList();
        }
    }

    public void pauseAudioOutput() {
        if (!isRunning() || sdkController == null) {
            return;
        }
        sdkController.muteAllRemoteAudio(true);
    }

    /**
     * Remote audio and the controller are resumed only when no call is in progress; the service is
     * restarted in either case.
     */
    public void resumeFromBackground() {
        if (isRunning()) {
            if (!callManager.isCalling()) {
                sdkController.muteAllRemoteAudio(false);
                streamController.resume();
            }
            startMeetingService();
        }
    }

    /**
     * Tells the rejoin manager the call ended, then unmutes local and remote audio and resumes the
     * controller.
     */
    public void pauseToBackground() {
        if (isRunning()) {
            callManager.onRemoteCallEnded();
            sdkController.muteLocalAudio(false);
            sdkController.muteAllRemoteAudio(false);
            streamController.resume();
        }
    }

    /**
     * Called on each tick of the poll. It stops the poll once the meeting or controller is gone,
     * so a tick after release ends the interval.
     */
    private void pollMeetingState() {
        if (meetingModel == null || streamController == null) {
            disposeStreamPoll();
            return;
        }

        // The service is started again on every tick, so it keeps running for as long as polling
        // does.
        startMeetingService();

        if (callManager.isCalling()) {
            //正在呼叫，忽略状态同步
            return;
        }

        // Mike and camera state are sent as 1 when on and 0 when off.
        MeetingRequests.heartbeat(meetingModel.getRoomId(),
                          meetingModel.getUserInfo().getUid(),
                          streamController.isMikeOn() ? 1 : 0,
                          streamController.isCameraOn() ? 1 : 0,
                          new RequestCallback<MeetingStateBean>(true) {
                              @Override
                              public boolean onFail(NetworkException e) {
                                  boolean handled = super.onFail(e);
                                  // Only failures other than ServerException, such as no
                                  // connection, count as a poor network; server errors are left to
                                  // the base handling.
                                  if (!(e instanceof ServerException)) {
                                      //轮询会议状态失败
                                      lifeCycleEvents.onPoorNetwork();
                                  }
                                  return handled;
                              }

                              @Override
                              protected void onSuccess(MeetingStateBean bean) {
                                  super.onSuccess(bean);

                                  handleMeetingState(bean, true);
                              }
                          });
    }


    /**
     * This is the live list, not a copy; its contents change on the main thread whenever the mike
     * state syncs.
     */
    public List<MeetingUserStatusModel> getMikeUserList() {
        return mikeUserList;
    }

    /**
     * Does nothing when no screen is shared; otherwise mutes it, forgets it and works out the
     * stream types again for the members.
     */
    private void clearScreenShare() {
        Logger.d(TAG, "clearScreen: ");
        if (!TextUtils.isEmpty(shareScreenUid)) {
            muteScreenUid(shareScreenUid);
            shareScreenUid = null;
            refreshStreamQuality();
        }
    }

    public void removeListener(MeetingEventListener listener) {
        lifeCycleEvents.remove(listener);
    }

    /**
     * Used for a full shutdown: unlike a plain release it also unregisters the dismiss handler set
     * up in startMeeting.
     */
    public void destroy() {
        release();
        MeetingCommonController.getInstance().unregister();
    }

    public String getHostUserId() {
        if (meetingModel == null) {
            return null;
        }
        return meetingModel.getHostUserId();
    }

    /**
     * Gives an empty string, not null, when no meeting is running, unlike getHostUserId and
     * getRoomId.
     */
    public String getMyUserId() {
        if (meetingModel == null) {
            return "";
        }
        return meetingModel.getUserInfo().getUserId();
    }

    public String getRoomId() {
        if (meetingModel == null) {
            return null;
        }
        return meetingModel.getRoomId();
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    /**
     * Needs a started meeting, as it reads meetingModel without a null check.
     */
    public long getTimeDelay() {
        return meetingModel.getTimeDelay();
    }

    public boolean isAudioMeeting() {
        return isRunning() && meetingModel.isAudioMeeting();
    }

    public boolean isCalling() {
        return callManager.isCalling();
    }

    public boolean isHost() {
        // Compares the stored host id with the logged-in user, not with the meeting's own user
        // info.
        return meetingModel != null && Me.get().isCurrentMe(meetingModel.getHostUserId());
    }

    public boolean isHost(String userId) {
        if (meetingModel == null) {
            return false;
        }
        return TextUtils.equals(userId, meetingModel.getHostUserId());
    }

    public boolean isRunning() {
        return meetingModel != null;
    }

    /**
     * The flag lasts until the next resetState, so it applies only to the next release.
     */
    public MeetingSessionManager setSkipDestroyRequest(boolean skipDestroyRequest) {
        this.skipDestroyRequest = skipDestroyRequest;
        return this;
    }

    public MeetingSessionManager setReJoinFailed(boolean reJoinFailed) {
        this.reJoinFailed = reJoinFailed;
        return this;
    }

    /**
     * Ends the session. A host who has not failed a rejoin destroys the SDK room and, unless
     * skipped, sends a destroy request. A host after a failed rejoin leaves and always sends quit.
     * Anyone else leaves and sends quit unless skipped. The cleanup after that runs even when no
     * meeting was set.
     */
    private void release() {
        disposeStreamPoll();
        if (meetingModel != null) {

            if (meetingModel.isHost()) {
                if (!reJoinFailed) {
                    if (sdkController != null) {
                        sdkController.destroyRoom(meetingModel.getSdk().getProviderRoomId());
                    }

                    if (!skipDestroyRequest) {
                        // Read into a final local before the request, because resetState below
                        // sets meetingModel to null before the reply comes back.
                        final boolean needGenerateNote = meetingModel.isAudioMeeting();
                        MeetingRequests.destroy(
                                meetingModel.getRoomId(),
                                new RequestCallback<MeetingDestroyCtoModel>() {

                                    @Override
                                    protected void onSuccess(MeetingDestroyCtoModel bean) {
                                        super.onSuccess(bean);
                                        if (needGenerateNote && bean != null && !TextUtils.isEmpty(
                                                bean.getShortHandUrl())) {
                                            ShareLauncher.getInstance()
                                                    .getDelegate()
                                                    .openShortHand(
                                                            AppContext.getContext(),
                                                            bean.getShortHandUrl(),
                                                            bean.getShortHandAppId(),
                                                            bean.getShortHandTitle());
                                        }
                                    }

                                });
                    }

                    //手动刷新列表，这次主动退出之后，显示结束状态
                    MeetingCommonHelper.getInstance().refresh();
                } else {
                    if (sdkController != null) {
                        sdkController.leaveRoom(meetingModel.getSdk().getProviderRoomId());
                    }
                    // This quit is sent even when skipDestroyRequest is set.
                    MeetingRequests.quit(meetingModel.getRoomId(), new SimpleRequestCallback());
                }

            } else {
                if (sdkController != null) {
                    sdkController.leaveRoom(meetingModel.getSdk().getProviderRoomId());
                }
                if (!skipDestroyRequest) {
                    MeetingRequests.quit(meetingModel.getRoomId(), new SimpleRequestCallback());
                }
            }

        }

        stopMeetingService();
        AudioFocusManager.getInstance().release();
        clearEventHandler();
        callManager.release();
        // Runs after the requests above are built, since they read meetingModel, which this clears
        // along with the flags.
        resetState();

        if (sdkController != null) {
            // Leaves with an empty room id and sets clarity to 2 on the provider before muting all
            // local devices.
            sdkController.leaveRoom("");
            sdkController.setClarity(2);
        }
        MeetingProviderManager.getInstance().muteAllLocal();

        // Cancels the ongoing notification posted by showMeetingNotification under the same id.
        NotificationHelper.getInstance().cancel(NotifyIds.MEETING);
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * Starts heartbeat polling at the SDK's rate in milliseconds, first tick at once, each tick
     * handled on the main thread. It needs a started meeting, and any earlier poll is stopped
     * first so that only one runs.
     */
    public void start() {
        Logger.d(TAG, "start: ");
        disposeStreamPoll();

        streamPollDisposable = Flowable.interval(
                0,
                meetingModel.getSdk().getRate(),
                TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        pollMeetingState();
                    }
                });
    }

    /**
     * Sets every per-meeting field back to idle and stops the timer. Called both at the start of
     * startMeeting and at the end of release.
     */
    private void resetState() {
        lifeCycleEvents.clear();
        meetingModel = null;
        streamController = null;
        skipDestroyRequest = false;
        reJoinFailed = false;
        // The list is cleared on the main thread like every other change to it; from another
        // thread this happens after the method returns.
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                mikeUserList.clear();
            }
        });
        firstMikeSync = true;

        if (timerHelper != null) {
            timerHelper.stop();
            timerHelper = null;
        }
    }

    private void disposeStreamPoll() {
        if (streamPollDisposable != null) {
            streamPollDisposable.dispose();
            streamPollDisposable = null;
        }
    }

    /**
     * Fetches the mike list from the server. On success it allows one mismatch again, rebuilds the
     * local list and streams, and passes the new list to listeners.
     */
    private void refreshMikeList() {
        MeetingRequests.getMikeUsers(meetingModel.getRoomId(),
                          new RequestCallback<MeetingUserStatusListModel>(true) {
                              @Override
                              protected void onSuccess(
                                      MeetingUserStatusListModel userListModel
                              ) {
                                  super.onSuccess(userListModel);
                                  firstMikeSync = true;
                                  refreshLinkedUser(userListModel);
                                  lifeCycleEvents.onConMikeChanged(userListModel.getList());
                              }
                          });
    }


    /**
     * Chooses a HIGH or LOW remote stream for each member; audio meetings skip this entirely. With
     * no screen share, four or fewer members get HIGH and five or more get LOW; for example, 3
     * members give HIGH and 5 give LOW. During a screen share every member gets LOW and only the
     * screen uid gets HIGH.
     */
    private void refreshStreamQuality() {
        Logger.d(TAG, "refreshHighLowStream: " + Thread.currentThread().getName());
        runOnMainThread(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.d(TAG, "refreshHighLowStream: " + mikeUserList.size());
                if (isAudioMeeting()) {
                    return;
                }

                boolean isScreenMeeting = !TextUtils.isEmpty(shareScreenUid);
                if (!isScreenMeeting) {
                    // The count includes this user, even though this user's own uid is skipped
                    // below.
                    if (mikeUserList.size() <= 4) {
                        Logger.d(TAG, "refreshHighLowStream: <=4");
                        for (MeetingUserStatusModel model : mikeUserList) {
                            if (!isSelfUid(model.getUid())) {
                                Log.d(TAG,
                                      "refreshHighLowStream: high " + model.getUserId() + "|" + model.getUid());
                                sdkController.setRemoteStreamType(model.getUid(), VideoStreamType.HIGH);
                            }
                        }

                    } else {
                        Logger.d(TAG, "refreshHighLowStream: >4");
                        for (MeetingUserStatusModel model : mikeUserList) {
                            if (!isSelfUid(model.getUid())) {
                                sdkController.setRemoteStreamType(model.getUid(), VideoStreamType.LOW);
                            }
                        }
                    }

                } else {
                    Logger.d(TAG, "refreshHighLowStream: screen");
                    //其他人设置为低分辨率
                    for (MeetingUserStatusModel model : mikeUserList) {
                        if (!isSelfUid(model.getUid())) {
                            sdkController.setRemoteStreamType(model.getUid(), VideoStreamType.LOW);
                        }
                    }
                    //设置为高分辨率
                    sdkController.setRemoteStreamType(shareScreenUid, VideoStreamType.HIGH);
                }
            }
        });


    }

    private void startMeetingService() {
        // A failure to start the service is only printed and does not stop the meeting.
        try {
            AppContext.getContext().startService(
                    new Intent(AppContext.getContext(), MeetingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMeetingService() {
        try {
            AppContext.getContext().stopService(
                    new Intent(AppContext.getContext(), MeetingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the previous handler first, so that only one handler is registered with the provider.
     */
    private void registerEventHandler() {
        clearEventHandler();
        eventListener = new SessionEventHandler(meetingModel.getRoomId());
        MeetingProviderManager.getInstance().addListener(eventListener);
    }

    private void showMeetingNotification() {
        Context context = AppContext.getContext();
        NotifyChannelType type = NotifyChannelType.MEETING_ING;
        int requestCode = 1;
        Intent intent = MeetingActivity.createResumeIntent(context);
        // FLAG_UPDATE_CURRENT reuses any existing pending intent with this request code and
        // replaces its extras, so the notification always resumes the current meeting screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                                                requestCode,
                                                                intent,
                                                                PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationTitle = ResourceUtils.formatString(
                MeetingResources.Strings.meeting_notification_format_title,
                meetingModel.getMeetingName());
        NotificationCompat.Builder builder = NotificationHelper.getInstance()
                .createBuilder(context, type)
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                context.getResources(),
                                MeetingResources.MeetingIcons.notif_large_icon))
                .setSmallIcon(MeetingResources.MeetingIcons.notify_small_icon)
                .setContentTitle(notificationTitle)
                .setContentText(
                        ResourceUtils.getString(
                                MeetingResources.Strings.meeting_notification_text))
                .setTicker(notificationTitle)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationHelper.getInstance().showNotification(type, NotifyIds.MEETING, builder.build());

    }

    /**
     * Stores a new host id and gives back the old one, or null when nothing changed or no meeting
     * is running. Host permission is granted when this user now hosts in host mode, and listeners
     * get the old and new ids.
     */
    private String changeHost(String hostId, boolean showToast, int reason) {
        if (isRunning() && !TextUtils.equals(meetingModel.getHostUserId(),
                                             hostId)) {
            String oldHostUserId = meetingModel.getHostUserId();
            meetingModel.setHostUserId(hostId);
            if (meetingModel.isMyHostMode()) {
                streamController.setHostPermission(true);
            }
            lifeCycleEvents.hostChanged(oldHostUserId, hostId, showToast, reason);
            return oldHostUserId;
        }
        return null;
    }

    private void clearEventHandler() {
        if (eventListener != null) {
            MeetingProviderManager.getInstance().removeListener(eventListener);
            eventListener = null;
        }
    }

    /**
     * Stores a new mode and gives true only when it differs from the stored one. Host mode grants
     * permission to the host only. Any other mode removes host permission and refreshes the
     * devices.
     */
    private boolean changeMode(int mode) {
        if (isRunning() && meetingModel.getMode() != mode) {
            meetingModel.setMode(mode);
            if (meetingModel.isHostMode()) {
                if (meetingModel.isHost()) {
                    streamController.setHostPermission(true);
                }
            } else {
                streamController.setHostPermission(false);
                streamController.refreshDevices();
            }

            lifeCycleEvents.onModeChanged(mode);
            return true;
        }
        return false;
    }

    /**
     * Passes the timer's formatted text to listeners on the first tick and every update.
     */
    private class TimerTickListener extends MeetingTimer.MeetingTimerListener {
        private void recordTime(String timeStr) {
            lifeCycleEvents.recordTime(timeStr);
        }

        @Override
        public void onTimeStart(long elapsed, String timeStr) {
            super.onTimeStart(elapsed, timeStr);
            recordTime(timeStr);
        }

        @Override
        public void onTimeUpdate(long elapsed, String timeStr) {
            super.onTimeUpdate(elapsed, timeStr);
            recordTime(timeStr);
        }
    }


}
