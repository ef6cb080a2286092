/*
 * A ListView whose rows scroll sideways together to reveal more columns. It shares one horizontal
 * offset, stored in the drag adapter, across child 1 of every visible row and an optional title
 * LinearLayout. All touches are intercepted and routed through a GestureDetector, which locks each
 * gesture to horizontal or vertical on its first scroll. A horizontal drag moves the offset within
 * 0 to maxLength - margin, and a fast release starts a Scroller fling that computeScroll applies
 * frame by frame. After a horizontal move, item clicks and pressed states are suppressed for that
 * gesture. Listeners hear of offset changes and of the list coming to rest.
 */
package com.wellebex.quote.market.sublist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.quote.market.sublist.model.AbstractDragToScrollItemListAdapter;

import java.lang.reflect.Field;

/**
 * 可横向拖动显示更多列的ListView，各行的第二个子View与标题栏同步横向滚动
 */
public class DragShowMoreItemListView extends ListView {
    private final Scroller scroller;
    /**
     * Subtracted from the adapter's max length to give the right bound of the offset; with
     * maxLength 500 and margin 100 the offset stops at 400.
     */
    private int margin = 0;
    private AbstractDragToScrollItemListAdapter dataAdapter;
    private final GestureDetector mGestureDetector;
    /**
     * Set when a horizontal drag moved the offset in the current gesture; on ACTION_UP it blocks
     * the click and clears selection.
     */
    private boolean gestureScroll = false;
    private LinearLayout dragTitleLayout;
    private VelocityTracker velocityTracker;
    private onDragItemOffsetXChangedListener offsetXChangedListener;
    /**
     * Cleared after a horizontal drag or fling so performItemClick ignores the tap; reset on each
     * ACTION_DOWN.
     */
    private boolean performClick = true;
    /**
     * Goes NONE, then DOWN on touch-down, then SCROLL_X or SCROLL_Y on the first scroll callback.
     * It keeps that axis until up or cancel, except that a fling return leaves SCROLL_X set.
     */
    private MotionStatus mMotionStatus = MotionStatus.NONE;
    private GestureDetector.OnGestureListener scrolledGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (dataAdapter == null && mMotionStatus == MotionStatus.NONE) {
                return false;
            }
            if (mMotionStatus == MotionStatus.DOWN) {
                // The axis is chosen once per gesture. dx 25, dy 10 gives SCROLL_X; dx 15, dy 5
                // gives SCROLL_Y because 15 is not over 20, and the gesture then stays vertical.
                if (Math.abs(distanceX) >= Math.abs(distanceY) && Math.abs(distanceX) > 20) {
                    mMotionStatus = MotionStatus.SCROLL_X;
                } else {
                    mMotionStatus = MotionStatus.SCROLL_Y;
                }
            }

