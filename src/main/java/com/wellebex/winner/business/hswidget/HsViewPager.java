/*
 * Lets code turn off swiping. While paging is disabled, both touch handlers return false before
 * ViewPager sees the event, so neither drags nor intercepts happen.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (pages then change only from code).
 */
public class HsViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public HsViewPager(Context context) {
        super(context);
    }

    public HsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit: when paging is disabled, super.onTouchEvent is never called and the event
        // is reported as unhandled.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
