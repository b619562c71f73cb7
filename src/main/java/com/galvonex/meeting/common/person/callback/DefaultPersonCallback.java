/*
 * No-op PersonQuery.Callback for queries where the caller does not need the result; the returned
 * list is ignored.
 */
package com.galvonex.meeting.common.person.callback;

import com.galvonex.meeting.common.share.PersonQuery;
import com.kingdee.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * For a load whose only purpose is filling the person cache.
 */
public class DefaultPersonCallback implements PersonQuery.Callback {

    @Override
    public void onSuccess(List<PersonDetail> list) {
    }
}
