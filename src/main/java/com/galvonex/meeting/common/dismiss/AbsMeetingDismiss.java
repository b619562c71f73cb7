/*
 * Handle of the running meeting, held by MeetingCommonController; dismiss records who asked, then
 * onDismiss runs the subclass teardown before the base version notifies them.
 */
package com.galvonex.meeting.common.dismiss;

import android.app.Activity;

/**
 * The running meeting's handle: it is resumed when its room is opened again, or dismissed when
 * another meeting takes its place. The subclass tears the meeting down in onDismiss and then calls
 * super, which tells whoever asked.
 */
public abstract class AbsMeetingDismiss implements DismissCallback {

    private final String roomId;
    private DismissCallback callback;

    public AbsMeetingDismiss(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public abstract void resumeMeeting(Activity activity);

    /**
     * Stored first because the subclass's onDismiss calls super, which reads this field.
     */
    public void dismiss(Result result, DismissCallback callback) {
        this.callback = callback;
        onDismiss(result);
    }

    @Override
    public void onDismiss(Result result) {
        // Taken and cleared so the caller is told at most once.
        DismissCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onDismiss(result);
        }
    }
}
