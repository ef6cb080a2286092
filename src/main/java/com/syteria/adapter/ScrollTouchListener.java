package com.syteria.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the chat list from taking a horizontal drag of the change-warning K-line.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final RobotChatAdapter adapter;

    ScrollTouchListener(RobotChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
