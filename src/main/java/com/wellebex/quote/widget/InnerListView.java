/*
 * ListView that, when placed inside a ScrollView, stops that ScrollView from intercepting touches
 * from finger down until up or cancel, so drags go to the list. The nearest ScrollView ancestor is
 * looked up on the first intercept call and cached.
 */
package com.wellebex.quote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 自定义内部ListView可以和父级同时兼容滑动
 */

public class InnerListView extends ListView {

    private ScrollView parentScrollView;

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks up from the given view's parent to the nearest ScrollView ancestor. If there is none
     * before the root, the field stays null.
     */
    private void initScrollViewParent(ViewParent viewParent) {
        ViewParent parent = viewParent.getParent();
        if (parent != null) {
            if (parent instanceof ScrollView) {
                parentScrollView = (ScrollView) parent;
            } else {
                initScrollViewParent(parent);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Looked up here rather than in a constructor, because the view has no parent while it is
        // being built. The lookup is retried on every event until a ScrollView is found.
        if (parentScrollView == null) {
            initScrollViewParent(this);
        }
        if (parentScrollView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setParentScrollAble(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setParentScrollAble(true);
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void setParentScrollAble(boolean flag) {
        // flag false asks the ScrollView not to intercept; flag true lets it intercept again.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

}
