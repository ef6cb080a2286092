/*
 * Lets rows be reordered by dragging. A touch down on a row's dragId view takes over the gesture.
 * Each move onto a new row reports the step to the drag listener; the release or cancel reports
 * the start and final rows to the drop listener, then clears the state.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.wellebex.winner.business.R;

/**
 * ListView whose rows can be reordered by dragging their handle (the view dragId): each step of
 * the drag is reported to the drag listener, the release to the drop listener with the first and
 * last position.
 */
public class ListViewInterceptor extends ListView {
    private DropListener dropListener;
    private OnDragListener dragListener;
    /**
     * INVALID_POSITION means no drag is running; onTouchEvent then behaves like a plain ListView.
     */
    private int dragStart = INVALID_POSITION;
    private int dragCurrent = INVALID_POSITION;

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface OnDragListener {
        void drag(int from, int to);
    }

    public ListViewInterceptor(Context context) {
        super(context);
    }

    public ListViewInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Converts the touch point to an adapter position; this is INVALID_POSITION when the
            // touch is not on a row.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && onHandle(position, ev)) {
                dragStart = position;
                dragCurrent = position;
                // Returning true on down sends the rest of the gesture to this view's onTouchEvent
                // instead of the children.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean onHandle(int position, MotionEvent ev) {
        // Child index = adapter position minus the first visible position, since only visible rows
        // exist as children.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.dragId);
        if (handle == null) {
            return false;
        }
        Rect rect = new Rect();
        handle.getHitRect(rect);
        // Shifting by the row's offset puts the rect in list coordinates, the same space as the
        // event's x and y.
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No drag started here, so ordinary scrolling and clicks go through.
        if (dragStart == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Only a move onto a new row is reported. Dragging from 2 to 3 to 4 sends
                // drag(2,3) and then drag(3,4).
                if (position != INVALID_POSITION && position != dragCurrent) {
                    if (dragListener != null) {
                        dragListener.drag(dragCurrent, position);
                    }
                    dragCurrent = position;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel also reports the drop, using the last row reached.
                if (dropListener != null) {
                    dropListener.drop(dragStart, dragCurrent);
                }
                dragStart = INVALID_POSITION;
                dragCurrent = INVALID_POSITION;
                break;
            default:
                break;
        }
        // Every event during a drag is consumed, so the list does not scroll while a row is being
        // dragged.
        return true;
    }
}
