/*
 * Serializable summary of a meeting room: id, duration, user count, title, type, and creator. Only
 * the creator's PersonDetail has a setter in this class. The creator accessors fall back when
 * those details are missing.
 */
package com.zennoria.meeting.app.request;

import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class RoomModel implements IProguardKeeper, Serializable {

    private String id;
    private long duration;
    private int userCount;
    private String creatorUserId;
    private PersonDetail personDetail;
    private String title;
    /**
     * Defaults to the video type when not set.
     */
    private int meetingType = MeetingCtoModel.MEETING_TYPE_VIDEO;

    public String getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public String getTitle() {
        return title;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public String getCreatorName() {
        // Returns an empty string when there is no PersonDetail or it has no name.
        return personDetail == null || personDetail.name == null ? "" : personDetail.name;
    }

    public String getCreatorAvatar() {
        // Falls back to creatorUserId when there is no PersonDetail or it has no photo URL.
        return personDetail == null || personDetail.photoUrl == null ? creatorUserId : personDetail.photoUrl;
    }
}
