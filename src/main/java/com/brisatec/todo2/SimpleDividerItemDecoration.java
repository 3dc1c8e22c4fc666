/*
 * Draws a divider drawable under every visible RecyclerView row, spanning the list's inner width
 * less a side inset on each end.
 */
package com.brisatec.todo2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Horizontal inset in pixels applied on both sides; at 0 the divider runs from padding to
     * padding.
     */
    private int leftRightBlank = 0;
    private Drawable mDivider;

    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    /**
     * Runs after the rows are drawn, so dividers paint over row content; no item offsets are
     * reserved, so each divider overlaps whatever lies just below its row's bottom margin.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftRightBlank;
        int right = parent.getWidth() - parent.getPaddingRight() - leftRightBlank;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a row whose bottom is at 120 with a bottom margin of 4 and a 2-pixel-high
            // drawable gets bounds from y 124 to 126.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
