/*
 * Callback carrying the reason a running meeting was dismissed; MeetingCommonController passes it
 * through AbsMeetingDismiss.dismiss.
 */
package com.galvonex.meeting.common.dismiss;

/**
 * Told that the running meeting was dismissed, and why.
 */
public interface DismissCallback {

    void onDismiss(Result result);

    enum Result {
        /** another meeting is joined */
        JOIN,
        /** a new meeting is created */
        CREATE
    }
}
