/*
 * Tab strip that shows titles across the top and an indicator view below that slides under the
 * selected title. setTabItems lays the titles out at equal widths with weighted spacers between
 * them. At the next draw, a pre-draw listener measures the children into martixs, the distances
 * between title centers. After that, setArrowIndex and setArrowOffset move the indicator by
 * setting its left padding. A selection either drives an attached TabViewPager, stopping and
 * resuming pages through its TabPageAdapter, or notifies a listener.
 */
package com.wellebex.winner.business.hswidget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.business.R;

import java.util.List;

public abstract class TabView extends LinearLayout {
	private View focusView;
	private TabViewPager pager;
	private int halfFocusWidth;
	protected LinearLayout tabLayout;
	protected List<String> tabItems;

	private int current = 0;
	private int basePadding;
	/**
	 * Entry 0 is the distance from the left edge to the first title's center, and entry k is the
	 * distance from the center of title k-1 to the center of title k.
	 */
	protected int[] martixs;
	/**
	 * Becomes true once martixs holds measured values; until then a selection only records
	 * current.
	 */
	private boolean init = false;
	private ViewTreeObserver.OnPreDrawListener measureListener;
	private int focusTextColor = getResources().getColor(R.color.red);
	private int defaultTextColor = getResources().getColor(R.color.black);

