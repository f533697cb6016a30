// Stands in for LRecyclerView's GridItemDecoration (com.github.jdsjlzx, not served by any
// registry): the constructor the app calls.
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * Leaves horizontalSpace between the columns and verticalSpace below each item, painted in color.
 * The header, footer and hint rows of an LRecyclerViewAdapter get no spacing.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace, verticalSpace;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    public GridItemDecoration(int horizontalSpace, int verticalSpace, int color) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() instanceof LRecyclerViewAdapter
                && ((LRecyclerViewAdapter) parent.getAdapter()).isExtra(position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1, column = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // Splits the gaps evenly so that every column keeps the same width.
        outRect.set(column * horizontalSpace / spanCount, 0,
                horizontalSpace - (column + 1) * horizontalSpace / spanCount, verticalSpace);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }
}
