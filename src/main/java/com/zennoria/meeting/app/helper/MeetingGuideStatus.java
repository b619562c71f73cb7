/*
 * Records whether each of two meeting guides has been shown, as one bit per guide in a single int
 * stored under one preferences key. The public methods only read or set their own bit through the
 * shared read and write helpers.
 */
package com.zennoria.meeting.app.helper;

import com.melvenix.android.data.prefs.AppPreferences;

public class MeetingGuideStatus {
    private static final int BIT_FIRST = 0;
    private static final int BIT_SECOND = 1;

    public static boolean isFirstGuideShown() {
        return isGuideBitSet(BIT_FIRST);
    }

    public static void markFirstGuideShown() {
        setGuideBit(BIT_FIRST);
    }

    public static boolean isSecondGuideShown() {
        return isGuideBitSet(BIT_SECOND);
    }

    public static void markSecondGuideShown() {
        setGuideBit(BIT_SECOND);
    }

    private static int getStatus() {
        return AppPreferences.getInstance().getIntValue("meeting_guide_status", 0);
    }

    private static void setStatus(int status) {
        AppPreferences.getInstance().putIntValue("meeting_guide_status", status);
    }

    private static boolean isGuideBitSet(int bit) {
        return ((getStatus() >> bit) & 1) == 1;
    }

    private static void setGuideBit(int bit) {
        int status = getStatus();
        // The read, OR and write keep bits already set. For example, status 2 with bit 0 becomes
        // 3, so marking one guide never clears the other. Bits are only ever set here, never
        // cleared.
        status |= 1 << bit;
        setStatus(status);
    }
}
