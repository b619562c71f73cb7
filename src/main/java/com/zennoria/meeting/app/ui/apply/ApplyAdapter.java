/*
 * Adapter for the list of pending speaking applications, one row per user status model. A full
 * bind stores the model in the row's tags and hooks up two shared listeners; these read the model
 * back from the tag of the view they get and pass it on to the ApplyListener. A bind with payloads
 * only calls refresh on the row, leaving tags and listeners as the full bind set them.
 */
package com.zennoria.meeting.app.ui.apply;

import android.content.Context;
import android.view.View;

import com.galvonex.common.ui.adapter.recycler.CommonPayloadAdapter;
import com.galvonex.common.ui.adapter.recycler.holder.CommonViewHolder;
import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.widget.SlideApplyLayout;

import java.util.List;

public class ApplyAdapter extends CommonPayloadAdapter<MeetingUserStatusModel> {
    private static final String TAG = "ApplyAdapter";
    /**
     * Must be set through setListener before any row is clicked or swiped, since both shared
     * listeners call it without a null check.
     */
    private ApplyListener listener;

    public ApplyAdapter(Context context, List<MeetingUserStatusModel> datas) {
        super(context, MeetingResources.Layout.meeting_item_apply, datas);
    }

    /**
     * One listener serves all rows; it finds the row's model through the tag set in convert, not
     * through a captured variable.
     */
    private View.OnClickListener agreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MeetingUserStatusModel userStatus = (MeetingUserStatusModel) v.getTag();
            listener.onAgree(userStatus);
        }
    };

    /**
     * Receives the layout itself as v, whose tag convert sets to the row's model.
     */
    private SlideApplyLayout.OnIgnoreListener ignoreClickListener = new SlideApplyLayout.OnIgnoreListener() {
        @Override
        public void onIgnore(View v) {
            MeetingUserStatusModel userStatus = (MeetingUserStatusModel) v.getTag();
            Logger.d(TAG, "onIgnore: " + userStatus.toString());
            listener.onIgnore(userStatus);
        }
    };

    @Override
    protected void convert(CommonViewHolder holder, final MeetingUserStatusModel apply, int position) {
        SlideApplyLayout applyLayout = holder.getView(MeetingResources.Id.meeting_item_apply_ly);
        applyLayout.setContent(apply);
        // The tag is rewritten on every bind so a recycled row reports its current model, not an
        // older one.
        applyLayout.getTvAgree().setTag(apply);
        applyLayout.getTvAgree().setOnClickListener(agreeClickListener);
        applyLayout.setTag(apply);
        applyLayout.setOnIgnoreListener(ignoreClickListener);
    }

    @Override
    protected void convertWithPayloads(final CommonViewHolder holder, MeetingUserStatusModel apply, int position, List<Object> payloads) {
        Logger.d(TAG, "convert: ");
        SlideApplyLayout applyLayout = holder.getView(MeetingResources.Id.meeting_item_apply_ly);
        applyLayout.refresh(apply);
    }


    public void setListener(ApplyListener listener) {
        this.listener = listener;
    }

    interface ApplyListener {
        void onAgree(MeetingUserStatusModel userStatus);

        void onIgnore(MeetingUserStatusModel userStatus);
    }
}
