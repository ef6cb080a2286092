/*
 * ListView that reports every touch event to an optional listener before normal dispatch. The
 * callback returns nothing, so the listener can only observe the event and cannot consume it, and
 * the list scrolls and handles clicks as usual.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CatchEventListView extends ListView {

    /**
     * Null by default, and dispatch is then unchanged.
     */
    private CatchEventListener mCatchEventListener;

    public CatchEventListView(Context context) {
        super(context);
    }

    public CatchEventListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchEventListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCatchEventListener != null) {
            mCatchEventListener.onCatchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnCatchEventListener(CatchEventListener catchEventListener) {
        mCatchEventListener = catchEventListener;
    }

    public interface CatchEventListener {
        void onCatchEvent(MotionEvent event);
    }
}
