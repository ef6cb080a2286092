/*
 * A NestedScrollView subclass that only forwards its two constructors and adds no behaviour of its
 * own.
 */
package com.wellebex.widget.nestedscrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The app's nested scroll view.
 */
public class HsNestedScrollView extends NestedScrollView {

    public HsNestedScrollView(Context context) {
        super(context);
    }

    public HsNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
