/*
 * Carries only the MeetingStateBean of the join reply; it has no setter and is filled by the reply
 * reader.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * Reply of join: the meeting's state at joining.
 */
public class JoinCtoModel implements IProguardKeeper {

    private MeetingStateBean meetingState;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }
}
