/*
 * Source of the running-meeting list, registered in ShareLauncher and polled by
 * MeetingCommonHelper.refresh on an io thread; MeetingList pairs the optional last-open tip with
 * the rows.
 */
package com.galvonex.meeting.common.launcher.api;

import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.message.AbsMeetingMessageItem;

import java.util.List;

/**
 * Gives the running meetings. getMeetingList blocks; it is called off the main thread.
 */
public interface IMeetingListProvider {

    /**
     * lastOpen is the flag the list screen gave to MeetingCommonHelper.setListener, passed through
     * unchanged.
     */
    MeetingList getMeetingList(boolean lastOpen);

    class MeetingList {

        private final AbsMeetingMessageItem last;
        private final List<AbsMeetingItem> items;

        public MeetingList(AbsMeetingMessageItem last, List<AbsMeetingItem> items) {
            this.last = last;
            this.items = items;
        }

        /**
         * The tip for the last opened meeting, or null.
         */
        public AbsMeetingMessageItem getLast() {
            return last;
        }

        public List<AbsMeetingItem> getItems() {
            return items;
        }
    }
}
