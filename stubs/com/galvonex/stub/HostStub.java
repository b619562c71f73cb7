package com.galvonex.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceManager;
import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.launcher.ShareLauncher;
import com.galvonex.meeting.common.share.IMeetingDelegate;
import com.galvonex.meeting.common.share.IShareProvider;
import com.galvonex.meeting.common.share.PersonQuery;
import com.galvonex.meeting.common.signalling.AbsSignallingHandler;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hosting app's services around the meeting module: the signed-in user behind
 * Me, the person directory (an in-memory directory), the share sheet, the short-hand page
 * delegate, the runtime service's team parameters and the push connection that delivers the
 * server stand-in's "meetingSignalling" pushes. Each passes on or records what it is given.
 * Call {@link #install(String, String)} once before the meeting screens are used.
 */
public final class HostStub {

    private static final String TAG = "HostStub";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Directory DIRECTORY = new Directory();
    private static final ShareProvider SHARE = new ShareProvider();
    private static final Delegate DELEGATE = new Delegate();
    private static final RuntimeService RUNTIME = new RuntimeService();

    private HostStub() {
    }

    /**
     * Signs the user in and registers the stand-in services.
     */
    public static void install(String userId, String name) {
        Me.set(new Me(userId, name, null));
        addPerson(userId, name);
        ShareLauncher.getInstance()
                .registerPersonProvider(DIRECTORY)
                .registerShareProvider(SHARE)
                .registerDelegate(DELEGATE);
        ServiceManager.register("runtime", RUNTIME);
        setTeamParam("NewVideoMeeting", 1);
        PushChannel.setReceiver(new PushChannel.Receiver() {
            @Override
            public void onPush(String toUserId, final String method, final String message) {
                if (!Me.get().isCurrentMe(toUserId)) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(method, message);
                    }
                });
            }
        });
    }

    private static void deliver(String method, String message) {
        AbsSignallingHandler handler = ShareLauncher.getInstance().getSignallingHandler();
        if (handler == null) {
            Logger.d(TAG, "no signalling handler for " + message);
            return;
        }
        try {
            handler.onMessage(method, new JSONObject(message));
        } catch (Exception e) {
            Logger.d(TAG, "bad push " + message + ": " + e);
        }
    }

    /** Adds a person to the directory. */
    public static void addPerson(String userId, String name) {
        DIRECTORY.persons.put(userId, new PersonDetail(userId, name, null));
    }

    public static void setTeamParam(String key, Object value) {
        RUNTIME.params.put(key, value);
    }

    /** The links shared, each as "title|content|url". */
    public static List<String> getShared() {
        return new ArrayList<>(SHARE.shared);
    }

    private static final class Directory implements PersonQuery {

        final Map<String, PersonDetail> persons = Collections.synchronizedMap(new HashMap<String, PersonDetail>());

        @Override
        public PersonDetail getPersonDetail(String userId) {
            return persons.get(userId);
        }

        @Override
        public void query(List<String> userIds, final Callback callback) {
            final List<PersonDetail> found = new ArrayList<>();
            for (String userId : userIds) {
                PersonDetail person = persons.get(userId);
                if (person != null) {
                    found.add(person);
                }
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(found);
                }
            });
        }
    }

    /** Records the link and offers it to the system's share sheet. */
    private static final class ShareProvider implements IShareProvider {

        final List<String> shared = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void shareLink(Activity activity, String title, String appName, String shareTitle, String content,
                              String url, String icon, int type) {
            shared.add(title + "|" + content + "|" + url);
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, shareTitle)
                    .putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
            activity.startActivity(Intent.createChooser(send, title));
        }
    }

    /** Opens the short-hand page's url. */
    private static final class Delegate implements IMeetingDelegate {

        @Override
        public void openShortHand(Context context, String url, String appId, String title) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);
        }
    }

    private static final class RuntimeService implements IRuntimeService {

        final Map<String, Object> params = Collections.synchronizedMap(new HashMap<String, Object>());

        @Override
        public Object teamParams(String key, Class<?> type) {
            return type.cast(params.get(key));
        }
    }
}
