/*
 * Request body shared by every meeting call. Each request sets just the fields it needs through
 * the constructors and setters, and the class has no getters, so only the serializer reads it.
 * Almost every field is a boxed type, so an untouched field stays null and is left out of the
 * JSON. A primitive field would always be sent as 0 or false.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The body of every meeting request, sent as JSON; fields left unset (null) are not sent.
 */
public class MeetingCtoInfo implements IProguardKeeper {

    private String meetingId;
    /**
     * The one flag of the (meetingId, flag) constructor: isReconnect for join and conMike, the
     * all-mute flag for establish.
     */
    private Boolean reconnect;
    /**
     * Boxed for the reason above: with int, every request would send a camera status of 0.
     */
    private Integer cameraStatus;
    private Integer mikeStatus;
    private Long updateTime;
    private String fileId;
    private String fileName;
    private Integer platformType;
    private Integer mode;
    private String newHostId;
    private List<String> userIds;
    private Boolean all;
    private Boolean muteRing;
    private List<Integer> actions;
    private String userId;
    private String targetId;
    private String fileBizId;
    private Boolean desc;
    private Integer size;
    private Boolean me;
    private String support;
    private String uid;
    private Integer index;
    private DeviceState state;
    private String lastId;
    private Long lastTime;
    private List<String> inviteeIds;
    private Integer meetingType;

    public MeetingCtoInfo() {
    }

    public MeetingCtoInfo(String meetingId) {
        this.meetingId = meetingId;
    }

    public MeetingCtoInfo(String meetingId, boolean reconnect) {
        this.meetingId = meetingId;
        this.reconnect = reconnect;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public void setMikeStatus(int mikeStatus) {
        this.mikeStatus = mikeStatus;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNewHostId(String newHostId) {
        this.newHostId = newHostId;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
    }

    public void setActions(List<Integer> actions) {
        this.actions = actions;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setFileBizId(String fileBizId) {
        this.fileBizId = fileBizId;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    /**
     * Takes an Integer where most setters take primitives, so passing null clears the field and it
     * is not sent; setLastTime does the same for Long.
     */
    public void setSize(Integer size) {
        this.size = size;
    }

    public void setMe(boolean me) {
        // Primitive setters such as this one can set a value but never clear it back to null.
        this.me = me;
    }

    /**
     * The provider types the media SDK supports, comma separated.
     */
    public void setSupport(String support) {
        this.support = support;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setState(DeviceState state) {
        // Sent as a nested object. Its fields are primitive ints, so both numbers always go out,
        // e.g. new DeviceState(1, 0) sends camera open and mike closed.
        this.state = state;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    /**
     * Device flags, 1 open and 0 closed.
     */
    public static class DeviceState implements IProguardKeeper {
        private int cameraStatus;
        private int mikeStatus;

        public DeviceState(int cameraStatus, int mikeStatus) {
            this.cameraStatus = cameraStatus;
            this.mikeStatus = mikeStatus;
        }
    }
}
