/*
 * Shared status fields for meeting users. The fields are package-private, so subclasses and models
 * in this package set them directly. The three constants are the codes that the package's mic and
 * phone-call checks compare against.
 */
package com.zennoria.meeting.app.request;

public abstract class UserStatusBase {

    static final int CON_MIKE_STATUS_CONNECTED = 4;
    static final int CON_MIKE_STATUS_NONE = 0;
    static final int STATUS_PHONE = 6;
    /**
     * uid and userId are separate identifiers: MeetingUserStatusModel equality uses userId, while
     * stats tracking and share events use uid.
     */
    String id;
    String uid;
    String userId;

    long inviteTime;

    //0: 未开启,1：开启
    int cameraStatus = 0;
    /**
     * 1；正常状态
     * 0：静音状态
     */
    int mikeStatus = 0;
    /**
     * 0：不在麦上
     * 4：在麦上
     */
    int conMikeStatus;

    /**
     * 6：通话中
     */
    int status = 0;

    /**
     * Private, unlike the fields above, so it changes only through setApplyMike.
     */
    private boolean applyMike;

    private long lastJoinTime;

    String name;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public boolean isApplyMike() {
        return applyMike;
    }

    public void setApplyMike(boolean applyMike) {
        this.applyMike = applyMike;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getLastJoinTime() {
        return lastJoinTime;
    }
}
