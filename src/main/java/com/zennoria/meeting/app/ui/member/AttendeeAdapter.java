/*
 * Binds member-list rows from MeetingUserStatusModel items through the shared ItemAdapter. The
 * online flag, fixed at construction, decides which state a row shows. Online rows show the mike
 * icon and calling text. Other rows show the inviting text and hide the mike. Host and "me" marks
 * are looked up per row at bind time, and indexOf finds a row by either of the member's two ids.
 */
package com.zennoria.meeting.app.ui.member;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.common.ui.adapter.recycler.ItemAdapter;
import com.galvonex.common.ui.adapter.recycler.holder.ItemViewHolder;
import com.kingdee.eas.eclite.model.Me;
import com.melvenix.android.image.ImageLoader;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

import java.util.List;

/**
 * Member rows (meeting_item_attendee): avatar, name with host and "me" marks, and the mike state
 * (online) or the inviting state (not joined).
 */
public class AttendeeAdapter extends ItemAdapter<MeetingUserStatusModel> {
    private Context context;
    /**
     * Set once at construction; it picks the branch in convert, so one adapter shows only online
     * rows or only not-joined rows.
     */
    private boolean online;

    public AttendeeAdapter(Context context, List<MeetingUserStatusModel> users, boolean online) {
        super(context, R.layout.meeting_item_attendee, users);
        this.context = context;
        this.online = online;
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel item, int position) {
        ImageLoader.displayImage(context, ImageLoader.getSizedUrl(item.getPersonAvatar(), 180),
                holder.<android.widget.ImageView>getView(R.id.meeting_item_attendee_avatar));
        // Runs after the avatar URL has already been read, but before the name is read.
        MeetingViewModel.fillCachedPerson(item);
        String name = item.getPersonName();
        // The current user's name gets a suffix, for example "N <me string>".
        if (Me.get().isCurrentMe(item.getUserId())) {
            name = name + " " + context.getString(R.string.meeting_scr_me);
        }
        holder.setText(R.id.meeting_item_attendee_name, name);
        holder.setVisible(R.id.meeting_item_attendee_host, MeetingSessionManager.getInstance().isHost(item.getUserId()));
        if (online) {
            // The mike icon shows only for members on the mike; its drawable switches on
            // isHadAudio.
            holder.setVisible(R.id.meeting_item_attendee_mic, item.isConMike());
            holder.setImageResource(R.id.meeting_item_attendee_mic, item.isHadAudio()
                    ? R.drawable.meeting_vector_con_mike_on : R.drawable.meeting_vector_con_mike_off);
            holder.setVisible(R.id.meeting_item_attendee_state, item.isCalling());
            // The text is always set; visibility alone decides whether the calling label shows.
            holder.setText(R.id.meeting_item_attendee_state, context.getString(R.string.meeting_scr_calling));
        } else {
            holder.setVisible(R.id.meeting_item_attendee_mic, false);
            // A row counts as inviting when it is locally marked or isInviting holds for the
            // session's time delay.
            boolean inviting = item.isLocalInviting() || item.isInviting(MeetingSessionManager.getInstance().getTimeDelay());
            holder.setVisible(R.id.meeting_item_attendee_state, inviting);
            holder.setText(R.id.meeting_item_attendee_state, context.getString(R.string.meeting_scr_inviting));
        }
    }

    /**
     * Position of the row for this user id or media uid, -1 when not shown.
     */
    int indexOf(String id) {
        // Linear scan that returns the first row whose user id or uid equals id. A null id matches
        // a row whose user id or uid is null, because TextUtils.equals treats two nulls as equal.
        List<MeetingUserStatusModel> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getUserId(), id) || TextUtils.equals(items.get(i).getUid(), id)) {
                return i;
            }
        }
        return -1;
    }
}
