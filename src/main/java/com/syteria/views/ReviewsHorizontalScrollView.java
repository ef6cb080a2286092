/*
 * A plain HorizontalScrollView with no behaviour of its own. Its two constructors let it be
 * created in code or inflated from layout XML.
 */
package com.syteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of the change-warning card's K-line.
 */
public class ReviewsHorizontalScrollView extends HorizontalScrollView {
    public ReviewsHorizontalScrollView(Context context) {
        super(context);
    }

    public ReviewsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
