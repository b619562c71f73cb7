/*
 * Joins a meeting room in two stages: it starts the media provider, then reacts to the provider's
 * room events through a listener registered with MeetingProviderManager. A successful login leads
 * a creator to create the room and anyone else to join it. The create or join outcome is then
 * reported to the server with MeetingRequests.establish or MeetingRequests.join, and only that
 * request's result reaches JoinCallback on success. start sets every field the listener reads and
 * registers it, so it must come first; release stops later room events from being acted on.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.sdk.basis.MediaCallback;
import com.zennoria.meeting.sdk.basis.MeetingMediaProvider;
import com.zennoria.meeting.sdk.basis.MeetingRoomParam;

public class MeetingJoinHelper {

    private static final String TAG = "MeetingJoinHelper";
    private String                meetingId;
    private boolean               isCreator;
    private MeetingMediaProvider  mediaProvider;
    private MeetingRoomParam      meetingParam;
    private JoinCallback          joinCallback;
    private MeetingEventAdapter   loginListener;
    /**
     * Read first by each room event handler; the request callbacks those handlers create do not
     * read it, so a request already sent can still reach joinCallback after release.
     */
    private boolean               released      = false; // 是否已经释放

    public void start(String meetingId, boolean isCreator, MeetingMediaProvider mediaProvider,
            MeetingRoomParam meetingParam, MediaCallback mediaCallback, JoinCallback joinCallback) {
        this.meetingId = meetingId;
        this.isCreator = isCreator;
        this.mediaProvider = mediaProvider;
        this.meetingParam = meetingParam;
        this.joinCallback = joinCallback;
        loginListener = new JoinLoginListener(meetingId);
        // Local media is muted and the listener is added before mediaProvider.start, so events
        // raised by starting are already observed.
        MeetingProviderManager.getInstance().muteAllLocal();
        MeetingProviderManager.getInstance().addListener(loginListener);
        mediaProvider.setMediaCallback(mediaCallback);
        mediaProvider.start(null, null, null);
    }

    /**
     * The flag makes a handler that still runs return early, and removing the listener stops
     * further events from reaching it.
     */
    public void release() {
        released = true;
        MeetingProviderManager.getInstance().removeListener(loginListener);
    }

    /**
     * onJoined's flag is false on the create path and, on the join path, says whether the server's
     * meeting state shows a share; onFail carries the media event's or the network error's
     * message.
     */
    public interface JoinCallback {

        void onJoined(boolean isShare);

        void onFail(String s);
    }

    private class JoinLoginListener extends MeetingEventAdapter {

        private JoinLoginListener(String meeting) {
            super(meeting);
        }

        /**
         * A failed login is only logged and raises no onFail. The creator always gets user type 1;
         * a joiner gets 1 when isTypeOneProvider is true and 2 otherwise.
         */
        @Override
        public void onLoginRoom(boolean isSuccess, String msg) {
            super.onLoginRoom(isSuccess, msg);
            Logger.d(TAG, "onLogin: " + isSuccess);
            if (released) {
                return;
            }
            if (isSuccess) {
                Logger.d(TAG, "onLogin: " + meetingParam.toString());
                if (isCreator) {
                    mediaProvider.setUserType(1);
                    mediaProvider.createRoom(meetingParam);
                } else {
                    boolean typeOneProvider = MeetingProviderManager.getInstance()
                            .isTypeOneProvider();
                    mediaProvider.setUserType(typeOneProvider ? 1 : 2);
                    mediaProvider.joinRoom(meetingParam);
                }
            }
        }

        @Override
        public void onCreateRoom(boolean isSuccess, String msg) {
            super.onCreateRoom(isSuccess, msg);
            Logger.d(TAG, "onCreateRoom: ");
            if (released) {
                return;
            }
            // On failure establish(…, false) goes out with a callback that handles nothing, and
            // onFail is called at once; on success the caller hears back only from the establish
            // request.
            if (isSuccess) {
                MeetingRequests.establish(meetingId, true, new MeetingStringCallback() {

                    @Override
                    protected void onError(NetworkException ne) {
                        super.onError(ne);
                        joinCallback.onFail(ne.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        joinCallback.onJoined(false);
                    }
                });
            } else {
                MeetingRequests.establish(meetingId, false, new MeetingStringCallback());
                joinCallback.onFail(msg);
            }
        }

        @Override
        public void onJoinRoom(boolean isSuccess, String msg) {
            super.onJoinRoom(isSuccess, msg);
            if (released) {
                return;
            }
            // Mirrors onCreateRoom with MeetingRequests.join, except that a successful request
            // also yields the meeting state.
            if (isSuccess) {
                MeetingRequests.join(meetingId, true, new MeetingResponseCallback<JoinCtoModel>() {

                    @Override
                    protected void onError(NetworkException ne) {
                        super.onError(ne);
                        joinCallback.onFail(ne.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(JoinCtoModel joinCtoModel) {
                        super.onSuccess(joinCtoModel);
                        // && binds tighter than ||, so this is (file id and file sharer set) or
                        // (screen id and screen sharer set): an empty file id with both screen
                        // fields set gives false || true, so true.
                        boolean isSharing = !TextUtils.isEmpty(joinCtoModel.getMeetingState().getFileBizId()) &&
                                !TextUtils.isEmpty(joinCtoModel.getMeetingState().getShareFileUserId())
                                || !TextUtils.isEmpty(joinCtoModel.getMeetingState().getShareScreenUid())
                                && !TextUtils.isEmpty(joinCtoModel.getMeetingState().getShareScreenUserId());
                        // The caller is told before the meeting state reaches
                        // MeetingSessionManager.
                        joinCallback.onJoined(isSharing);
                        MeetingSessionManager.getInstance().handleMeetingState(joinCtoModel.getMeetingState(), false);
                    }
                });
            } else {
                MeetingRequests.join(meetingId, false, new MeetingResponseCallback());
                joinCallback.onFail(msg);
            }
        }
    }
}
