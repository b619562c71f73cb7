package com.galvonex.meeting.common.js;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.galvonex.meeting.common.create.MeetingCreator;

/**
 * Lets a web page create a meeting: add it to a WebView with addJavascriptInterface and call
 * createMeeting("auto=1&users=id1,id2") from the page.
 */
public abstract class BaseMeetingJsBridge {

    protected final Activity activity;
    protected final Object[] objects;

    public BaseMeetingJsBridge(Activity activity, Object... objects) {
        this.activity = activity;
        this.objects = objects;
    }

    protected abstract MeetingCreator getMeetingCreator();

    /**
     * @param query the create options as a URI query (see {@link MeetingCreator})
     */
    @JavascriptInterface
    public void createMeeting(final String query) {
        // JavascriptInterface methods are invoked off the main thread, so the create call is
        // posted to the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getMeetingCreator().create((FragmentActivity) activity,
                        Uri.parse("meeting://create?" + (query == null ? "" : query)));
            }
        });
    }
}
