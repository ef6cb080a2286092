package com.wellebex.home.control.view;

import android.content.Context;
import android.widget.GridView;

/**
 * A GridView that lays out all its rows (no own scrolling), for use inside a pager or scroll view.
 */
public class InsideGridView extends GridView {

    public InsideGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
