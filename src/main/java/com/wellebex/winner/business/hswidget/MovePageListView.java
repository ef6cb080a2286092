/*
 * Watches each gesture in dispatchTouchEvent, before the list handles it. It notes the x position
 * and time at touch down. At touch up, a horizontal distance beyond the threshold triggers
 * movePrevious or moveNext and then moveStop. The event always reaches the ListView afterwards, so
 * vertical scrolling still works.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView that turns a sideways swipe into a page move: right gives movePrevious, left
 * moveNext; every swipe ends with moveStop(distance, duration in ms).
 */
public class MovePageListView extends ListView {
    private OnPageMovedListener onPageMovedListener;
    private float downX;
    private long downTime;
    /**
     * Four times the system touch slop. A swipe must move further than this horizontally to count.
     */
    private final int minDistance;

    public interface OnPageMovedListener {
        void movePrevious();

        void moveNext();

        void moveStop(int distance, int duration);
    }

    public MovePageListView(Context context) {
        this(context, null);
    }

    public MovePageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scaled touch slop is in pixels for this screen density, so the threshold adapts to the
        // device.
        minDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnPageMovedListener(OnPageMovedListener listener) {
        this.onPageMovedListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                // Positive means a swipe to the right. A down at x=300 and an up at x=100 gives
                // -200, which calls moveNext if 200 is beyond the threshold.
                int distance = (int) (ev.getX() - downX);
                // Swipes at or under the threshold, or with no listener, call nothing.
                if (onPageMovedListener != null && Math.abs(distance) > minDistance) {
                    if (distance > 0) {
                        onPageMovedListener.movePrevious();
                    } else {
                        onPageMovedListener.moveNext();
                    }
                    onPageMovedListener.moveStop(distance, (int) (ev.getEventTime() - downTime));
                }
                break;
            default:
                break;
        }
        // Super is always called, so rows still scroll and receive clicks even after a page move.
        return super.dispatchTouchEvent(ev);
    }
}
