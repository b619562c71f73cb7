package com.galvonex.sandbox.auth;

/**
 * Receives the result of ISandbox.authorize.
 */
public interface AuthCallback {

    /**
     * @param state the resulting authorization state, the value ISandbox.setAuthState records.
     */
    void onAuthResult(int state);
}
