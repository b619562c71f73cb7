/*
 * Base dispatcher for signalling pushes: onMessage filters by method, sends typed messages to
 * interceptMessage, and otherwise routes the cmd either to the call path or to interceptCmd. The
 * call path asks queryReJoin whether the meeting is still live, resolves the creator through the
 * registered person provider, and builds a calling screen from the subclass's two factories.
 */
package com.galvonex.meeting.common.signalling;

import com.galvonex.context.AppContextHolder;
import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.launcher.ShareLauncher;
import com.kingdee.eas.eclite.model.PersonDetail;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Takes the signalling pushes ({"cmd": ..., "params": {...}}) of a supported method. A call
 * command shows the calling screen for a meeting that is still live (queryReJoin); other commands
 * go to interceptCmd. Messages with a numeric "type" the handler supports go to interceptMessage.
 */
public abstract class AbsSignallingHandler {

    private static final String TAG = "AbsSignallingHandler";

    public abstract boolean isSupported(String method);

    protected abstract boolean isCallCmd(String cmd);

    protected abstract boolean isSupportedType(int type);

    public abstract boolean isOfflineCall(int callOperation);

    /**
     * Key of the meeting id in a call's params.
     */
    protected abstract String getMeetingIdKey();

    protected abstract IMeetingCalling createMeetingCalling(PersonDetail person, String callId, InfoBean info);

    protected abstract boolean interceptCmd(String cmd, JSONObject params);

    protected abstract IMeetingCalling createSimpleCalling(PersonDetail person, String callId);

    /**
     * Calls back only when the meeting can still be joined.
     */
    protected abstract void queryReJoin(String callId, ReJoinCallback reJoin);

    protected abstract boolean interceptMessage(int type, JSONObject message);

    /**
     * @return whether the message was taken
     */
    public boolean onMessage(String method, JSONObject message) {
        if (!isSupported(method)) {
            return false;
        }
        // A supported type takes precedence over any cmd in the same message; optInt reads an
        // unparsable type as 0, so isSupportedType(0) decides those messages.
        if (message.has("type") && isSupportedType(message.optInt("type"))) {
            return interceptMessage(message.optInt("type"), message);
        }
        // A missing cmd becomes the empty string and missing params become an empty object, so the
        // abstract hooks never receive null.
        String cmd = message.optString("cmd");
        JSONObject params = message.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        Logger.d(TAG, "onMessage: " + cmd);
        // A call is checked first: the handler's interceptCmd also answers true for it.
        if (isCallCmd(cmd)) {
            // A call without the meeting id key passes the empty string as the call id.
            onCall(params.optString(getMeetingIdKey()));
            return true;
        }
        // Its result is ignored: every message for a supported method counts as taken here.
        interceptCmd(cmd, params);
        return true;
    }

    private void onCall(final String callId) {
        queryReJoin(callId, new ReJoinCallback() {
            @Override
            public void onReJoin(String creatorUserId, int unitResId, InfoBean info) {
                // Runs inside the ReJoin callback, on whatever thread queryReJoin uses;
                // getPersonDetail may block.
                PersonDetail person = ShareLauncher.getInstance().getPersonProvider().getPersonDetail(creatorUserId);
                if (person == null) {
                    // An unknown creator still gets a PersonDetail built from the user id, so a
                    // calling screen can be created.
                    person = new PersonDetail(creatorUserId, creatorUserId, null);
                }
                IMeetingCalling calling = createMeetingCalling(person, callId, info);
                // The detailed calling screen is tried first; createSimpleCalling is used when it
                // returns null, and nothing is shown if both return null.
                if (calling == null) {
                    calling = createSimpleCalling(person, callId);
                }
                if (calling != null) {
                    // Shown with the application context from AppContextHolder, because no
                    // activity is involved here.
                    calling.show(AppContextHolder.getContext());
                }
            }
        });
    }

    /**
     * What the server tells of a meeting.
     */
    public static class InfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
    }

    public interface ReJoinCallback {
        void onReJoin(String creatorUserId, int unitResId, InfoBean info);
    }
}
