/*
 * Callback whose final onFailure forwards to onFail; overriding onFail replaces the default toast,
 * while calling super keeps the toast and returns handleError's true.
 */
package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * A request callback whose failure hook is onFail.
 */
public class RequestCallback<T> extends MeetingBaseCallback<T> {

    public RequestCallback() {
        super();
    }

    public RequestCallback(boolean silent) {
        super(silent);
    }

    @Override
    protected final void onFailure(NetworkException exception) {
        onFail(exception);
    }

    /**
     * Returns true when the failure is handled; the default shows the error toast.
     */
    public boolean onFail(NetworkException exception) {
        // handleError always returns true, so the default reports every failure as handled.
        return handleError(exception);
    }
}
