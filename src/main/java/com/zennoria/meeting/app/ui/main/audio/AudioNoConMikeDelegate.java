/*
 * Shows a fixed placeholder row in the audio grid, standing in for the con-mike users when there
 * are none.
 */
package com.zennoria.meeting.app.ui.main.audio;

import com.galvonex.common.ui.adapter.recycler.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ViewHolder;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.ListItem;

public class AudioNoConMikeDelegate implements ItemViewDelegate<ListItem> {

    @Override
    public int getLayoutId() {
        return MeetingResources.Layout.meeting_item_audio_no_con_mike;
    }

    /**
     * Nothing to bind: the layout is static and the stub carries no data.
     */
    @Override
    public void bind(ViewHolder holder, ListItem data, int position) {

    }

    @Override
    public boolean isForViewType(ListItem data, int position) {
        return data instanceof AudioStubModel && ((AudioStubModel) data).isNoConMike();
    }
}
