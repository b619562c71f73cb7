/*
 * Single-slot holder for the running meeting's handle: register replaces it, the join flow reads
 * it, and dismiss tears it down before running the next step.
 */
package com.galvonex.meeting.common.manager;

import com.galvonex.meeting.common.dismiss.AbsMeetingDismiss;
import com.galvonex.meeting.common.dismiss.DismissCallback;

/**
 * Holds the one running meeting's handle.
 */
public class MeetingCommonController {

    private static final MeetingCommonController INSTANCE = new MeetingCommonController();

    private AbsMeetingDismiss current;

    public static MeetingCommonController getInstance() {
        return INSTANCE;
    }

    public void register(AbsMeetingDismiss dismiss) {
        current = dismiss;
    }

    public void unregister() {
        current = null;
    }

    public AbsMeetingDismiss getCurrent() {
        return current;
    }

    /**
     * Dismisses the running meeting, if any, and then runs next.
     */
    public void dismiss(DismissCallback.Result reason, final Runnable next) {
        final AbsMeetingDismiss running = current;
        // No meeting is running, so next runs synchronously on the caller's thread.
        if (running == null) {
            next.run();
            return;
        }
        running.dismiss(reason, new DismissCallback() {
            @Override
            public void onDismiss(Result result) {
                // Cleared only if no other handle was registered during the dismissal, so a newer
                // meeting is kept.
                if (current == running) {
                    current = null;
                }
                // next runs whenever the handle reports its dismissal; if the handle never calls
                // super.onDismiss, next never runs.
                next.run();
            }
        });
    }
}
