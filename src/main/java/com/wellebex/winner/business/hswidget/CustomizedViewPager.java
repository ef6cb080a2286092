/*
 * ViewPager whose swipe paging is off by default and is turned on with setPagingEnabled. While
 * paging is disabled, onInterceptTouchEvent and onTouchEvent return false, so the pager neither
 * takes touches from its children nor scrolls on drag.
 */
package com.wellebex.winner.business.hswidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomizedViewPager extends ViewPager {


	public CustomizedViewPager(Context context) {
		super(context);
	}

	public CustomizedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts false, so a pager inflated from XML does not swipe until it is enabled.
	 */
	private boolean enabled = false;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.enabled) {
			return super.onTouchEvent(ev);
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.enabled) {
			return super.onInterceptTouchEvent(ev);
		}

		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(this.enabled){
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
