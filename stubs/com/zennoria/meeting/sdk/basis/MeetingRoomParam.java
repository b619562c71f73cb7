package com.zennoria.meeting.sdk.basis;

/**
 * Stand-in for the media SDK's room parameters: the provider room to enter and the local uid the
 * engine uses in it (also the local stream id).
 */
public class MeetingRoomParam {

    private final String roomId;
    private final String uid;

    public MeetingRoomParam(String roomId, String uid) {
        this.roomId = roomId;
        this.uid = uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "MeetingRoomParam{roomId=" + roomId + ", uid=" + uid + "}";
    }
}
