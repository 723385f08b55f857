/*
 * Reserves a gap to the left of every row except the first, as wide as the drawable's intrinsic
 * width. During onDraw the drawable is painted into the gaps of the visible children.
 */
package com.bradalor.inspiration.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap between the rows of a horizontal list, as wide as the drawable and showing it.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SimpleDividerItemDecoration(Context context, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adapter position 0 gets no offset, so three rows get two gaps. A view reporting
        // NO_POSITION (-1) also gets none.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = mDivider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDraw(android.graphics.Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int right = child.getLeft();
            // The drawable spans the child's full height and ends at its left edge, which fills
            // the offset reserved in getItemOffsets.
            mDivider.setBounds(right - mDivider.getIntrinsicWidth(), child.getTop(), right, child.getBottom());
            mDivider.draw(c);
        }
    }
}
