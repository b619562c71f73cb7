/*
 * Gives grid items offsets so that edge columns get edgeMargin on their outer side and
 * neighbouring items sit horizontalSpacing apart, while every item gives up the same total width.
 * Items before headerCount get default offsets. Only the first row gets topMargin, and every item
 * gets bottomMargin. When a GridLayoutManager is set, its span count replaces the constructor
 * value on each call.
 */
package com.zennoria.meeting.app.ui.userlist;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvonex.logsdk.Logger;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GridSpacingDecoration";
    private int horizontalSpacing;
    private int topMargin;
    private int bottomMargin;
    private int edgeMargin;
    private int spanCount;
    private int itemShare;

    private int headerCount;
    private GridLayoutManager layoutManager;

    /**
     * Returns the horizontal offset each item gives up to the edges and gaps. With edge 16,
     * spacing 8 and 3 spans: (32 + 16) / 3 = 16. Integer division drops any remainder, and a
     * spanCount of 0 throws.
     */
    private int calculateItemShare(int spanCount) {
        return (edgeMargin * 2 + (spanCount - 1) * horizontalSpacing) / spanCount;
    }

    public GridSpacingDecoration(int horizontalSpacing, int edgeMargin, int bottomMargin, int topMargin, int spanCount) {
        this.horizontalSpacing = horizontalSpacing;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.edgeMargin = edgeMargin;
        this.spanCount = spanCount;

        this.itemShare = calculateItemShare(spanCount);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Logger.d(TAG, "getItemOffsets: headerCount = " + headerCount);

        // A negative adapter position falls back to the layout position.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            position = parent.getChildLayoutPosition(view);
        }
        position -= headerCount;

        if (position < 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        if(layoutManager != null) {
            spanCount = layoutManager.getSpanCount();
            itemShare = calculateItemShare(spanCount);
        }

        if(position < spanCount) {
            outRect.top = topMargin;
        }

        // The column is position modulo spanCount. With edge 16, spacing 8, 3 spans and share 16,
        // columns 0, 1 and 2 get left 16, 8 and 0 and right 0, 8 and 16. Each gap is then 0+8 or
        // 8+0 = 8, and both outer edges are 16.
        outRect.left = edgeMargin + position % spanCount * (horizontalSpacing - itemShare);
        outRect.right = itemShare - outRect.left;
        outRect.bottom = bottomMargin;

    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }
}
