/*
 * Abstract LinearLayout header. Each constructor stores the context and runs init, which calls
 * initView and then sizes the first child as a 44dp title bar, taller by the status bar height in
 * immersive mode. Because init runs inside the constructor, a subclass's initView executes before
 * that subclass's own field initializers.
 */
package com.wellebex.winner.business.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.DateUtils;

/**
 * 子类可重写initImmersive()方法控制沉浸式状态栏
 *
 */

public abstract class HomeHeadBaseView extends LinearLayout {
	protected Context mContext;
	protected OnSkinChangedCallBack skinChangedCallBack;

	public HomeHeadBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		init();
	}

	public HomeHeadBaseView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public HomeHeadBaseView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	protected void init() {
		initView();
		initImmersive();
	}

	public void onResume() {
	}

	protected abstract void initView();

	protected void initImmersive() {
		// Does nothing if initView added no child.
		if (getChildCount() > 0) {
			View childView = getChildAt(0);
			boolean isImmersive = DateUtils.isImmersive();
			int titleHeight = CommonUtils.dpToPx(44.0F);
			if (isImmersive) {
				// The view's context must be an AbstractBaseActivity, or the cast throws
				// ClassCastException.
				int statuBarHeight = ((AbstractBaseActivity) getContext()).getBaseLayout().getStatusBarHeight();
				if (statuBarHeight > 0) {
					titleHeight += statuBarHeight;
					childView.setPadding(0, statuBarHeight, 0, 0);
				}
			}

			// The first child must already have layout params, as it does once added to this
			// layout.
			ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = titleHeight;
			childView.setLayoutParams(layoutParams);
		}
	}

	public void setSkinChangedCallBack(OnSkinChangedCallBack changedCallBack){
		this.skinChangedCallBack = changedCallBack;
	}

	public interface OnSkinChangedCallBack{
		void onSkinChanged();
	}
}
