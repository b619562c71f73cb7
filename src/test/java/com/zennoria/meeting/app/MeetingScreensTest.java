/*
 * Robolectric tests that start or join a meeting through the launcher, as the app does, then drive
 * MeetingActivity and its dialogs while the other members act by posting operations to
 * MeetingServerStub over HTTP. setUp starts the server with s1 as the local user and grants
 * microphone and camera; each test then calls startMeeting or joinMeeting, which set controller,
 * activity and roomId, and tearDown destroys the activity before finishing the server. Server
 * state is read back through member(), which posts a list operation as s1. UI state is read
 * through helpers that find fragments by tag, rows by text and toasts by their view. Checks poll
 * with MeetingTestSupport.waitFor because server replies are not delivered at once.
 */
package com.zennoria.meeting.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.stub.HostStub;
import com.galvonex.stub.server.MeetingServerStub;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.helper.MeetingSettings;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.helper.MeetingInviteManager;
import com.zennoria.meeting.app.helper.MeetingService;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingLauncherActivity;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.ModeDialogFragment;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.meeting.app.ui.member.AttendeeActionDialogFragment;
import com.zennoria.meeting.app.ui.member.MeetingAttendeeDialogFragment;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment;
import com.zennoria.meeting.app.ui.widget.FunctionButton;
import com.zennoria.meeting.app.ui.widget.ModeLayout;
import com.zennoria.meeting.app.unify.AudioCreateMeeting;
import com.zennoria.meeting.app.unify.VideoCreateMeeting;
import com.zennoria.meeting.sdk.basis.MeetingMediaProvider;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The screens and helpers of a running meeting, started the way the app starts one; the other
 * members act through the server stand-in by plain HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreensTest {

    /**
     * Created for each test in setUp. Two tests hold its monitor while acting so that, per their
     * comments, the server's replies land after the action.
     */
    private MeetingServerStub server;
    /**
     * Null until a test starts or joins a meeting; tearDown winds down the activity only when it
     * is set.
     */
    private ActivityController<MeetingActivity> controller;
    private MeetingActivity activity;
    /**
     * The meeting id that post() puts into every request body. It is set by startMeeting, by
     * joinMeeting, or directly before any post.
     */
    private String roomId;

    @Before
    public void setUp() throws Exception {
        // The local user is s1; the display name given here is expected later on the host's own
        // rows and tiles.
        server = MeetingTestSupport.startHost("s1", "Alice");
        // Granted up front so that opening the mike and the camera never stops at a permission
        // prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // The activity is taken through the lifecycle in order, and this happens before the
            // server is finished.
            controller.pause().stop().destroy();
        }
        MeetingTestSupport.finish(server);
    }

    @Test
    public void attendeeListPagesAndHostActs() throws Exception {
        // Invites s2 to s66, 65 users, with s1 as the host.
        startMeeting(false, users(2, 66));
        // s2, on the mike, joins after the first page's users; s64..s66 never come
        for (int i = 3; i <= 63; i++) {
            join("s" + i);
            // s2 joins in the middle of the others, so when it leads the list it is because it is
            // on the mike, not because it joined first.
            if (i == 40) {
                join("s2");
            }
        }
        // conMike with mikeStatus 1 puts s2 on the mike from the server's side.
        post("s2", "conMike", "\"reconnect\":true,\"mikeStatus\":1,\"cameraStatus\":0");

        click(activity.findViewById(R.id.meeting_bottom_control_participant));
        MeetingAttendeeDialogFragment dialog = (MeetingAttendeeDialogFragment) fragment(
                activity.getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG);
        View root = dialog.getView();
        final RecyclerView online = root.findViewById(R.id.meeting_dialog_attendee_online_rv);
        // the host first, then the mike user, then the others page by page as the list reaches its end
        MeetingTestSupport.waitFor(() -> online.getAdapter().getItemCount() == 31);
        // The first page holds 31 rows: the host, the mike user, then 29 others. Scrolling to the
        // end loads 60 rows, then all 63 joined users (s1 to s63).
        assertEquals("Alice (me)", rowText(online, 0));
        assertEquals("User 2", rowText(online, 1));
        // The large scroll reaches the last row, which makes the list load its next page.
        online.scrollBy(0, 100000);
        MeetingTestSupport.waitFor(() -> online.getAdapter().getItemCount() == 60);
        online.scrollBy(0, 100000);
        MeetingTestSupport.waitFor(() -> online.getAdapter().getItemCount() == 63);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < 63; i++) {
            // Only laid-out rows have holders, so each position is scrolled to, and a layout pass
            // is run, before its name is read.
            online.scrollToPosition(i);
            MeetingTestSupport.waitFor(() -> true);
            names.add(rowText(online, i));
        }
        // 63 distinct names shows that paging neither repeated nor skipped a user.
        assertEquals(63, names.size());

        // mute one, mute all, remove one
        tapRow(online, 1);
        // Row 1 is s2, the mike user; Mute must bring its mikeStatus on the server to 0.
        pick(dialog, "Mute");
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s2").get("mikeStatus").getAsInt() == 0);
        // Muting everyone is confirmed only through its toast.
        click(root.findViewById(R.id.meeting_dialog_attendee_mute_all));
        MeetingTestSupport.waitFor(() -> toasted("Everyone has been muted"));
        tapRow(online, 2);
        // Row 2 is expected to be s3; Remove drops it from the server's joined list and shrinks
        // the online list to 62.
        pick(dialog, "Remove");
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s3") == null && online.getAdapter().getItemCount() == 62);
        assertTrue(toasted("User 3 was removed from the meeting"));

        // the ones who have not come: invite one again, all again, call and SMS reminders
        click(root.findViewById(R.id.meeting_dialog_attendee_tab_offline));
        // The offline tab lists the three invitees who never joined, s64 to s66.
        final RecyclerView offline = root.findViewById(R.id.meeting_dialog_attendee_offline_rv);
        MeetingTestSupport.waitFor(() -> offline.getAdapter().getItemCount() == 3);
        long invited = member("unjoinUsers", "s64").get("inviteTime").getAsLong();
        // Sleeping a few milliseconds ensures the resent invite's inviteTime is strictly greater
        // than the stored one.
        Thread.sleep(5);
        tapRow(offline, 0);
        pick(dialog, "Invite again");
        MeetingTestSupport.waitFor(() -> member("unjoinUsers", "s64").get("inviteTime").getAsLong() > invited);
        long invitedAll = member("unjoinUsers", "s65").get("inviteTime").getAsLong();
        Thread.sleep(5);
        // Inviting everyone again resends to every offline user; s65 is checked as one of them.
        click(root.findViewById(R.id.meeting_dialog_attendee_invite_again));
        MeetingTestSupport.waitFor(() -> member("unjoinUsers", "s65").get("inviteTime").getAsLong() > invitedAll);
        // The voice-call and SMS reminder buttons report back only through toasts.
        click(root.findViewById(R.id.meeting_dialog_attendee_phone_tip));
        MeetingTestSupport.waitFor(() -> toasted("Voice-call reminder sent"));
        click(root.findViewById(R.id.meeting_dialog_attendee_msg_tip));
        MeetingTestSupport.waitFor(() -> toasted("SMS reminder sent"));
    }

    @Test
    public void sharedFileAndScreenFollowTheSharer() throws Exception {
        // Only s2 is invited and joined; it does all of the sharing through the server.
        startMeeting(false, users(2, 2));
        join("s2");
        // uploadShareFile returns the file's fileBizId under data, and the later share, flip and
        // quit calls must name it.
        String file = post("s2", "uploadShareFile", "\"fileName\":\"Plan.pdf\"").getAsJsonObject("data").get("fileBizId").getAsString();
        post("s2", "shareFile", "\"fileBizId\":\"" + file + "\"");
        MeetingTestSupport.waitFor(() -> mainFragment() instanceof ShareFileFragment);
        assertEquals("User 2 is sharing \"Plan.pdf\"", text(R.id.meeting_top_control_tl));
        // Pages are shown 1-based: index 0 shows "Page 1", so flipPage to index 2 shows "Page 3".
        assertEquals("Page 1", text(R.id.meeting_fra_share_file_page));
        post("s2", "flipPage", "\"fileBizId\":\"" + file + "\",\"index\":2");
        MeetingTestSupport.waitFor(() -> "Page 3".equals(text(R.id.meeting_fra_share_file_page)));
        // landscape without the bottom bar, and back
        click(activity.findViewById(R.id.meeting_top_control_land));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("Page 3", text(R.id.meeting_fra_share_file_page));
        assertFalse(activity.findViewById(R.id.meeting_fra_share_file_bottom_control).isShown());
        assertFillsAboveItsControls(activity.findViewById(R.id.meeting_fra_share_file_name).getParent(),
                activity.findViewById(R.id.meeting_fra_share_file_controls));
        click(activity.findViewById(R.id.meeting_top_control_land));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        post("s2", "quitShareFile", "\"fileBizId\":\"" + file + "\"");
        MeetingTestSupport.waitFor(() -> mainFragment() instanceof VideoNormalFragment);

        post("s2", "shareScreen", "");
        MeetingTestSupport.waitFor(() -> mainFragment() instanceof ShareScreenFragment);
        // The screen share has its own uid, taken from the session. Its video view must be
        // attached while sharing and gone after the share ends.
        String screen = MeetingSessionManager.getInstance().getShareScreenUid();
        assertEquals("User 2 is sharing the screen", text(R.id.meeting_top_control_tl));
        assertTrue(provider().getVideoView(screen).isAttachedToWindow());
        click(activity.findViewById(R.id.meeting_top_control_land));
        assertFillsAboveItsControls(activity.findViewById(R.id.meeting_fra_share_screen_view),
                activity.findViewById(R.id.meeting_fra_share_screen_stop));
        post("s2", "quitShareScreen", "");
        MeetingTestSupport.waitFor(() -> mainFragment() instanceof VideoNormalFragment);
        assertNull(provider().getVideoView(screen));
    }

    @Test
    public void attendeeListSharesTheMeetingLink() throws Exception {
        startMeeting(false);
        // Records the count first, so the new share is found by its index even if earlier tests
        // left entries in HostStub.
        int shared = HostStub.getShared().size();
        click(activity.findViewById(R.id.meeting_bottom_control_participant));
        DialogFragment dialog = (DialogFragment) fragment(activity.getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG);
        click(dialog.getView().findViewById(R.id.meeting_dialog_attendee_share));
        MeetingTestSupport.waitFor(() -> HostStub.getShared().size() > shared);
        // The shared entry is the title, the text and the link joined with "|". The link is built
        // from the server url and the room id.
        assertEquals("Video meeting " + roomId + "|Video meeting started by s1, room id " + roomId + "|"
                + UrlUtils.getServerUrl() + "/callMeeting?id=" + roomId, HostStub.getShared().get(shared));
        // Sharing also opens the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void inviteTimeoutReportsWhoNeverCameAndReinviteTracksAgain() throws Exception {
        // An audio meeting inviting s2 and s3; only s2 will join.
        startMeeting(true, users(2, 3));
        final RecyclerView grid = activity.findViewById(R.id.meeting_fra_portrait_normal_rv);
        MeetingTestSupport.waitFor(() -> audioRow(grid, "User 3") != null);
        join("s2");
        // An always-true condition: the call is here to let pending main-thread work run before
        // the clock moves, not to wait for a state.
        MeetingTestSupport.waitFor(() -> true);
        // Moving the main looper clock by 30 seconds fires the invite timeout. s3 is then reported
        // in a dialog and dropped from the grid.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("Not joined yet|User 3", dialogText());
        assertNull(audioRow(grid, "User 3"));
        // Confirming closes the timeout dialog before the attendee list is opened.
        click(dialogView().findViewById(R.id.ui_common_dialog_sure));

        long invited = member("unjoinUsers", "s3").get("inviteTime").getAsLong();
        Thread.sleep(5);
        click(activity.findViewById(R.id.meeting_bottom_control_participant));
        DialogFragment dialog = (DialogFragment) fragment(activity.getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG);
        click(dialog.getView().findViewById(R.id.meeting_dialog_attendee_tab_offline));
        // Inviting again brings s3 back into the grid and restarts its timeout, so another 30
        // seconds shows the same dialog again.
        click(dialog.getView().findViewById(R.id.meeting_dialog_attendee_invite_again));
        MeetingTestSupport.waitFor(() -> member("unjoinUsers", "s3").get("inviteTime").getAsLong() > invited
                && audioRow(grid, "User 3") != null);
        dialog.dismiss();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("Not joined yet|User 3", dialogText());
    }

    @Test
    public void invitesOfANewMeetingAreTrackedOnTheMainThread() throws Exception {
        // Only adds s2 to the person directory; no meeting is started in this test.
        users(2, 2);
        final List<Boolean> onMain = new ArrayList<>();
        MeetingInviteManager invites = new MeetingInviteManager();
        // The manager is given its person sync helper before init and before any invite.
        invites.setPersonSyncHelper(new MeetingSettings());
        invites.init("room", new MeetingInviteManager.InviteListener() {
            @Override
            public void onInviteAdded(List<MeetingUserStatusModel> list) {
                // Records whether the callback ran on the main looper's thread.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onInviteTimeout(List<MeetingUserStatusModel> list) {
            }
        });
        invites.inviteUsers(Collections.singletonList("s2"));
        MeetingTestSupport.waitFor(() -> !onMain.isEmpty());
        // Exactly one callback arrived, and it ran on the main thread.
        assertEquals("[true]", onMain.toString());
    }

    @Test
    public void phoneCallMutesAndCallingBarRejoinsOrExits() throws Exception {
        startMeeting(false);
        // button() returns the FunctionButton's inner click view, which is the part that takes the
        // tap.
        click(button(R.id.meeting_bottom_control_mic));
        MeetingTestSupport.waitFor(() -> provider().isMikeOn());
        View bar = activity.findViewById(R.id.meeting_act_main_ly_calling);
        View rejoin = activity.findViewById(R.id.meeting_act_main_calling_rejoin);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // A ringing call must make the app report s1 to the server with status 6, show the calling
        // bar with rejoin disabled, close the mike and mute remote audio.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1").get("status").getAsInt() == 6);
        assertTrue(bar.isShown());
        assertFalse(rejoin.isEnabled());
        assertFalse(provider().isMikeOn());
        assertTrue(provider().isRemoteAudioMuted("any"));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        MeetingTestSupport.waitFor(() -> rejoin.isEnabled());
        // lastJoinTime is in milliseconds; the sleep makes a later rejoin's value strictly larger.
        long joined = member("joinUsers", "s1").get("lastJoinTime").getAsLong();
        Thread.sleep(5);
        click(rejoin);
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1").get("lastJoinTime").getAsLong() > joined);
        // Rejoining hides the bar, reopens the mike that was on before the call and unmutes remote
        // audio.
        assertFalse(bar.isShown());
        assertTrue(provider().isMikeOn());
        assertFalse(provider().isRemoteAudioMuted("any"));

        // a slow network: the reply to the call's report lands after the exit
        synchronized (server) {
            // The call report and the exit tap both happen inside the lock, so the exit happens
            // before the report's reply is handled.
            phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            MeetingTestSupport.waitFor(() -> bar.isShown());
            click(activity.findViewById(R.id.meeting_act_main_calling_exit));
        }
        assertTrue(activity.isFinishing());
        // The provider's last exit names the media room, which is "media-" plus the meeting id.
        assertEquals("leaveRoom media-" + roomId, provider().getLastExit());
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1") == null);
        // settle lets the late reply arrive; isCalling must still be false afterwards, so a stale
        // reply does not mark the next meeting as calling.
        MeetingTestSupport.settle();
        // the next meeting does not count as calling
        assertFalse(MeetingSessionManager.getInstance().isCalling());
    }

    @Test
    public void networkLossRejoinsPoorNetworkToastsAndFailedRejoinEnds() throws Exception {
        startMeeting(false);
        long joined = member("joinUsers", "s1").get("lastJoinTime").getAsLong();
        Thread.sleep(5);
        // network() swaps the active network info and broadcasts CONNECTIVITY_ACTION. A loss
        // followed by a gain makes the app rejoin, seen as a newer lastJoinTime.
        network(false);
        network(true);
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1").get("lastJoinTime").getAsLong() > joined);

        // With the server stopped, requests fail. First a poor-network toast shows; after a
        // reconnect, the rejoin fails and ends the session behind a dialog.
        server.stop();
        MeetingTestSupport.waitFor(() -> toasted("The network is poor"));
        network(false);
        network(true);
        MeetingTestSupport.waitFor(() -> dialogView() != null);
        assertEquals("Could not rejoin the meeting", dialogText());
        assertFalse(MeetingSessionManager.getInstance().isRunning());
        click(dialogView().findViewById(R.id.ui_common_dialog_sure));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void audioScreenShowsMikeUsersHandRaisersAndGuests() throws Exception {
        // An audio meeting inviting s2 to s5.
        startMeeting(true, users(2, 5));
        join("s2");
        post("s2", "conMike", "\"reconnect\":true,\"mikeStatus\":1,\"cameraStatus\":0");
        final RecyclerView grid = activity.findViewById(R.id.meeting_fra_portrait_normal_rv);
        // the mike list that s2's link brings is in before the own mike opens
        MeetingTestSupport.waitFor(() -> audioRow(grid, "User 2") != null);
        click(button(R.id.meeting_bottom_control_mic));
        MeetingTestSupport.waitFor(() -> provider().isMikeOn());
        // the host switches to host mode, then one raises a hand, one listens, one is on a call
        click(activity.findViewById(R.id.meeting_top_control_mode));
        Fragment mode = fragment(activity.getSupportFragmentManager(), ModeDialogFragment.TAG);
        // The host option is chosen by tapping its icon view inside the ModeLayout.
        click(((ModeLayout) mode.getView().findViewById(R.id.meeting_dialog_mode_host)).getIconView());
        join("s3");
        // In host mode, s3's applyMike counts as a raised hand and shows a status icon; s4 joins
        // without asking and gets none.
        post("s3", "applyMike", "");
        join("s4");
        // The phone operation marks s2 as on a call, which shows the calling view in its row.
        post("s2", "phone", "");
        MeetingTestSupport.waitFor(() -> audioRow(grid, "User 4") != null && audioRow(grid, "User 2") != null
                && audioRow(grid, "User 2").findViewById(R.id.meeting_item_audio_calling).isShown());
        // Advances the clock so that timed updates, such as the volume level, run before the
        // checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView host = audioRow(grid, "Alice").findViewById(R.id.meeting_item_audio_name);
        // The host's own name is drawn in the meeting theme colour.
        assertEquals(activity.getColor(R.color.meeting_theme), host.getCurrentTextColor());
        assertTrue(audioRow(grid, "Alice").findViewById(R.id.meeting_item_audio_volume).isShown());
        assertTrue(audioRow(grid, "User 3").findViewById(R.id.meeting_item_audio_status).isShown());
        assertFalse(audioRow(grid, "User 4").findViewById(R.id.meeting_item_audio_status).isShown());
        // s5 never joined, so its row shows loading.
        assertTrue(audioRow(grid, "User 5").findViewById(R.id.meeting_item_audio_loading).isShown());
    }

    @Test
    public void membersLoadedBeforeTheDirectoryAnsweredShowTheirNames() throws Exception {
        users(2, 4);
        // s2 creates the room and invites s1, s3 and s4; s3 joins before s1, so members are
        // already present when s1 loads.
        roomId = MeetingTestSupport.createRoom("s2", 3, "s1", "s3", "s4");
        join("s3");
        joinMeeting(roomId);
        final RecyclerView grid = activity.findViewById(R.id.meeting_fra_portrait_normal_rv);
        MeetingTestSupport.waitFor(() -> audioRow(grid, "User 2") != null && audioRow(grid, "User 3") != null);
        click(activity.findViewById(R.id.meeting_bottom_control_participant));
        View root = fragment(activity.getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG).getView();
        click(root.findViewById(R.id.meeting_dialog_attendee_tab_offline));
        final RecyclerView offline = root.findViewById(R.id.meeting_dialog_attendee_offline_rv);
        // s4 is the only invitee who has not joined, and it must show its directory name.
        MeetingTestSupport.waitFor(() -> offline.getAdapter().getItemCount() == 1 && "User 4".equals(rowText(offline, 0)));
    }

    @Test
    public void videoScreenShowsTilesWithCamerasLevelsAndStats() throws Exception {
        startMeeting(false, users(2, 2));
        click(button(R.id.meeting_bottom_control_mic));
        MeetingTestSupport.waitFor(() -> provider().isMikeOn());
        click(button(R.id.meeting_bottom_control_camera));
        MeetingTestSupport.waitFor(() -> provider().isCameraOn());
        join("s2");
        post("s2", "conMike", "\"reconnect\":true,\"mikeStatus\":1,\"cameraStatus\":1");
        final RecyclerView tiles = activity.findViewById(R.id.meeting_fra_video_normal_rv);
        // Two tiles: the local user first, then s2.
        MeetingTestSupport.waitFor(() -> tiles.getChildCount() == 2);
        // Three seconds of clock lets the stats and mic levels show.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View me = tiles.getChildAt(0);
        assertEquals("Host · Alice", ((TextView) me.findViewById(R.id.meeting_item_video_name)).getText().toString());
        String uid = provider().getLocalUid();
        // The local camera view must sit inside the first tile's camera container; the same is
        // then checked for s2 by its server uid.
        assertSame(provider().getVideoView(uid).getParent(), me.findViewById(R.id.meeting_item_video_camera));
        assertTrue(me.findViewById(R.id.meeting_item_video_mic_progress).isShown());
        // The stats text must contain "360" once the timed update has run.
        assertTrue(((TextView) me.findViewById(R.id.meeting_item_video_stat)).getText().toString().contains("360"));
        View other = tiles.getChildAt(1);
        assertEquals("User 2", ((TextView) other.findViewById(R.id.meeting_item_video_name)).getText().toString());
        String otherUid = member("joinUsers", "s2").get("uid").getAsString();
        assertSame(provider().getVideoView(otherUid).getParent(), other.findViewById(R.id.meeting_item_video_camera));
        // With s2's camera on, its avatar is hidden.
        assertFalse(other.findViewById(R.id.meeting_item_video_avatar).isShown());
    }

    @Test
    public void ongoingNotificationResumesAndTaskRemovalEnds() throws Exception {
        startMeeting(false);
        Application app = RuntimeEnvironment.getApplication();
        // Starting a meeting starts MeetingService, whose notification carries the ongoing flag.
        assertEquals(MeetingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // the page is closed; a tap on the notification brings the running meeting back
        controller.pause().stop().destroy();
        // The notification's content intent, replayed after the activity is destroyed, must
        // recreate it on the same room and media room.
        controller = Robolectric.buildActivity(MeetingActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        activity = controller.get();
        assertTrue(mainFragment() instanceof VideoNormalFragment);
        assertEquals(roomId, MeetingViewModel.get(activity).getRoomId());
        assertEquals("media-" + roomId, provider().getRoomId());

        // Removing the task through the service ends the session, clears the notification and
        // makes s1 leave on the server.
        Robolectric.buildService(MeetingService.class).create().get().onTaskRemoved(new Intent());
        assertFalse(MeetingSessionManager.getInstance().isRunning());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1") == null);
    }

    @Test
    public void convertFailOffersRetryAndKickShowsFatalMessage() throws Exception {
        joinMeeting(MeetingTestSupport.createRoom("s2", 1));

        // a file sent from this user's desktop fails to convert: retry reconnects behind a loading dialog
        post("s1", "uploadShareFile", "\"fileName\":\"notes\"");
        MeetingTestSupport.waitFor(() -> dialogView() != null);
        assertEquals("Switching failed", dialogText());
        // The right button retries. It shows a loading dialog whose content is a single
        // ProgressBar until reconnecting finishes, which leaves conMikeStatus 4 on the server.
        click(dialogView().findViewById(R.id.ui_common_dialog_right));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.findViewById(android.R.id.content) instanceof ViewGroup
                && ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        MeetingTestSupport.waitFor(() -> !loading.isShowing());
        assertEquals(4, member("joinUsers", "s1").get("conMikeStatus").getAsInt());

        // A kick from s2 naming s1 shows a final dialog; confirming it finishes the activity, and
        // the session has already stopped.
        post("s2", "kick", "\"userIds\":[\"s1\"]");
        MeetingTestSupport.waitFor(() -> dialogView() != null);
        assertEquals("The host removed you from the meeting", dialogText());
        click(dialogView().findViewById(R.id.ui_common_dialog_sure));
        assertTrue(activity.isFinishing());
        assertFalse(MeetingSessionManager.getInstance().isRunning());
    }

    // ---- rules and branches the jobs rest on

    @Test
    public void audioGridShowsAtMost500UsersThenAMoreRowOpeningTheList() throws Exception {
        // 501 invitees plus the host.
        startMeeting(true, users(2, 502));
        final RecyclerView grid = activity.findViewById(R.id.meeting_fra_portrait_normal_rv);
        // "nobody on the mike", the divider, 500 guests and "more"
        MeetingTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 503);
        // Position 502 is the last row, the "more" row; tapping its label opens the attendee list.
        grid.scrollToPosition(502);
        MeetingTestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(502) != null);
        click(grid.findViewHolderForAdapterPosition(502).itemView.findViewById(R.id.meeting_item_audio_more_tv));
        // Checks only that the attendee dialog appears; fragment() returns once it is found.
        fragment(activity.getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG);
    }

    @Test
    public void guestGetsNoHostActionsInTheAttendeeList() throws Exception {
        users(2, 3);
        // s2 hosts and invites s3; s1 joins as a guest.
        roomId = MeetingTestSupport.createRoom("s2", 1, "s3");
        joinMeeting(roomId);
        click(activity.findViewById(R.id.meeting_bottom_control_participant));
        DialogFragment dialog = (DialogFragment) fragment(activity.getSupportFragmentManager(), MeetingAttendeeDialogFragment.TAG);
        final RecyclerView online = dialog.getView().findViewById(R.id.meeting_dialog_attendee_online_rv);
        MeetingTestSupport.waitFor(() -> online.getAdapter().getItemCount() == 2);
        // A guest sees neither the online nor the offline action bar, and tapping a row opens no
        // action sheet.
        assertFalse(dialog.getView().findViewById(R.id.meeting_dialog_attendee_online_actions).isShown());
        tapRow(online, 0);
        assertNull(dialog.getChildFragmentManager().findFragmentByTag(AttendeeActionDialogFragment.TAG));
        click(dialog.getView().findViewById(R.id.meeting_dialog_attendee_tab_offline));
        assertFalse(dialog.getView().findViewById(R.id.meeting_dialog_attendee_offline_actions).isShown());
    }

    @Test
    public void noRejoinWhileThePhoneCallLasts() throws Exception {
        startMeeting(false);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // An answered call also reports status 6.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1").get("status").getAsInt() == 6);
        long joined = member("joinUsers", "s1").get("lastJoinTime").getAsLong();
        network(false);
        network(true);
        // The sleep and the always-true wait give a rejoin time to happen; lastJoinTime must stay
        // unchanged while the call lasts.
        Thread.sleep(100);
        MeetingTestSupport.waitFor(() -> true);
        assertEquals(joined, member("joinUsers", "s1").get("lastJoinTime").getAsLong());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // After the call ends, the explicit rejoin tap is what reconnects.
        click(activity.findViewById(R.id.meeting_act_main_calling_rejoin));
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1").get("lastJoinTime").getAsLong() > joined);
    }

    @Test
    public void aRejoinAnsweredAfterLeavingActsOnNothing() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this handler; the test expects none when the
        // rejoin reply arrives after leaving.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            joinMeeting(MeetingTestSupport.createRoom("s2", 1));
            // a slow network: the rejoin's reply lands after Back
            synchronized (server) {
                network(false);
                network(true);
                // Pressing Back inside the lock leaves before the rejoin reply is handled.
                activity.onBackPressed();
            }
            MeetingTestSupport.settle();
        } finally {
            // Reset so that later tests use the default handler.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void aJoinerSeesTheRunningShareWhichEndsOnlyWithItsOwnFile() throws Exception {
        roomId = MeetingTestSupport.createRoom("s2", 1);
        // Two files are uploaded but only the first is shared before s1 joins, so the joiner must
        // pick up the share already running.
        String shared = post("s2", "uploadShareFile", "\"fileName\":\"A.pdf\"").getAsJsonObject("data").get("fileBizId").getAsString();
        String other = post("s2", "uploadShareFile", "\"fileName\":\"B.pdf\"").getAsJsonObject("data").get("fileBizId").getAsString();
        post("s2", "shareFile", "\"fileBizId\":\"" + shared + "\"");
        joinMeeting(roomId);
        MeetingTestSupport.waitFor(() -> mainFragment() instanceof ShareFileFragment);
        Fragment shown = mainFragment();
        // only the sharer turns pages
        assertFalse(activity.findViewById(R.id.meeting_fra_share_file_next).isShown());
        // Removing a file that is not the shared one must leave the same fragment instance in
        // place.
        post("s2", "removeShareFile", "\"fileBizId\":\"" + other + "\"");
        MeetingTestSupport.waitFor(() -> true);
        assertSame(shown, mainFragment());
        post("s2", "removeShareFile", "\"fileBizId\":\"" + shared + "\"");
        MeetingTestSupport.waitFor(() -> mainFragment() instanceof VideoNormalFragment);
    }

    // ---- helpers

    /** In landscape the shared page has height, its controls at the bottom of the screen. */
    private static void assertFillsAboveItsControls(Object page, View controls) {
        // Runs 100 ms of main looper work so the layout after the orientation change is done.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A top below half the parent's height puts the controls in its lower half; the page being
        // taller than the controls shows it got the space.
        assertTrue(controls.getTop() > ((View) controls.getParent()).getHeight() / 2);
        assertTrue(((View) page).getHeight() > controls.getHeight());
    }

    private Fragment mainFragment() {
        // The fragment in this container decides the main screen: VideoNormalFragment,
        // ShareFileFragment or ShareScreenFragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.meeting_act_main_fra);
    }

    private View button(int id) {
        return ((FunctionButton) activity.findViewById(id)).getClickView();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MeetingMediaProvider provider() {
        // One shared provider; the tests query it for mike and camera state, video views and the
        // last exit.
        return MeetingProviderManager.getInstance().getProvider();
    }

    /** The shown meeting dialog's view, or null. */
    private View dialogView() {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG);
        return dialog == null ? null : dialog.getView();
    }

    /** The shown meeting dialog's title and tip, "title|tip". */
    private String dialogText() {
        String tip = ((TextView) dialogView().findViewById(R.id.ui_common_dialog_tip)).getText().toString();
        // The tip is appended after "|" only when it is non-empty, so a dialog without a tip gives
        // just its title.
        return ((TextView) dialogView().findViewById(R.id.ui_common_dialog_title)).getText() + (tip.isEmpty() ? "" : "|" + tip);
    }

    /** The audio grid's row of the named user, or null. */
    private static View audioRow(RecyclerView grid, String name) {
        // Looks only at attached children, so a row scrolled out of view reads as missing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.meeting_item_audio_name);
            if (label != null && name.equals(label.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static void network(boolean connected) throws Exception {
        // Wi-Fi network info marked available, with detailed and plain state both following
        // connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MeetingTestSupport.waitFor(() -> true);
    }

    /** Creates a meeting the way the create flow does, inviting the given users, and waits until it runs. */
    private void startMeeting(boolean audio, String... invitees) throws Exception {
        final MeetingLauncherActivity launcher = Robolectric.buildActivity(MeetingLauncherActivity.class).setup().get();
        // auto=1 plus the comma-joined invitee ids; with no invitees, users= is left empty.
        Uri uri = Uri.parse("meeting://create?auto=1&users=" + TextUtils.join(",", invitees));
        MeetingCreator creator = audio ? new AudioCreateMeeting() : new VideoCreateMeeting();
        creator.create(launcher, uri);
        // The creator starts MeetingActivity from the launcher; the test takes that started intent
        // and builds the activity under test from it.
        controller = Robolectric.buildActivity(MeetingActivity.class, MeetingTestSupport.started(MeetingActivity.class)).setup();
        activity = controller.get();
        roomId = MeetingSessionManager.getInstance().getRoomId();
        // joined, and the first mike list loaded (a later one would close the devices opened meanwhile)
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1") != null
                && MeetingViewModel.get(activity).getEvents().getSpeakerUsers().getValue() != null);
    }

    /** Joins the room by its id from the launcher, as a guest. */
    private void joinMeeting(String room) throws Exception {
        roomId = room;
        final MeetingLauncherActivity launcher = Robolectric.buildActivity(MeetingLauncherActivity.class).setup().get();
        ((TextView) launcher.findViewById(R.id.meeting_launcher_room_id)).setText(room);
        click(launcher.findViewById(R.id.meeting_launcher_join));
        controller = Robolectric.buildActivity(MeetingActivity.class, MeetingTestSupport.started(MeetingActivity.class)).setup();
        activity = controller.get();
        MeetingTestSupport.waitFor(() -> member("joinUsers", "s1") != null);
    }

    /** The ids s(from)..s(to), known to the person directory as "User n". */
    private static String[] users(int from, int to) {
        // The range is inclusive: users(2, 66) gives 65 ids, s2 to s66, each added to the
        // directory as "User n".
        String[] ids = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            ids[i - from] = "s" + i;
            HostStub.addPerson(ids[i - from], "User " + i);
        }
        return ids;
    }

    private JsonObject post(String userId, String op, String fields) throws Exception {
        // Builds the JSON body by string joining: meetingId first, then the raw fields. Field
        // values are not escaped, and empty fields give only the id.
        return MeetingTestSupport.post(userId, op, "{\"meetingId\":\"" + roomId + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
    }

    private void join(String userId) throws Exception {
        // Both steps are posted, in this order, for each member that joins.
        post(userId, "preJoin", "");
        post(userId, "join", "\"reconnect\":true");
    }

    /** The user's row in one of the server's lists (joinUsers, unjoinUsers, mikeUsersStatus), or null. */
    private JsonObject member(String list, String userId) throws Exception {
        // Fetched again as s1 on every call, so the result reflects current server state; null
        // means the user is not in that list.
        JsonArray users = post("s1", list, "").getAsJsonObject("data").getAsJsonArray("list");
        for (JsonElement user : users) {
            if (userId.equals(user.getAsJsonObject().get("userId").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static void click(View view) throws Exception {
        // Asserting visibility first stops a test from clicking a hidden control, which
        // performClick alone would accept.
        assertTrue(view.isShown());
        view.performClick();
        MeetingTestSupport.waitFor(() -> true);
    }

    private static Fragment fragment(FragmentManager manager, String tag) throws Exception {
        MeetingTestSupport.waitFor(() -> manager.findFragmentByTag(tag) != null);
        return manager.findFragmentByTag(tag);
    }

    private static String rowText(RecyclerView list, int position) {
        // Needs the row laid out: a position scrolled out of view gives a null holder and a
        // NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.meeting_item_attendee_name)).getText().toString();
    }

    private static void tapRow(RecyclerView list, int position) throws Exception {
        // Scrolls first, because only laid-out positions have a holder to click.
        list.scrollToPosition(position);
        MeetingTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Picks an action in the attendee action sheet that the dialog opened. */
    private static void pick(DialogFragment dialog, String action) throws Exception {
        DialogFragment sheet = (DialogFragment) fragment(dialog.getChildFragmentManager(), AttendeeActionDialogFragment.TAG);
        RecyclerView actions = sheet.getView().findViewById(R.id.meeting_dialog_action_rv);
        // Searches only the laid-out rows of the sheet, matching on their label text.
        for (int i = 0; i < actions.getChildCount(); i++) {
            View row = actions.getChildAt(i);
            if (action.equals(((TextView) row.findViewById(R.id.meeting_item_attendee_action_text)).getText().toString())) {
                click(row);
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }

    /** Whether the meeting toast (the app reuses one) shows the text. */
    private static boolean toasted(String text) {
        // Checks every toast shown so far, not only the latest, reading the meeting toast's own
        // text view; toasts without a custom view are skipped.
        for (Toast toast : shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && text.equals(((TextView) toast.getView().findViewById(R.id.meeting_toast_tv)).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
