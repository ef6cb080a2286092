package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that takes the full height of its rows, for lists inside scrolling views.
 */
public class HsExpandableListView extends ExpandableListView {

    public HsExpandableListView(Context context) {
        super(context);
    }

    public HsExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
