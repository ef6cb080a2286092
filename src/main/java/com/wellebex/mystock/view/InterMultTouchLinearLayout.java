/*
 * Swallows each secondary-finger down so the children only ever see the first pointer land.
 */
package com.wellebex.mystock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截多指按下（ACTION_POINTER_DOWN）事件，不再向子控件分发
 */
public class InterMultTouchLinearLayout extends LinearLayout {

	public InterMultTouchLinearLayout(Context context) {
		super(context);
	}

	public InterMultTouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterMultTouchLinearLayout(Context context, AttributeSet attrs,
			                          int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true reports the event as handled; the extra pointer's later move and up
		// events still pass through.
		if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}
