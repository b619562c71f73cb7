/*
 * Link handler that ShareLauncher.handleUri calls only after isSupported accepts the uri's host or
 * last path segment.
 */
package com.galvonex.meeting.common.launcher.api;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

/**
 * Opens meeting links.
 */
public interface IMeetingUriHandler {

    /**
     * Handles the link.
     */
    void handleUri(FragmentActivity activity, Uri uri);

    boolean isSupported(String method);
}
