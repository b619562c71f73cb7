/*
 * Single-layout adapter built on DataAdapter, so it also appends pages through updateItems. Its
 * constructor registers one ItemDelegate that accepts every row and casts each holder to
 * holder.ItemViewHolder, which createHolder guarantees. Full binds reach convert, and non-empty
 * payload binds reach convertPayload. Two classes named ItemViewHolder meet here: the imported
 * holder.ItemViewHolder subclasses the fully qualified base one that the delegate interface uses.
 */
package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.holder.ItemViewHolder;

import java.util.List;

/**
 * One-layout adapter over a list of items: convert binds a full row, convertPayload a payload
 * update (by default a full bind).
 */
public abstract class ItemAdapter<T> extends DataAdapter<T> {

    public ItemAdapter(Context context, @LayoutRes final int layoutId, List<T> items) {
        super(context, items);
        addItemDelegate(new ItemDelegate() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                // Matches every row, so this is view type 0 and any delegate added later is never
                // chosen.
                return true;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void convert(com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder holder, Object item, int position) {
                // The cast to the holder-package ItemViewHolder holds because createHolder below
                // creates nothing else.
                ItemAdapter.this.convert((ItemViewHolder) holder, (T) item, position);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void convert(com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder holder, Object item, int position, List payloads) {
                // Only non-empty payload lists arrive here; an empty list goes to the full
                // convert.
                convertPayload((ItemViewHolder) holder, (T) item, position, (List<Object>) payloads);
            }
        });
    }

    @Override
    protected com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder createHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    public List<T> getItems() {
        // The same live list the adapter shows, not a copy: changing it needs a matching notify
        // call.
        return getDatas();
    }

    protected abstract void convert(ItemViewHolder holder, T item, int position);

    /**
     * Subclasses override this to apply only the payloads; by default the whole row is bound
     * again.
     */
    protected void convertPayload(ItemViewHolder holder, T item, int position, List<Object> payloads) {
        convert(holder, item, position);
    }
}
