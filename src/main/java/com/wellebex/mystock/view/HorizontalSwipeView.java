/*
 * Places two children side by side, the first filling the row and the second just past its right
 * edge, and lets a horizontal drag slide both so the second is revealed. A ViewDragHelper moves
 * them, and its callback keeps the two children adjacent and within bounds. dispatchTouchEvent
 * decides for each gesture whether the helper sees it: every down, and later moves once the first
 * move past a small threshold proves mostly horizontal. open and close animate via
 * smoothSlideViewTo, and computeScroll keeps the animation running. onFinishInflate must run
 * before measuring, because it fetches both children.
 */
package com.wellebex.mystock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

public class HorizontalSwipeView extends ViewGroup {
	private String Tag = "MySwipeView";
	/**
	 * Distance the first move must cover before its direction is judged.
	 */
	private final float distant = CommonUtils.dpToPxFloat((float) 0.6);
	public interface OnDownListener {
		Boolean onDownListener(HorizontalSwipeView view);
	};
	/**
	 * Milliseconds; a release sooner than this counts as a tap in onInterceptTouchEvent.
	 */
	private final int longClickTimes = 500;
	private final long delayTime = 500;
	private OnDownListener mDownListener;

	private float touchx = (float) 0.0;
	private float touchy = (float) 0.0;
	private float moveX = (float) 0.0;
	private float moveY = (float) 0.0;
	/**
	 * Limit on the total path travelled on each axis for a gesture to still count as a tap.
	 */
	private final float movedistant = CommonUtils.dpToPxFloat((float) 3.0);
	// volatile 关键词表示将变量直接存到主存中，而不是存到私有内存中
	private volatile long preDownTime;
	private float downX;
	private float downY;
	private boolean isFirstMove;
	private boolean isFirstHorizontalMoveEvent;
	private boolean disallowIntercept;
	private boolean disableHelper;

	// ViewDragHelper是用来处理子view拖拽的一个帮助类
	private ViewDragHelper mHelper;
	private OnSwipeListener mListener;
	private View mContentView;
	private View mSwipeView;

	private int mSwipeWidth;
	// swipView是否打开
	private boolean isOpened;
	private int height;

	public interface OnSwipeListener {
		void onSwipeChanged(HorizontalSwipeView view, boolean isOpen);
	}

	public HorizontalSwipeView(Context context) {
		this(context, null);
	}

