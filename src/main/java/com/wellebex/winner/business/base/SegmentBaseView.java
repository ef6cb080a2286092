/*
 * Builds a paging home view. init inflates the subclass layout, appends a row of tappable titles
 * and a pager that fills the rest of the height, then lets the subclass fill the pager and supply
 * a page listener. onResume rebuilds the titles from titleTabNames and moves tabs and pager to
 * getSelection. A tap on a title turns the pager and passes the index back through
 * setCurrentSelection.
 */
package com.wellebex.winner.business.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.business.hswidget.HsViewPager;

/**
 * Home view made of a row of segment titles over a pager: the subclass gives the layout, fills
 * the pager in initView, may set pageChangeListener in initListener, and names the titles in
 * titleTabNames before onResume; the selected segment is kept by setCurrentSelection.
 */
public abstract class SegmentBaseView extends BaseView {
	protected HsViewPager viewPager;
	protected SegmentTabs titleTabs;
	protected String[] titleTabNames = new String[0];
	protected ViewPager.OnPageChangeListener pageChangeListener;

	public SegmentBaseView(Context context, String id, Bundle bundle) {
		super(context, id, bundle);
		init();
	}

	public abstract int getLayoutResID();

	public abstract void setCurrentSelection(int whichOne);

	public abstract int getSelection();

	@Override
	protected void init() {
		// This runs from the constructor, before a subclass's own field initialisers and
		// constructor body, so getLayoutResID, initView and initListener must not rely on subclass
		// fields set there.
		container = (ViewGroup) inflater.inflate(getLayoutResID(), null);
		titleTabs = new SegmentTabs(context);
		viewPager = new HsViewPager(context);
		// A pager that hosts fragments needs an id of its own; generateViewId gives one that does
		// not clash with resource ids.
		viewPager.setId(View.generateViewId());
		container.addView(titleTabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the pager the height left under the titles; this relies
		// on the inflated layout being a vertical LinearLayout.
		container.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		initView();
		initListener();
		// The listener is registered here, after initListener, so one set later is never added.
		if (pageChangeListener != null) {
			viewPager.addOnPageChangeListener(pageChangeListener);
		}
	}

	public void initView() {
	}

	public void initListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		titleTabs.setTitles(titleTabNames);
		// A negative selection falls back to the first segment. A selection at or past the title
		// count, such as 3 with 3 titles, leaves tabs and pager untouched.
		int selection = Math.max(0, getSelection());
		if (selection < titleTabNames.length) {
			titleTabs.setSelection(selection);
			viewPager.setCurrentItem(selection, false);
		}
	}

	/**
	 * The segment titles; tapping one shows its page.
	 */
	public class SegmentTabs extends LinearLayout {
		/**
		 * Stays -1 until a title is chosen; setTitles uses it to restore the highlight after
		 * rebuilding.
		 */
		private int selection = -1;

		public SegmentTabs(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
		}

		void setTitles(String[] titles) {
			removeAllViews();
			for (int i = 0; i < titles.length; i++) {
				final int index = i;
				TextView title = new TextView(getContext());
				title.setText(titles[i]);
				title.setGravity(Gravity.CENTER);
				title.setPadding(30, 16, 30, 16);
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The pager animates here, unlike the jump without animation in onResume.
						viewPager.setCurrentItem(index);
						setSelection(index);
					}
				});
				addView(title);
			}
			if (selection >= 0) {
				setSelection(selection);
			}
		}

		public void setSelection(int index) {
			selection = index;
			// Every selection, including the one restored by setTitles, is handed to the outer
			// view's setCurrentSelection.
			setCurrentSelection(index);
			for (int i = 0; i < getChildCount(); i++) {
				((TextView) getChildAt(i)).setTextColor(i == index ? Color.RED : Color.DKGRAY);
			}
		}
	}
}
