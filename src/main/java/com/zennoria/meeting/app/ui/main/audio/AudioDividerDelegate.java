/*
 * Draws the divider row that separates the con-mike users from the hand-up and guest rows in the
 * audio grid, padding its image horizontally.
 */
package com.zennoria.meeting.app.ui.main.audio;


import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ViewHolder;
import com.galvonex.context.AppContextHolder;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;
import com.zennoria.meeting.app.ui.main.audio.data.ListItem;

public class AudioDividerDelegate implements ItemViewDelegate<ListItem> {

    /**
     * Smallest screen side minus 16dp on each side, split into four columns, minus 54dp, then
     * halved for each side. At a 1080 px side and 3x density: (1080 - 96) / 4 - 162 = 84, giving
     * 42 px. Computed once per delegate instance.
     */
    private int paddingPx = (int) (((Math.min(ResourceUtils.Screen.getDisplayMetrics().widthPixels, ResourceUtils.Screen.getDisplayMetrics().heightPixels) - 2.0f * AppContextHolder.getContext().getResources().getDimension(MeetingResources.Dimen.meeting_dp_16))
            / 4.0f - AppContextHolder.getContext().getResources().getDimension(MeetingResources.Dimen.meeting_dp_54)) / 2.0f);

    @Override
    public int getLayoutId() {
        return MeetingResources.Layout.meeting_item_audio_divider;
    }

    @Override
    public void bind(ViewHolder holder, ListItem data, int position) {
        holder.getView(MeetingResources.Id.meeting_item_audio_divider_iv).setPadding(paddingPx,0,paddingPx,0);
    }

    @Override
    public boolean isForViewType(ListItem data, int position) {
        return data instanceof AudioStubModel && ((AudioStubModel) data).isDivider();
    }
}
