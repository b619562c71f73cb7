/*
 * Contract for checking sandbox availability and enablement, setting an auth state and authorizing
 * with a callback.
 */
package com.galvonex.sandbox.auth;

import android.app.Application;
import android.content.Context;

public interface ISandbox {

    boolean isAvailable(Application app);

    boolean isEnabled(Application app);

    void setAuthState(Context context, int state);

    void authorize(Context context, AuthCallback callback);
}
