/*
 * Keeps a failure's numeric code and its text apart, while the exception message joins them. For
 * example, code -1 with "timeout" gives the message "-1: timeout". NetManager builds these and
 * Response exposes them.
 */
package com.galvonex.networksdk.exception;

/**
 * A failed request: the error code and message of the failure.
 */
public class NetworkException extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public NetworkException(int errorCode, String errorMessage) {
        super(errorCode + ": " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
