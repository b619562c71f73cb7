/*
 * Supplies the audio grid with ListItem rows through item delegates: an AudioItemDelegate, kept in
 * a field, plus divider, no-con-mike and more delegates. Volume updates go into that delegate and
 * then reach every row as a payload-only change, and a span lookup sizes audio tiles apart from
 * other rows.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.galvonex.common.ui.adapter.recycler.MultiItemAdapter;
import com.zennoria.meeting.app.ui.userlist.BaseUserAdapter;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.ListItem;

import java.util.List;
import java.util.Map;

class AudioAdapter extends MultiItemAdapter<ListItem> {

    interface AudioAdapterListener extends AudioMoreDelegate.OnMoreClickListener, AudioItemDelegate.OnAudioItemClickListener {

    }

    /**
     * Held so setVolumeMap reaches the same delegate instance that was registered in the
     * constructor.
     */
    private AudioItemDelegate itemDelegate;

    AudioAdapter(Context context, List<ListItem> datas, AudioAdapterListener listener) {
        super(context, datas);

        // The same listener goes to both the audio item delegate and the more delegate, which is
        // why AudioAdapterListener joins both callback interfaces.
        itemDelegate = new AudioItemDelegate(context, listener);
        addItemDelegate(itemDelegate);

        addItemDelegate(new AudioDividerDelegate());
        addItemDelegate(new AudioNoConMikeDelegate());
        addItemDelegate(new AudioMoreDelegate(listener));
    }

    /**
     * Swaps in the new map and then marks every position changed with a volume payload, so rows
     * take the partial bind path instead of a full rebind; nothing is notified when the list is
     * empty.
     */
    public void setVolumeMap(Map<String, Integer> volumeMap) {
        itemDelegate.setVolumeMap(volumeMap);
        if (getDatas().size() > 0) {
            notifyItemRangeChanged(0, getDatas().size(), BaseUserAdapter.createPayload("PAYLOAD_VOLUME"));
        }
    }

    /**
     * The lookup reads the live data list on each call, so spans follow whatever item sits at a
     * position now.
     */
    void applySpanSizeLookup(GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // audio items take one span, all other items take 4
                if (getDatas().get(position) instanceof AudioItem) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
    }

}
