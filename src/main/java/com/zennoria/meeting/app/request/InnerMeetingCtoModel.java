/*
 * Holds the meeting as the server describes it: ids, timing, type and mode, the host, the media
 * engine settings in Sdk and the current user in UserInfo. Java serialization writes the nested
 * Sdk and UserInfo objects too, so they must stay Serializable as well, or writing the model into
 * an Intent throws NotSerializableException. Only the host and the mode have setters, so those two
 * can follow changes after the reply while everything else stays as the server sent it.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The meeting as the server describes it in the preJoin and preEstablish replies. Serializable
 * with its parts, since MeetingCtoModel travels in an Intent.
 */
public class InnerMeetingCtoModel implements IProguardKeeper, Serializable {

    private String id;
    /** Milliseconds the meeting has run. */
    private long duration;
    /** Server time of creation, ms. */
    private long createTime;
    private int meetingType;
    private boolean shortHandSwitch;
    /**
     * Its setter lets the stored model follow a host change without a new request.
     */
    private String hostUserId;
    private int mode;
    /**
     * Null when the reply has no sdk object; getSdk returns that null as it is.
     */
    private Sdk sdk;
    private UserInfo userInfo;

    public String getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public boolean isShortHandSwitch() {
        return shortHandSwitch;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Sdk getSdk() {
        return sdk;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The media engine the meeting runs on.
     */
    public static class Sdk implements IProguardKeeper, Serializable {
        /**
         * An int code held as sent; this class gives it no meaning.
         */
        private int providerType;
        private String appId;
        private String providerRoomId;
        /** Period of the state poll, ms. */
        private long rate;

        public int getProviderType() {
            return providerType;
        }

        public String getAppId() {
            return appId;
        }

        public String getProviderRoomId() {
            return providerRoomId;
        }

        public long getRate() {
            return rate;
        }
    }

    /**
     * The current user in this meeting.
     */
    public static class UserInfo implements IProguardKeeper, Serializable {
        /** Media uid, also the local stream id. */
        private String uid;
        private String userId;

        public String getUid() {
            return uid;
        }

        public String getUserId() {
            return userId;
        }
    }
}
