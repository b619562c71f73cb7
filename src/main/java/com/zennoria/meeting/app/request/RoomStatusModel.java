/*
 * Holds the roomStatus reply. It extends AbsSignallingHandler.InfoBean, so it can be passed
 * wherever that type is expected while also carrying the meeting's state, type, status and
 * creator.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.meeting.common.signalling.AbsSignallingHandler;
import com.galvonex.request.IProguardKeeper;

/**
 * Reply of roomStatus: whether the meeting runs (status 1), its type, creator and state.
 */
public class RoomStatusModel extends AbsSignallingHandler.InfoBean implements IProguardKeeper {

    private MeetingStateBean meetingState;
    private int meetingType;
    /**
     * 0, the value a missing key leaves, never equals the running value 1.
     */
    private int status;
    private String creatorUserId;

    public MeetingStateBean getMeetingState() {
        return meetingState;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }
}
