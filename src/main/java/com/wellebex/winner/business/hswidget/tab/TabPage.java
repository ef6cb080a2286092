/*
 * Base class for pages hosted by a tab pager that gives each page an activity-like lifecycle.
 * resume creates the page once, calls onStart until it returns true, and then calls onResume.
 * onStop closes the soft keyboard and saves the focused child so that the next onResume can give
 * focus back to it.
 */
package com.wellebex.winner.business.hswidget.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;

public abstract class TabPage extends LinearLayout {
	private TabViewPagerController mController;
	private Bundle bundle;
	private boolean hasInit = false;
	protected boolean isStop = true;
	protected boolean isDestroy = false;
	private View focus;
	
	protected MySoftKeyBoard keyBoard;
	
	private boolean created = false;

	/** Builds the page's views once (onCreate): when the pager first adds it, or at its first resume. */
	public final void create() {
		if (!created) {
			created = true;
			onCreate();
		}
	}

	public void resume() {
		create();
		if (!hasInit) {
			// onStart is retried at every resume until it returns true, and onResume is skipped
			// until then.
			hasInit = onStart();
		}
		if (hasInit) {
			onResume();
		}
		isStop = false;
	}
	
	public void onTitleRightBtnClick(){
		
	}

	protected void onResume() {
		if (focus != null) {
			focus.requestFocus();
		}
		// resume also clears isStop, so overrides do not need to call super for that.
		isStop = false;
	}

	protected boolean onStart() {
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	protected void onStop() {
		if (keyBoard != null) {
			keyBoard.closeKeyboard();
		}
		// Saved so that onResume can give focus back to the same child.
		focus = this.findFocus();
		isStop = true;
	}

	protected boolean onDestroy() {
		isDestroy = true;
		return true;
	}

	protected abstract void onCreate();

	public TabPage(Context context) {
		super(context);

	}

	public TabPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabPage(Context context, TabViewPagerController controller) {
		this(context);
		setTabViewPagerController(controller);
	}

	public void setTabViewPagerController(TabViewPagerController controller) {
		mController = controller;
	}

	protected final void changePage(String pageIndex, Bundle bundle) {
		// A controller must have been set through the constructor or setTabViewPagerController.
		mController.onTabChange(pageIndex, bundle);
	}

	public final void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public final Bundle getBundle() {
		// The bundle is created lazily, so callers always get a non-null bundle to read or fill.
		if (null == bundle) {
			bundle = new Bundle();
		}
		return bundle;
	}

	public final void createKeyBoard(Activity activity) {
		keyBoard = new MySoftKeyBoard(
				activity, 0);
	}
	
	public MySoftKeyBoard getKeyBoard() {
		return keyBoard;
	}
	

	/**
	 * 提交成功时调用
	 */
	public void submitOk() {
	}
	
	/**
	 * 换肤时调用
	 */
	public void skinChanged() {
	}
}
