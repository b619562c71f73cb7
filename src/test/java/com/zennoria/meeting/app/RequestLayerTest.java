/*
 * Robolectric tests of the request layer's callback rules. Each test starts a fresh server as u1
 * and lets u2 create meetings through MeetingTestSupport. It then calls MeetingRequests with
 * callbacks that append hook names to the shared calls list, and asserts on that list, on the
 * toasts shown and on returned values. tearDown dismisses any running meeting and stops the
 * server, so tests do not see each other's rooms.
 */
package com.zennoria.meeting.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.meeting.common.request.SimpleCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.stub.server.MeetingServerStub;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingDestroyCtoModel;
import com.zennoria.meeting.app.request.MeetingRequestCallback;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.RoomModel;
import com.zennoria.meeting.app.request.RoomStatusModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The request layer's rules, through the app's own request calls against the server stand-in
 * (signed in as u1; u2 is another user who creates the meetings).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private MeetingServerStub server;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; it is only
     * cleared by hand within a test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = MeetingTestSupport.startHost("u1", "Alice");
    }

    @After
    public void tearDown() throws Exception {
        MeetingTestSupport.finish(server);
    }

    @Test
    public void successDeliversTheParsedResultBetweenOnResponseAndOnFinish() throws Exception {
        String roomId = MeetingTestSupport.createRoom("u2", 1, "u1");
        // Slot 0 holds what onResponse received and slot 1 what onSuccess received; assertSame
        // below shows both get the same parsed object.
        final Object[] data = new Object[2];
        MeetingRequests.getRoomStatus(roomId, new RequestCallback<RoomStatusModel>() {
            @Override
            public void onResponse(Object result, String msg) {
                data[0] = result;
                calls.add("response");
            }

            @Override
            protected void onSuccess(RoomStatusModel result) {
                data[1] = result;
                // With createRoom("u2", 1, ...) this records "success 1 1 u2": status 1, meeting
                // type 1 and creator u2.
                calls.add("success " + result.getStatus() + " " + result.getMeetingType() + " " + result.getCreatorUserId());
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // onFinish is the last hook, so waiting for it means the whole sequence has been
        // delivered.
        MeetingTestSupport.waitFor(() -> calls.contains("finish"));
        assertEquals(Arrays.asList("response", "success 1 1 u2", "finish"), calls);
        assertSame(data[0], data[1]);
    }

    @Test
    public void refusedOrUnansweredRequestsReachEachFailureHookAndOnFinish() throws Exception {
        String roomId = MeetingTestSupport.createRoom("u2", 1, "u1");
        // u1 is not the host, so the server refuses to end the meeting
        MeetingRequests.destroy(roomId, new RequestCallback<MeetingDestroyCtoModel>() {
            @Override
            public boolean onFail(NetworkException e) {
                return record("onFail", e);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // Each of the three callback kinds receives the same 40300 refusal through its own failure
        // hook.
        MeetingRequests.destroy(roomId, new MeetingResponseCallback<MeetingDestroyCtoModel>() {
            @Override
            protected void onError(NetworkException e) {
                record("onError", e);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        MeetingRequests.destroy(roomId, new SimpleCallback<MeetingDestroyCtoModel>() {
            @Override
            protected void onSuccess(MeetingDestroyCtoModel result) {
                calls.add("success");
            }

            @Override
            public boolean handleError(NetworkException e) {
                return record("handleError", e);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // Three requests each add one failure hook and one finish, giving six entries; their order
        // across requests is not fixed, hence containsAll rather than equals.
        MeetingTestSupport.waitFor(() -> calls.size() == 6);
        assertTrue(calls.containsAll(Arrays.asList("onFail 40300 server", "onError 40300 server", "handleError 40300 server")));
        assertFalse(calls.contains("success"));

        // a meeting that does not exist, through the join flow's callback; its 40402 is not ignored here
        calls.clear();
        MeetingRequests.preJoin("no-such-room", new MeetingRequestCallback(false, null) {
            @Override
            public boolean handleError(NetworkException e) {
                record("handleError", e);
                // Passing on to super keeps the base handling, which shows the "no such meeting"
                // toast checked below.
                return super.handleError(e);
            }

            @Override
            public void onMeetingReady(MeetingCtoModel model) {
                // Must not be reached; the exact-list assertion below excludes "ready".
                calls.add("ready");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        MeetingTestSupport.waitFor(() -> calls.contains("finish"));
        assertEquals(Arrays.asList("handleError 40402 server", "finish"), calls);
        assertEquals("no such meeting", ShadowToast.getTextOfLatestToast());

        // no server at all: a transport failure, not the server's refusal
        calls.clear();
        // With the server stopped the connection itself fails, so the exception is not a
        // ServerException and carries code -1.
        server.stop();
        // The true argument makes the callback silent, as the toast test below shows, so this
        // failure adds no toast.
        MeetingRequests.getRoomStatus(roomId, new RequestCallback<RoomStatusModel>(true) {
            @Override
            public boolean onFail(NetworkException e) {
                record("onFail", e);
                return super.onFail(e);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        MeetingTestSupport.waitFor(() -> calls.contains("finish"));
        assertEquals(Arrays.asList("onFail -1 transport", "finish"), calls);
    }

    @Test
    public void onlyNonSilentCallbacksShowTheErrorToast() throws Exception {
        String roomId = MeetingTestSupport.createRoom("u2", 1, "u1");
        // A silent callback gets the same 40300 refusal, and the toast count stays at zero.
        MeetingRequests.destroy(roomId, new RequestCallback<MeetingDestroyCtoModel>(true) {
            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        MeetingTestSupport.waitFor(() -> calls.size() == 1);
        assertEquals(0, ShadowToast.shownToastCount());

        // The no-argument constructor is not silent, so the same refusal shows the server's
        // message as a toast.
        MeetingRequests.destroy(roomId, new RequestCallback<MeetingDestroyCtoModel>() {
            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        MeetingTestSupport.waitFor(() -> calls.size() == 2);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("only the host may do this", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomListRequestAnswersSynchronously() throws Exception {
        // u2 creates a type 2 meeting inviting u1 and a type 1 meeting with no invitees; only the
        // first comes back, hence a size of 1 and type 2.
        String roomId = MeetingTestSupport.createRoom("u2", 2, "u1");
        MeetingTestSupport.createRoom("u2", 1);
        final List<List<RoomModel>> delivered = new ArrayList<>();
        RequestCallback<List<RoomModel>> callback = new RequestCallback<List<RoomModel>>(true) {
            @Override
            protected void onSuccess(List<RoomModel> result) {
                delivered.add(result);
            }

            @Override
            public boolean onFail(NetworkException e) {
                calls.add("onFail");
                return super.onFail(e);
            }
        };
        // getRooms finishes its request on the test thread and returns the list directly, while
        // the callback is posted to the main looper.
        List<RoomModel> rooms = MeetingRequests.getRooms(callback);
        // the rooms come back as the return value; the callback is told later on the main thread
        assertEquals(1, rooms.size());
        assertEquals(roomId, rooms.get(0).getId());
        assertEquals(2, rooms.get(0).getMeetingType());
        // Nothing is delivered until the main looper runs its queued tasks.
        assertTrue(delivered.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(rooms, delivered.get(0));

        server.stop();
        // With no server the return value is an empty list, and onFail only runs once the looper
        // is idled.
        assertTrue(MeetingRequests.getRooms(callback).isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onFail"), calls);
    }

    private boolean record(String hook, NetworkException e) {
        // A ServerException with code 40300 seen in onFail is recorded as "onFail 40300 server";
        // any other NetworkException is recorded with "transport".
        calls.add(hook + " " + e.getErrorCode() + (e instanceof ServerException ? " server" : " transport"));
        return true;
    }
}
