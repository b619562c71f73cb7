/*
 * Holds the meeting state the server returns in the join, reJoin and roomStatus replies. The
 * initializer on mikeCount runs when the reader builds the object through the no-arg constructor,
 * so an absent key keeps -1, while a sent 0 gives 0. Other fields have no initializer, so for them
 * 0, false or null can also mean the key was absent.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * The meeting's state: host, mode, shares, mike count and online total.
 */
public class MeetingStateBean implements IProguardKeeper {

    private boolean end;
    private String hostId;
    private int mode;
    private String shareScreenUserId;
    private String shareScreenUid;
    /** Negative when the reply leaves it out (unknown). */
    private int mikeCount = -1;
    private String fileBizId;
    private String shareFileUserId;
    private int total;

    public boolean isEnd() {
        return end;
    }

    public String getHostId() {
        return hostId;
    }

    public int getMode() {
        return mode;
    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public int getMikeCount() {
        return mikeCount;
    }

    public String getFileBizId() {
        return fileBizId;
    }

    public String getShareFileUserId() {
        return shareFileUserId;
    }

    public int getTotal() {
        return total;
    }
}
