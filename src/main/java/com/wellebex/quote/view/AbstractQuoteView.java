/*
 * Abstract LinearLayout for quote views that adds only an onResume and onPause pair, so a host can
 * start and stop a subclass's quote requests with its own lifecycle.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 行情View的基类，此类需要在onResume中部配置行情请求，在onPause中停止行情请求
 */
public abstract class AbstractQuoteView extends LinearLayout{

	public AbstractQuoteView(Context context) {
		super(context);
	}

	public AbstractQuoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractQuoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	/**
	 * 配置请求，显示
	 */
	public abstract void onResume();
	/**
	 * 释放资源
	 */
	public abstract void onPause();
}
