/*
 * Holds the reJoin reply's state and its conMikeError flag.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * Reply of reJoin: the meeting's state, and whether the mike link could not be restored.
 */
public class ReJoinCtoModel implements IProguardKeeper {

    private MeetingStateBean meetingState;
    /**
     * An absent key leaves it false, which reads the same as a restored mike link.
     */
    private boolean conMikeError;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }

    public boolean isConMikeError() {
        return conMikeError;
    }
}
