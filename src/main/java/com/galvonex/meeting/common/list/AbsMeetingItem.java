/*
 * Data for one running-meeting row, taken from a MeetingList; the row's join delegates to the
 * item's own IJoinMeeting with FromType.LIST.
 */
package com.galvonex.meeting.common.list;

import android.support.v4.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;

/**
 * One row of the running-meeting list; a tap joins its room.
 */
public abstract class AbsMeetingItem {

    public abstract String getAvatar();

    public abstract String getCreatorName();

    /** drawable resource */
    public abstract int getIcon();

    public abstract IJoinMeeting getJoinMeetingImpl();

    /** participant count */
    public abstract int getNum();

    public abstract String getRoomId();

    /** time the meeting has run, in ms */
    public abstract long getServerDuration();

    /** colour resource of the title */
    public abstract int getTextColor();

    public abstract String getTitle();

    public abstract boolean isMeeting();

    /**
     * Uses the subclass's join implementation, so items of different meeting kinds can join in
     * different ways; getJoinMeetingImpl must not return null.
     */
    public void join(FragmentActivity activity) {
        getJoinMeetingImpl().join(activity, getRoomId(), IJoinMeeting.FromType.LIST);
    }
}
