/*
 * Appends pages to the list the adapter shows and tells RecyclerView only about the inserted
 * range.
 */
package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;

import java.util.List;

/**
 * Adapter whose list grows by pages: updateItems appends the given items to the shown ones.
 */
public class DataAdapter<T> extends MultiItemAdapter<T> {

    public DataAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public void updateItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // start is the old size: with 10 rows shown and 5 new ones, positions 10 to 14 are
        // reported as inserted.
        int start = getDatas().size();
        getDatas().addAll(items);
        notifyItemRangeInserted(start, items.size());
    }
}
