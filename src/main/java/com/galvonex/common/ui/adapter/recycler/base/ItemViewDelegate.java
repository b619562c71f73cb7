/*
 * Typed row-type contract; MultiItemAdapter calls bind for both full and payload updates.
 */
package com.galvonex.common.ui.adapter.recycler.base;

/**
 * One row type of a MultiItemAdapter; payloads rebind the whole row.
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    void bind(ViewHolder holder, T data, int position);

    boolean isForViewType(T data, int position);
}
