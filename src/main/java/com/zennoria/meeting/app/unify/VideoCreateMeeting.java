/*
 * Supplies the video variant of the shared meeting-creation flow, with create type 1 and the video
 * meeting type.
 */
package com.zennoria.meeting.app.unify;

import com.zennoria.meeting.app.request.MeetingCtoModel;

public class VideoCreateMeeting extends BaseCreateMeeting {

    @Override
    protected int getCreateType() {
        return 1;
    }

    @Override
    protected int getMeetingType() {
        return MeetingCtoModel.MEETING_TYPE_VIDEO;
    }
}
