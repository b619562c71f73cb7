/*
 * Inflates the plain row layout and shows a ListItemData's title. Clicks on the title are reported
 * to the ItemClickListener with the position given to the latest bindData.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.model.ListItemData;
import com.zennoria.meeting.app.R;

import java.util.List;

/**
 * Row of list view type 0: the item's title.
 */
public class TypeZeroItemView extends BaseItemViewHolder implements View.OnClickListener {

    private TextView tvTitle;

    private ItemClickListener clickListener;
    private int mPos;

    public TypeZeroItemView(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        // bindViews runs inside this super call, before clickListener is assigned; onClick only
        // reads that field later, when a click arrives.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_plain_row, parent, false));
        this.clickListener = clickListener;
    }

    @Override
    public void bindViews(View itemView) {
        tvTitle = itemView.findViewById(R.id.item_view_plain_title);
        // Only the title view takes clicks, so taps elsewhere in the row are not reported.
        tvTitle.setOnClickListener(this);
    }

    @Override
    public void bindData(List<ListItemData> list, int position) {
        this.mPos = position;
        tvTitle.setText(list.get(position).getTitle());
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, mPos);
        }
    }
}
