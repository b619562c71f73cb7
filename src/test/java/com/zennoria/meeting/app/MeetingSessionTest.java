/*
 * Robolectric tests that drive the meeting screen as Alice (u1) through the launcher, while Bob,
 * Carol and Dan change the same meeting by posting operations to a stub server. Each test starts
 * or joins a room through the launcher helpers, waits in open until Alice is online, and then
 * checks three things: the screen's view model, the media provider's mike and camera, and what the
 * server reports for the members. The field room holds the current meeting id, which every request
 * built by as embeds. The field screen holds the single live meeting screen; close releases it, so
 * a test that launches twice must close in between. Most checks run inside waitFor, because the
 * screen's state changes asynchronously after each request.
 */
package com.zennoria.meeting.app;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.stub.HostStub;
import com.galvonex.stub.server.MeetingServerStub;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.ui.HostOutDialogFragment;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingLauncherActivity;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.apply.ApplyDialogFragment;
import com.zennoria.meeting.app.ui.apply.ApplyManager;
import com.zennoria.meeting.app.ui.main.ModeDialogFragment;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.transfer.TransferHostDialogFragment;
import com.zennoria.meeting.app.ui.widget.FunctionButton;
import com.zennoria.meeting.app.ui.widget.ModeLayout;
import com.zennoria.meeting.sdk.basis.MeetingMediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Jobs inside a running meeting and the rules they rest on. Alice (u1)
 * uses the app; Bob (u2), Carol (u3) and Dan (u4) act by plain HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSessionTest {

    /**
     * Room types handed to createRoom; VIDEO makes the screen request RECORD_AUDIO and CAMERA,
     * AUDIO only RECORD_AUDIO, as the permission test asserts.
     */
    private static final int VIDEO = 1;
    private static final int AUDIO = 3;

    /**
     * The stub started in setUp, handed back to MeetingTestSupport.finish in tearDown.
     */
    private MeetingServerStub server;
    /**
     * Controller of the meeting screen under test; null while no screen is open, which lets close
     * run more than once.
     */
    private ActivityController<MeetingActivity> screen;
    /**
     * Id of the meeting all HTTP calls target; set by createRoom or by launch, and it must be set
     * before any other user acts.
     */
    private String room;

    /**
     * Alice is the app's signed-in user; Bob and Carol are registered so their HTTP calls are
     * accepted.
     */
    @Before
    public void setUp() throws Exception {
        server = MeetingTestSupport.startHost("u1", "Alice");
        HostStub.addPerson("u2", "Bob");
        HostStub.addPerson("u3", "Carol");
    }

    @After
    public void tearDown() throws Exception {
        // The screen is torn down before the server stops, so it never outlives the stub it talks
        // to.
        close();
        MeetingTestSupport.finish(server);
    }

    /**
     * Alice joins Bob's audio room and then only watches: quit, mute-all, mode change, file
     * sharing, host handover, kick and destroy all come from other users and must show on her
     * screen.
     */
    @Test
    public void guestScreenFollowsTheOthersCommands() throws Exception {
        join(AUDIO);
        enter("u3");
        enter("u4");
        // Alice, Bob, Carol and Dan make 4; Dan quitting drops the count to 3.
        waitFor(() -> members() == 4);
        as("u4", "quit", "");
        waitFor(() -> members() == 3);
        mike();
        waitFor(() -> provider().isMikeOn());
        // A mute with all true closes Alice's open mike and shows the muted toast.
        as("u2", "mute", ",\"all\":true,\"actions\":[1]");
        waitFor(() -> !provider().isMikeOn() && toast().equals(string(R.string.meeting_vm_mike_muted)));
        as("u2", "changeMode", ",\"mode\":1");
        waitFor(() -> vm().isHostMode() && toast().equals(string(R.string.meeting_mode_host)));
        // The upload response carries the fileBizId that shareFile, flipPage and quitShareFile
        // must all name.
        String file = as("u2", "uploadShareFile", ",\"fileName\":\"plan.pdf\"")
                .getAsJsonObject("data").get("fileBizId").getAsString();
        as("u2", "shareFile", ",\"fileBizId\":\"" + file + "\"");
        waitFor(() -> "plan.pdf".equals(text(R.id.meeting_fra_share_file_name)));
        as("u2", "flipPage", ",\"fileBizId\":\"" + file + "\",\"index\":2");
        // Page index 2 is shown as page 3 in the single-page label.
        waitFor(() -> string(R.string.meeting_scr_page_single, 3).equals(text(R.id.meeting_fra_share_file_page)));
        as("u2", "quitShareFile", ",\"fileBizId\":\"" + file + "\"");
        // text returns null once the share fragment's view is gone, and the mic control must be
        // back.
        waitFor(() -> text(R.id.meeting_fra_share_file_name) == null
                && screen.get().findViewById(R.id.meeting_bottom_control_mic) != null);
        as("u2", "giveHost", ",\"userId\":\"u3\"");
        waitFor(() -> toast().equals(string(R.string.meeting_toast_user_be_host, "Carol")));
        // By the time the handover toast names Carol, the model already holds u3 as host.
        assertEquals("u3", vm().getMeetingModel().getHostUserId());
        // Carol, now host, kicks Bob; the user-update event must carry Bob's id.
        as("u3", "kick", ",\"userIds\":[\"u2\"]");
        waitFor(() -> vm().getEvents().getUserUpdateData().getValue() != null
                && "u2".equals(vm().getEvents().getUserUpdateData().getValue().getUserId()));
        as("u3", "destroy", "");
        DialogFragment ended = shown(MeetingDialogFragment.TAG);
        assertEquals(string(R.string.meeting_vm_ended), text(ended, R.id.ui_common_dialog_title));
        // Confirming the ended dialog finishes the screen and stops the session.
        tap(ended, R.id.ui_common_dialog_sure);
        assertTrue(screen.get().isFinishing());
        assertFalse(MeetingSessionManager.getInstance().isRunning());
    }

    /**
     * With nothing granted, returning to the screen finishes it with a tip naming the meeting;
     * once granted, the same return lets Alice enter.
     */
    @Test
    public void permissionsAskedWithTip_deniedExits_grantedStarts() throws Exception {
        MeetingActivity activity = launchJoin(VIDEO);
        assertArrayEquals(new String[]{RECORD_AUDIO, CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Pausing and resuming brings the screen back as after the system prompt; no permission
        // was granted, so it must give up.
        screen.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(string(R.string.meeting_format_permission_tip_video,
                vm().getMeetingModel().getMeetingName()), ShadowToast.getTextOfLatestToast());
        assertFalse(MeetingSessionManager.getInstance().isRunning());
        // The finished first screen is released before launchJoin replaces screen with a new
        // controller.
        close();
        activity = launchJoin(AUDIO);
        assertArrayEquals(new String[]{RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        grant();
        screen.pause().resume();
        waitFor(() -> online("u1"));
        assertFalse(activity.isFinishing());
    }

    /**
     * Bob's room is switched to host mode before Alice joins, so her mike starts in state 2; she
     * asks, withdraws, asks again and Bob agrees.
     */
    @Test
    public void guestAppliesToSpeakAndHostAgrees() throws Exception {
        room = MeetingTestSupport.createRoom("u2", AUDIO);
        as("u2", "changeMode", ",\"mode\":1");
        grant();
        open(launchJoin(room));
        assertEquals(2, mikeState());
        mike();
        // The first tap shows a dialog; its right button sends the request, giving state 3 and u1
        // in applyMikeUsers.
        tap(shown(MeetingDialogFragment.TAG), R.id.ui_common_dialog_right);
        waitFor(() -> mikeState() == 3 && users("applyMikeUsers").contains("\"u1\""));
        // A tap while the request is pending withdraws it: back to state 2, u1 off the list.
        mike();
        waitFor(() -> mikeState() == 2 && !users("applyMikeUsers").contains("\"u1\""));
        mike();
        DialogFragment apply = shown(MeetingDialogFragment.TAG);
        assertEquals(string(R.string.meeting_dialog_apply_title), text(apply, R.id.ui_common_dialog_title));
        tap(apply, R.id.ui_common_dialog_right);
        waitFor(() -> mikeState() == 3);
        // Bob's agreement opens the mike at once: state 1, agreed toast, and the server shows
        // mikeStatus 1.
        as("u2", "agreeApplyMike", ",\"userIds\":[\"u1\"]");
        waitFor(() -> mikeState() == 1 && toast().equals(string(R.string.meeting_vm_apply_agreed)));
        assertTrue(provider().isMikeOn());
        waitFor(() -> member("u1").get("mikeStatus").getAsInt() == 1);
        keptOnTheMikeThroughAModeChange();
        // Tapping an open mike closes it to state 0, not 2, and the server follows with mikeStatus
        // 0.
        mike();
        assertEquals(0, mikeState());
        assertFalse(provider().isMikeOn());
        waitFor(() -> member("u1").get("mikeStatus").getAsInt() == 0);
    }

    @Test
    public void lateAgreementAndInvitationOfferTheMike_removalClosesTheOffer() throws Exception {
        room = MeetingTestSupport.createRoom("u2", AUDIO);
        as("u2", "changeMode", ",\"mode\":1");
        grant();
        open(launchJoin(room));
        // no request pending (none made, or made over 60 s ago): the mike is offered, not opened
        as("u2", "agreeApplyMike", ",\"userIds\":[\"u1\"]");
        // The offer uses the DIALOG_CONNECTED_TAG dialog with the overtime title; the mike stays
        // closed until Alice accepts with the right button.
        DialogFragment late = shown("DIALOG_CONNECTED_TAG");
        assertEquals(string(R.string.meeting_dialog_agree_overtime_title), text(late, R.id.ui_common_dialog_title));
        assertFalse(provider().isMikeOn());
        tap(late, R.id.ui_common_dialog_right);
        waitFor(() -> mikeState() == 1 && provider().isMikeOn());
        // Removal by the host closes the mike and returns to state 2, so Alice may ask again.
        as("u2", "kickConMike", ",\"userId\":\"u1\"");
        waitFor(() -> mikeState() == 2 && !provider().isMikeOn());
        as("u2", "inviteConMike", ",\"userId\":\"u1\"");
        DialogFragment invite = shown("DIALOG_CONNECTED_TAG");
        assertEquals(string(R.string.meeting_dialog_invite_title), text(invite, R.id.ui_common_dialog_title));
        // Removing Alice while an invitation is still on screen withdraws the offer, and its
        // dialog goes away.
        as("u2", "kickConMike", ",\"userId\":\"u1\"");
        waitFor(() -> dialog("DIALOG_CONNECTED_TAG") == null);
        // A refusal with no request pending still shows the refused toast and leaves state 2.
        as("u2", "disagreeApplyMike", ",\"userIds\":[\"u1\"]");
        waitFor(() -> toast().equals(string(R.string.meeting_vm_apply_disagreed)));
        assertEquals(2, mikeState());
        // Accepting an invitation opens the mike just as an agreement does: state 1 locally,
        // mikeStatus 1 on the server.
        as("u2", "inviteConMike", ",\"userId\":\"u1\"");
        tap(shown("DIALOG_CONNECTED_TAG"), R.id.ui_common_dialog_right);
        waitFor(() -> mikeState() == 1 && member("u1").get("mikeStatus").getAsInt() == 1);
        keptOnTheMikeThroughAModeChange();
    }

    /** Put on the mike by the host, Alice stays there when a mode change refreshes the mike list. */
    private void keptOnTheMikeThroughAModeChange() throws Exception {
        // Precondition: the host's agreement or invitation must have left Alice with conMikeStatus
        // 4 on the server.
        assertEquals(4, member("u1").get("conMikeStatus").getAsInt());
        as("u2", "changeMode", ",\"mode\":0");
        waitFor(() -> !vm().isHostMode());
        // The test settles after the switch to free mode so the refreshed mike list has been
        // applied before the mike is checked.
        MeetingTestSupport.settle();
        assertTrue(provider().isMikeOn());
    }

    /**
     * One mike button whose tap depends on the mode: free mode opens and closes directly, host
     * mode closes into state 2 and asks before reopening.
     */
    @Test
    public void mikeButtonFollowsTheMeetingMode() throws Exception {
        join(AUDIO);
        // free mode: the mike opens at once
        mike();
        waitFor(() -> mikeState() == 1 && provider().isMikeOn());
        as("u2", "changeMode", ",\"mode\":1");
        waitFor(() -> vm().isHostMode());
        // In host mode, closing an open mike gives state 2, not 0.
        mike();
        assertEquals(2, mikeState());
        // host mode: reopening asks the host first
        mike();
        DialogFragment apply = shown(MeetingDialogFragment.TAG);
        // The left button declines the apply dialog: no request is sent and the mike stays closed.
        tap(apply, R.id.ui_common_dialog_left);
        assertFalse(provider().isMikeOn());
        as("u2", "changeMode", ",\"mode\":0");
        // Back in free mode, state 2 becomes 0 and one tap opens the mike again.
        waitFor(() -> !vm().isHostMode() && mikeState() == 0);
        mike();
        waitFor(() -> mikeState() == 1 && provider().isMikeOn());
    }

    @Test
    public void ownCameraOnAndOff() throws Exception {
        create(R.id.meeting_launcher_video);
        // Clicks go to the FunctionButton's click view, and that view also carries the activated
        // state checked below.
        View camera = ((FunctionButton) screen.get().findViewById(R.id.meeting_bottom_control_camera)).getClickView();
        camera.performClick();
        waitFor(() -> camera.isActivated() && provider().isCameraOn());
        waitFor(() -> member("u1").get("cameraStatus").getAsInt() == 1);
        // the camera alone: the mike stays as it was
        assertFalse(provider().isMikeOn());
        assertEquals(0, member("u1").get("mikeStatus").getAsInt());
        camera.performClick();
        // Turning the camera off changes the button and the provider at once; only the server's
        // cameraStatus needs waiting for.
        assertFalse(camera.isActivated());
        assertFalse(provider().isCameraOn());
        waitFor(() -> member("u1").get("cameraStatus").getAsInt() == 0);
    }

    /**
     * As host in host mode, Alice sees each raised hand as a row that counts down; she agrees to
     * Bob, slides Carol's row away, then declines Carol from her tile.
     */
    @Test
    public void hostAgreesIgnoresAndDeclinesRaisedHands() throws Exception {
        create(R.id.meeting_launcher_audio);
        // Host mode is set on the view model directly, not through the mode sheet.
        vm().setHostMode(true);
        waitFor(() -> vm().isHostMode());
        enter("u2");
        enter("u3");
        RecyclerView list = screen.get().findViewById(R.id.meeting_act_main_rv_apply);
        as("u2", "applyMike", "");
        // frame lets the row lay out; it returns true, so it can run first inside the condition.
        waitFor(() -> frame() && list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals("Bob", text(list.getChildAt(0), R.id.meeting_slide_apply_name));
        String tip = text(list.getChildAt(0), R.id.meeting_slide_apply_tip);
        // Stripping all non-digits leaves the remaining seconds, e.g. a tip holding 9 gives 9,
        // which must lie in 1..10 and match the formatted tip exactly.
        long left = Long.parseLong(tip.replaceAll("\\D", ""));
        assertTrue(left > 0 && left <= 10);
        assertEquals(string(R.string.meeting_scr_apply_tip, left), tip);
        list.getChildAt(0).findViewById(R.id.meeting_slide_apply_agree).performClick();
        waitFor(() -> list.getVisibility() == View.INVISIBLE);
        // Bob is on the mike on the host's screen, his hand lowered
        waitFor(() -> ((AudioItem) tile("u2").getTag()).getUserStatus().isConMike()
                && !((AudioItem) tile("u2").getTag()).getUserStatus().isApplyMike());
        // Bob's agreed request lets his preConMike succeed; Carol's declined one later fails.
        assertTrue(as("u2", "preConMike", "").get("success").getAsBoolean());
        // sliding a row away only hides it
        as("u3", "applyMike", "");
        waitFor(() -> frame() && list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        // A half-width slide hides the list, but the hand stays raised and Carol stays in
        // applyMikeUsers.
        slide(list.getChildAt(0).findViewById(R.id.meeting_item_apply_ly));
        waitFor(() -> frame() && list.getVisibility() == View.INVISIBLE);
        assertTrue(vm().getEvents().getHandRaised().getValue());
        // Carol's tile opens the apply dialog: cancel keeps her waiting, disagree declines
        tile("u3").performClick();
        tap(shown(ApplyDialogFragment.TAG), R.id.meeting_dialog_apply_cancel);
        waitFor(() -> dialog(ApplyDialogFragment.TAG) == null);
        assertTrue(users("applyMikeUsers").contains("\"u3\""));
        tile("u3").performClick();
        shown(ApplyDialogFragment.TAG);
        // the dialog that the system makes again with the screen still asks about Carol
        screen.recreate();
        tap(shown(ApplyDialogFragment.TAG), R.id.meeting_dialog_apply_disagree);
        waitFor(() -> !users("applyMikeUsers").contains("\"u3\"") && !vm().getEvents().getHandRaised().getValue());
        assertFalse(as("u3", "preConMike", "").get("success").getAsBoolean());
    }

    /**
     * Seconds left of a ten-second countdown, rounded up and held in 1..10: now gives 10, 2.5 s
     * ago gives 8 (7.5 up), 10.001 s ago gives 1 not 0, and a time 5 s ahead also gives 1.
     */
    @Test
    public void applyCountdownRoundsUpWithinTenSeconds() {
        long now = System.currentTimeMillis();
        assertEquals(10, ApplyManager.getRemainingSeconds(now));
        assertEquals(8, ApplyManager.getRemainingSeconds(now - 2500));
        assertEquals(1, ApplyManager.getRemainingSeconds(now - 10001));
        assertEquals(1, ApplyManager.getRemainingSeconds(now + 5000));
    }

    @Test
    public void hostSwitchesMeetingMode() throws Exception {
        create(R.id.meeting_launcher_video);
        View modeButton = screen.get().findViewById(R.id.meeting_top_control_mode);
        waitFor(() -> modeButton.getVisibility() == View.VISIBLE);
        modeButton.performClick();
        DialogFragment sheet = shown(ModeDialogFragment.TAG);
        // The selected row of the sheet shows the current mode; tapping a row's icon applies it
        // and closes the sheet.
        ModeLayout auto = sheet.getDialog().findViewById(R.id.meeting_dialog_mode_auto);
        ModeLayout host = sheet.getDialog().findViewById(R.id.meeting_dialog_mode_host);
        assertTrue(auto.isSelected() && !host.isSelected());
        host.getIconView().performClick();
        // Host mode appears as mode 1 in the server's meetingState; auto mode later appears as 0.
        waitFor(() -> vm().isHostMode() && roomState().get("mode").getAsInt() == 1 && dialog(ModeDialogFragment.TAG) == null);
        modeButton.performClick();
        sheet = shown(ModeDialogFragment.TAG);
        auto = sheet.getDialog().findViewById(R.id.meeting_dialog_mode_auto);
        assertTrue(!auto.isSelected() && ((View) sheet.getDialog().findViewById(R.id.meeting_dialog_mode_host)).isSelected());
        // Cancel closes the sheet and leaves host mode as it was.
        tap(sheet, R.id.meeting_dialog_mode_cancel);
        waitFor(() -> dialog(ModeDialogFragment.TAG) == null);
        assertTrue(vm().isHostMode());
        modeButton.performClick();
        ((ModeLayout) shown(ModeDialogFragment.TAG).getDialog().findViewById(R.id.meeting_dialog_mode_auto))
                .getIconView().performClick();
        waitFor(() -> !vm().isHostMode() && roomState().get("mode").getAsInt() == 0);
    }

    @Test
    public void hostHandsOverTheHostRoleAndLeaves() throws Exception {
        create(R.id.meeting_launcher_video);
        enter("u2");
        waitFor(() -> members() == 2);
        // Back from the host opens the host's leave sheet instead of leaving; its first row is the
        // quit action.
        screen.get().onBackPressed();
        DialogFragment sheet = shown(HostOutDialogFragment.TAG);
        View leave = action(sheet, 0);
        assertEquals(string(R.string.meeting_dialog_quit_title), text(leave, R.id.meeting_item_attendee_action_text));
        leave.performClick();
        // The right button confirms leaving, and the transfer sheet then lists the other members,
        // here only Bob.
        tap(shown(MeetingDialogFragment.TAG), R.id.ui_common_dialog_right);
        DialogFragment transfer = shown(TransferHostDialogFragment.TAG);
        RecyclerView candidates = transfer.getDialog().findViewById(R.id.meeting_dialog_transfer_host_rv);
        waitFor(() -> frame() && candidates.getChildCount() == 1);
        candidates.getChildAt(0).performClick();
        tap(transfer, R.id.meeting_dialog_transfer_host_ok);
        waitFor(() -> screen.get().isFinishing() && !online("u1"));
        assertEquals("u2", roomState().get("hostId").getAsString());
        // The provider records how the screen left its media room; a host handing over leaves,
        // just as a guest does.
        assertEquals("leaveRoom media-" + room, provider().getLastExit());
    }

    @Test
    public void hostAloneCanOnlyEndTheMeetingForAll() throws Exception {
        create(R.id.meeting_launcher_audio);
        screen.get().onBackPressed();
        DialogFragment sheet = shown(HostOutDialogFragment.TAG);
        RecyclerView actions = sheet.getDialog().findViewById(R.id.meeting_dialog_action_rv);
        // With no one to hand over to, the sheet holds a single action: ending the meeting.
        assertEquals(1, actions.getAdapter().getItemCount());
        View end = action(sheet, 0);
        assertEquals(string(R.string.meeting_dialog_destroy_title), text(end, R.id.meeting_item_attendee_action_text));
        end.performClick();
        DialogFragment confirm = shown(MeetingDialogFragment.TAG);
        assertEquals(string(R.string.meeting_dialog_destroy_msg), text(confirm, R.id.ui_common_dialog_title));
        tap(confirm, R.id.ui_common_dialog_right);
        assertTrue(screen.get().isFinishing());
        // Ending for all destroys the media room, and the server's roomStatus status turns to 2.
        assertEquals("destroyRoom media-" + room, provider().getLastExit());
        waitFor(() -> as("u1", "roomStatus", "").getAsJsonObject("data").get("status").getAsInt() == 2);
    }

    @Test
    public void guestLeavesWithBack() throws Exception {
        join(VIDEO);
        // A guest has no leave sheet: back finishes the screen at once, and Bob stays online.
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        assertEquals("leaveRoom media-" + room, provider().getLastExit());
        waitFor(() -> !online("u1"));
        assertTrue(online("u2"));
    }

    @Test
    public void statePollKeepsHostModeShareAndMikeListInStep() throws Exception {
        create(R.id.meeting_launcher_video);
        enter("u2");
        mike();
        // Free mode: one tap puts Alice on the mike, and the server shows conMikeStatus 4.
        waitFor(() -> provider().isMikeOn() && member("u1").get("conMikeStatus").getAsInt() == 4);
        // Alice's other device changes the meeting: the server pushes nothing to this one
        as("u1", "changeMode", ",\"mode\":1");
        String file = as("u1", "uploadShareFile", ",\"fileName\":\"plan.pdf\"")
                .getAsJsonObject("data").get("fileBizId").getAsString();
        as("u1", "shareFile", ",\"fileBizId\":\"" + file + "\"");
        as("u1", "giveHost", ",\"userId\":\"u2\"");
        // All four changes have to reach this screen by its own polling: host mode, Alice no
        // longer host, the shared file, and a mike list of one.
        waitFor(() -> vm().isHostMode() && !MeetingSessionManager.getInstance().isHost()
                && "plan.pdf".equals(text(R.id.meeting_fra_share_file_name))
                && MeetingSessionManager.getInstance().getMikeUserList().size() == 1);
        // the new host's media room failed, which ends the meeting without a push
        as("u2", "establish", ",\"reconnect\":false");
        // A failed establish by Bob, the new host, must show the ended dialog on Alice's screen.
        DialogFragment ended = shown(MeetingDialogFragment.TAG);
        assertEquals(string(R.string.meeting_vm_ended), text(ended, R.id.ui_common_dialog_title));
        tap(ended, R.id.ui_common_dialog_sure);
        assertTrue(screen.get().isFinishing());
    }

    // ---- the meeting as the app starts it

    private void grant() {
        // Grants both permissions on the application, so the screen's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, CAMERA);
    }

    /** Bob's running meeting; Alice joins it from the launcher, permissions granted. */
    private MeetingActivity join(int type) throws Exception {
        // Granting comes first so the screen does not stop at the permission request.
        grant();
        return open(launchJoin(type));
    }

    private MeetingActivity launchJoin(int type) throws Exception {
        // Each call creates a new room hosted by Bob and then joins it.
        return launchJoin(MeetingTestSupport.createRoom("u2", type));
    }

    private MeetingActivity launchJoin(String roomId) throws Exception {
        // The room id is typed into the launcher and join is tapped; launch then builds the
        // meeting screen.
        MeetingLauncherActivity launcher = Robolectric.buildActivity(MeetingLauncherActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.meeting_launcher_room_id)).setText(roomId);
        launcher.findViewById(R.id.meeting_launcher_join).performClick();
        return launch(launcher);
    }

    /** Alice creates a meeting from the launcher and hosts it. */
    private MeetingActivity create(int button) throws Exception {
        grant();
        MeetingLauncherActivity launcher = Robolectric.buildActivity(MeetingLauncherActivity.class).setup().get();
        launcher.findViewById(button).performClick();
        // Creating shows an alert first; its positive button confirms before the meeting screen is
        // built.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return open(launch(launcher));
    }

    private MeetingActivity launch(Activity launcher) throws Exception {
        // The meeting screen is built from the intent that MeetingTestSupport.started returns for
        // MeetingActivity.
        screen = Robolectric.buildActivity(MeetingActivity.class, MeetingTestSupport.started(MeetingActivity.class)).setup();
        // The room id is read back from the view model, so later requests target the room the
        // screen is really in, including rooms Alice creates.
        room = vm().getRoomId();
        return screen.get();
    }

    /** Waits until Alice is in the meeting and its first lists are loaded. */
    private MeetingActivity open(MeetingActivity activity) throws Exception {
        // A non-null speaker list means the first lists have loaded, so tests can act on them
        // safely.
        waitFor(() -> online("u1") && vm().getEvents().getSpeakerUsers().getValue() != null);
        return activity;
    }

    private void close() {
        // screen is set to null so that a second call, from tearDown after an explicit close, does
        // nothing.
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    // ---- other users, by plain HTTP

    private JsonObject as(String userId, String op, String more) throws Exception {
        // The body is built by concatenation, so more must be empty or begin with a comma:
        // ",\"mode\":1" gives {"meetingId":"<room>","mode":1}.
        return MeetingTestSupport.post(userId, op, "{\"meetingId\":\"" + room + "\"" + more + "}");
    }

    private void enter(String userId) throws Exception {
        // preJoin has to come before join for the other user to show up as a member.
        as(userId, "preJoin", "");
        as(userId, "join", ",\"reconnect\":true");
    }

    private String users(String op) throws Exception {
        // Lists are read as Bob and returned as raw JSON text; callers look for ids with their
        // quotes, so "u1" cannot match inside "u10".
        return as("u2", op, "").get("data").toString();
    }

    private boolean online(String userId) throws Exception {
        return users("joinUsers").contains("\"" + userId + "\"");
    }

    private JsonObject member(String userId) throws Exception {
        // Returns the first member whose userId matches, or null when the user is not in the
        // meeting.
        for (JsonElement e : as("u2", "joinUsers", "").getAsJsonObject("data").getAsJsonArray("list")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject roomState() throws Exception {
        // Only the meetingState object of the room status, which holds mode and hostId.
        return as("u2", "roomStatus", "").getAsJsonObject("data").getAsJsonObject("meetingState");
    }

    // ---- the screen

    private MeetingViewModel vm() {
        return MeetingViewModel.get(screen.get());
    }

    private MeetingMediaProvider provider() {
        return MeetingProviderManager.getInstance().getProvider();
    }

    private int members() {
        return vm().getMeetingInfo().getMemberCount();
    }

    /** 0 mike off, 1 on, 2 may ask to speak, 3 asked. */
    private int mikeState() {
        // Unboxes the LiveData value, so it needs a mike state that has already been published.
        return vm().getEvents().getMikeState().getValue();
    }

    private void mike() throws Exception {
        ((FunctionButton) screen.get().findViewById(R.id.meeting_bottom_control_mic)).getClickView().performClick();
        // A wait on an always-true condition, so the caller goes on only after one round of
        // MeetingTestSupport.waitFor.
        MeetingTestSupport.waitFor(() -> true);
    }

    private String string(int id, Object... args) {
        // Formats with the app's resources, the same way the screen builds its texts.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private String text(int id) {
        TextView view = screen.get().findViewById(id);
        // Returns null rather than throwing when the view is not present, which lets callers test
        // for a screen that is gone.
        return view == null ? null : view.getText().toString();
    }

    /** The text of the meeting's own toast last shown. */
    private String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Only toasts with the meeting's own view count; any other toast reads as empty.
        View text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.meeting_toast_tv);
        // Returns "" instead of null, so callers can call equals on the result directly.
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private DialogFragment shown(String tag) throws Exception {
        // The fragment must be attached, its dialog created and actually showing before a test may
        // tap it.
        waitFor(() -> dialog(tag) != null && dialog(tag).getDialog() != null && dialog(tag).getDialog().isShowing());
        return dialog(tag);
    }

    private static String text(DialogFragment dialog, int id) {
        // Reads through the window's decor view, so titles anywhere in the dialog's layout are
        // found.
        return text(dialog.getDialog().getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(DialogFragment dialog, int id) throws Exception {
        dialog.getDialog().findViewById(id).performClick();
        MeetingTestSupport.waitFor(() -> true);
    }

    /** The action row at position of a bottom action sheet. */
    private View action(DialogFragment sheet, int position) throws Exception {
        RecyclerView actions = sheet.getDialog().findViewById(R.id.meeting_dialog_action_rv);
        // Rows only exist once the sheet's list is laid out, so each poll first lets a frame pass.
        waitFor(() -> frame() && actions.getChildCount() > position);
        return actions.getChildAt(position);
    }

    /** The avatar of the user's tile in the audio grid. */
    private View tile(String userId) throws Exception {
        RecyclerView grid = screen.get().findViewById(R.id.meeting_fra_portrait_normal_rv);
        // A one-element array lets the polling lambda pass the matching avatar back out.
        View[] found = new View[1];
        waitFor(() -> {
            frame();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View avatar = grid.getChildAt(i).findViewById(R.id.meeting_item_audio_avatar);
                // The avatar's tag carries the AudioItem, whose user status identifies whose tile
                // it is.
                if (avatar != null && avatar.getTag() instanceof AudioItem
                        && userId.equals(((AudioItem) avatar.getTag()).getUserStatus().getUserId())) {
                    found[0] = avatar;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Slides the view sideways by half its width. */
    private void slide(View view) {
        // Down, move and up at 0, 50 and 100 ms, half-way down the view; for a width of 400, x
        // goes from 10 to 210.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + view.getWidth() / 2f, y, 0));
    }

    /** Lets the screen draw a frame (layout, animations): advances the clock of the main looper. */
    private static boolean frame() {
        // Moves the main looper's clock forward by 50 ms, so pending layout and animations run.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        return true;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Every wait in this class goes through MeetingTestSupport.waitFor.
        MeetingTestSupport.waitFor(condition);
    }
}
