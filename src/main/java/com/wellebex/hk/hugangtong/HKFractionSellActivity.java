/*
 * Hosts one HKFractionSellPage in a tab pager with the tab bar hidden. The activity creates the
 * page's keyboard, selects the first page on each resume, and on destroy stops the current page
 * and destroys the adapter before the activity itself tears down.
 */
package com.wellebex.hk.hugangtong;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股零股卖出页面
 *
 */
public class HKFractionSellActivity extends AbstractTradeActivity {

	private TabViewPager viewPager;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		// 设置主界面Layout
		View.inflate(context, R.layout.underline_tab_layout, getMainLayout());
	}
	

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// 去掉TOPBAR
		findViewById(R.id.tab_view).setVisibility(View.GONE);

		viewPager = (TabViewPager) findViewById(R.id.tab_pager);
		List pages = new ArrayList<>();

		HKFractionSellPage page = new HKFractionSellPage(this, null);
		// The page gets its keyboard from this activity before it is added to the adapter.
		page.createKeyBoard(this);
		pages.add(page);

		TabPageAdapter adapter = new TabPageAdapter(pages);
		viewPager.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		viewPager.setCurrentItem(0, false);
	}

	@Override
	protected void onDestroy() {
		TabPageAdapter adapter = (TabPageAdapter) viewPager.getAdapter();
		// The current page is stopped before the adapter is destroyed, while the pager can still
		// report which page is current.
		adapter.stop(viewPager.getCurrentItem());
		adapter.destroy();
		
		super.onDestroy();
	}
}