            if (mMotionStatus == MotionStatus.SCROLL_X) {
                cancelSelect(e2);
                // distanceX is the previous x minus the current x, so a leftward finger move adds
                // to the offset and reveals columns further right.
                int offsetX = dataAdapter.getOffsetX() + (int) distanceX;
                // A drag past the left edge is clamped. For example, offset 10 with
                // dx -15 gives -5, and the offset becomes 0.
                if (offsetX < 0) {
                    offsetX = 0;
                }
                // Right-edge clamp, applied after the left one so a max below zero would win.
                if (offsetX > dataAdapter.getMaxLength() - margin) {
                    offsetX = dataAdapter.getMaxLength() - margin;
                }
                dataAdapter.setOffsetX(offsetX);
                alignItem();
                gestureScroll = true;
                invalidate();
                return true;
            }
            return false;
        }
    };
    private onScrollStopListener mOnScrollStopListener;

    public DragShowMoreItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new Scroller(context);

        mGestureDetector = new GestureDetector(context, scrolledGestureListener);

        this.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view != null) {
                    switch (scrollState) {
                        // 当不滚动时
                        case OnScrollListener.SCROLL_STATE_IDLE:
                            // Reports the first and last visible positions once the list comes to
                            // rest.
                            if (mOnScrollStopListener != null) {
                                mOnScrollStopListener.scrollStop(getFirstVisiblePosition(), getLastVisiblePosition());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void reset() {
        if (dragTitleLayout != null) {
            dragTitleLayout.scrollTo(0, 0);
            dragTitleLayout.removeAllViews();
            dragTitleLayout = null;
        }
        // A zero scroll stops any list fling still running before the list goes back to the top.
        this.smoothScrollBy(0, 0);
        this.setSelectionAfterHeaderView();
        // With no drag adapter, onTouchEvent returns false and all custom handling is off until a
        // drag adapter is set again.
        dataAdapter = null;
    }

    @Override
    public void setSelector(@DrawableRes int resID) {
        // Both overloads ignore their argument, so rows never show a selector highlight.
        super.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setSelector(Drawable sel) {
        super.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only drag adapters get their offset reset and pushed to the rows; a pending fling is
        // stopped first so computeScroll won't write its stale position into the new adapter.
        if (adapter instanceof AbstractDragToScrollItemListAdapter) {
            dataAdapter = (AbstractDragToScrollItemListAdapter) adapter;
            // 停止Fling
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            dataAdapter.setOffsetX(0);
            alignItem();
        }
        super.setAdapter(adapter);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // Always true, so child views never get touches directly; all events pass through
        // onTouchEvent, and taps reach rows only through super.onTouchEvent.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dataAdapter != null) {
            // Advances the fling started on ACTION_UP; the fling's own bounds keep it within 0 to
            // maxLength - margin, and negatives are clamped again here.
            if (scroller.computeScrollOffset()) {
                int X = scroller.getCurrX();
                if (X < 0) {
                    X = 0;
                }
                dataAdapter.setOffsetX(X);
                alignItem();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataAdapter != null) {
            // The detector runs before the switch, so onScroll may already have moved
            // mMotionStatus from DOWN to an axis for this event.
            boolean ret = mGestureDetector.onTouchEvent(event);
            boolean callParent = !ret;
            boolean cancelSelection = false;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    gestureScroll = false;
                    performClick = true;
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    mMotionStatus = MotionStatus.DOWN;
                    // An empty list consumes the down. The check below also keeps every event of
                    // the gesture from the ListView. A non-empty list falls through to the MOVE
                    // case's break.
                    if (dataAdapter.getCount() == 0) {
                        ret = true;
                        break;
                    }
                }
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mMotionStatus = MotionStatus.NONE;
                    break;
                case MotionEvent.ACTION_UP:
                    // Velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    float yVelocity = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;

                    if (gestureScroll) {
                        callParent = false;
                        performClick = false;
                        cancelSelection = true;
                    }
                    // Flings only a horizontal gesture moving faster than 50 px/s, and faster
                    // sideways than vertically. The velocity is negated because a leftward swipe
                    // (negative) must raise the offset. The early return skips the ListView and
                    // cancelSelect.
                    if (mMotionStatus == MotionStatus.SCROLL_X && Math.abs(xVelocity) > 50 && Math.abs(yVelocity) < Math.abs(xVelocity)) {
                        scroller.fling(dataAdapter.getOffsetX(), 0, (int) -xVelocity, 0, 0, dataAdapter.getMaxLength() - margin, 0, 0);
                        postInvalidate();
                        performClick = false;
                        return true;
                    }
                    mMotionStatus = MotionStatus.NONE;// 刚刚好处理完以后会fling的情况
                    break;
            }
            if (dataAdapter.getCount() == 0) {
                callParent = false;
            }
            // Exceptions from the ListView's own handling are logged and swallowed; ret then keeps
            // the detector's result.
            try {
                if (callParent) {
                    ret = super.onTouchEvent(event);
                }
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
            if (cancelSelection) {
                cancelSelect(event);
            }

            return ret;
        } else {
            return false;
        }
    }

    private void alignItem() {
        if (dataAdapter != null) {
            boolean inRange = false;
            for (int i = 0; i < this.getChildCount(); i++) {
                // Each row must be a ViewGroup with at least two children; child 1 is the part
                // that scrolls sideways.
                ViewGroup itemView = (ViewGroup) this.getChildAt(i);
                View group = itemView.getChildAt(1);
                if (group.getScrollX() == dataAdapter.getOffsetX()) {
                    inRange = true;
                }
                group.scrollTo(dataAdapter.getOffsetX(), 0);
            }
            // 有行已在该位置或列表有数据时，同步标题栏的滚动
            if ((inRange || dataAdapter.getCount() != 0) && dragTitleLayout != null) {
                int offsetX = dataAdapter.getOffsetX();
                dragTitleLayout.scrollTo(offsetX, 0);
                if (offsetXChangedListener != null) {
                    offsetXChangedListener.offsetXChanged(offsetX);
                }
            }
            this.postInvalidate();
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Blocks the click when the current gesture was a horizontal drag or fling.
        if (performClick) {
            return super.performItemClick(view, position, id);
        }
        return false;
    }

    public void setTitle(LinearLayout dragTitleLayout) {
        this.dragTitleLayout = dragTitleLayout;
    }

    private void cancelSelect(MotionEvent event) {
        setPressed(false);
        setSelected(false);
        // When the point hits no row, pointToPosition gives an invalid position, and getChildAt
        // then returns null, which the check below handles.
        int touchPosition = pointToPosition((int)event.getX(), (int)event.getY());
        View selectedView = getSelectedView();
        View touchView = getChildAt(touchPosition - getFirstVisiblePosition());

        if (touchView != null) {
            touchView.setPressed(false);
            touchView.setSelected(false);
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView.setPressed(false);
        }
        // Cancels the pending tap so the row does not light up after the drag. API 19 and up has a
        // public call; older versions remove AbsListView's private tap runnable by reflection, and
        // any failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            onCancelPendingInputEvents();
        } else {
            try {
                Field field = AbsListView.class.getDeclaredField("mPendingCheckForTap");
                field.setAccessible(true);
                Runnable runnable = (Runnable) field.get(this);
                if (runnable != null) {
                    removeCallbacks(runnable);
                }
            } catch (IllegalArgumentException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            } catch (SecurityException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            } catch (IllegalAccessException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            } catch (NoSuchFieldException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
    }

    public void setOffsetXChangedListener(onDragItemOffsetXChangedListener offsetXChangedListener) {
        this.offsetXChangedListener = offsetXChangedListener;
    }

    public void setOnScrollStopListener(onScrollStopListener onScrollStopListener) {
        this.mOnScrollStopListener = onScrollStopListener;
    }

    enum MotionStatus {
        NONE,
        DOWN,
        SCROLL_X,
        SCROLL_Y
    }

    public interface onScrollStopListener {
        /**
         * start and end are the first and last visible adapter positions, header rows included.
         */
        void scrollStop(int start, int end);
    }

    public interface onDragItemOffsetXChangedListener {
        void offsetXChanged(int offsetX);
    }
}
