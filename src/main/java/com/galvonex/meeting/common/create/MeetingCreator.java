/*
 * Contract for starting a meeting from an activity; BaseMeetingJsBridge builds the uri passed to
 * create by prefixing a web page's query string.
 */
package com.galvonex.meeting.common.create;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

/**
 * Creates a meeting from an activity. The uri (may be null) carries the options: auto=1 creates
 * without asking, users=id1,id2 the invitees, msg the invite text, invite=0 invites later,
 * openType the invite open type.
 */
public interface MeetingCreator {

    boolean isCreateEnabled();

    void create(FragmentActivity activity, Uri uri);
}
