/*
 * Base IJoinMeeting whose join consults the single handle in MeetingCommonController and holds
 * back the subclass's requestJoin until that handle's dismissal completes. onJoined is the shared
 * finishing step for both the resume path and the join path.
 */
package com.galvonex.meeting.common.join;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.dismiss.AbsMeetingDismiss;
import com.galvonex.meeting.common.dismiss.DismissCallback;
import com.galvonex.meeting.common.manager.MeetingCommonController;
import com.zennoria.meeting.app.R;

/**
 * The join flow: a meeting already running in the same room is resumed, another one is dismissed
 * first, then the subclass requests the join. With needDestroy the launching activity is finished
 * once joined.
 */
public abstract class AbsJoinMeetingImpl implements IJoinMeeting {

    private static final String TAG = "AbsJoinMeetingImpl";

    private final boolean needDestroy;

    public AbsJoinMeetingImpl() {
        this(false);
    }

    public AbsJoinMeetingImpl(boolean needDestroy) {
        this.needDestroy = needDestroy;
    }

    @Override
    public void join(final FragmentActivity activity, final String roomId, FromType from) {
        Logger.d(TAG, "join: " + roomId + " from " + from);
        // An empty or null id stops here with a toast, and nothing is dismissed.
        if (TextUtils.isEmpty(roomId)) {
            Toast.makeText(activity, R.string.meeting_common_no_room_id, Toast.LENGTH_SHORT).show();
            return;
        }
        AbsMeetingDismiss running = MeetingCommonController.getInstance().getCurrent();
        // Same room: the running meeting is brought back instead of being joined again, and
        // onJoined is called directly because requestJoin never runs.
        if (running != null && roomId.equals(running.getRoomId())) {
            running.resumeMeeting(activity);
            onJoined(activity);
            return;
        }
        // Another meeting or none: requestJoin waits until the old one is torn down, or runs at
        // once when no meeting is registered.
        MeetingCommonController.getInstance().dismiss(DismissCallback.Result.JOIN, new Runnable() {
            @Override
            public void run() {
                requestJoin(activity, roomId);
            }
        });
    }

    /**
     * Asks the server to join and opens the meeting; calls onJoined after.
     */
    protected abstract void requestJoin(FragmentActivity activity, String roomId);

    /**
     * Subclasses call this after a successful join; when needDestroy is false it does nothing.
     */
    protected void onJoined(FragmentActivity activity) {
        if (needDestroy && activity != null) {
            activity.finish();
        }
    }
}
