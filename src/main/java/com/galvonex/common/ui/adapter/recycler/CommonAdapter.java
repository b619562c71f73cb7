/*
 * Makes MultiItemAdapter a single-layout adapter by registering one ItemDelegate in the
 * constructor that accepts every row and forwards to this class. Full binds go to convert. Payload
 * binds go to convertPayloads, which here rebinds the whole row; since it is package-private, only
 * subclasses in this package can override it. createHolder makes every holder a CommonViewHolder,
 * which the delegate's casts rely on.
 */
package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.common.ui.adapter.recycler.holder.CommonViewHolder;

import java.util.List;

/**
 * Adapter whose rows all use one layout, bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemAdapter<T> {

    public CommonAdapter(Context context, @LayoutRes final int layoutId, List<T> datas) {
        super(context, datas);
        addItemDelegate(new ItemDelegate() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                // Because this delegate matches every row and is added first, it is always view
                // type 0, and delegates added later are never chosen.
                return true;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void convert(ItemViewHolder holder, Object item, int position) {
                // The cast holds because createHolder below builds every holder as a
                // CommonViewHolder.
                CommonAdapter.this.convert((CommonViewHolder) holder, (T) item, position);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void convert(ItemViewHolder holder, Object item, int position, List payloads) {
                // Reached only with a non-empty payload list, because MultiItemAdapter sends an
                // empty list to the full convert.
                convertPayloads((CommonViewHolder) holder, (T) item, position, (List<Object>) payloads);
            }
        });
    }

    @Override
    protected ItemViewHolder createHolder(View itemView) {
        return new CommonViewHolder(itemView);
    }

    protected abstract void convert(CommonViewHolder holder, T item, int position);

    /** A payload bind rebinds the whole row here; CommonPayloadAdapter binds only the payloads. */
    void convertPayloads(CommonViewHolder holder, T item, int position, List<Object> payloads) {
        convert(holder, item, position);
    }
}
