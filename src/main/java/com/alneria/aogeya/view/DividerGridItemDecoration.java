/*
 * Reserves a strip of divider thickness on the right and bottom of every cell in getItemOffsets,
 * then paints the theme's list divider into those strips in onDraw. Lines are drawn beneath the
 * items, for the last row and column too.
 */
package com.alneria.aogeya.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a RecyclerView grid: the theme's list divider drawn right of and below each cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        // Intrinsic height is -1 for drawables without a size, so the thickness is clamped to at
        // least 1 px.
        size = Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bounds include the child's margins, so lines run along the outer edge of each
            // margin.
            int left = child.getLeft() - lp.leftMargin;
            int top = child.getTop() - lp.topMargin;
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // The bottom line also covers the corner under the right line.
            divider.setBounds(left, bottom, right + size, bottom + size);
            divider.draw(c);
            // Example: a cell at (0,0)-(100,100) with a size of 2 gets a bottom strip at
            // (0,100)-(102,102) and a right strip at (100,0)-(102,100).
            divider.setBounds(right, top, right + size, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom offsets are reserved, which is where onDraw paints.
        outRect.set(0, 0, size, size);
    }
}