	public HorizontalSwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mHelper = ViewDragHelper.create(this, new DragCallBack());
	}

	class DragCallBack extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the two managed children can be dragged.
			return child == mContentView || child == mSwipeView;
		}

		// 横向滑动 view.layout(left, top, right, bottom)

		// 当view被尝试移动到水平方向的任意位置
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (child == mContentView) {
				// The content may slide left by at most the swipe width and never right, so with
				// swipe width 120 its left stays in [-120, 0].
				if (left < 0 && -left > mSwipeWidth) {
					left = -mSwipeWidth;
				} else if (left > 0) {
					left = 0;
				}
			} else if (child == mSwipeView) {
				int contentWidth = mContentView.getMeasuredWidth() ;
				// The swipe view keeps its left between contentWidth - swipeWidth and
				// contentWidth; with 400 and 120 that is [280, 400].
				if (left < contentWidth - mSwipeWidth) {
					left = contentWidth - mSwipeWidth;
				} else if (left > contentWidth) {
					left = contentWidth;
				}
			}
			return left;
		}

		// 拖动过程中的回调
		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// 重绘
			ViewCompat.postInvalidateOnAnimation(HorizontalSwipeView.this);

			int contentWidth = mContentView.getMeasuredWidth();
			int contentHeight = mContentView.getMeasuredHeight();
			int swipeHeight = mSwipeView.getMeasuredHeight();

			// Relaying out the other child against the moved one keeps them touching, so dragging
			// either moves both.
			if (changedView == mContentView) {
				mSwipeView.layout(contentWidth + left, 0, contentWidth + left + mSwipeWidth, swipeHeight);
			} else if (changedView == mSwipeView) {
				mContentView.layout(left - contentWidth, 0, left, contentHeight);
			}
		}

		// 手指松开时的回调
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {

			// Velocities are in pixels per second. A fling toward the state already held falls
			// through to the position rule below.
			if (xvel > CommonUtils.dpToPx(200.0f)) { // 手指向右快速滑动，关闭
				if (isOpened) {
					close();
					return;
				}
			} else if (xvel < CommonUtils.dpToPx(-200.0f)) { // 手指向左快速滑动，打开
				if (!isOpened) {
					open();
					return;
				}
			}

			// The row opens if the content slid past half the swipe width: with width 120, left
			// -50 closes and left -70 opens.
			if (-mContentView.getLeft() < mSwipeWidth / 2f) {
				close();
			} else {
				open();
			}
		}

	}

	// 加载布局后调用
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Assumes at least two children.
		mContentView = getChildAt(0);
		mSwipeView = getChildAt(1);

		height = mContentView.getLayoutParams().height;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean retval = true;

		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {// 防止多次连续down事件
			long currentCallBack = System.currentTimeMillis();
			// A down within 500 ms of the previous one is swallowed before reaching the helper or
			// children. preDownTime still updates, so a run of quick taps keeps being dropped.
			if (Math.abs(currentCallBack - preDownTime) < delayTime) {
				preDownTime = currentCallBack;
				return retval;
			} else {
				preDownTime = currentCallBack;
			}
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:// 当屏幕检测到第一个触点按下之后就会触发到这个事件
			disableHelper = false;
			disallowIntercept = false;
			isFirstHorizontalMoveEvent = false;
			isFirstMove = true;
			downX = ev.getX();
			downY = ev.getY();

			touchx = ev.getX();
			touchy = ev.getY();
			moveX = 0f;
			moveY = 0f;

			// The parent is blocked from intercepting until the gesture's direction is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			
			break;

		case MotionEvent.ACTION_MOVE:
					
			// These sum the absolute path length, not the net displacement, so a back-and-forth
			// wiggle still counts.
			moveX += Math.abs(ev.getX() - touchx);
			moveY += Math.abs(ev.getY() - touchy);

			touchx = ev.getX();
			touchy = ev.getY();
			
			// 第一次移动时，需超过最小距离才判断方向
			if (!isFirstMove || CommonUtils.hasMovedBeyond(ev, downX, downY,distant)) {
				if (isFirstMove) {
					float dX = ev.getX() - downX;
					float dY = ev.getY() - downY;

					if (Math.abs(dX) > Math.abs(dY)){
						isFirstHorizontalMoveEvent = true;
					}
				}

				if (isFirstHorizontalMoveEvent) {
					disallowIntercept = true;
				}

				// Once the gesture is horizontal, or the row was open at down, the parent stays
				// blocked; otherwise it may take the gesture.
				if (disallowIntercept) {
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				isFirstMove = false;
			}
			
			break;
		default:
			break;
		}

		// 分发down事件，或 已经消耗掉了事件，但当前又是打开状态（防止子类view拦截掉事件）
		if (action == MotionEvent.ACTION_DOWN
				|| (!disableHelper && disallowIntercept
						&& (!isOpened || isFirstHorizontalMoveEvent))) {
			// Helper errors are logged, and the event still reaches the children below.
			try {
				mHelper.processTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				LogUtils2.error(e.getMessage());
			}
		}
		try {
			retval = super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtils2.error(e.getMessage());
			retval = false;
		}
		return retval;
	}

	// 表示是否拦截事件分发，是否拦截当前事件的处理
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean retval = false;

		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// If the down listener claims a down while the row is closed, this view intercepts
				// the whole gesture and the helper is kept out of it.
				if (!isOpened && mDownListener != null) {
					Boolean result = mDownListener.onDownListener(this);
					if (result) {
						disallowIntercept = true;
						disableHelper = true;
						return true;
					}
				}

				// While open, moves reach the helper only if the first move is horizontal (see the
				// condition in dispatchTouchEvent).
				if (isOpened) {
					disallowIntercept = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 短按且几乎没有移动时不拦截，其余情况拦截
				retval = !((ev.getEventTime() - ev.getDownTime()) < longClickTimes && moveX < movedistant && moveY < movedistant);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtils2.error(e.getMessage());
		}

		return retval;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		// Consuming every event keeps this view the target for gestures no child took.
		return true;
	}

	// 测量子view的宽高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content is measured at its layout-param height, read once in onFinishInflate (a
		// wrap or match height follows this view's spec); the swipe view and this view then take
		// the content's measured height.
		heightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
		mContentView.measure(widthMeasureSpec, heightMeasureSpec);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mContentView.getMeasuredHeight(),
				MeasureSpec.EXACTLY);
		mSwipeView.measure(widthMeasureSpec, heightMeasureSpec);
		// The cached width bounds the clamp, the layout and the open and close targets.
		mSwipeWidth = mSwipeView.getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 摆放子控件，滑动控件排在内容控件右侧
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A size change resets both children to the closed positions; otherwise current offsets
		// are kept so a relayout while open or mid-drag doesn't jump.
		if (changed) {
			mContentView.layout(0, 0, mContentView.getMeasuredWidth(),
					mContentView.getMeasuredHeight());
			mSwipeView.layout(mContentView.getMeasuredWidth(), 0,
					mContentView.getMeasuredWidth() + mSwipeWidth,
					mSwipeView.getMeasuredHeight());
		} else {
			mContentView.layout(mContentView.getLeft(), 0,
					mContentView.getRight(), mContentView.getMeasuredHeight());
			mSwipeView.layout(mSwipeView.getLeft(), 0, mSwipeView.getRight(),
					mSwipeView.getMeasuredHeight());
		}
	}

	public boolean isOpen() {
		return isOpened;
	}

	// 打开SwipView
	private void open() {
		// The listener is told before the slide starts.
		this.isOpened = true;
		if (mListener != null) {
			mListener.onSwipeChanged(this, isOpened);
		}
		int contentWidth = mContentView.getMeasuredWidth();
		@SuppressWarnings("unused")
		int swipeheight = mSwipeView.getMeasuredHeight();
		@SuppressWarnings("unused")
		int contentHeight = mContentView.getMeasuredHeight();
		// 滑动到指定位置（startX,startY -> finalX,finalY）
		mHelper.smoothSlideViewTo(mContentView, -mSwipeWidth, 0);
		mHelper.smoothSlideViewTo(mSwipeView, contentWidth - mSwipeWidth, 0);
		// Posting an invalidate starts the computeScroll loop that drives the slide.
		ViewCompat.postInvalidateOnAnimation(HorizontalSwipeView.this);
	}

	// 关闭SwipView
	public void close() {
		this.isOpened = false;
		if (mListener != null) {
			mListener.onSwipeChanged(this, isOpened);
		}
		mHelper.smoothSlideViewTo(mContentView, 0, 0);
		mHelper.smoothSlideViewTo(mSwipeView, mContentView.getMeasuredWidth(),
				0);
		ViewCompat.postInvalidateOnAnimation(HorizontalSwipeView.this);
	}

	@Override
	public void computeScroll() {
		// Advances the slide one frame and reschedules until the helper stops settling.
		if (mHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(HorizontalSwipeView.this);
		}
	}

	public void setOnSwipeListener(OnSwipeListener mListener) {
		this.mListener = mListener;
	}

	public void setOnDownListener(OnDownListener listener) {
		this.mDownListener = listener;
	}

}
