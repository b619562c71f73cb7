/*
 * Join entry point; FromType records the origin: AbsMeetingItem passes LIST, AbsMeetingMessageItem
 * passes MSG, and AbsJoinMeetingImpl only logs it.
 */
package com.galvonex.meeting.common.join;

import android.support.v4.app.FragmentActivity;

/**
 * Joins a meeting room by its id.
 */
public interface IJoinMeeting {

    void join(FragmentActivity activity, String roomId, FromType from);

    /**
     * Where the join was started.
     */
    enum FromType {
        /** a message or a link in one */
        MSG,
        /** the running-meeting list */
        LIST,
        /** an incoming call */
        CALL,
        /** a room id typed in */
        INPUT
    }
}
