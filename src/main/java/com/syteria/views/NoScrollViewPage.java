/*
 * A ViewPager whose swipe paging stays off until setScanScroll(true) is called. While paging is
 * off, touch events are neither intercepted nor consumed, so children still receive touches and
 * the pager itself never scrolls by drag.
 */
package com.syteria.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPage
extends ViewPager {
    /**
     * Both constructors set this to false.
     */
    private boolean scanScrollEnabled;

    public NoScrollViewPage(Context context) {
        super(context);
        this.scanScrollEnabled = false;
    }

    public NoScrollViewPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scanScrollEnabled = false;
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScrollEnabled = scanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll flag is ignored; the one-argument setCurrentItem is called instead.
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves the touch stream with child views.
        if (this.scanScrollEnabled) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.scanScrollEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        return false;
    }
}
