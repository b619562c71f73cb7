/*
 * Callbacks through which the media provider reports room and engine events. The five room
 * operations each report a success flag and a message. Errors and warnings come as int codes with
 * text, and the rest carry stats, per-speaker volumes, a remote video state, the local up/down
 * network quality pair and the audio route. The interface has no default methods, so every
 * implementer supplies all twelve.
 */
package com.zennoria.meeting.app.control;

import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

/**
 * The media engine's callbacks: the provider reports its events to this listener.
 */
public interface MeetingEventListener {

    void onLoginRoom(boolean success, String msg);

    void onCreateRoom(boolean success, String msg);

    void onJoinRoom(boolean success, String msg);

    void onLeaveRoom(boolean success, String msg);

    void onCloseRoom(boolean success, String msg);

    void onEngineError(int error, String msg);

    void onEngineWarning(int warning, String msg);

    void onVideoStats(MeetingStreamStats stats);

    /**
     * One call carries the volumes of all reported speakers as an array, not one call per speaker.
     */
    void onAudioVolumeChanged(AudioVolumeInfo[] volumes);

    void onRemoteVideoChanged(String remoteUid, int state);

    void onLocalNetworkQuality(int txQuality, int rxQuality);

    void onAudioRouteChanged(int route);
}
