/*
 * Tells a server refusal apart from transport failures by type alone; it adds nothing, so callers
 * use instanceof.
 */
package com.galvonex.networksdk.exception;

/**
 * The server answered, but refused the request (success false in the reply); the code and
 * message are the server's.
 */
public class ServerException extends NetworkException {

    public ServerException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
