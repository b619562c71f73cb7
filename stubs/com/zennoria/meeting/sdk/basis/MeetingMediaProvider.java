/*
 * Every call succeeds at once: start, createRoom and joinRoom always report true with an empty
 * message, whatever the credentials or room parameters. The configuration passed to the
 * constructor is never read.
 */
package com.zennoria.meeting.sdk.basis;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zennoria.meeting.app.control.MeetingEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the media SDK's provider (an engine over camera, microphone and a media server).
 * It keeps what the app sets, answers true where the app opens a device, and posts on the main
 * looper the callbacks the app waits for: login, create, join, leave and close. While in a room it
 * posts every second the speaker volumes (the local user under "0" while the mike is on) and the
 * video stats of the local uid while the camera is on.
 */
public class MeetingMediaProvider {

    private static final long TICK_MS = 1000;

    private final int providerType;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MeetingEventListener listener;
    private int clarity = 2;
    private boolean audioEnabled;
    private boolean videoEnabled;
    private boolean localVideoEnabled;
    private boolean localAudioEnabled;
    private boolean localVideoMuted = true;
    private boolean localAudioMuted = true;
    private boolean mikeAllowed = true;
    private boolean allRemoteAudioMuted;
    private boolean loggedIn;
    private String roomId;
    private String localUid;
    private String lastExit;
    private int tick;
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<String, SurfaceView> videoViews = new HashMap<>();

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (roomId == null || listener == null) {
                return;
            }
            tick++;
            // The local level is made up, not measured: 20 + (tick * 37) % 70 steps through
            // 20..89, so tick 1 gives 57 and tick 2 gives 44. Remote users never get an entry.
            if (isMikeOn()) {
                // 自己的音量以"0"为key
                listener.onAudioVolumeChanged(new AudioVolumeInfo[]{
                        new AudioVolumeInfo("0", 20 + (tick * 37) % 70)});
            } else {
                listener.onAudioVolumeChanged(new AudioVolumeInfo[]{new AudioVolumeInfo("0", 0)});
            }
            if (isCameraOn()) {
                // The stats come from clarity alone. Clarity 2 gives 640x360 at 15 fps with 720 as
                // the last value, and clarity 3 or more gives 1280x720 with 1440. Remote streams
                // get no stats.
                int height = clarity <= 1 ? 240 : clarity == 2 ? 360 : 720;
                listener.onVideoStats(new MeetingStreamStats(localUid, height * 16 / 9, height,
                        15, height * 2));
            }
            // Network quality is always reported as the fixed value 1 for both arguments.
            listener.onLocalNetworkQuality(1, 1);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public MeetingMediaProvider(int providerType, ProviderConfig config) {
        this.providerType = providerType;
    }

    public int getProviderType() {
        return providerType;
    }

    /** Roles, user types, media callbacks and remote stream choices change nothing here. */
    public void setRole(int role) {
    }

    public void setEventListener(MeetingEventListener listener) {
        this.listener = listener;
    }

    public void setMediaCallback(MediaCallback mediaCallback) {
    }

    /**
     * Logs the engine in; onLoginRoom follows.
     */
    public void start(String appId, String userId, String token) {
        loggedIn = true;
        post(new Event() {
            @Override
            public void fire(MeetingEventListener l) {
                l.onLoginRoom(true, "");
            }
        });
    }

    public void setUserType(int userType) {
    }

    public void createRoom(MeetingRoomParam param) {
        enterRoom(param);
        post(new Event() {
            @Override
            public void fire(MeetingEventListener l) {
                l.onCreateRoom(true, "");
            }
        });
    }

    public void joinRoom(MeetingRoomParam param) {
        enterRoom(param);
        post(new Event() {
            @Override
            public void fire(MeetingEventListener l) {
                l.onJoinRoom(true, "");
            }
        });
    }

    private void enterRoom(MeetingRoomParam param) {
        roomId = param.getRoomId() == null ? "" : param.getRoomId();
        localUid = param.getUid();
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK_MS);
    }

    public void leaveRoom(String providerRoomId) {
        if (exitRoom()) {
            lastExit = "leaveRoom " + providerRoomId;
            post(new Event() {
                @Override
                public void fire(MeetingEventListener l) {
                    l.onLeaveRoom(true, "");
                }
            });
        }
    }

    public void destroyRoom(String providerRoomId) {
        if (exitRoom()) {
            lastExit = "destroyRoom " + providerRoomId;
            post(new Event() {
                @Override
                public void fire(MeetingEventListener l) {
                    l.onCloseRoom(true, "");
                }
            });
        }
    }

    /**
     * Stops the periodic reports. Returns whether the engine was logged in or in a room.
     */
    private boolean exitRoom() {
        handler.removeCallbacks(ticker);
        boolean wasIn = loggedIn || roomId != null;
        roomId = null;
        loggedIn = false;
        remoteAudioMuted.clear();
        return wasIn;
    }

    public void release() {
        exitRoom();
        handler.removeCallbacksAndMessages(null);
        listener = null;
        videoViews.clear();
    }

    public void enableAudio(boolean enable) {
        audioEnabled = enable;
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public boolean enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
        return true;
    }

    public boolean enableLocalAudio(boolean enable) {
        localAudioEnabled = enable;
        return true;
    }

    public boolean muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        return true;
    }

    public boolean muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        return true;
    }

    public boolean setMikeAllowed(boolean allowed) {
        mikeAllowed = allowed;
        return true;
    }

    public void setClientRole(int clientRole) {
    }

    public void setClarity(int clarity) {
        this.clarity = clarity;
    }

    public void muteRemoteVideo(boolean mute, String uid) {
    }

    public void muteRemoteAudio(boolean mute, String uid) {
        remoteAudioMuted.put(uid, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void setRemoteStreamType(String uid, VideoStreamType type) {
    }

    /**
     * A null view stops showing the uid's (screen) stream.
     */
    public void setupRemoteView(SurfaceView view, String uid, boolean isScreen) {
        setView(view, uid);
    }

    /**
     * renderMode and isRemote are ignored, and the view is only stored by uid, so nothing is ever
     * rendered into it.
     */
    public void setupVideoView(SurfaceView view, String uid, int renderMode, boolean isRemote) {
        setView(view, uid);
    }

    public void resetVideoView(SurfaceView view, String uid, boolean isRemote) {
        videoViews.remove(uid);
    }

    private void setView(SurfaceView view, String uid) {
        if (view == null) {
            videoViews.remove(uid);
        } else {
            videoViews.put(uid, view);
        }
    }

    public String getLocalUid() {
        return localUid;
    }

    /**
     * The local stream is published under the local uid.
     */
    public String getLocalStreamId() {
        return localUid;
    }

    public boolean isCameraOn() {
        return videoEnabled && localVideoEnabled && !localVideoMuted;
    }

    public boolean isMikeOn() {
        return audioEnabled && localAudioEnabled && !localAudioMuted && mikeAllowed;
    }

    public boolean isRemoteAudioMuted(String uid) {
        return allRemoteAudioMuted || Boolean.TRUE.equals(remoteAudioMuted.get(uid));
    }

    public SurfaceView getVideoView(String uid) {
        return videoViews.get(uid);
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * "leaveRoom <id>" or "destroyRoom <id>" of the last exit from a room, or null.
     */
    public String getLastExit() {
        return lastExit;
    }

    private interface Event {
        void fire(MeetingEventListener l);
    }

    private void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    event.fire(listener);
                }
            }
        });
    }
}
