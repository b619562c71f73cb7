/*
 * Host share sheet, registered in the launcher ShareLauncher and read through the share package's
 * ShareLauncher.
 */
package com.galvonex.meeting.common.share;

import android.app.Activity;

/**
 * The host's share sheet.
 */
public interface IShareProvider {

    void shareLink(Activity activity, String title, String appName, String shareTitle, String content,
                   String url, String icon, int type);
}
