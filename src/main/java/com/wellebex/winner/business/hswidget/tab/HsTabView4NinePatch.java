/*
 * Builds a row of equally weighted tab buttons, each paired with a hidden right-aligned icon, and
 * tracks which one is selected. Callers add tabs with addTab and set backgrounds, colors and the
 * divider, then call show. show wraps each button and its icon in a panel, assigns backgrounds and
 * tags by position, and posts a click on the first tab. Every selection runs through the button
 * click handler, which restores the old tab's normal look, highlights the new one, and notifies
 * the listener from the second selection onward.
 */
package com.wellebex.winner.business.hswidget.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.winner.business.R;

import java.util.ArrayList;
import java.util.List;

public class HsTabView4NinePatch extends LinearLayout{
	/**
	 * Divider drawable resource that show places between panels; -1 means no divider.
	 */
	private int tabLine=-1;

	private List<Button> btnTabs = new ArrayList<Button>();
	private List<ImageView> iconTabs = new ArrayList<ImageView>();

	/**
	 * Stays -1 until the first click is handled, and getCurrentTabIndex returns it unchanged.
	 */
	private int selectedTabIndex;

	private int midBackgroundRes;

	private int leftBackgroundRes;
	private int rightBackgroundRes;

	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int MIDDLE = 2;
	
	private OnTabChangeListener onTabChangeListener;

	private int middleSelectedDrawable;

	private int rightSelectedDrawable;

	private int leftSelectedDrawable;

	private int normalColor;
	private int selectColor;

	/**
	 * False until the first selection is processed, so the selection that show posts for tab 0
	 * does not reach the listener.
	 */
	private boolean isInit;

	public HsTabView4NinePatch(Context context) {
		super(context);
		init();
	}

