/*
 * Binds each action item to a row: the row's text view gets the item's title string and its text
 * color from the item's color resource.
 */
package com.zennoria.meeting.app.ui.action;

import android.content.Context;

import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.holder.CommonViewHolder;
import com.zennoria.meeting.app.MeetingResources;

import java.util.List;

public class ActionAdapter extends CommonAdapter<ActionItem> {
    public ActionAdapter(Context context, List<ActionItem> actionItems) {
        super(context, MeetingResources.Layout.meeting_item_attendee_action, actionItems);
    }

    @Override
    protected void convert(CommonViewHolder holder, ActionItem actionItem, int position) {
        // Color and text go to the same text view, so the title shows in the item's color.
        holder.setTextColorRes(MeetingResources.Id.meeting_item_attendee_action_text, actionItem.getColorRes())
                .setText(MeetingResources.Id.meeting_item_attendee_action_text, actionItem.getTitleRes());
    }
}
