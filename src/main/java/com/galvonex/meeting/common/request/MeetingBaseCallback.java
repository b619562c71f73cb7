/*
 * Adapts the network library's Response.Callback: the final onResponse splits a response into the
 * success or failure hooks and always ends in onFinish. Subclasses such as RequestCallback and
 * MeetingResponseCallback redirect onFailure to their own hook, and all of them share handleError,
 * whose toast the silent flag turns off.
 */
package com.galvonex.meeting.common.request;

import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.app.AppHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.app.R;

/**
 * Base of the request callbacks, told on the main thread: on success onResponse and then
 * onSuccess with the parsed result; on failure the failure hook, whose default shows the error
 * as a toast unless the callback is silent; onFinish after either.
 */
public abstract class MeetingBaseCallback<T> implements Response.Callback<T> {

    private final boolean silent;

    public MeetingBaseCallback() {
        this(false);
    }

    /**
     * @param silent no default error toast (background requests)
     */
    public MeetingBaseCallback(boolean silent) {
        this.silent = silent;
    }

    @Override
    public final void onResponse(Response<T> response) {
        // The finally block runs onFinish even when a success or failure hook throws; the
        // exception still propagates afterwards.
        try {
            if (response.isSuccess()) {
                onResponse(response.getResult(), response.getMessage());
                onSuccess(response.getResult());
            } else {
                onFailure(response.getException());
            }
        } finally {
            onFinish();
        }
    }

    /**
     * A successful reply, before onSuccess.
     */
    public void onResponse(Object data, String msg) {
    }

    protected void onSuccess(T result) {
    }

    /**
     * Routes a failure to the hook of the subclass; here handleError.
     */
    protected void onFailure(NetworkException exception) {
        handleError(exception);
    }

    /**
     * The default handling: an error toast unless silent. Returns true (handled).
     */
    public boolean handleError(NetworkException exception) {
        if (!silent) {
            // A null or empty server message falls back to the meeting_request_failed string; the
            // toast uses AppHolder's context, so no activity is needed.
            String message = exception.getErrorMessage();
            if (TextUtils.isEmpty(message)) {
                message = AppHolder.getContext().getString(R.string.meeting_request_failed);
            }
            Toast.makeText(AppHolder.getContext(), message, Toast.LENGTH_SHORT).show();
        }
        // Returns true even when silent, so RequestCallback.onFail reports the failure as handled
        // in both cases.
        return true;
    }

    /**
     * After success and failure alike.
     */
    public void onFinish() {
    }
}
