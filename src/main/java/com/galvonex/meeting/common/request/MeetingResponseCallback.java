/*
 * Callback whose final onFailure sends every failure to onError, so subclasses override onError
 * rather than onFailure; the silent flag still controls the default toast.
 */
package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * A request callback whose failure hook is onError.
 */
public class MeetingResponseCallback<T> extends MeetingBaseCallback<T> {

    public MeetingResponseCallback() {
        super();
    }

    public MeetingResponseCallback(boolean silent) {
        super(silent);
    }

    @Override
    protected final void onFailure(NetworkException exception) {
        onError(exception);
    }

    /**
     * The default shows the error toast.
     */
    protected void onError(NetworkException exception) {
        handleError(exception);
    }
}
