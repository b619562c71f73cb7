/*
 * Subtype of ViewHolder that adds no behaviour and fixes the holder type the adapter uses.
 */
package com.galvonex.common.ui.adapter.recycler.base;

import android.view.View;

/**
 * The holder MultiItemAdapter creates and hands to its delegates; the adapters' own holders extend it.
 */
public class ItemViewHolder extends ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
