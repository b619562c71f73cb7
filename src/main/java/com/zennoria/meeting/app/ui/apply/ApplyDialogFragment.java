/*
 * Dialog that shows one user's speaking application with their avatar and name, and lets the host
 * cancel, refuse or accept it. The user model travels in the fragment arguments and is read back
 * when the dialog is built. Refuse and accept each call the view model's apply operator first and
 * then close the dialog; onStart gives the window a fixed width from a dimension resource.
 */
package com.zennoria.meeting.app.ui.apply;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.KingdeeDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.base.AppContext;
import com.galvonex.utils.ViewClickHelper;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;

public class ApplyDialogFragment extends KingdeeDialogFragment {
    public static final String TAG = ApplyDialogFragment.class.getSimpleName();
    private static final String KEY_USER = "user";
    private MeetingUserStatusModel userStatus;

    public static ApplyDialogFragment newInstance(MeetingUserStatusModel userStatus) {
        // Kept in the arguments, so a fragment that the system makes again has it too.
        Bundle args = new Bundle();
        args.putSerializable(KEY_USER, userStatus);
        ApplyDialogFragment fragment = new ApplyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Arguments are always set by newInstance; a fragment made with the bare constructor would
        // have none here.
        userStatus = (MeetingUserStatusModel) getArguments().getSerializable(KEY_USER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent because the dialog's content view is set from it below.
        final View view = LayoutInflater.from(getActivity()).inflate(MeetingResources.Layout.meeting_dialog_apply, null);
        final ImageView ivAvatar = view.findViewById(MeetingResources.Id.meeting_dialog_apply_avatar);
        ImageLoader.loadImage(getContext(), ImageLoader.getUrlWithSize(userStatus.getPersonAvatar(), 180), ivAvatar);
        TextView tvName = view.findViewById(MeetingResources.Id.meeting_dialog_apply_name);
        tvName.setText(getString(MeetingResources.Strings.meeting_audio_apply_format_name, userStatus.getPersonName()));
        final MeetingViewModel viewModel = MeetingViewModel.get(getActivity());
        ViewClickHelper.bindClick(view, MeetingResources.Id.meeting_dialog_apply_cancel, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                // dismissAllowingStateLoss also closes the dialog after the activity state is
                // saved.
                dismissAllowingStateLoss();
            }
        });
        ViewClickHelper.bindClick(view, MeetingResources.Id.meeting_dialog_apply_disagree, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                // The operator call goes before dismissal, so it is made even when the dialog then
                // closes.
                viewModel.getApplyOperator().rejectApply(userStatus);
                dismissAllowingStateLoss();
            }
        });
        ViewClickHelper.bindClick(view, MeetingResources.Id.meeting_dialog_apply_agree, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.getApplyOperator().agreeApply(userStatus);
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so the window width set after it applies to the shown
        // window.
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                int width = (int) AppContext.get().getResources().getDimension(MeetingResources.Dimen.meeting_apply_dialog_width);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
