/*
 * Gives each child of a RecyclerView a strip mHeight pixels thick after it. getItemOffsets
 * reserves the strip below the item for a vertical list, or to its right otherwise, and onDraw
 * paints a filled rectangle into that same strip, so both methods must agree on orientation and
 * thickness.
 */
package com.wellebex.winner.trade.base.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A one-pixel line in the given colour between the items of a recycler list. */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value, HORIZONTAL included, takes
     * the horizontal branch in both methods.
     */
    private final int mOrientation;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight = 1;

    public RecycleViewDivider(Context context, int orientation, int colorRes) {
        mOrientation = orientation;
        // Resources.getColor resolves the resource id to an ARGB colour and throws
        // Resources.NotFoundException if colorRes names no colour.
        mPaint.setColor(context.getResources().getColor(colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom offset is set, so a vertical list of 3 items grows by 3 pixels, one
            // under each item, the last included.
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Spans the padded width from the child's bottom to bottom plus 1, the strip
                // reserved in getItemOffsets.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + mHeight, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + mHeight,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
