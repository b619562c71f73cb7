/*
 * Adapts a RoomModel to the message-tip item: creator id and name plus room id, with the title and
 * icon chosen by the room's meeting type. Joining from the tip goes through UnifyJoinMeeting.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.message.AbsMeetingMessageItem;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.RoomModel;

public class MeetingRoomMessageItem extends AbsMeetingMessageItem {

    private RoomModel roomModel;

    public MeetingRoomMessageItem(RoomModel roomModel) {
        this.roomModel = roomModel;
    }

    @Override
    protected String getCreatorUserId() {
        return this.roomModel.getCreatorUserId();
    }

    @Override
    protected int getTitleRes() {
        // Video, live and audio each map to their own title string; any other type value falls
        // back to the video title.
        switch (roomModel.getMeetingType()){
            case MeetingCtoModel.MEETING_TYPE_VIDEO:
                return MeetingResources.Strings.meeting_title_video;
            case MeetingCtoModel.MEETING_TYPE_LIVE:
                return  MeetingResources.Strings.meeting_title_live;
            case MeetingCtoModel.MEETING_TYPE_AUDIO:
                return  MeetingResources.Strings.meeting_title_audio;
            default:
                return  MeetingResources.Strings.meeting_title_video;
        }
    }

    @Override
    protected String getCreatorName() {
        return this.roomModel.getCreatorName();
    }

    @Override
    public int getIcon() {
        // The icon uses the same mapping as the title, so an unlisted meeting type shows the video
        // tip icon.
        switch (roomModel.getMeetingType()){
            case MeetingCtoModel.MEETING_TYPE_VIDEO:
                return MeetingResources.MeetingIcons.vector_drawable_meeting_video_message_tip;
            case MeetingCtoModel.MEETING_TYPE_LIVE:
                return  MeetingResources.MeetingIcons.vector_drawable_meeting_live_message_tip;
            case MeetingCtoModel.MEETING_TYPE_AUDIO:
                return  MeetingResources.MeetingIcons.vector_drawable_meeting_audio_message_tip;
            default:
                return  MeetingResources.MeetingIcons.vector_drawable_meeting_video_message_tip ;
        }
    }

    @Override
    public String getRoomId() {
        return this.roomModel.getId();
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        // This uses the no-argument constructor, while list rows and incoming calls pass
        // needDestroy true.
        return new UnifyJoinMeeting();
    }
}
