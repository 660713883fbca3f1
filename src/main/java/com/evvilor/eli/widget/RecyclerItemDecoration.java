/*
 * Spreads the gap so every cell in a row loses the same total width.
 */
package com.evvilor.eli.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距：列与列、行与行之间相隔 space 像素
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public RecyclerItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Example with space 30 and spanCount 3: column 0 gets left 0 and right 20, column 1 gets
        // left 10 and right 10, column 2 gets left 20 and right 0; every row after the first gets
        // top 30.
        outRect.left = space * column / spanCount;
        outRect.right = space - space * (column + 1) / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
