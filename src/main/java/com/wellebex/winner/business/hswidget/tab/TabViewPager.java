package com.wellebex.winner.business.hswidget.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of TabPages: keeps its TabView in step and stops/resumes the pages as they change.
 */
public class TabViewPager extends ViewPager {
	private TabView tabView;
	private OnpageChageListener onpageChageListener;
	private int lastPosition = 0;

	public interface OnpageChageListener {
		void pageChage(int position);
	}

	public TabViewPager(Context context) {
		super(context);
		init();
	}

	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (tabView != null) {
					tabView.setArrowOffset(position + positionOffset);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// The tab view stops the page it shows and resumes the new one through this pager.
				if (tabView != null) {
					tabView.setSelectIndex(position);
				} else if (getAdapter() instanceof TabPageAdapter) {
					TabPageAdapter adapter = (TabPageAdapter) getAdapter();
					adapter.stop(lastPosition);
					adapter.resume(position);
				}
				lastPosition = position;
				if (onpageChageListener != null) {
					onpageChageListener.pageChage(position);
				}
			}
		});
	}

	public void setTabView(TabView tabView) {
		this.tabView = tabView;
		if (tabView != null) {
			tabView.setTabPager(this);
		}
	}

	public void setOnpageChageListener(OnpageChageListener listener) {
		this.onpageChageListener = listener;
	}

	/**
	 * Shows the tab at index and hands the bundle to its page before it resumes.
	 */
	public void setCurrentItem(int index, Bundle bundle) {
		if (getAdapter() instanceof TabPageAdapter) {
			TabPageAdapter adapter = (TabPageAdapter) getAdapter();
			if (bundle != null && index >= 0 && index < adapter.getCount()
					&& adapter.geTabPages().get(index) instanceof TabPage) {
				adapter.geTabPages().get(index).setBundle(bundle);
			}
			if (index == getCurrentItem()) {
				adapter.resume(index);
			}
		}
		setCurrentItem(index, false);
	}
}
