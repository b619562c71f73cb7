/*
 * Holds three read-only strings from the destroy reply, filled by the reply reader. A key the
 * reply leaves out makes its getter return null.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * Reply of destroy: the short-hand note made of an audio meeting, if any.
 */
public class MeetingDestroyCtoModel implements IProguardKeeper {

    private String shortHandUrl;
    private String shortHandAppId;
    private String shortHandTitle;

    public String getShortHandUrl() {
        return shortHandUrl;
    }

    public String getShortHandAppId() {
        return shortHandAppId;
    }

    public String getShortHandTitle() {
        return shortHandTitle;
    }
}
