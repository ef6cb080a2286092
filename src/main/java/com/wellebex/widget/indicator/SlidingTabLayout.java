/*
 * Keeps a row of TextView tabs inside the scroll view's single LinearLayout child. The tab at
 * currentTab gets selectColor and the rest get unselectColor. Taps go through performClickTabName,
 * which either reports a reselect or moves currentTab, the attached ViewPager and the colours
 * before reporting a select. With a pager attached, its page changes also move currentTab.
 */
package com.wellebex.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A scrollable row of text tabs. With a ViewPager the tabs follow its page and switch it; tapping
 * a tab tells the OnTabSelectListener (reselect when it is the current one).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout container;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    /**
     * Index of the highlighted tab. It is not bounds-checked, so a value past the last tab leaves
     * every tab in the unselected colour.
     */
    private int currentTab;
    private int selectColor = Color.parseColor("#E03A3A");
    private int unselectColor = Color.parseColor("#333333");

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        // HorizontalScrollView accepts one direct child, so all tabs go into this container.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Tabs without a pager. */
    public void setView(List<IndicatorTab> tabs) {
        // Rebuilding leaves currentTab as it was and recolours the new tabs at the end.
        container.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            // a tab named with setName and no title shows its name
            tv.setText(tabs.get(i).getTitle() != null ? tabs.get(i).getTitle() : tabs.get(i).getName());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClickTabName(position);
                }
            });
            container.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateColors();
    }

    public void setViewPager(ViewPager pager, List<IndicatorTab> tabs) {
        viewPager = pager;
        setView(tabs);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateColors();
            }
        });
        // Each call adds another page listener to the pager. This line syncs the highlight to the
        // pager's current page at once, since onPageSelected fires only on later changes.
        currentTab = pager.getCurrentItem();
        updateColors();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** As if the tab at this position were tapped. */
    public void performClickTabName(int position) {
        if (position < 0 || position >= container.getChildCount()) {
            return;
        }
        View tab = container.getChildAt(position);
        // Tapping the current tab only reports a reselect and doesn't move the pager.
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position, tab);
            }
        } else {
            // currentTab is updated before the listener runs, so getCurrentTab inside onTabSelect
            // already returns the new position.
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position, tab);
            }
        }
    }

    public void setCurrentTab(int position) {
        setCurrentTab(position, true);
    }

    public void setCurrentTab(int position, boolean smooth) {
        currentTab = position;
        if (viewPager != null) {
            // When the page actually changes, the pager fires onPageSelected, which sets
            // currentTab and recolours again.
            viewPager.setCurrentItem(position, smooth);
        }
        updateColors();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        updateColors();
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        updateColors();
    }

    private void updateColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == currentTab ? selectColor : unselectColor);
        }
    }
}
