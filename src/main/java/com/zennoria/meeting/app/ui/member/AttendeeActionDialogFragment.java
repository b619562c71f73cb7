/*
 * Offers the host a short bottom sheet of actions for one member. newInstance stores the member
 * and an online flag in the fragment arguments. getActions rebuilds the menu from those arguments,
 * and onActionSelected reads the member back and forwards the chosen action to the inherited view
 * model's user or invite manager. Each menu row carries a type id that links it to its handler.
 */
package com.zennoria.meeting.app.ui.member;

import android.os.Bundle;

import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.action.AbsActionBottomDialogFragment;
import com.zennoria.meeting.app.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's actions on one member: mute and remove for someone in the meeting, invite again for
 * someone who has not joined.
 */
public class AttendeeActionDialogFragment extends AbsActionBottomDialogFragment {
    public static final String TAG = AttendeeActionDialogFragment.class.getSimpleName();
    private static final String KEY_USER = "user";
    /**
     * Argument keys; they are written only in newInstance and read in getUser and getActions.
     */
    private static final String KEY_ONLINE = "online";

    /**
     * Type ids carried by each ActionItem and matched in onActionSelected; they must stay
     * distinct.
     */
    private static final int TYPE_MUTE = 1;
    private static final int TYPE_KICK = 2;
    private static final int TYPE_INVITE = 3;

    /**
     * Create the dialog only through this method: getUser and getActions call getArguments()
     * without a null check.
     */
    public static AttendeeActionDialogFragment newInstance(MeetingUserStatusModel user, boolean online) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_USER, user);
        args.putBoolean(KEY_ONLINE, online);
        AttendeeActionDialogFragment fragment = new AttendeeActionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MeetingUserStatusModel getUser() {
        return (MeetingUserStatusModel) getArguments().getSerializable(KEY_USER);
    }

    @Override
    protected List<ActionItem> getActions() {
        List<ActionItem> items = new ArrayList<>();
        if (getArguments().getBoolean(KEY_ONLINE)) {
            // Mute is offered only when the member currently has audio, while kick is always
            // offered to an online member. For example, online with audio gives [mute, kick],
            // online without audio gives [kick], and offline gives [invite again].
            if (getUser().isHadAudio()) {
                items.add(new ActionItem(R.string.meeting_scr_mute, R.color.fc28, TYPE_MUTE));
            }
            items.add(new ActionItem(R.string.meeting_scr_kick, R.color.fc31, TYPE_KICK));
        } else {
            items.add(new ActionItem(R.string.meeting_scr_invite_again, R.color.fc28, TYPE_INVITE));
        }
        return items;
    }

    @Override
    protected void onActionSelected(ActionItem item) {
        MeetingUserStatusModel user = getUser();
        switch (item.getType()) {
            case TYPE_MUTE:
                viewModel.getUserManager().muteUser(user);
                break;
            case TYPE_KICK:
                // Kick takes the id and display name, while mute and invite take the whole model.
                viewModel.getUserManager().kickUser(user.getUserId(), user.getPersonName());
                break;
            case TYPE_INVITE:
                viewModel.getInviteManager().inviteUser(user);
                break;
            // Any other type does nothing.
            default:
                break;
        }
    }
}
