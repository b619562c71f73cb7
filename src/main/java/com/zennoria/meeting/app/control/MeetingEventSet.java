/*
 * Passes events on to registered MeetingEventAdapter listeners while itself acting as a
 * MeetingEventListener. It is both the listener collection, kept in registration order with
 * duplicates ignored, and the one listener MeetingProviderManager registers with the media
 * provider. MeetingCmdHandler calls its meeting-level methods. Each public method logs a debug
 * line, then hands an anonymous EventAction to one of two dispatchers: dispatchAll for room,
 * engine, stats, volume, network and audio-route callbacks, and dispatchByMeeting for events that
 * carry a meetingId. Both dispatchers iterate over a snapshot, so adapters may be added or removed
 * from inside a callback.
 */
package com.zennoria.meeting.app.control;

import android.text.TextUtils;

import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Extending LinkedHashSet means addListener and removeListener work directly on this object, and
 * dispatch order follows registration order; adding an adapter that is already present leaves its
 * position unchanged.
 */
class MeetingEventSet extends LinkedHashSet<MeetingEventAdapter> implements MeetingEventListener {

    private static final String TAG = "MeetingEventSet";

    /**
     * Wraps one listener call, so each public method only states which adapter method to invoke
     * and with which captured arguments, while the dispatchers own iteration and filtering.
     */
    private interface EventAction {
        void dispatch(MeetingEventAdapter listener);
    }

    //分发给所有监听者
    private void dispatchAll(EventAction eventAction) {
        // An adapter that removes itself or registers another during its callback changes this
        // set, not the copy being iterated, so no ConcurrentModificationException occurs. An
        // adapter removed mid-dispatch still gets the current event, and one added mid-dispatch
        // first hears the next event.
        Set<MeetingEventAdapter> set = new LinkedHashSet<>(this); //防止并发修改
        Iterator<MeetingEventAdapter> iterator = set.iterator();
        while (iterator.hasNext()) {
            eventAction.dispatch(iterator.next());
        }
    }

    //分发给符合指定会议id的监听者
    private void dispatchByMeeting(String meetingId, EventAction eventAction) {
        Set<MeetingEventAdapter> set = new LinkedHashSet<>(this); //防止并发修改
        Iterator<MeetingEventAdapter> iterator = set.iterator();
        while (iterator.hasNext()) {
            MeetingEventAdapter next = iterator.next();
            // TextUtils.equals is null-safe: two null ids match, and a null on only one side skips
            // the adapter rather than throwing.
            if (TextUtils.equals(meetingId, next.getMeetingId())) {
                eventAction.dispatch(next);
            }
        }
    }

