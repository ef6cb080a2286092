/*
 * Serves a ViewPager from a list of views that the caller builds and keeps. Entries are read as
 * plain Views for paging, and only those that are TabPages get lifecycle calls. pageAt checks both
 * index and type, so resume, stop and destroy ignore positions outside the list and plain views.
 */
package com.wellebex.winner.business.hswidget.tab;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views; TabPages among them get resume/stop/destroy.
 */
public class TabPageAdapter extends PagerAdapter {
	private List<TabPage> pages;

	@SuppressWarnings("unchecked")
	public TabPageAdapter(List pages) {
		this.pages = pages;
	}

	public List<TabPage> geTabPages() {
		return pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The raw cast lets the list hold plain Views next to TabPages.
		View view = (View) ((List) pages).get(position);
		if (view instanceof TabPage) {
			((TabPage) view).create();
		}
		// A view still attached to another parent must be detached first, since addView rejects a
		// child that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private TabPage pageAt(int index) {
		if (pages == null || index < 0 || index >= pages.size()) {
			return null;
		}
		Object page = ((List) pages).get(index);
		return page instanceof TabPage ? (TabPage) page : null;
	}

	public void resume(int index) {
		TabPage page = pageAt(index);
		if (page != null) {
			page.resume();
		}
	}

	public void stop(int index) {
		TabPage page = pageAt(index);
		// isStop being set means the page was already stopped, so it is not stopped twice.
		if (page != null && !page.isStop) {
			page.onStop();
		}
	}

	public void destroy() {
		for (int i = 0; i < getCount(); i++) {
			TabPage page = pageAt(i);
			if (page != null) {
				page.onDestroy();
			}
		}
	}
}
