/*
 * Adds tab TextViews one at a time, each with equal width. The title resource id is stored as the
 * tab's tag. A click or the first add selects a tab; refresh colours the selected one red and the
 * rest dark grey, and the listener gets the tab's text and id.
 */
package com.wellebex.winner.business.hswidget.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs added at run time; reports the chosen tab's title and title resource id.
 */
public class HsTabView extends LinearLayout {
	private OnTabChangeListener onTabChangeListener;
	/**
	 * -1 means no tab is selected, as when the view is new or after RemoveAllTabs.
	 */
	private int selected = -1;

	public interface OnTabChangeListener {
		void onTabChanged(CharSequence tabName, int tabResId);
	}

	public HsTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public HsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.onTabChangeListener = listener;
	}

	/**
	 * Adds a tab titled by the string resource; the first tab added becomes the selected one.
	 */
	public void addNewTab(int titleResId, int contentId) {
		TextView tab = new TextView(getContext());
		tab.setText(titleResId);
		tab.setGravity(Gravity.CENTER);
		tab.setTag(titleResId);
		// The child count before adding is the new tab's index. The click handler keeps it, so it
		// stays valid only while no earlier tab is removed.
		final int index = getChildCount();
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(index);
			}
		});
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		// Only the first tab is selected automatically and reported to the listener. Later adds
		// only recolour the tabs.
		if (selected < 0) {
			setSelected(index);
		} else {
			refresh();
		}
	}

	public void RemoveAllTabs() {
		removeAllViews();
		// Resetting to -1 means the next tab added is selected again.
		selected = -1;
	}

	private void setSelected(int index) {
		selected = index;
		refresh();
		TextView tab = (TextView) getChildAt(index);
		if (onTabChangeListener != null && tab != null) {
			// The tag was set to the title resource id in addNewTab, so unboxing it gives that id
			// back.
			onTabChangeListener.onTabChanged(tab.getText(), (Integer) tab.getTag());
		}
	}

	private void refresh() {
		// Casting every child to TextView requires that the children are only the tabs added
		// through addNewTab.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == selected ? Color.RED : Color.DKGRAY);
		}
	}
}
