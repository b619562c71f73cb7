/*
 * Keeps the meeting server's base URL in AppPreferences under one key and puts it in front of
 * request paths, so every built URL follows the latest setServerUrl.
 */
package com.melvenix.android.util;

import com.melvenix.android.data.prefs.AppPreferences;

/**
 * Builds the meeting server's URLs from the base URL kept in the settings.
 */
public final class UrlUtils {

    private static final String KEY_SERVER_URL = "meeting_server_url";

    private UrlUtils() {
    }

    public static String getServerUrl() {
        // Empty when never set, and then buildUrl returns only the path, e.g. "/join".
        return AppPreferences.getInstance().getStringValue(KEY_SERVER_URL, "");
    }

    public static void setServerUrl(String url) {
        AppPreferences.getInstance().putStringValue(KEY_SERVER_URL, url);
    }

    public static String buildUrl(String path) {
        // Adds a leading slash when it is missing: "room/join" becomes "/room/join".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return getServerUrl() + path;
    }
}
