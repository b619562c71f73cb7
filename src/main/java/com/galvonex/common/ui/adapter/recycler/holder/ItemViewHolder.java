/*
 * Holder type that ItemAdapter creates; it shares its simple name with the base ItemViewHolder it
 * extends.
 */
package com.galvonex.common.ui.adapter.recycler.holder;

import android.view.View;

/**
 * The holder of an ItemAdapter row.
 */
public class ItemViewHolder extends com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
