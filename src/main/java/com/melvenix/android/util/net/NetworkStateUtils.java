/*
 * Tells whether the device has an active, connected network, asking the system ConnectivityManager
 * through the app-wide context that AppContextHolder holds.
 */
package com.melvenix.android.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvonex.context.AppContextHolder;

/**
 * The device's network state.
 */
public final class NetworkStateUtils {

    private NetworkStateUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
