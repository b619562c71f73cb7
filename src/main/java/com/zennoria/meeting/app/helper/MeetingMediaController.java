/*
 * Holds this user's local camera and mike state for one meeting and keeps the media provider, the
 * server and the client role in step with it. The user counts as connected when the mike, the
 * camera, a shared file (remoteCameraOn) or a forced connection is on. Opening a device while
 * connected acts at once, while opening one from the unconnected state first goes through the
 * preConMike and conMike requests in refreshConnectionState. The client role is set to 1 when the
 * user becomes connected and to 2 when nothing keeps the user connected; the drop to 2 is skipped
 * for type-one providers.
 */
package com.zennoria.meeting.app.helper;

import android.content.Context;
import android.media.AudioManager;

import com.galvonex.context.AppContext;
import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.meeting.common.request.SimpleRequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.sdk.basis.MeetingMediaProvider;

public class MeetingMediaController {
    private static final String TAG = "MeetingMediaController";
    private MeetingMediaProvider mediaProvider;
    private String meetingId;
    private MeetingCtoModel meetingModel;
    private String uid;
    /**
     * Time in ms of the last successful speak apply; 0 means no apply is pending (see
     * hasPendingApply).
     */
    private long applyTime = 0;
    private boolean cameraOn = false;
    private boolean micOn = false;
    /**
     * Changed through trySetMikeAllowed, which honours locked, or through setMikeAllowed, which
     * does not.
     */
    private boolean micAllowed = true;
    private boolean locked = false;
    private boolean remoteCameraOn = false;
    private boolean forcedConnected = false;

    MeetingMediaController(String meetingId, String uid, MeetingMediaProvider mediaProvider, MeetingCtoModel meetingModel) {
        this.meetingId = meetingId;
        this.uid = uid;
        this.mediaProvider = mediaProvider;
        this.meetingModel = meetingModel;
    }

    public void toggleMedia(MediaStateCallback listener) {
        if (this.meetingModel.isAudioMeeting()) {
            openMike(listener);
        } else {
            openCamera(listener);
        }
    }

    public void resetState() {
        Logger.d(TAG, "down: ");
        this.mediaProvider.enableLocalVideo(false);
        this.mediaProvider.muteLocalVideo(true);
        this.mediaProvider.enableLocalAudio(false);
        this.mediaProvider.muteLocalAudio(true);
        // resetState clears all four connection sources, so isConnected is false afterwards;
        // applyTime, locked and micAllowed keep their values.
        this.cameraOn = false;
        this.micOn = false;
        this.forcedConnected = false;
        this.remoteCameraOn = false;
        if (!MeetingProviderManager.getInstance().isTypeOneProvider()) {
            this.mediaProvider.setClientRole(2);
        }
    }

    public void openCamera(final MediaStateCallback callback) {
        if (isConnected()) {
            // The && short-circuits: if enabling fails, the unmute is not attempted and cameraOn
            // becomes false.
            this.cameraOn = this.mediaProvider.enableLocalVideo(true) && this.mediaProvider.muteLocalVideo(false);
            syncStatusToServer();
            callback.onCameraToggled(this.cameraOn);
            return;
        }
        // When not yet connected, the camera is turned on only after the server requests succeed,
        // and the result arrives through onStateResolved rather than onCameraToggled.
        refreshConnectionState(true, false, callback);
    }

    public void closeCamera() {
        this.mediaProvider.enableLocalVideo(false);
        this.mediaProvider.muteLocalVideo(true);
        this.cameraOn = false;
        // The server hears of the closed camera in either case; the role drops to 2 only when no
        // other source keeps the user connected.
        syncStatusToServer();
        if (!isConnected() && !MeetingProviderManager.getInstance().isTypeOneProvider()) {
            Logger.d(TAG, "closeCamera: ROLE_TYPE_AUDIENCE");
            this.mediaProvider.setClientRole(2);
        }
    }

    public void closeMike() {
        Logger.d(TAG, "closeMike: ");
        this.mediaProvider.enableLocalAudio(false);
        this.mediaProvider.muteLocalAudio(true);
        this.micOn = false;
        syncStatusToServer();
        if (!isConnected() && !MeetingProviderManager.getInstance().isTypeOneProvider()) {
            Logger.d(TAG, "closeMike: ROLE_TYPE_AUDIENCE");
            this.mediaProvider.setClientRole(2);
        }
    }

