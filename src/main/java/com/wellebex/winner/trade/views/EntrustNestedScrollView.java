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

    private onScrollCompleteListener mListener;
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
