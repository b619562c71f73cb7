/*
 * Screen-side listener for a meeting session: apply and mode state, host changes, removal, elapsed
 * time, remote mute of mike or camera, the mike list, network trouble, rejoin failure, the state
 * refresh, the end of the meeting and the earphone route. It shares its simple name with the
 * control package's listener, so an import must name the package it means. It has no default
 * methods, so an implementer handles every event.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * Session lifecycle events that MeetingSessionManager fans out through LifeCycleEventSet. The
 * screen registers one with MeetingSessionManager.addListener.
 */
public interface MeetingEventListener {

    /**
     * The apply (hand-up / mike) state of this user changed.
     */
    void onApplyChanged(boolean applied, boolean handUp, boolean allowed);

    void onModeChanged(int mode);

    void hostChanged(String oldHostId, String newHostId, boolean manual, int reason);

    /**
     * The host removed this user from the meeting.
     */
    void kickByHost(String operator);

    /**
     * Elapsed meeting time, already formatted.
     */
    void recordTime(String time);

    /**
     * operator names who muted, and selfClose marks the change apart from a mute by another user.
     */
    void muteMike(boolean mute, String operator, boolean selfClose);

    void muteCamera(boolean mute, String operator);

    void onDeviceCloseByRemote();

    void onConMikeChanged(List<MeetingUserStatusModel> conMikeList);

    void onPoorNetwork();

    void onReJoinFail(NetworkException e);

    void onLocalCallingChanged(boolean calling);

    /**
     * showToast comes from the caller, so the same state update can arrive with or without a
     * visible notice.
     */
    void onMeetingStateUpdate(MeetingStateBean res, boolean showToast);

    /**
     * The meeting is over for this user.
     */
    void destroy();

    void audioRouteChanged(boolean earphoneOn);
}
