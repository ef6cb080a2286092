/*
 * A HorizontalScrollView subclass that only forwards its two constructors and adds no behaviour of
 * its own.
 */
package com.wellebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The app's horizontal scroll view.
 */
public class HSHorizontalScrollView extends HorizontalScrollView {

    public HSHorizontalScrollView(Context context) {
        super(context);
    }

    public HSHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
