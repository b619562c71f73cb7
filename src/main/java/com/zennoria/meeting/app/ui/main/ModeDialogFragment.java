/*
 * Bottom sheet that lets the user pick between automatic mode and host mode. It reads the current
 * mode from the MeetingViewModel obtained for the host activity and marks one of two ModeLayout
 * options as selected. Each option's icon writes the new mode back before closing the sheet, and a
 * cancel control closes it without a change.
 */
package com.zennoria.meeting.app.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.utils.ViewClickHelper;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.ModeLayout;

public class ModeDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = ModeDialogFragment.class.getSimpleName();
    protected MeetingViewModel viewModel;

    /**
     * The arguments bundle is empty and nothing reads from it.
     */
    public static ModeDialogFragment newInstance() {
        Bundle args = new Bundle();
        ModeDialogFragment fragment = new ModeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(MeetingResources.Layout.meeting_dialog_mode, container, false);
        // Posted because the view is inflated without attaching, so getParent is null at this
        // point; once the sheet container holds it, the container's background is cleared and the
        // layout's own background shows.
        view.post(new Runnable() {
            @Override
            public void run() {
                ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = MeetingViewModel.get(getActivity());

        ModeLayout autoLayout = view.findViewById(MeetingResources.Id.meeting_dialog_mode_auto);
        ModeLayout hostLayout = view.findViewById(MeetingResources.Id.meeting_dialog_mode_host);

        // Exactly one option starts selected, matching the current mode.
        autoLayout.setSelected(!viewModel.isHostMode());
        hostLayout.setSelected(viewModel.isHostMode());

        ViewClickHelper.setOnClickListener(autoLayout.getIconView(), new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                // Writes only when the mode actually changes, so picking the current mode just
                // closes the sheet.
                if(viewModel.isHostMode()){
                    viewModel.setHostMode(false);
                }
                // Allowing state loss keeps a late tap, after the activity has saved its state,
                // from throwing.
                dismissAllowingStateLoss();
            }
        });

        ViewClickHelper.setOnClickListener(hostLayout.getIconView(), new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                if(!viewModel.isHostMode()){
                    viewModel.setHostMode(true);
                }
                dismissAllowingStateLoss();
            }
        });

        // Cancel leaves the mode untouched.
        ViewClickHelper.setOnClickListener(view, MeetingResources.Id.meeting_dialog_mode_cancel, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });

    }
}
