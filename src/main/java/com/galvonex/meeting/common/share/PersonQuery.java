/*
 * Host person directory, registered as the person provider: AbsSignallingHandler uses the blocking
 * getPersonDetail, and DefaultPersonCallback serves query calls whose list is ignored.
 */
package com.galvonex.meeting.common.share;

import com.kingdee.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The host's person directory.
 */
public interface PersonQuery {

    /**
     * Looks one person up; may block, so call it off the main thread. Null when unknown.
     */
    PersonDetail getPersonDetail(String userId);

    /**
     * Looks the persons up and hands the known ones to the callback on the main thread, in a
     * list the callback may change.
     */
    void query(List<String> userIds, Callback callback);

    interface Callback {
        void onSuccess(List<PersonDetail> list);
    }
}
