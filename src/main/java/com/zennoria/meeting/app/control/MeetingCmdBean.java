/*
 * Holds the parameters of one pushed meeting command, filled by Gson through reflection and read
 * afterward only through getters, since the class has no setters. One shape serves every command
 * payload. Gson builds the object with the implicit no-arg constructor, so a key the payload
 * leaves out keeps the field's initial value: null for strings, 0 for numbers, false for booleans
 * and an empty list for actions. A getter returning 0 or null therefore cannot tell an absent key
 * from a sent zero or null.
 */
package com.zennoria.meeting.app.control;

import java.util.ArrayList;
import java.util.List;

/**
 * The params of a pushed meeting command, read by Gson; the field names are the JSON keys.
 */
public class MeetingCmdBean {

    private String meetingId;
    private String userId;
    private String uid;
    /**
     * Read as a long, so millisecond times beyond the int range fit.
     */
    private long timestamp;
    private int mode;
    private String fileBizId;
    private int total;
    private int conMikeStatus;
    private int cameraStatus;
    private int mikeStatus;
    private int status;
    private String hostId;
    private String targetId;
    /** 1 mike, 2 camera. */
    private List<Integer> actions = new ArrayList<>();
    private boolean all;
    private String newHostId;
    private int reason;
    private boolean success;
    private String msg;
    private int index;
    private String shareFileUserId;
    private String shareScreenUid;
    private String shareScreenUserId;

    public String getMeetingId() {
        return meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMode() {
        return mode;
    }

    public String getFileBizId() {
        return fileBizId;
    }

    public int getTotal() {
        return total;
    }

    public int getConMikeStatus() {
        return conMikeStatus;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public int getMikeStatus() {
        return mikeStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getHostId() {
        return hostId;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Returns the bean's own list, not a copy, so a caller that changes it changes what every
     * later reader of this bean sees.
     */
    public List<Integer> getActions() {
        return actions;
    }

    public boolean isAll() {
        return all;
    }

    public String getNewHostId() {
        return newHostId;
    }

    public int getReason() {
        return reason;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getIndex() {
        return index;
    }

    public String getShareFileUserId() {
        return shareFileUserId;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }
}
