/*
 * Reserves a strip below each child of a RecyclerView and paints the divider drawable into that
 * strip. getItemOffsets and onDraw compute the same height, so the painted line exactly fills the
 * reserved gap.
 */
package com.torvovel.esharapp.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a line under every row of a vertical RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The height is the drawable's intrinsic height, clamped to at least 1, so a drawable that
        // reports Drawable's default of -1 still gets a 1-pixel gap.
        outRect.set(0, 0, 0, Math.max(mDivider.getIntrinsicHeight(), 1));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The child's bottom plus its bottom margin is where the reserved strip begins, so the
            // line lands in the gap and not over the row.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + Math.max(mDivider.getIntrinsicHeight(), 1));
            mDivider.draw(canvas);
        }
    }
}
