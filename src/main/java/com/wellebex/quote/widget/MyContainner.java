/*
 * Shows a list whose rows share one horizontal scroll offset kept in a DataAdapter: horizontal
 * drags and flings change that offset, and alignItem scrolls the second child of every row, and of
 * the title layout, to match it. All touch events are routed into onTouchEvent. There, a
 * GestureDetector and a VelocityTracker decide whether a gesture is a horizontal scroll, a fling
 * or a vertical action, and only the rest reach the list. Flags set during a gesture
 * (gestureScroll, needPerform, shouldShowContextMenu) then decide whether item clicks and context
 * menus are allowed. Downward flings at the top of the list, and the move* methods, are forwarded
 * to the pager listeners.
 */
package com.wellebex.quote.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.adapter.DataAdapter;
import com.wellebex.quote.inter.SinglePagerListener;
import com.wellebex.winner.business.hswidget.MovePageListView;
import com.wellebex.winner.business.thirdwidget.pulllist.PagerListener;

import java.lang.reflect.Field;

public class MyContainner extends MovePageListView implements MovePageListView.OnPageMovedListener {
	private DataAdapter dataAdapter;
	private GestureDetector mGestureDetector;
	private PagerListener pagerListener;
	private SinglePagerListener singlePagerListener;
	
	private float contentTextSize;
	
	private LinearLayout titleLayout;
	private View selectView;
	/**
	 * Set only by a long press and cleared by any horizontal scroll or fling, so a menu follows
	 * only an undisturbed long press.
	 */
	private boolean shouldShowContextMenu = false;
	
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * Reset to true on each ACTION_DOWN and cleared after a drag or fling, so performItemClick
	 * ignores the click that ends such a gesture.
	 */
	private boolean needPerform = true;
	
