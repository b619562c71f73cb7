/*
 * Handles callMeeting uris by reading the room id from the id query parameter and joining that
 * room through UnifyJoinMeeting, marked as coming from a message.
 */
package com.zennoria.meeting.app.unify;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.launcher.api.IMeetingUriHandler;

public class MeetingUriHandler implements IMeetingUriHandler {

    @Override
    public void handleUri(FragmentActivity activity, Uri uri) {
        // A uri without an id parameter yields null, which is passed on to join unchanged.
        String roomId = uri.getQueryParameter("id");
        new UnifyJoinMeeting().join(activity,roomId, IJoinMeeting.FromType.MSG);
    }

    @Override
    public boolean isSupported(String method) {
        return TextUtils.equals(method, "callMeeting");
    }
}
