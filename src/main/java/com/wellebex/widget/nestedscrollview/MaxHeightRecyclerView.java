/*
 * Caps the RecyclerView's measured height at maxHeight by replacing the parent's height spec
 * before measuring.
 */
package com.wellebex.widget.nestedscrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that grows with its content up to a maximum height (pixels; 0 for none).
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets shorter content keep its own height. With maxHeight 600, 400px of rows
        // measure 400, while 900px measure 600 and scroll. A value of zero or less keeps the
        // parent's spec.
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
