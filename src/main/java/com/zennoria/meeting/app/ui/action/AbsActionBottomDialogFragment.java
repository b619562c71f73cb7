/*
 * Shows a bottom sheet that lists actions and reports which one is tapped. Subclasses supply the
 * action list through getActions and handle the tapped item in onActionSelected; both view
 * callbacks are final, so the layout, the divider and the cancel button are the same for every
 * subclass. A tap on a row calls onActionSelected first and then dismisses the sheet.
 */
package com.zennoria.meeting.app.ui.action;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recycler.MultiItemAdapter;
import com.galvonex.utils.ViewClickHelper;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.ui.MeetingViewModel;

import java.util.List;

public abstract class AbsActionBottomDialogFragment extends BottomSheetDialogFragment {
    /**
     * Set in onViewCreated before getActions is called, so subclasses can read it in both abstract
     * methods.
     */
    protected MeetingViewModel viewModel;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the bottom sheet dialog adds it to its own
        // container.
        final View root = inflater.inflate(MeetingResources.Layout.meeting_dialog_action, container, false);
        // Clear the bottom sheet's default background once the view is attached
        root.post(new Runnable() {
            @Override
            public void run() {
                ((View) root.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return root;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = MeetingViewModel.get(getActivity());
        // dismissAllowingStateLoss closes the sheet even if the activity state was already saved.
        ViewClickHelper.bindClick(view, MeetingResources.Id.meeting_dialog_action_cancel, new ViewClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                dismissAllowingStateLoss();
            }
        });
        RecyclerView rv = view.findViewById(MeetingResources.Id.meeting_dialog_action_rv);
        // The list is kept in a final local so the click handler indexes the same list the adapter
        // shows.
        final List<ActionItem> items = getActions();
        ActionAdapter adapter = new ActionAdapter(getActivity(), items);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(MeetingResources.Drawable.meeting_normal_divider)
                .sizeResId(MeetingResources.Dimen.meeting_dp_divider)
                .build());
        adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The position comes from the adapter built on this list, so items.get stays in
                // range while the list is unchanged.
                onActionSelected(items.get(position));
                dismissAllowingStateLoss();
            }
        });
        rv.setAdapter(adapter);
    }

    protected abstract void onActionSelected(ActionItem item);

    protected abstract List<ActionItem> getActions();
}