	public MyContainner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageMovedListener(this);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HListView);
		contentTextSize = a.getFloat(R.styleable.HListView_content_size, 18f);
		
		scroller = new Scroller(context);
		
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
				public boolean onDown(MotionEvent e) {
					return false;
				}

				public void onShowPress(MotionEvent e) {

				}

				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// Only drags that are more horizontal than vertical are taken. For example,
					// offset 100 with distanceX 30 gives 130, capped at getMaxLength() - margin. A
					// result below 0 is clamped to 0.
					int x = dataAdapter.getOffsetX();
					shouldShowContextMenu = false;
					if (Math.abs(distanceX) > Math.abs(distanceY)) {
						
						cancelSelect(e2);
						
						int length = Math.max(0, (int) distanceX + x);
						if (length > dataAdapter.getMaxLength() - margin) {
							length = dataAdapter.getMaxLength() - margin;
						}
						// A fling still running is stopped and its final position applied first,
						// so the drag continues from where the fling would have ended.
						if (!scroller.isFinished()) {
							scroller.abortAnimation();
							dataAdapter.setOffsetX(scroller.getFinalX());
							alignItem();
						}
						dataAdapter.setOffsetX(length);
						alignItem();
						// Tells ACTION_UP that this gesture was a drag, so the click, the context
						// menu and the selection are cancelled there.
						gestureScroll = true;
						requestLayout();
                        invalidate();
						return true;
					}
					return false;
				}

				public void onLongPress(MotionEvent e) {
					shouldShowContextMenu = true;
				}

				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					//当在顶部时，快速向下滑，强制切换到前一个列表
					if(getFirstVisiblePosition() == 0 && Math.abs(velocityY) > 200 && Math.abs(velocityX) < 200  && 
							velocityY > 0 && getScrollY() == 0 && !scrollActionJug) {
						movePrevious();
						// scrollActionJug stops further flings from calling movePrevious again
						// while it is true; isFling keeps ACTION_UP in the same event from calling
						// it a second time.
						scrollActionJug = true;
						isFling = true;
					}
					return false;
				}
		});
		a.recycle();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter type throws, because the offset, text size and padding logic depend on
		// DataAdapter.
		if (!(adapter instanceof DataAdapter)) {
			throw new RuntimeException("must use DataAdapter");
		} else {
			dataAdapter = (DataAdapter) adapter;
			dataAdapter.setTextSize(contentTextSize);
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			// A new adapter always starts unscrolled, with any running fling aborted first so
			// computeScroll cannot overwrite the zero.
			dataAdapter.setOffsetX(0);
			alignItem();
			super.setAdapter(adapter);
		}
	}
	int offset = 0;

	private boolean gestureScroll = false;
	private boolean isFling = false;
	private boolean scrollActionJug = false;
	private int margin = 0;
	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setPageListener(PagerListener pageListener) {
		this.pagerListener = pageListener;
	}
	
	public void setSinglePagerListener(SinglePagerListener singlePagerListener) {
		this.singlePagerListener = singlePagerListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking every event here means child rows never get touches directly, and all handling
		// happens in onTouchEvent.
		return true;
	}

	/**
	 * Called while a fling from ACTION_UP runs; each frame copies the scroller's current x,
	 * floored at 0, into the adapter and realigns the rows.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			if (x < 0) {
				x = 0;
			} 
			dataAdapter.setOffsetX(x);
			alignItem();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		// result returned when the event is not passed on to the list
		boolean fallbackResult = false;
		boolean cancelSelection = false;
		
		// Cleared before the detector runs, because onFling may set it again during this same
		// event.
		isFling = false;
		
		// True when the detector did not take the event; a handled horizontal scroll makes it
		// false, so the list itself does not scroll.
		boolean consume = !mGestureDetector.onTouchEvent(ev);

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            gestureScroll = false;
            needPerform = true;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                dataAdapter.setOffsetX(scroller.getFinalX());
                cancelSelection = true;
            }
            alignItem();
            
            int index = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Remembers the row pressed at ACTION_DOWN until cancelSelect clears it, so its
            // pressed state can be undone later.
            if (selectView == null) {
            	selectView = getChildAt(index - getFirstVisiblePosition());
            }
            
            if (dataAdapter.getCount() == 0) {
            	// With an empty adapter, returning true on DOWN still lets the rest of the gesture
            	// arrive, so ACTION_UP can detect the downward swipe below.
            	fallbackResult = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            velocityTracker.computeCurrentVelocity(1000);

            final float xVelocity = velocityTracker.getXVelocity();
            final float yVelocity = velocityTracker.getYVelocity();

            // The tracker is recycled at the end of each gesture; the null check above obtains a
            // new one on the next event.
            velocityTracker.recycle();
            velocityTracker = null;

            //如果走滚动的情况，当做事件没有生效
            if (gestureScroll) {
                shouldShowContextMenu = false;
                needPerform = false;
                cancelSelection = true;
            }
			
			// The empty-list counterpart of onFling's top-of-list check, skipped when onFling
			// already moved this gesture.
			if (dataAdapter.getCount() == 0 && !isFling && 
					Math.abs(yVelocity) > 200 && Math.abs(xVelocity) < 200  && 
					yVelocity > 0) {
				movePrevious();
			}
			
            // For example, xVelocity -800 and yVelocity 100 pass both tests; the fling starts at
            // the current offset with velocity +800 and is bounded to 0..getMaxLength() - margin.
            if (Math.abs(xVelocity) > 50 && Math.abs(yVelocity) < Math.abs(xVelocity)) {
                scroller.fling(dataAdapter.getOffsetX(), 0, (int) (-xVelocity), 0, 0, dataAdapter.getMaxLength() - margin, 0, 0);
                shouldShowContextMenu = false;
                postInvalidate();
                needPerform = false;

                // The event is consumed here and never reaches the list, so a horizontal fling
                // cannot trigger a list click or fling.
                return result;
            }
            break;
		case MotionEvent.ACTION_MOVE:
			cancelSelection = true;
            break;
        default:
            break;
        }

		// The list sees the event only when it has items and the detector left it unhandled;
		// exceptions from the list are logged and replaced by fallbackResult.
		if (dataAdapter.getCount() == 0 || !consume) {
			result = fallbackResult;
		} else {
			try {
				result = super.onTouchEvent(ev);
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
				result = fallbackResult;
			}
		}
		if (cancelSelection) {
			cancelSelect(ev);
		}
        return result;
	}

	/**
	 * Argument order differs from View.setPadding; rows already shown are padded now and the
	 * values also go to the adapter.
	 */
	public void setContentPadding(int top, int bottom, int left, int right) {
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup v = (ViewGroup) getChildAt(i);
			v.setPadding(left, top, right, bottom);
		}

		dataAdapter.setPadding(top, bottom, left, right);
		dataAdapter.setWidthPadding(left + right);
	}

	/**
	 * Each row is expected to be a ViewGroup with at least two children. The title is scrolled
	 * only when some row changed or the list is empty, so it can follow the offset even without
	 * rows.
	 */
	private void alignItem() {
		boolean adjust = false;
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup v = (ViewGroup) getChildAt(i);
			View item = v.getChildAt(1);
			if (item.getScrollX() != dataAdapter.getOffsetX()) {
				adjust = true;
			}
			item.scrollTo(dataAdapter.getOffsetX(), 0);
		}
		if (adjust || dataAdapter.getCount() == 0 ) {
			if (titleLayout != null) {
				if (titleLayout.getChildAt(1) instanceof ViewGroup) {
					titleLayout.getChildAt(1).scrollTo(dataAdapter.getOffsetX(), 0);
				}
			}
		} 
		
		postInvalidate();
	}

	@Override
	public void createContextMenu(ContextMenu menu) {
		// The menu is built only after a long press that no scroll or fling followed.
		if (shouldShowContextMenu) {
			super.createContextMenu(menu);
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
        if (needPerform) {
            return super.performItemClick(view, position, id);
        } else {
            return false;
        }
	}

	public void setTitle(LinearLayout titleLayout) {
		this.titleLayout = titleLayout;
	}
	
	/**
	 * Clears the pressed and selected state on this view, the row under the event, the selected
	 * view and the row stored at ACTION_DOWN, then cancels any pending tap check so no row is
	 * highlighted after a drag.
	 */
	private void cancelSelect(MotionEvent e2) {
		setPressed(false);
		setSelected(false);

		int index = pointToPosition((int) e2.getX(), (int) e2.getY());
		View currentView = getSelectedView();

		View tmp = getChildAt(index - getFirstVisiblePosition());
		if (tmp != null) {
			tmp.setPressed(false);
			tmp.setSelected(false);
		}

		if (currentView != null) {
			currentView.setSelected(false);
			currentView.setPressed(false);
		}
		if (selectView != null) {
			selectView.setPressed(false);
			selectView.setSelected(false);
			selectView = null;
		}

		// Before KitKat the pending tap runnable is read from a private AbsListView field by
		// reflection and removed; any reflection failure is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.onCancelPendingInputEvents();
		} else {
			try {
				Field field = AbsListView.class.getDeclaredField("mPendingCheckForTap");
				field.setAccessible(true);
				Runnable r = (Runnable) field.get(this);
				if (r != null) {
					this.removeCallbacks(r);
				}
			} catch (IllegalArgumentException ex) {
				LogUtils2.error("HSEXCEPTION", ex.getMessage());
			} catch (SecurityException ex) {
				LogUtils2.error("HSEXCEPTION", ex.getMessage());
			} catch (IllegalAccessException ex) {
				LogUtils2.error("HSEXCEPTION", ex.getMessage());
			} catch (NoSuchFieldException ex) {
				LogUtils2.error("HSEXCEPTION", ex.getMessage());
			}
		}
	}

	/**
	 * Each move method does nothing when its listener is unset.
	 */
	public void movePrevious() {
		if (pagerListener != null)
			pagerListener.up();
	}

	public void moveNext() {
		if (pagerListener != null)
			pagerListener.down();
	}

	public void moveStop(int realPagePosition, int topItemCount) {
		if(singlePagerListener != null )
			singlePagerListener.stop(realPagePosition,topItemCount);
	}
}
