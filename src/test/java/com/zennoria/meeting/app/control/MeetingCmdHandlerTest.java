/*
 * Feeds push commands to a MeetingCmdHandler one at a time through handleCmd, each as JSON params
 * carrying meeting, user and time, and records in order what one listener of meeting m1 hears. The
 * whole list is compared at the end, so a dropped command shows up only as a missing entry.
 */
package com.zennoria.meeting.app.control;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The push command rule: a command no newer than the last of its kind is a stale repeat and
 * is dropped; each command reaches the listeners of its meeting only.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCmdHandlerTest {

    /**
     * A new handler and a new record come with each test instance, since JUnit builds one instance
     * per test method.
     */
    private final MeetingCmdHandler handler = new MeetingCmdHandler();
    /**
     * Holds what the listener heard, in arrival order.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void staleRepeatsAreDroppedByKindAndUser() throws Exception {
        // The adapter is bound to meeting m1, so the m2 join further down is expected to go
        // unheard.
        handler.getEventSet().add(new MeetingEventAdapter("m1") {
            @Override
            public void onUserApply(String meetingId, String userId, String uid) {
                heard.add("apply " + userId);
            }

            @Override
            public void onUserJoined(String meetingId, String userId, String uid) {
                heard.add("join " + userId);
            }

            @Override
            public void onUserLeaved(String meetingId, String userId, String uid) {
                heard.add("quit " + userId);
            }

            @Override
            public void onUserConMikeChanged(String meetingId, String userId, String uid, int conMikeStatus,
                                             int cameraStatus, int mikeStatus, int status) {
                heard.add("mike " + userId);
            }

            @Override
            public void onAgreeApplyMike(String meetingId) {
                heard.add("agree");
            }

            @Override
            public void onDestroy(String meetingId) {
                heard.add("destroy");
            }
        });
        // Expected outcome: u2 at 100 is heard, and the same time again and the older 90 are
        // dropped. u3 at 90 is heard because times are kept per user, and u2 at 101 is heard
        // because it is newer than 100.
        cmd("applyMike", "m1", "u2", 100);
        cmd("applyMike", "m1", "u2", 100);
        cmd("applyMike", "m1", "u2", 90);
        cmd("applyMike", "m1", "u3", 90);
        cmd("applyMike", "m1", "u2", 101);
        // join, quit and con-mike status share one slot per user
        cmd("join", "m1", "u2", 200);
        // 150 is older than the join at 200 in the same slot, so this change is expected to be
        // dropped, and "mike u2" never appears.
        cmd("conMikeStatus", "m1", "u2", 150);
        cmd("quit", "m1", "u2", 201);
        // the host's answers share one slot for all users
        cmd("agreeApplyMike", "m1", "u2", 300);
        // This has the same time as u2's agreement in the shared slot, so only one "agree" is
        // expected.
        cmd("agreeApplyMike", "m1", "u3", 300);
        // another meeting's command is not heard; commands without a time are never dropped
        cmd("join", "m2", "u4", 400);
        // Both destroys carry time 0 and both are expected in the list.
        cmd("destroy", "m1", "u2", 0);
        cmd("destroy", "m1", "u2", 0);
        assertEquals(Arrays.asList("apply u2", "apply u3", "apply u2", "join u2", "quit u2", "agree",
                "destroy", "destroy"), heard);
    }

    /**
     * Hands the params straight to handleCmd, as a push would arrive. On Android, JSONObject.put
     * throws the checked JSONException, hence the throws clause.
     */
    private void cmd(String op, String meetingId, String userId, long timestamp) throws Exception {
        handler.handleCmd(op, new JSONObject().put("meetingId", meetingId).put("userId", userId)
                .put("timestamp", timestamp));
    }
}
