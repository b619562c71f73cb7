/*
 * Immutable, serializable pair of who shares a screen and the stream uid; the meeting view model
 * compares the uid to tell one screen share from another.
 */
package com.zennoria.meeting.app.request;

import java.io.Serializable;

/**
 * A screen shared in the meeting: the sharer's user id and the media uid of the screen stream.
 */
public class ShareScreenModel implements Serializable {

    private final String userId;
    private final String uid;

    public ShareScreenModel(String userId, String uid) {
        this.userId = userId;
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }
}
