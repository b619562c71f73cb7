/*
 * Drives the meeting module end to end under Robolectric. Each test starts a meeting server stub
 * with u1 (Alice) signed in and u2 (Bob) known, then builds launcher, meeting or calling
 * activities and checks what they start, show and send. MeetingTestSupport supplies room creation,
 * waiting, settling and the captured started intents. roomStatus and joined read room state back
 * by asking the server as u2. Every meeting screen is built through meeting(), so that tearDown
 * can settle replies, destroy the screens and finish the server, in that order.
 */
package com.zennoria.meeting.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.context.AppContextHolder;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.dismiss.DismissCallback;
import com.galvonex.meeting.common.launcher.ShareLauncher;
import com.galvonex.meeting.common.manager.MeetingCommonController;
import com.galvonex.stub.HostStub;
import com.galvonex.stub.server.MeetingServerStub;
import com.google.gson.JsonObject;
import com.kingdee.eas.eclite.model.Me;
import com.melvenix.android.config.MelvenixApplication;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.js.MeetingJsBridge;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingLauncherActivity;
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.meeting.app.unify.MeetingListProvider;
import com.zennoria.meeting.app.unify.MeetingSignallingHandler;
import com.zennoria.meeting.app.unify.MeetingUriHandler;
import com.zennoria.meeting.app.unify.NewVideoMeetingManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry flows from the launcher or the app's own entry, against the
 * server and host stand-ins; then the rules and failure paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryFlowsTest {

    private static final String MIKE = Manifest.permission.RECORD_AUDIO;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private MeetingServerStub server;
    private Application app;
    /**
     * Every MeetingActivity built by meeting(), kept in creation order. Tests index it, as in
     * screens.get(0), and tearDown destroys them all.
     */
    private final List<ActivityController<MeetingActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = MeetingTestSupport.startHost("u1", "Alice");
        // Bob is the other party in every test: he creates rooms, makes calls and sends the server
        // queries.
        HostStub.addPerson("u2", "Bob");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // replies in flight land first; then a meeting left running is dismissed as a new join
        // would do, and its screens close
        if (!screens.isEmpty()) {
            MeetingTestSupport.settle();
        }
        for (ActivityController<MeetingActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        MeetingTestSupport.finish(server);
    }

    @Test
    public void appStartsMeetingModuleAndLauncherOpens() throws Exception {
        // Checks that startup made the application a MelvenixApplication and published it to
        // AppContextHolder. It also checks that ShareLauncher got the meeting module's list,
        // signalling and URI handlers.
        assertTrue(app instanceof MelvenixApplication);
        assertEquals(app, AppContextHolder.getContext());
        ShareLauncher launcher = ShareLauncher.getInstance();
        assertTrue(launcher.getListProvider() instanceof MeetingListProvider);
        assertTrue(launcher.getSignallingHandler() instanceof MeetingSignallingHandler);
        assertTrue(launcher.getUriHandler() instanceof MeetingUriHandler);
        MeetingLauncherActivity activity = launcher();
        // With no rooms on the server, the launcher ends on its empty view and the running-meeting
        // tip stays hidden.
        MeetingTestSupport.waitFor(() -> activity.findViewById(R.id.meeting_launcher_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.meeting_launcher_tip).getVisibility());
    }

    @Test
    public void createVideoMeeting() throws Exception {
        MeetingLauncherActivity launcher = launcher();
        // No permission is granted yet, so this flow also covers the runtime request made by the
        // meeting screen.
        launcher.findViewById(R.id.meeting_launcher_video).performClick();
        Intent intent = confirmCreate(launcher, "Video meeting");
        assertTrue(intent.getBooleanExtra("Create", false));
        String roomId = model(intent).getRoomId();
        // Provider type 1 is already chosen once the create is confirmed, before the meeting
        // screen is built.
        assertEquals(1, MeetingProviderManager.getInstance().getProvider().getProviderType());
        ActivityController<MeetingActivity> screen = meeting(intent);
        assertTrue(mainFragment(screen.get()) instanceof VideoNormalFragment);
        // When neither permission is granted, the screen asks for the mike and the camera
        // together, in that order.
        assertArrayEquals(new String[]{MIKE, CAMERA},
                shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(MIKE, CAMERA);
        // Pausing and resuming lets the screen see the grant and go on to join, after which the
        // server reports status 1 for the room.
        screen.pause().resume();
        MeetingTestSupport.waitFor(() -> roomStatus(roomId).get("status").getAsInt() == 1);
        // The media room id is the meeting id with a media- prefix.
        assertEquals("media-" + roomId, MeetingProviderManager.getInstance().getProvider().getRoomId());
    }

    @Test
    public void createAudioMeeting() throws Exception {
        // The mike is granted before launch, so the audio flow needs no permission round trip.
        shadowOf(app).grantPermissions(MIKE);
        MeetingLauncherActivity launcher = launcher();
        launcher.findViewById(R.id.meeting_launcher_audio).performClick();
        Intent intent = confirmCreate(launcher, "Audio meeting");
        String roomId = model(intent).getRoomId();
        MeetingActivity screen = meeting(intent).get();
        assertTrue(mainFragment(screen) instanceof AudioNormalFragment);
        // the microphone is enough for an audio meeting
        MeetingTestSupport.waitFor(() -> roomStatus(roomId).get("status").getAsInt() == 1);
        // The server records an audio meeting as meetingType 3.
        assertEquals(3, roomStatus(roomId).get("meetingType").getAsInt());
    }

    @Test
    public void joinByRoomId() throws Exception {
        String roomId = MeetingTestSupport.createRoom("u2", 1);
        shadowOf(app).grantPermissions(MIKE, CAMERA);
        MeetingLauncherActivity launcher = launcher();
        ((EditText) launcher.findViewById(R.id.meeting_launcher_room_id)).setText(" " + roomId + " ");
        launcher.findViewById(R.id.meeting_launcher_join).performClick();
        Intent intent = MeetingTestSupport.started(MeetingActivity.class);
        // The default of true makes this fail when the extra is missing, not only when it is true.
        assertFalse(intent.getBooleanExtra("Create", true));
        assertEquals(roomId, model(intent).getRoomId());
        meeting(intent);
        // A total of 2 means Bob, who created the room, and Alice are both in it.
        MeetingTestSupport.waitFor(() -> roomStatus(roomId).getAsJsonObject("meetingState").get("total").getAsInt() == 2);
        assertEquals("media-" + roomId, MeetingProviderManager.getInstance().getProvider().getRoomId());
        // Joining by a typed id leaves the launcher open, unlike a join from the list.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void callMeetingLinkJoinsTheRoom() throws Exception {
        String roomId = MeetingTestSupport.createRoom("u2", 1);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("meeting://callMeeting?id=" + roomId));
        // Building the launcher with the link is enough: the meeting screen starts without any
        // click.
        MeetingLauncherActivity launcher = Robolectric.buildActivity(MeetingLauncherActivity.class, link).setup().get();
        Intent intent = MeetingTestSupport.started(MeetingActivity.class);
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(roomId, model(intent).getRoomId());
    }

    @Test
    public void runningMeetingListShowsRowsAndTipAndATapJoins() throws Exception {
        // Both of these rooms invite u1, so both are listed; the third room below invites no one
        // and is left out.
        String video = MeetingTestSupport.createRoom("u2", 1, "u1");
        String audio = MeetingTestSupport.createRoom("u2", 3, "u1");
        MeetingTestSupport.createRoom("u2", 1); // u1 not a member: not listed
        MeetingLauncherActivity launcher = launcher();
        ListView list = launcher.findViewById(R.id.meeting_launcher_list);
        MeetingTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The tip names Bob and the video kind of the room shown in row 0.
        assertEquals("Bob started: Video meeting", text(launcher, R.id.meeting_launcher_tip));
        assertEquals(2, list.getAdapter().getCount());
        // Rows keep creation order: row 0 is the video room and row 1 the audio room.
        View row = list.getAdapter().getView(1, null, list);
        TextView title = row.findViewById(R.id.meeting_launcher_item_title);
        assertEquals("Audio meeting " + audio, title.getText().toString());
        assertEquals(launcher.getResources().getColor(R.color.fc13), title.getCurrentTextColor());
        // The detail is matched only by its prefix, up to 00:0, so the check does not depend on
        // the characters that follow.
        assertTrue(text(row, R.id.meeting_launcher_item_detail).startsWith("Bob · 1 people · 00:0"));
        assertEquals("Video meeting " + video,
                text(list.getAdapter().getView(0, null, list), R.id.meeting_launcher_item_title));
        // Position 1 is the audio row, so the started model must carry the audio room's id.
        list.performItemClick(row, 1, 1);
        assertEquals(audio, model(MeetingTestSupport.started(MeetingActivity.class)).getRoomId());
        // joined from the list: the launcher closes
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void incomingCallShowsCallingScreenAndAcceptJoins() throws Exception {
        // Creating a room that invites u1 is enough to make the host start the calling screen,
        // with no join step.
        String roomId = MeetingTestSupport.createRoom("u2", 1, "u1");
        Intent call = MeetingTestSupport.started(MeetingCallingActivity.class);
        assertEquals(MeetingCallingActivity.class.getName(), call.getComponent().getClassName());
        MeetingCallingActivity calling = Robolectric.buildActivity(MeetingCallingActivity.class, call).setup().get();
        assertEquals("Bob", text(calling, R.id.meeting_calling_name));
        // The invitation names the kind from room type 1, which is a video meeting.
        assertEquals("invites you to: Video meeting", text(calling, R.id.meeting_calling_text));
        calling.findViewById(R.id.meeting_calling_accept).performClick();
        assertEquals(roomId, model(MeetingTestSupport.started(MeetingActivity.class)).getRoomId());
        assertTrue(calling.isFinishing());
    }

    @Test
    public void runningMeetingIsResumedOrDismissed() throws Exception {
        shadowOf(app).grantPermissions(MIKE, CAMERA);
        MeetingLauncherActivity launcher = launcher();
        // The rest of this test builds on a video meeting that was created and joined with both
        // permissions granted up front.
        launcher.findViewById(R.id.meeting_launcher_video).performClick();
        Intent create = confirmCreate(launcher, "Video meeting");
        String first = model(create).getRoomId();
        meeting(create);
        MeetingTestSupport.waitFor(() -> roomStatus(first).get("status").getAsInt() == 1);
        // settle lets the join finish, so that the common controller reports this room as current.
        MeetingTestSupport.settle();
        assertEquals(first, MeetingCommonController.getInstance().getCurrent().getRoomId());

        // the ongoing notification resumes the meeting screen
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken as the running meeting's, and its content intent
        // is read back.
        Notification ongoing = shadowOf(manager).getAllNotifications().get(0);
        Intent resume = shadowOf(ongoing.contentIntent).getSavedIntent();
        assertTrue(resume.getBooleanExtra("Resume", false));
        // A screen built from the resume intent stays open instead of finishing.
        assertFalse(meeting(resume).get().isFinishing());

        // joining the same room resumes it without a new join
        joinByInput(launcher, first);
        Intent again = MeetingTestSupport.started(MeetingActivity.class);
        assertTrue(again.getBooleanExtra("Resume", false));
        // With no Model extra, this intent brings back the existing meeting rather than starting a
        // join.
        assertNull(again.getSerializableExtra("Model"));

        // joining another room dismisses the running meeting first: its screens close and act no
        // more, and the new meeting is left from its own screen
        String second = MeetingTestSupport.createRoom("u2", 1);
        // A different room id makes the launcher dismiss the first meeting before the new screen
        // starts.
        joinByInput(launcher, second);
        Intent next = MeetingTestSupport.started(MeetingActivity.class);
        assertEquals(second, model(next).getRoomId());
        // The current meeting is cleared as soon as the other room's screen is started, before
        // that screen is built.
        assertNull(MeetingCommonController.getInstance().getCurrent());
        MeetingTestSupport.waitFor(() -> roomStatus(first).get("status").getAsInt() == 2);
        ActivityController<MeetingActivity> other = meeting(next);
        MeetingTestSupport.waitFor(() -> joined(second));
        MeetingTestSupport.settle();
        // Both earlier screens must finish: the first one and the one resumed from the
        // notification.
        assertTrue(screens.get(0).get().isFinishing() && screens.get(1).get().isFinishing());
        assertFalse(joined(first));
        // The first room stays at status 2 after the new join.
        assertEquals(2, roomStatus(first).get("status").getAsInt());
        // Back on the new screen leaves the second room, after which joined() stops reporting u1
        // there.
        other.get().onBackPressed();
        MeetingTestSupport.waitFor(() -> !joined(second));
    }

    /**
     * Matches the quoted id anywhere in the JSON text of the joinUsers data, so any value that is
     * exactly u1 counts.
     */
    private static boolean joined(String roomId) throws Exception {
        return MeetingTestSupport.post("u2", "joinUsers", "{\"meetingId\":\"" + roomId + "\"}")
                .get("data").toString().contains("\"u1\"");
    }

    @Test
    public void webPageCreatesMeeting() throws Exception {
        MeetingLauncherActivity launcher = launcher();
        // The argument is a query string: auto=1 skips the confirmation, and users lists the
        // invitee ids.
        new MeetingJsBridge(launcher).createMeeting("auto=1&users=u2");
        Intent intent = MeetingTestSupport.started(MeetingActivity.class);
        // auto=1: no confirmation, only the loading
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        MeetingCtoModel model = model(intent);
        // No type is given here, so the web create falls back to video.
        assertEquals(MeetingCtoModel.MEETING_TYPE_VIDEO, model.getMeetingType());
        assertEquals("[u2]", String.valueOf(model.getInviteeUserIds()));
        assertTrue(intent.getBooleanExtra("Create", false));
    }

    @Test
    public void newMeetingSwitchFollowsTeamParameter() {
        // The new video meeting is on by default, and setting its team parameter to 0 turns it
        // off.
        assertTrue(NewVideoMeetingManager.getInstance().isNewVideoMeetingEnabled());
        HostStub.setTeamParam(NewVideoMeetingManager.teamParamKey, 0);
        assertFalse(NewVideoMeetingManager.getInstance().isNewVideoMeetingEnabled());
    }

    @Test
    public void createIsRefusedOrCancelled() throws Exception {
        MeetingLauncherActivity launcher = launcher();
        // a web page's create without auto=1 asks first; cancelled there: no meeting
        new MeetingJsBridge(launcher).createMeeting("auto=0");
        MeetingTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button is the cancel. settle then lets any follow-up run before the check
        // that nothing started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MeetingTestSupport.settle();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Resetting forgets the first dialog, so the later assertNull sees only dialogs from the
        // next step.
        ShadowAlertDialog.reset();

        // the server refuses the allowance check (nobody signed in): its message, no confirmation
        Me.set(new Me("", "", null));
        launcher.findViewById(R.id.meeting_launcher_audio).performClick();
        // A failed allowance check shows the server's message as a toast, and no create dialog or
        // meeting screen follows.
        MeetingTestSupport.waitFor(() -> "not signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void refusedJoinsCloseLoadingAndOpenNoMeeting() throws Exception {
        MeetingLauncherActivity launcher = launcher();
        // An empty id is refused on the spot with a toast, and no loading dialog appears.
        joinByInput(launcher, "");
        assertEquals("Enter a room id", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // pre-join refused: the server's message, the loading closes
        joinByInput(launcher, "4242");
        // The loading dialog shows while the pre-join request runs and must close when the refusal
        // arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        MeetingTestSupport.waitFor(() -> "no such meeting".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // a live broadcast cannot be joined here: a notice, no meeting screen
        joinByInput(launcher, MeetingTestSupport.createRoom("u2", 2));
        MeetingTestSupport.waitFor(() -> launcher.getSupportFragmentManager().findFragmentByTag("MeetingDialogFragment") != null);
        View notice = launcher.getSupportFragmentManager().findFragmentByTag("MeetingDialogFragment").getView();
        assertEquals("This version can't join live broadcasts. Please update the app.",
                text(notice, R.id.ui_common_dialog_title));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void signallingTakesCallsOfLiveRoomsOnly() throws Exception {
        // The handler is driven directly with hand-built JSON messages.
        MeetingSignallingHandler handler = (MeetingSignallingHandler) ShareLauncher.getInstance().getSignallingHandler();
        // the call of a room ended before the push is read shows nothing
        String ended = MeetingTestSupport.createRoom("u2", 1, "u1");
        MeetingTestSupport.post("u2", "destroy", "{\"meetingId\":\"" + ended + "\"}");
        // settle gives the ended room's call time to be read and dropped before the checks below.
        MeetingTestSupport.settle();
        // another method is not taken
        JSONObject call = new JSONObject("{\"cmd\":\"call\",\"params\":{\"meetingId\":\""
                + MeetingTestSupport.createRoom("u2", 3) + "\",\"userId\":\"u2\"}}");
        // onMessage returns false for any method other than meetingSignalling, even when the body
        // is a valid call.
        assertFalse(handler.onMessage("otherSignalling", call));
        // a call is a call, not a command for the running meeting
        assertTrue(handler.onMessage("meetingSignalling", call));
        // Exactly one calling screen starts, for the audio room, so the ended room's call produced
        // none.
        Intent shown = MeetingTestSupport.started(MeetingCallingActivity.class);
        MeetingTestSupport.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        MeetingCallingActivity calling = Robolectric.buildActivity(MeetingCallingActivity.class, shown).setup().get();
        assertEquals("invites you to: Audio meeting", text(calling, R.id.meeting_calling_text));
        // declining closes the screen and joins nothing
        calling.findViewById(R.id.meeting_calling_decline).performClick();
        assertTrue(calling.isFinishing());
        // Decline starts nothing from the calling screen.
        assertNull(shadowOf(calling).getNextStartedActivity());
    }

    @Test
    public void onlyCallMeetingLinksAreHandled() throws Exception {
        String roomId = MeetingTestSupport.createRoom("u2", 1);
        MeetingLauncherActivity launcher = Robolectric.buildActivity(MeetingLauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("meeting://createMeeting?id=" + roomId))).setup().get();
        MeetingTestSupport.settle();
        // A createMeeting link is ignored, with no toast and no started screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        // a callMeeting link without an id joins nothing
        assertTrue(ShareLauncher.getInstance().handleUri(launcher, Uri.parse("meeting://callMeeting")));
        assertEquals("Enter a room id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listTipNamesYouForOwnMeeting() throws Exception {
        // u1 created this room, so the tip says You instead of a name.
        MeetingTestSupport.createRoom("u1", 3);
        MeetingLauncherActivity launcher = launcher();
        MeetingTestSupport.waitFor(() -> launcher.findViewById(R.id.meeting_launcher_tip).getVisibility() == View.VISIBLE);
        assertEquals("You started: Audio meeting", text(launcher, R.id.meeting_launcher_tip));
        launcher.findViewById(R.id.meeting_launcher_tip).performClick();
        // A tap on the tip opens the meeting screen but, unlike a list row, leaves the launcher
        // open.
        MeetingTestSupport.started(MeetingActivity.class);
        // joined from the tip: the launcher stays
        assertFalse(launcher.isFinishing());
    }

    /**
     * Runs the screen through its full setup and records it so tearDown can destroy it.
     */
    private ActivityController<MeetingActivity> meeting(Intent intent) {
        ActivityController<MeetingActivity> screen = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    private static MeetingLauncherActivity launcher() {
        return Robolectric.buildActivity(MeetingLauncherActivity.class).setup().get();
    }

    /** Confirms the create dialog (naming the kind) and returns the meeting screen's intent. */
    private static Intent confirmCreate(Activity launcher, String kind) throws Exception {
        // This waits because the confirmation appears only after the allowance check answers.
        MeetingTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains(kind));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return MeetingTestSupport.started(MeetingActivity.class);
    }

    private static void joinByInput(FragmentActivity launcher, String roomId) {
        ((EditText) launcher.findViewById(R.id.meeting_launcher_room_id)).setText(roomId);
        launcher.findViewById(R.id.meeting_launcher_join).performClick();
    }

    private static MeetingCtoModel model(Intent intent) {
        // Fails the test when the intent has no Model extra, which is the case for a resume
        // intent.
        MeetingCtoModel model = (MeetingCtoModel) intent.getSerializableExtra("Model");
        assertNotNull(model);
        return model;
    }

    private static Fragment mainFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.meeting_act_main_fra);
    }

    private static JsonObject roomStatus(String roomId) throws Exception {
        // All state queries are sent as u2 and return the reply's data object.
        return MeetingTestSupport.post("u2", "roomStatus", "{\"meetingId\":\"" + roomId + "\"}").getAsJsonObject("data");
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The id must name a TextView under root, or the cast or the lookup fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
