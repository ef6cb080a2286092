/*
 * A ViewPager whose finger paging can be switched off. While the flag is false it neither
 * intercepts nor consumes touch events, so touches go to the pages' children instead.
 */
package com.wellebex.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 控制是否需要ViewPager的滑动
 */
public class ScrollViewPage extends ViewPager{

	/**
	 * Defaults to true, so the pager acts like a plain ViewPager until setCanScroll(false) is
	 * called.
	 */
	private boolean isCanScroll = true;

	public ScrollViewPage(Context context) {
		super(context);
	}

	public ScrollViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean isCanScroll)
	{
		this.isCanScroll = isCanScroll;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isCanScroll ? false : super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !isCanScroll ? false : super.onInterceptTouchEvent(ev);
	}
}
