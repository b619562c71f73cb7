/*
 * Supplies the audio variant of the shared meeting-creation flow, with create type 2 and the audio
 * meeting type.
 */
package com.zennoria.meeting.app.unify;

import com.zennoria.meeting.app.request.MeetingCtoModel;

public class AudioCreateMeeting extends BaseCreateMeeting {


    @Override
    protected int getCreateType() {
        return 2;
    }

    @Override
    protected int getMeetingType() {
        return MeetingCtoModel.MEETING_TYPE_AUDIO;
    }
}