    public void openMike(final MediaStateCallback callback) {
        if (isConnected()) {
            this.micOn = tryOpenMike();
            syncStatusToServer();
            callback.onMikeToggled(this.micOn);
            return;
        }
        refreshConnectionState(false, true, callback);
    }

    public void toggleApply(final MediaStateCallback callback) {
        // Works as a toggle: a pending apply is cancelled, otherwise a new one is made.
        // applyTime changes only on success, so a failed request leaves the state as it was.
        if (hasPendingApply()) {
            MeetingRequests.cancelApplyMike(this.meetingId, new SimpleRequestCallback() {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    applyTime = 0L;
                    callback.onApplyStateChanged(false);
                }
            });
        } else {
            MeetingRequests.applyMike(this.meetingId, new SimpleRequestCallback() {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    applyTime = System.currentTimeMillis();
                    callback.onApplyStateChanged(true);
                }
            });
        }
    }

    public boolean isConnected() {
        return this.micOn || this.cameraOn || this.remoteCameraOn || this.forcedConnected;
    }

    public void setForcedConnected(boolean forcedConnected) {
        this.forcedConnected = forcedConnected;
        // A forced connection makes any pending apply moot, so its time is cleared.
        if (this.forcedConnected) {
            clearApplyTime();
        }
    }

    public void trySetMikeAllowed(boolean allowed) {
        // While locked, calls here are ignored; setHostPermission uses this to pin the host's
        // permission.
        if (this.locked) {
            return;
        }
        // micAllowed follows the provider: if the provider rejects the change, the old value
        // stays.
        if (this.mediaProvider.setMikeAllowed(allowed)) {
            this.micAllowed = allowed;
        }
    }

    public void setMikeAllowed(boolean allowed) {
        this.micAllowed = allowed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setRemoteCameraOn(boolean remoteCameraOn) {
        this.remoteCameraOn = remoteCameraOn;
    }

    // Opens the mike automatically when speaking is allowed within a minute of the request.
    public boolean tryForceConnect(boolean allowSpeak) {
        if (allowSpeak) {
            this.forcedConnected = true;
            // Role 1 is set even when the mike is not opened below, and forcedConnected keeps the
            // user connected.
            this.mediaProvider.setClientRole(1);
            // Example: an apply made 40 000 ms ago gives 40 000 <= 60 000, so the mike opens. With
            // applyTime 0 the difference is the whole current clock value, far above 60 000, so
            // the mike does not open.
            if (System.currentTimeMillis() - this.applyTime <= 60 * 1000) {
                this.micOn = tryOpenMike();
                syncStatusToServer();
            }
        }
        // The apply time is cleared in every case, even when allowSpeak is false, and the returned
        // micOn may be the value from before this call.
        clearApplyTime();
        return this.micOn;
    }

    public void pause() {
        // pause turns devices off at the provider but keeps cameraOn and micOn, which resume reads
        // to restore them.
        if (!this.meetingModel.isAudioMeeting()) {
            this.mediaProvider.enableLocalVideo(false);
            this.mediaProvider.muteLocalVideo(true);
        }
        this.mediaProvider.enableLocalAudio(false);
        this.mediaProvider.muteLocalAudio(true);
    }

    public void resume() {
        // resume only switches devices back on; a flag that is false leaves that device as pause
        // left it.
        if (this.cameraOn && !this.meetingModel.isAudioMeeting()) {
            this.mediaProvider.enableLocalVideo(true);
            this.mediaProvider.muteLocalVideo(false);
        }
        if (this.micOn) {
            this.mediaProvider.enableLocalAudio(true);
            this.mediaProvider.muteLocalAudio(false);
        }
    }

    public void clearApplyTime() {
        this.applyTime = 0;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isMikeOn() {
        return this.micOn;
    }

    public boolean isCameraOn() {
        return this.cameraOn;
    }

    /**
     * The mike counts as open only when both the enable and the unmute succeed.
     */
    private boolean tryOpenMike() {
        Logger.d(TAG, "realOpenMike: ");
        return this.mediaProvider.enableLocalAudio(true) && this.mediaProvider.muteLocalAudio(false);
    }

    private void syncStatusToServer() {
        // Sends the current camera and mike flags with a callback that overrides nothing, so the
        // default handling applies to the reply.
        MeetingRequests.updateDevice(this.meetingId, this.uid, this.cameraOn, this.micOn, new RequestCallback<>());
    }

    private void refreshConnectionState(final boolean updateCamera, final boolean updateMic, final MediaStateCallback callback) {
        MeetingRequests.preConMike(this.meetingId, new RequestCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // Only the device that was asked for is changed; the other keeps its flag.
                if (updateCamera) {
                    cameraOn = mediaProvider.enableLocalVideo(true) && mediaProvider.muteLocalVideo(false);
                }
                if (updateMic) {
                    micOn = mediaProvider.enableLocalAudio(true) && mediaProvider.muteLocalAudio(false);
                }
                // isConnected() is read after the device step, so it reports whether enabling
                // worked; the camera and mike flags are sent with it.
                MeetingRequests.conMike(meetingId, isConnected(), cameraOn, micOn, new RequestCallback<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        if (isConnected()) {
                            Logger.d(TAG, "onSuccess: ROLE_TYPE_MASTER");
                            // The role is raised only when a device actually came on; the callback
                            // is called either way.
                            mediaProvider.setClientRole(1);
                        }
                        callback.onStateResolved(cameraOn, micOn);
                    }

                    @Override
                    public boolean onFail(NetworkException exception) {
                        // A failed conMike undoes the first step: resetState turns every device
                        // off and clears the connection flags.
                        resetState();
                        // Only error code 6000004 is passed to the caller and marked handled; any
                        // other code goes to the default failure handling.
                        if (exception.getErrorCode() != 6000004) {
                            return super.onFail(exception);
                        }
                        callback.onError(exception.getErrorCode());
                        return true;
                    }
                });
            }

            @Override
            public boolean onFail(NetworkException exception) {
                // Same split as in the conMike failure handler, but nothing has been turned on
                // yet, so there is nothing to reset.
                if (exception.getErrorCode() != 6000004) {
                    return super.onFail(exception);
                }
                callback.onError(exception.getErrorCode());
                return true;
            }
        });
    }

    public boolean hasPendingApply() {
        return this.applyTime > 0;
    }

    public boolean isMikeAllowed() {
        return this.micAllowed;
    }

    /**
     * Switches the provider's audio and video modules. Switching off also turns every local
     * device off.
     */
    public void setEnabled(boolean enabled) {
        this.mediaProvider.enableAudio(enabled);
        this.mediaProvider.enableVideo(enabled);
        if (!enabled) {
            resetState();
        }
    }

    // The provider has no speaker switch, so the route goes through the system audio manager.
    public boolean isSpeakerOn() {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    public void setSpeakerOn(boolean speakerOn) {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Without an audio manager the request is dropped without effect.
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerOn);
        }
    }

    /**
     * The host may always speak in host mode: granting allows the mike and locks that
     * permission against later changes. Revoking only lifts the lock.
     */
    public void setHostPermission(boolean granted) {
        // The lock is lifted first so that trySetMikeAllowed is not ignored because of a lock from
        // an earlier grant.
        this.locked = false;
        if (granted) {
            trySetMikeAllowed(true);
        }
        // Whether or not the provider accepted, the lock now matches granted.
        this.locked = granted;
    }

    /**
     * While this user shares a file, the pages go out as this user's stream, so the user stays
     * connected as a broadcaster. Ending the share drops to the audience role when nothing else
     * keeps the user connected.
     */
    public void setSharingFile(boolean sharing) {
        this.remoteCameraOn = sharing;
        if (sharing) {
            this.mediaProvider.setClientRole(1);
        } else if (!isConnected() && !MeetingProviderManager.getInstance().isTypeOneProvider()) {
            this.mediaProvider.setClientRole(2);
        }
    }

    /**
     * Applies the stored camera and mike state to the provider again and reports it.
     */
    public void refreshDevices() {
        resume();
        syncStatusToServer();
    }

    /**
     * A pending speak apply means nothing once everyone may speak again.
     */
    public void onModeChanged(boolean guest) {
        if (!guest) {
            // When guest is true, the pending apply time is kept.
            clearApplyTime();
        }
    }

    /**
     * onCameraToggled and onMikeToggled report opens made while already connected. onStateResolved
     * and onError come from the connect path in refreshConnectionState, and onApplyStateChanged
     * comes from toggleApply, only on success.
     */
    public interface MediaStateCallback {
        void onCameraToggled(boolean cameraOn);

        void onMikeToggled(boolean micOn);

        void onApplyStateChanged(boolean applied);

        void onError(int resultCode);

        void onStateResolved(boolean cameraOn, boolean micOn);
    }
}
