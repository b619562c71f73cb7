/*
 * Adapts a RoomModel to a meeting-list row. Title, creator, avatar, participant count and duration
 * come straight from the model, while the icon and text color depend on the meeting type. Joining
 * from a row uses UnifyJoinMeeting with needDestroy true.
 */
package com.zennoria.meeting.app.unify;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.RoomModel;

public class NewMeetingItem extends AbsMeetingItem {

    private RoomModel roomModel;

    public NewMeetingItem(RoomModel model) {
        this.roomModel = model;
    }

    @Override
    public String getAvatar() {
        return roomModel.getCreatorAvatar();
    }

    @Override
    public String getCreatorName() {
        return roomModel.getCreatorName();
    }

    @Override
    public int getIcon() {
        // Video, live and audio have their own tip images; any other meeting type falls back to
        // the video image.
        switch (roomModel.getMeetingType()){
            case MeetingCtoModel.MEETING_TYPE_VIDEO:
                return MeetingResources.Images.meeting_room_tip_video;
            case MeetingCtoModel.MEETING_TYPE_LIVE:
                return  MeetingResources.Images.meeting_room_tip_live;
            case MeetingCtoModel.MEETING_TYPE_AUDIO:
                return  MeetingResources.Images.meeting_room_tip_audio;
            default:
                return  MeetingResources.Images.meeting_room_tip_video ;
        }
    }

    @Override
    public IJoinMeeting getJoinMeetingImpl() {
        return new UnifyJoinMeeting(true);
    }

    @Override
    public int getNum() {
        return roomModel.getUserCount();
    }

    @Override
    public String getRoomId() {
        return roomModel.getId();
    }

    @Override
    public long getServerDuration() {
        // The duration is passed through as the server reported it, with no unit conversion here.
        return roomModel.getDuration();
    }

    @Override
    public int getTextColor() {
        // Video uses the theme color, live uses fc14 and audio uses fc13; any other type gets the
        // theme color.
        switch (roomModel.getMeetingType()){
            case MeetingCtoModel.MEETING_TYPE_VIDEO:
                return MeetingResources.Colors.meeting_theme;
            case MeetingCtoModel.MEETING_TYPE_LIVE:
                return  MeetingResources.Colors.fc14;
            case MeetingCtoModel.MEETING_TYPE_AUDIO:
                return  MeetingResources.Colors.fc13;
            default:
                return  MeetingResources.Colors.meeting_theme ;
        }
    }

    @Override
    public String getTitle() {
        return roomModel.getTitle();
    }

    @Override
    public boolean isMeeting() {
        // This always returns true, so every room row is reported as a meeting.
        return true;
    }
}
