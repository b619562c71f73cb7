package com.galvonex.meeting.common.share;

import android.content.Context;

/**
 * Host pages the meeting opens.
 */
public interface IMeetingDelegate {

    /**
     * Opens the short-hand note made of an ended audio meeting.
     */
    void openShortHand(Context context, String url, String appId, String title);
}
