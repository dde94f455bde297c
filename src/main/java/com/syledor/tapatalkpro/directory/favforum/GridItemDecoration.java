package com.syledor.tapatalkpro.directory.favforum;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the grid of followed forums: cells get half the spacing on each side, the outer
 * columns the edge offset, rows the vertical spacing; full-width rows get none (the first one
 * the header height above it).
 */
final class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Must match the grid's span count, or no cell is seen as the last column.
     */
    private int spanCount = 1;
    private int spacing;
    private int edgeOffset;
    private int verticalSpacing;
    private int headerHeight;

    void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    void setEdgeOffset(int edgeOffset) {
        this.edgeOffset = edgeOffset;
    }

    void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only children laid out by a GridLayoutManager get offsets.
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // A row spanning every column is full width; only adapter position 0 gets the header
        // height above it.
        if (params.getSpanSize() >= spanCount) {
            outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? headerHeight : 0, 0, 0);
            return;
        }
        int column = params.getSpanIndex();
        // Example: 3 columns, spacing 8, edge 16 give left offsets 16, 4, 4 and right offsets 4,
        // 4, 16.
        outRect.left = column == 0 ? edgeOffset : spacing / 2;
        outRect.right = column == spanCount - 1 ? edgeOffset : spacing / 2;
        outRect.top = verticalSpacing;
    }
}
