package com.galvonex.meeting.common.call;

import android.content.Context;

/**
 * An incoming meeting call.
 */
public interface IMeetingCalling {

    /**
     * Shows the calling screen.
     */
    void show(Context context);
}
