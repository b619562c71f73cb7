/*
 * Row-type contract for MultiItemAdapter over untyped items, with separate full and payload binds;
 * implementers cast the item themselves, as the adapters in this package do.
 */
package com.galvonex.common.ui.adapter.recycler.base;

import java.util.List;

/**
 * One row type of a MultiItemAdapter that can also rebind only part of a row from payloads.
 */
public interface ItemDelegate {

    int getLayoutId();

    boolean isForViewType(Object item, int position);

    /** Full bind. */
    void convert(ItemViewHolder holder, Object item, int position);

    /** Partial bind with the non-empty payloads of notifyItemChanged / notifyItemRangeChanged. */
    void convert(ItemViewHolder holder, Object item, int position, List payloads);
}