	public HsTabView4NinePatch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		selectedTabIndex = -1;
		normalColor = getResources().getColor(R.color.home_text_color);
		selectColor = normalColor;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void addTab(String text,float textSize,int textColor) {

		Button btn = new Button(getContext());
		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		btn.setText(text);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		// Each addTab resets both colors to its own color, so an earlier setSelectedTabColor is
		// overwritten; call that after the last addTab.
		normalColor = textColor;
		selectColor = normalColor;
		btn.setTextColor(textColor);
		btn.setPadding(0, 0, 0, 0);
		btnTabs.add(btn);
		btn.setLayoutParams(lp);
		// The index is the button's position when it was added, so btnTabs must keep that order.
		btn.setOnClickListener(new TabClickListener(btnTabs.size() - 1));
		
		ImageView tabIcon = new ImageView(getContext());
		RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tabIcon.setLayoutParams(iconLayout);
		// These rules only take effect once show puts the icon in a RelativeLayout panel beside
		// its button.
		iconLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		tabIcon.setVisibility(View.GONE);
		iconTabs.add(tabIcon);
	}
	public void setTabTextSize(int textSize){
		for(int i=0;i<btnTabs.size();i++){
			// setTextSize without a unit uses sp, while addTab uses dip.
			btnTabs.get(i).setTextSize(textSize);
		}
	}
	public void setTabTextColor(int textColor){
		for(int i=0;i<btnTabs.size();i++){
			// Only the current text is repainted; normalColor and selectColor stay as they were,
			// so the next tab change repaints the two affected buttons in those colors.
			btnTabs.get(i).setTextColor(textColor);
		}
	}
	public void show() {
		for (int i = 0; i < btnTabs.size(); i++) {
			RelativeLayout tabPanel = new RelativeLayout(getContext());
			LayoutParams panelLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			panelLayout.weight = 1;
			tabPanel.setLayoutParams(panelLayout);
			
			tabPanel.addView(btnTabs.get(i));
			tabPanel.addView(iconTabs.get(i));
			addView(tabPanel);
			// Dividers go only between panels, so n tabs get n-1 dividers, each 2 px wide.
			if (tabLine!=-1&&i!=btnTabs.size()-1) {
				ImageView view = new ImageView(getContext());
				view.setBackgroundResource(tabLine);
				// divider: 2 px wide, full height
				addView(view, 2, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
		setTabDrawables();
		// The click is posted, so getCurrentTabIndex still returns -1 right after show returns.
		setSelectedTab(0);
	}

	public void setIcon(final int tabIndex,final Drawable iconRes){
		// -1 and indexes past the tab count are ignored, and the change itself is posted to the
		// view's queue.
		if(tabIndex==-1 || tabIndex >= iconTabs.size()) return;
		post(new Runnable() {
			
			@Override
			public void run() {
				ImageView tabIcon = iconTabs.get(tabIndex);
				tabIcon.setVisibility(null==iconRes ? View.GONE : View.VISIBLE);
				tabIcon.setImageDrawable(iconRes);
			}
		});
	}
	
	public void setIcon(final int tabIndex,final int iconRes){
		if(tabIndex==-1 || tabIndex >= iconTabs.size()) return;
		
		post(new Runnable() {
			
			@Override
			public void run() {
		
				ImageView tabIcon = iconTabs.get(tabIndex);
				// -1 is the marker that hides the icon in the resource form.
				tabIcon.setVisibility(-1==iconRes ? View.GONE : View.VISIBLE);
				tabIcon.setImageResource(iconRes);
			}
		});
		
	}
	
	public int getTabSize() {
		return btnTabs == null ? 0 : btnTabs.size();
	}

	public void setTabDrawables(int left, int middle, int right) {
		leftBackgroundRes = left;
		midBackgroundRes = middle;
		rightBackgroundRes = right;
		setTabDrawables();
	}

	/**
	 * Position decides the background: the first tab gets left, the last gets right and the rest
	 * get middle; two tabs get left and right, and a single tab gets middle. The tag stored here
	 * is what the click handler uses to pick the matching selected drawable.
	 */
	private void setTabDrawables() {
		int size = btnTabs.size();
		if (size >= 3) {
			for (int i = 0; i < size; i++) {
				Button btn = btnTabs.get(i);
				if (i == 0) {
					btn.setBackgroundResource(leftBackgroundRes);
					btn.setTag(LEFT);
				} else {
					if (i == size - 1) {
						btn.setBackgroundResource(rightBackgroundRes);
						btn.setTag(RIGHT);
					} else {
						btn.setBackgroundResource(midBackgroundRes);
						btn.setTag(MIDDLE);
					}
				}

			}

		} else if (size == 2) {
			Button btnLeft = btnTabs.get(0);
			btnLeft.setBackgroundResource(leftBackgroundRes);
			btnLeft.setTag(LEFT);

			Button btnRight = btnTabs.get(1);
			btnRight.setBackgroundResource(rightBackgroundRes);
			btnRight.setTag(RIGHT);
		} else if (size == 1) {
			Button btnRight = btnTabs.get(0);
			btnRight.setBackgroundResource(midBackgroundRes);
			btnRight.setTag(MIDDLE);
		}
	}

	private class TabClickListener implements OnClickListener {
		private int tabIndex;

		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {

			if (selectedTabIndex != tabIndex) {
				// The first selection has no previous tab, so tab 0 stands in as the old one; for
				// the click that show posts, old and new are the same button, which is reset and
				// then highlighted.
				if (selectedTabIndex == -1) {
					selectedTabIndex = 0;
				}

				// The tag is set by setTabDrawables, so clicks need show to have run first.
				int curSelectType = (Integer) v.getTag();

				Button oldSelectBtn = btnTabs.get(selectedTabIndex);
				Button newSelectBtn = (Button) v;

				int oldSelectType = (Integer) oldSelectBtn.getTag();

				oldSelectBtn.setTextColor(normalColor);
				if (oldSelectType == LEFT) {
					oldSelectBtn.setBackgroundResource(leftBackgroundRes);
				} else if (oldSelectType == RIGHT) {
					oldSelectBtn.setBackgroundResource(rightBackgroundRes);
				} else if (oldSelectType == MIDDLE) {
					oldSelectBtn.setBackgroundResource(midBackgroundRes);
				}

				newSelectBtn.setTextColor(selectColor);
				if (curSelectType == LEFT) {
					newSelectBtn.setBackgroundResource(leftSelectedDrawable);
				} else if (curSelectType == RIGHT) {

					newSelectBtn.setBackgroundResource(rightSelectedDrawable);
				} else if (curSelectType == MIDDLE) {
					newSelectBtn.setBackgroundResource(middleSelectedDrawable);
				}

				if (onTabChangeListener != null && isInit) {
					onTabChangeListener.onTabChanged(tabIndex);
				}
				isInit = true;
				selectedTabIndex = tabIndex;
			}
		}

	}

	public void setSelectedTab(int index) {
		// Only the upper bound is checked, and the click is posted, so the selection and the
		// listener call happen later on the UI thread.
		if (index < btnTabs.size()) {
			final Button tab = btnTabs.get(index);
			post(new Runnable() {

				@Override
				public void run() {
					tab.performClick();
				}
			});
		}
	}

	public void setOnTabChangeListener(
			OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	public static interface OnTabChangeListener {
		public void onTabChanged(int index);
	}

	public void setTabDivider(int imageRes) {
		this.tabLine=imageRes;
	}

	public void setSelectedTabDrawables(int leftSelected,
			int middleSelected, int rightSelected) {
			// These are only stored; they take effect at the next selection change, not on the tab
			// that is already selected.
			leftSelectedDrawable = leftSelected;
			middleSelectedDrawable = middleSelected;
			rightSelectedDrawable = rightSelected;
	}

	public void setSelectedTabColor(int selectColor) {
			this.selectColor = selectColor;
		
	}
	
	public int getCurrentTabIndex(){
		return selectedTabIndex;
	}
}
