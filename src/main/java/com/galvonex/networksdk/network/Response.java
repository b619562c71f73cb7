/*
 * Holds either a success, which has a result and the server's message, or a failure, which has a
 * NetworkException. Only the two factories build it, so success and exception are never set
 * together. NetManager creates it, and the callback reads it on the main thread.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * The outcome of one request: the parsed result on success, the exception otherwise.
 */
public class Response<T> {

    private final boolean success;
    private final T result;
    private final String message;
    private final NetworkException exception;

    /**
     * Private, so instances come only from success and error.
     */
    private Response(boolean success, T result, String message, NetworkException exception) {
        this.success = success;
        this.result = result;
        this.message = message;
        this.exception = exception;
    }

    public static <T> Response<T> success(T result, String message) {
        // The message here is the envelope's "error" text, or "" when the reply has none; the
        // result may be null.
        return new Response<>(true, result, message, null);
    }

    public static <T> Response<T> error(NetworkException exception) {
        // The message is copied from the exception, so getMessage gives text on both paths; for an
        // ERROR_IO failure it is the I/O error's message.
        return new Response<>(false, null, exception.getErrorMessage(), exception);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public NetworkException getException() {
        return exception;
    }

    /**
     * Told the outcome of a request, on the main thread.
     */
    public interface Callback<T> {
        void onResponse(Response<T> response);
    }
}
