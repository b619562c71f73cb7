/*
 * Shows the host a bottom sheet of ways to leave the meeting, then opens a confirmation dialog for
 * the option picked. getActions builds the option list from the member count. onActionSelected
 * matches the picked item's type and builds a MeetingDialogFragment. Ending the meeting calls
 * viewModel.exit and closes the host activity. Leaving instead opens the host-transfer dialog, so
 * the host hands over the role before going.
 */
package com.zennoria.meeting.app.ui;

import android.os.Bundle;

import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.action.AbsActionBottomDialogFragment;
import com.zennoria.meeting.app.ui.action.ActionItem;
import com.zennoria.meeting.app.ui.transfer.TransferHostDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主持人离开会议
 */
public class HostOutDialogFragment extends AbsActionBottomDialogFragment {

    /**
     * Fragment tag that MeetingActivity passes when it shows this sheet for dialog type 1.
     */
    public static final String TAG = "HostOutDialogFragment";

    /**
     * new Instance
     */
    public static HostOutDialogFragment newInstance() {
        // The arguments bundle is always empty; the sheet reads its state from viewModel, not from
        // arguments.
        Bundle args = new Bundle();
        HostOutDialogFragment fragment = new HostOutDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<ActionItem> getActions() {
        final List<ActionItem> items = new ArrayList<>();
        // The leave option is offered only when someone else remains to take over. With a member
        // count of 1, the list holds just the end-meeting item.
        if (viewModel.getMeetingInfo().getMemberCount() > 1) {
            items.add(new ActionItem(R.string.meeting_dialog_quit_title, R.color.fc28, TYPE_QUIT));
        }
        // Ending the meeting is offered in every case, so the list is never empty.
        items.add(new ActionItem(R.string.meeting_dialog_destroy_title, R.color.fc28, TYPE_DESTROY));
        return items;
    }

    @Override
    protected void onActionSelected(ActionItem action) {
        // One builder is configured differently per action type; the default case creates no
        // dialog at all.
        final MeetingDialogFragment.Builder builder = new MeetingDialogFragment.Builder();
        switch (action.getType()) {
            case TYPE_DESTROY:
                builder.setTitle(R.string.meeting_dialog_destroy_msg)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick(MeetingDialogFragment fragment) {
                                // 结束会议
                                viewModel.exit();
                                // The activity is taken from the confirmation dialog, because this
                                // sheet may already be dismissed when the button is pressed.
                                fragment.getActivity().finish();
                            }
                        })
                        .create().show(getFragmentManager(), MeetingDialogFragment.TAG);
                break;
            case TYPE_QUIT:
                // Leaving does not exit here; the right button only opens
                // TransferHostDialogFragment, shown on the confirmation dialog's own fragment
                // manager.
                builder.setTitle(R.string.meeting_dialog_quit_title)
                        .setTip(R.string.meeting_dialog_quit_msg)
                        .setRight(R.string.meeting_dialog_quit_ok)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick(MeetingDialogFragment fragment) {
                                // 打开移交主持人的界面
                                TransferHostDialogFragment.newInstance(true)
                                        .show(fragment.getFragmentManager(), TransferHostDialogFragment.TAG);
                            }
                        })
                        .create().show(getFragmentManager(), MeetingDialogFragment.TAG);
                break;
            default:
                break;
        }
    }

    /**
     * Type codes stored in each ActionItem and switched on in onActionSelected; they must stay
     * distinct.
     */
    private static final int TYPE_QUIT = 1; // 离开会议
    private static final int TYPE_DESTROY = 2; // 结束会议


}
