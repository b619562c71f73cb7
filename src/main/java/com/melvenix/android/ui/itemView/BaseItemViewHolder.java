/*
 * Base list row holder: bindViews runs once from the constructor, then bindData fills the row for
 * a list position.
 */
package com.melvenix.android.ui.itemView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.model.ListItemData;

import java.util.List;

/**
 * A row of a mixed list of ListItemData; ItemViewFactory creates one per view type.
 */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Because bindViews runs from the super constructor, subclass field initializers run
     * afterwards and would overwrite fields that bindViews set, so those fields must have no
     * initializer.
     */
    protected BaseItemViewHolder(View itemView) {
        super(itemView);
        // Views are looked up once, before the subclass constructor body runs.
        bindViews(itemView);
    }

    public abstract void bindViews(View itemView);

    public abstract void bindData(List<ListItemData> list, int position);

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
