/*
 * Helpers that let Robolectric tests run against a local MeetingServerStub and drive the main
 * looper while replies come in. startHost must run first: it starts the server, sets the app's
 * server URL to its port and installs the host stubs, and post, createRoom and the app's own
 * requests all build their URLs from that setting. post and createRoom act as another user over
 * plain HTTP, identified only by the X-User-Id header. waitFor is the polling loop that settle and
 * started build on, and finish goes last in each test so no meeting or server outlives it.
 */
package com.zennoria.meeting.app;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.meeting.common.dismiss.DismissCallback;
import com.galvonex.meeting.common.manager.MeetingCommonController;
import com.galvonex.stub.HostStub;
import com.galvonex.stub.server.MeetingServerStub;
import com.melvenix.android.util.UrlUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * What every screen test and the start runner share: the meeting server stand-in on a free port of
 * this machine, the app's server setting pointed at it, and the host stand-ins with a signed-in user.
 */
public final class MeetingTestSupport {

    private MeetingTestSupport() {
    }

    public static MeetingServerStub startHost(String userId, String name) throws Exception {
        MeetingServerStub server = new MeetingServerStub();
        // The port returned by server.start() becomes the base URL that UrlUtils.buildUrl uses
        // everywhere afterwards.
        UrlUtils.setServerUrl("http://127.0.0.1:" + server.start());
        HostStub.install(userId, name);
        return server;
    }

    /** A request to the server stand-in as another user, by plain HTTP; returns the reply's envelope. */
    public static JsonObject post(String userId, String op, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                UrlUtils.buildUrl("/gateway/livestream/api/newroom/" + op)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-User-Id", userId);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection.getInputStream throws on an error status, so a refused request fails
        // the caller here instead of returning an envelope.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Another user creates a running meeting of the given type, inviting the listed users; returns its id. */
    public static String createRoom(String userId, int meetingType, String... invitees) throws Exception {
        // Builds the inviteeIds array body: ("u1", "u3") gives "u1","u3", and no invitees gives an
        // empty array.
        StringBuilder ids = new StringBuilder();
        for (String invitee : invitees) {
            ids.append(ids.length() == 0 ? "\"" : ",\"").append(invitee).append('"');
        }
        // preEstablish returns the new meeting's id under data.id, and establish with that id then
        // starts the meeting.
        String roomId = post(userId, "preEstablish", "{\"meetingType\":" + meetingType + ",\"inviteeIds\":[" + ids + "]}")
                .getAsJsonObject("data").get("id").getAsString();
        post(userId, "establish", "{\"meetingId\":\"" + roomId + "\",\"reconnect\":true}");
        return roomId;
    }

    /**
     * Ends a meeting left running the way a new join would (the running meeting is dismissed), lets
     * the replies on their way land, then stops the server, so the next test starts without one.
     */
    public static void finish(MeetingServerStub server) throws Exception {
        // The callback is empty because nothing here waits on the dismissal's result.
        MeetingCommonController.getInstance().dismiss(DismissCallback.Result.JOIN, () -> { });
        // Settling before stop lets the dismissal's requests reach a server that is still running.
        settle();
        server.stop();
    }

    /** Runs the main looper for half a second: the replies on their way land. */
    public static void settle() throws Exception {
        // The condition turns true after 500 ms, well within waitFor's 10 s limit, so settle never
        // fails the test.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the next start of the given activity, passing over others (an incoming call, say). */
    public static Intent started(Class<? extends Activity> type) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Drains the queue of started activities, so non-matching intents are consumed and
            // will not be seen by a later call; intents with no component are skipped.
            for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Runs the main looper until the condition holds; requests answer on other threads meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every task already queued on the main looper, which is where replies from the
            // other threads are delivered.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // A null result counts as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // The sleep gives the request threads time to answer before the next idle.
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