    /**
     * 会议结束
     */
    public void onDestroy(final String meetingId) {
        // Most log lines in this class carry only the method name; onRemoteVideoChanged,
        // onModeChanged, onUserApply, onUserCancelApply and onAudioRouteChanged also log an
        // argument.
        Logger.d(TAG, "onDestroy: ");
        // Called for the destroy command, which has no stale check, so every copy reaches the
        // adapters.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onDestroy(meetingId);
            }
        });
    }

    /**
     * 主持人邀请连麦
     */
    public void onInviteConMike(final String meetingId) {
        Logger.d(TAG, "onInviteConMike: ");
        // Reached from inviteConMike only after the stale check keyed by the sender's userId; that
        // userId is not forwarded, only meetingId.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onInviteConMike(meetingId);
            }
        });
    }

    /**
     * 主持人踢除连麦用户
     */
    public void onKickConMike(final String meetingId) {
        Logger.d(TAG, "onKickConMike: ");
        // Only meetingId is passed, so adapters learn that a kick happened but not whom it
        // targeted.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onKickConMike(meetingId);
            }
        });
    }

    /**
     * 主持人同意连麦申请
     */
    public void onAgreeApplyMike(final String meetingId) {
        Logger.d(TAG, "onAgreeApplyMike: ");
        // Neither the applicant's userId nor uid is passed along; only meetingId reaches the
        // adapters.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onAgreeApplyMike(meetingId);
            }
        });
    }

    /**
     * 主持人拒绝连麦申请
     */
    public void onDisagreeApplyMike(final String meetingId) {
        Logger.d(TAG, "onDisagreeApplyMike: ");
        // Stale-checked under the fixed key disagreeApplyMike before reaching here, so one check
        // spans all users.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onDisagreeApplyMike(meetingId);
            }
        });
    }

    @Override
    public void onLoginRoom(final boolean success, final String msg) {
        Logger.d(TAG, "onLoginRoom: ");
        // Room results go to every adapter regardless of its meetingId, since the call carries
        // none.
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onLoginRoom(success, msg);
            }
        });
    }

    @Override
    public void onCreateRoom(final boolean success, final String msg) {
        Logger.d(TAG, "onCreateRoom: ");
        // Same pass to all adapters; success and msg are handed on unchanged.
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onCreateRoom(success, msg);
            }
        });
    }

    @Override
    public void onJoinRoom(final boolean success, final String msg) {
        Logger.d(TAG, "onJoinRoom: ");
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onJoinRoom(success, msg);
            }
        });
    }

    @Override
    public void onLeaveRoom(final boolean success, final String msg) {
        Logger.d(TAG, "onLeaveRoom: ");
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onLeaveRoom(success, msg);
            }
        });
    }

    @Override
    public void onCloseRoom(final boolean success, final String msg) {
        Logger.d(TAG, "onCloseRoom: ");
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onCloseRoom(success, msg);
            }
        });
    }

    @Override
    public void onEngineError(final int error, final String msg) {
        Logger.d(TAG, "onEngineError: ");
        // Error codes are passed through as given; nothing here reads or filters them.
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onEngineError(error, msg);
            }
        });
    }

    @Override
    public void onEngineWarning(final int warning, final String msg) {
        Logger.d(TAG, "onEngineWarning: ");
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onEngineWarning(warning, msg);
            }
        });
    }

    @Override
    public void onVideoStats(final MeetingStreamStats stats) {
        Logger.d(TAG, "onVideoStats: ");
        // The same stats reference is handed to each adapter in turn.
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onVideoStats(stats);
            }
        });
    }

    /**
     * 连麦状态变更
     */
    public void onUserConMikeChanged(final String meetingId,
                                     final String userId,
                                     final String uid,
                                     final int conMikeStatus,
                                     final int cameraStatus,
                                     final int mikeStatus,
                                     final int status) {
        Logger.d(TAG, "onUserConMikeChanged: ");
        // The four status integers from the conMikeStatus command are forwarded in bean order. The
        // event was dropped earlier if its timestamp was not newer than the one stored under the
        // user's bare userId.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onUserConMikeChanged(meetingId, userId, uid, conMikeStatus, cameraStatus, mikeStatus, status);
            }
        });
    }

    /**
     * 禁言状态变更
     */
    public void onMuteByHost(final String meetingId, final String hostId, final boolean allCameraMute, final boolean allAudioMute, final boolean isAll) {
        Logger.d(TAG, "onMuteByHost: ");
        // The two flags were derived in handleCmd from the action codes 2 and 1; isAll is passed
        // as given.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onMuteByHost(meetingId, hostId, allCameraMute, allAudioMute, isAll);
            }
        });
    }

    /**
     * 讲话音量回调
     */
    @Override
    public void onAudioVolumeChanged(final AudioVolumeInfo[] volumes) {
        Logger.d(TAG, "onAudioVolumeChanged: ");
        // An empty array is dropped before dispatch, so adapters only see volume updates with at
        // least one entry.
        if (volumes.length == 0) {
            return;
        }
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onAudioVolumeChanged(volumes);
            }
        });
    }

    /**
     * 远端摄像头状态回调
     */
    @Override
    public void onRemoteVideoChanged(final String remoteUid, final int state) {
        Logger.d(TAG, "onRemoteVideoChanged: " + remoteUid + "|" + state);
        // Goes to all adapters without a meetingId filter, since the callback names only a remote
        // uid.
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onRemoteVideoChanged(remoteUid, state);
            }
        });
    }

    /**
     * 当前会议在线用户数变更
     */
    public void onOnlineChanged(final String meetingId, final int total) {
        Logger.d(TAG, "onOnlineChanged: ");
        // Called from the join and quit commands only when their total is positive.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onOnlineChanged(meetingId, total);
            }
        });
    }

    /**
     * 当前模式变更
     */
    public void onModeChanged(final String meetingId, final int mode) {
        Logger.d(TAG, "onModeChanged: " + mode);
        // Stale-checked in handleCmd under modeChange plus the sender's userId.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onModeChanged(meetingId, mode);
            }
        });
    }

    /**
     * 用户加入会议
     */
    public void onUserJoined(final String meetingId,
                             final String userId,
                             final String uid) {
        Logger.d(TAG, "onUserJoined: ");
        // For a join command this is sent before the onOnlineChanged for the same command.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onUserJoined(meetingId, userId, uid);
            }
        });
    }

    /**
     * 用户离开会议
     */
    public void onUserLeaved(final String meetingId,
                             final String userId,
                             final String uid) {
        Logger.d(TAG, "onUserLeaved: ");
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onUserLeaved(meetingId, userId, uid);
            }
        });
    }

    /**
     * 主持人踢除会议成员
     */
    public void onKick(final String meetingId,
                       final String hostId,
                       final String targetId) {
        Logger.d(TAG, "onKick: ");
        // Unlike onKickedByHost, which comes from beKick with only hostId, this carries the
        // targetId to every adapter of the meeting.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onKick(meetingId, hostId, targetId);
            }
        });
    }

    /**
     * 分享的文件被删除
     */
    public void onShareFileDeleted(final String meetingId,
                                   final String userId,
                                   final String fileBizId) {
        Logger.d(TAG, "onShareFileDeleted");
        // deleteShareFile has no stale check, so duplicate deletions for one fileBizId are each
        // delivered.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onShareFileDeleted(meetingId, userId, fileBizId);
            }
        });
    }

    /**
     * 共享屏幕开关
     */
    public void onShareScreen(final String meetingId,
                              final String userId,
                              final String uid) {
        Logger.d(TAG, "onShareScreen: ");
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onShareScreen(meetingId, userId, uid);
            }
        });
    }

    /**
     * 收到用户连麦申请
     */
    public void onUserApply(final String meetingId, final String userId, final String uid) {
        Logger.d(TAG, "onUserApply: " + userId);
        // The stale key is applyMike plus userId, so a repeated application from one user with the
        // same timestamp is delivered once, while different users do not block each other.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onUserApply(meetingId, userId, uid);
            }
        });
    }

    /**
     * 收到用户取消连麦申请
     */
    public void onUserCancelApply(final String meetingId, final String userId, final String uid) {
        Logger.d(TAG, "onUserCancelApply: " + userId);
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onUserCancelApply(meetingId, userId, uid);
            }
        });
    }

    /**
     * 分享的文件转码回调
     */
    public void onConvertFile(final String meetingId,
                              final String fileBizId,
                              final boolean success,
                              final String msg) {
        Logger.d(TAG, "onConvertFile: ");
        // success and msg carry the conversion outcome for fileBizId; no stale check applies.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onConvertFile(meetingId, fileBizId, success, msg);
            }
        });
    }

    /**
     * 网络质量变更
     */
    @Override
    public void onLocalNetworkQuality(final int txQuality, final int rxQuality) {
        Logger.d(TAG, "onLocalNetworkQuality: ");
        // Transmit and receive quality values go to all adapters unchanged.
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onLocalNetworkQuality(txQuality, rxQuality);
            }
        });
    }

    /**
     * 被主持人踢除会议
     */
    public void onKickedByHost(final String meetingId,
                               final String hostId) {
        Logger.d(TAG, "onKickedByHost: ");
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onKickedByHost(meetingId, hostId);
            }
        });
    }

    /**
     * 主持人变更
     */
    public void onHostChanged(final String meetingId,
                              final String hostId,
                              final String newHostId,
                              final int reason) {
        Logger.d(TAG, "onHostChanged: ");
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                // hostId and newHostId both come from the giveHost bean; reason stays an int.
                listener.onHostChanged(meetingId, hostId, newHostId, reason);
            }
        });
    }

    /**
     * 文件分享
     */
    public void onShareFile(final String meetingId,
                            final String userId,
                            final String fileBizId,
                            final int index) {
        Logger.d(TAG, "onShareFile: ");
        // Same argument shape as onFlipPage; both pass the page index from the command unchanged.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onShareFile(meetingId, userId, fileBizId, index);
            }
        });
    }

    /**
     * 翻页
     */
    public void onFlipPage(final String meetingId,
                           final String userId,
                           final String fileBizId,
                           final int index) {
        Logger.d(TAG, "onFlipPage: ");
        // Not stale-checked, so page flips are delivered in arrival order even if their timestamps
        // are out of order.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onFlipPage(meetingId, userId, fileBizId, index);
            }
        });
    }

    /**
     * 结束文件分享
     */
    public void onShareFileQuit(final String meetingId,
                                final String userId,
                                final String fileBizId,
                                final String shareFileUserId) {
        Logger.d(TAG, "onShareFileQuit: ");
        // userId and shareFileUserId are separate bean fields and are both forwarded as received.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onShareFileQuit(meetingId, userId, fileBizId, shareFileUserId);
            }
        });
    }

    /**
     * 音频路由变更
     */
    @Override
    public void onAudioRouteChanged(final int route) {
        Logger.d(TAG, "onAudioRouteChanged: " + route);
        // Route changes go to every adapter, whatever its meetingId.
        dispatchAll(new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onAudioRouteChanged(route);
            }
        });
    }

    /**
     * 结束共享屏幕
     */
    public void onShareScreenQuit(final String meetingId,
                                  final String userId,
                                  final String shareScreenUid,
                                  final String shareScreenUserId) {
        Logger.d(TAG, "onShareScreenQuit: ");
        // Both the sharer's uid and userId are forwarded along with the sender's userId.
        dispatchByMeeting(meetingId, new EventAction() {
            @Override
            public void dispatch(MeetingEventAdapter listener) {
                listener.onShareScreenQuit(meetingId, userId, shareScreenUid, shareScreenUserId);
            }
        });
    }
}