	private OnTabChangeListener onTabChangeListener;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	protected void init() {
		setOrientation(VERTICAL);
		tabLayout = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1.0f);
		// The view's horizontal padding is moved onto tabLayout as margins, and the left value is
		// kept as basePadding to offset the indicator before the view's own padding is cleared.
		lp.leftMargin = getPaddingLeft();
		lp.rightMargin = getPaddingRight();
		tabLayout.setLayoutParams(lp);
		// init runs from the constructor, so getFocusView is called before subclass fields are
		// initialised and must not depend on them.
		focusView = getFocusView();
		focusView.setVisibility(View.INVISIBLE);
		addView(tabLayout);
		addView(focusView);
		basePadding = getPaddingLeft();
		setPadding(0, 0, 0, 0);
		if (focusView != null) {
			focusView.getViewTreeObserver().addOnPreDrawListener(
					measureListener = new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							boolean bef = true;
							int focusWidth = focusView.getWidth();
							if (focusWidth == 0) {
								// not measured yet, keep waiting
							} else {
								bef = false;
								focusView.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								// Runs once, on the first draw where the focus view has a width;
								// setTabItems adds it again for titles set later. Returning false
								// skips that one frame, since the padding is about to change.
								halfFocusWidth = focusWidth / 2;
								int count = tabLayout.getChildCount();
								int last = 0;
								// Children alternate title, spacer, title, so an even i is title
								// i/2. Example: 100-wide cells with text 60, 40 and 80 wide and
								// 50-wide spacers start as [30, 0, 40]. last becomes 70 and then
								// 120, martixs[1] = 50+120 = 170, last becomes 50 and then 100,
								// and martixs[2] = 100+100-40 = 160.
								for (int i = 0; i < count; i++) {
									View view = tabLayout.getChildAt(i);
									if (i == 0) {
										last = view.getWidth() - martixs[i];
									} else {
										if (i % 2 == 1) {
											last = last + view.getWidth();
										} else if (i == count - 1) {
											martixs[i / 2] = last
													+ view.getWidth()
													- martixs[i / 2];
										} else {

											int baseW = view.getWidth() / 2;
											martixs[i / 2] = baseW + last;
											last = baseW;
										}
									}

								}
								init = true;

								setArrowIndex(current);
							}

							return bef;
						}
					});

		}

	}

	protected void onPrepareFocusView(int tabWidth) {

	}

	public void setTabItems(List<String> items) {
		if(null==items){
			return;
		}
		this.tabItems = items;
		tabLayout.removeAllViews();
		martixs = new int[tabItems.size()];
		// Starts as WRAP_CONTENT and becomes the widest measured title; with no titles it stays
		// WRAP_CONTENT.
		int maxTextWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		for (int i = 0; i < this.tabItems.size(); i++) {
			if (i > 0) {
				View spaceView = new View(getContext());
				LayoutParams spaceParam = new LayoutParams(0,
						ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
				spaceView.setLayoutParams(spaceParam);
				tabLayout.addView(spaceView);
			}
			TextView text = getTabItemView();
			text.setText(items.get(i));
			int textSize = (int) text.getPaint().measureText(items.get(i));
			maxTextWidth = Math.max(textSize, maxTextWidth);

			// Edge titles are edge-aligned, so their text center sits half the text width in from
			// the edge. Middle entries are filled in at the next draw.
			if (i == 0) {
				text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				martixs[i] = textSize / 2;
			} else if (i == this.tabItems.size() - 1) {
				text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				martixs[i] = textSize / 2;
			} else {
				text.setGravity(Gravity.CENTER);
			}
			text.setTag(i);
			text.setOnClickListener(listener);

			tabLayout.addView(text);

		}

		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = tabLayout.getChildAt(i);
			if (v instanceof TextView) {
				// Every title cell gets the widest title's width, so the equal-weight spacers
				// place the cells evenly.
				LayoutParams lp = new LayoutParams(maxTextWidth,
						ViewGroup.LayoutParams.MATCH_PARENT);
				v.setLayoutParams(lp);
			}
		}
		onPrepareFocusView(maxTextWidth);
		focusView.setVisibility(View.VISIBLE);
		// Titles set after the first measurement are measured again at the next draw.
		if (init) {
			init = false;
			focusView.getViewTreeObserver().addOnPreDrawListener(measureListener);
		}

		// A single title hides the whole strip.
		if (items.size() == 1) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}

	}

	protected abstract TextView getTabItemView();

	protected abstract View getFocusView();

	public void setFocusTextColor(int focusTextColor) {
		this.focusTextColor = focusTextColor;
	}

	public void setDefaultTextColor(int defaultTextColor) {
		this.defaultTextColor = defaultTextColor;
	}

	private void setArrowIndex(int index) {
		this.current = index;
		if (init) {
			if (martixs != null) {
				// The sum up to index is that title's center, and starting at minus half the
				// indicator width centers the indicator under it. With [30, 170, 160] and a
				// 40-wide indicator, index 1 gives -20+30+170 = 180, and basePadding is added to
				// match the tabLayout margin.
				int lastInt = -halfFocusWidth;
				if (index >= martixs.length - 1) {
					index = martixs.length - 1;
				}
				for (int i = 0; i <= index; i++) {
					lastInt = lastInt + martixs[i];
				}

				focusView.setPadding(lastInt + basePadding, 0, 0, 0);
				focusView.postInvalidate();

			}
			refreshTextColor(index);
		}
	}

	public void refreshTextColor(int index) {
		int count = tabLayout.getChildCount();
		// Only TextViews are counted, so spacers do not shift the index.
		int textIndex = -1;
		for (int i = 0; i < count; i++) {
			View view = tabLayout.getChildAt(i);
			if (view instanceof TextView) {
				textIndex++;
				if (textIndex == index) {
					((TextView) view).setTextColor(focusTextColor);
					((TextView) view).getPaint().setFakeBoldText(true);
				} else {
					((TextView) view).setTextColor(defaultTextColor);
					((TextView) view).getPaint().setFakeBoldText(false);
				}
			}
		}
	}

	protected int getFocusTextColor() {
		return focusTextColor;
	}

	protected int getDefaultTextColor() {
		return defaultTextColor;
	}

	protected OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) ((TextView) v).getTag();
			if (current != index) {

				// With a pager attached, the listener is not called here.
				if (pager != null) {
					pager.setCurrentItem(index, false);
				}else if(onTabChangeListener!=null){
					onTabChangeListener.onTabChanged(index);
				}
			
				setArrowIndex(index);
			}
		}
	};

	public void setSelectIndex(int index) {
		// The pager's adapter must be a TabPageAdapter, and the page at current is stopped even
		// when index equals current.
		if (pager != null) {
			((TabPageAdapter)pager.getAdapter()).stop(current);
		}

		setArrowIndex(index);

		if (pager != null) {
			((TabPageAdapter)pager.getAdapter()).resume(index);
		}

	}
	
	public int getSelectIndex(){
		return current;
	}

	public void setArrowOffset(float offset) {
		if (init) {

			int last = -halfFocusWidth;
			// The loop runs through floor(offset), and the fraction then moves the indicator
			// toward the neighbouring title. With [30, 170, 160], a 40-wide indicator, current 0
			// and offset 0.5: last = 10, p = 1, ratio 0.5, and c = 85+10 = 95, which centers at
			// 115, halfway between 30 and 200.
			for (int i = 0; i <= offset; i++) {
				last = last + martixs[i];
			}
			float offSet = offset - current;

			int p = (offSet > 0 ? 1 : 0) + current;
			if (p > tabItems.size() - 1) {
				p = tabItems.size() - 1;
			}
			// Dragging left from current 1 to offset 0.5 gives offSet -0.5, p = 1 and ratio 0.5,
			// so the indicator lands on the same 95.
			float ratio = offSet < 0 ? 1 - Math.abs(offSet) : offSet;
			int c = (int) (ratio * martixs[p] + last);

			focusView.setPadding(c + basePadding, 0, 0, 0);
			focusView.postInvalidate();
		}
	}

	public int getIndexForTitleStr(String title) {
		// setTabItems must have run first; the method returns the index of the first matching
		// title, or -1.
		for (int i = 0; i < tabItems.size(); i++) {
			if (tabItems.get(i).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	public void setSelectIndex(String title) {
		// An unknown title leaves the selection unchanged.
		for (int i = 0; i < tabItems.size(); i++) {
			if (tabItems.get(i).equals(title)) {
				setSelectIndex(i);
				break;
			}
		}
	}

	public void setTabPager(TabViewPager pager) {
		this.pager = pager;
	}

	public static interface OnTabChangeListener {
		public void onTabChanged(int index);
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.onTabChangeListener = listener;
	}
}
