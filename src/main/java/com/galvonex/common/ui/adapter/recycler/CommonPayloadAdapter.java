/*
 * Overrides CommonAdapter's package-private convertPayloads hook, so payload binds reach
 * convertWithPayloads instead of a full convert. Full binds still go to convert.
 */
package com.galvonex.common.ui.adapter.recycler;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.galvonex.common.ui.adapter.recycler.holder.CommonViewHolder;

import java.util.List;

/**
 * One-layout adapter that binds a full row with convert and a payload update with
 * convertWithPayloads.
 */
public abstract class CommonPayloadAdapter<T> extends CommonAdapter<T> {

    public CommonPayloadAdapter(Context context, @LayoutRes int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    void convertPayloads(CommonViewHolder holder, T item, int position, List<Object> payloads) {
        // payloads is never empty here, because MultiItemAdapter routes an empty list to convert.
        convertWithPayloads(holder, item, position, payloads);
    }

    protected abstract void convertWithPayloads(CommonViewHolder holder, T item, int position, List<Object> payloads);
}
