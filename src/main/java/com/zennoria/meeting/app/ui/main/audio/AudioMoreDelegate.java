/*
 * Renders the trailing "more" row of the audio grid and forwards taps on its text to the
 * OnMoreClickListener passed in at construction.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.view.View;

import com.galvonex.common.ui.adapter.recycler.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ViewHolder;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.ListItem;

public class AudioMoreDelegate implements ItemViewDelegate<ListItem> {

    private OnMoreClickListener moreListener;
    /**
     * One listener instance is shared by every bound row, and it reaches moreListener only on a
     * tap, so binding itself never calls out.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moreListener.onMoreClick();
        }
    };

    public AudioMoreDelegate(OnMoreClickListener moreListener) {
        this.moreListener = moreListener;
    }


    @Override
    public int getLayoutId() {
        return MeetingResources.Layout.meeting_item_audio_more_guest;
    }

    @Override
    public void bind(ViewHolder holder, ListItem data, int position) {
        holder.setOnClickListener(MeetingResources.Id.meeting_item_audio_more_tv, onClickListener);
    }

    @Override
    public boolean isForViewType(ListItem data, int position) {
        // Matches only AudioStubModel rows flagged as more-guest; other stubs go to their own
        // delegates.
        return data instanceof AudioStubModel && ((AudioStubModel) data).isMoreGuest();
    }

    public interface OnMoreClickListener{
        void onMoreClick();
    }
}
