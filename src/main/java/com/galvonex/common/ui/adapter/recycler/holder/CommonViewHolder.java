/*
 * Holder type that CommonAdapter's createHolder builds and that its delegate casts every row's
 * holder to; it adds no behaviour.
 */
package com.galvonex.common.ui.adapter.recycler.holder;

import android.view.View;

import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

/**
 * The holder of a CommonAdapter row.
 */
public class CommonViewHolder extends ItemViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
