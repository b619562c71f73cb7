/*
 * RecyclerView holder that caches child views by id in a SparseArray on first lookup. Its setters
 * return this, so several calls can chain in one bind statement. Every setter goes through
 * getView, whose unchecked cast means the id must name a view of the expected class.
 */
package com.galvonex.common.ui.adapter.recycler.base;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder that finds child views by id once and offers chainable setters for them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        // An id that is not found is cached as null, so the next lookup for it searches the tree
        // again, and setters then throw NullPointerException.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: a wrong V fails with ClassCastException at the caller's
        // assignment, not here.
        return (V) view;
    }

    public ViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setText(@IdRes int viewId, @StringRes int textRes) {
        TextView view = getView(viewId);
        view.setText(textRes);
        return this;
    }

    public ViewHolder setTextColorRes(@IdRes int viewId, @ColorRes int colorRes) {
        TextView view = getView(viewId);
        // ContextCompat turns the colour resource into a colour int through the row's context,
        // which works on all API levels.
        view.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    /** true shows the view, false makes it GONE. */
    public ViewHolder setVisible(@IdRes int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageResource(@IdRes int viewId, @DrawableRes int drawableRes) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableRes);
        return this;
    }

    public ViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** Sets the tag on the child view, where its click listener reads it back. */
    public ViewHolder setTag(@IdRes int viewId, Object tag) {
        // The tag goes on the child view, not on itemView, so a listener set on that child through
        // setOnClickListener gets it back from its View argument.
        getView(viewId).setTag(tag);
        return this;
    }
}
