package com.wellebex.winner.trade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scrolling body of an order page. It tells a listener when the finger lifts (scrollStop)
 * and when the scroll has come to rest after that (scrollComplete).
 */
public class EntrustNestedScrollView extends ScrollView {

    /** Told when a scroll gesture stops and when the scrolling settles. */
    public interface onScrollCompleteListener {
        void scrollStop();

        void scrollComplete();
    }

    /** Told the scroll view's height once it is laid out, so a nested list can be capped to it. */
    public interface NestedScrollListener {
        void setNestedChildHeight(int parentHeight);
    }

    private onScrollCompleteListener mListener;
    private NestedScrollListener mNestedListener;
    private int mLastY = -1;

    private final Runnable mSettleCheck = new Runnable() {
        @Override
        public void run() {
            if (mLastY == getScrollY()) {
                if (mListener != null) {
                    mListener.scrollComplete();
                }
            } else {
                mLastY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public EntrustNestedScrollView(Context context) {
        super(context);
    }

    public EntrustNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCompleteListener(onScrollCompleteListener listener) {
        mListener = listener;
    }

    public void setNestedScrollListener(NestedScrollListener listener) {
        mNestedListener = listener;
        if (listener != null && getMeasuredHeight() > 0) {
            listener.setNestedChildHeight(getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mNestedListener != null && h != oldh) {
            mNestedListener.setNestedChildHeight(h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mListener != null) {
                mListener.scrollStop();
            }
            mLastY = getScrollY();
            removeCallbacks(mSettleCheck);
            postDelayed(mSettleCheck, 50);
        }
        return handled;
    }
}
