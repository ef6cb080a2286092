/*
 * Hosts one BankPRWithdrawPage inside the shared underline-tab layout, with the tab strip hidden.
 * onSetContentView inflates the layout, and onWellebexInitPage wires a one-page TabPageAdapter
 * into the pager and resumes page 0. onDestroy stops the current page and destroys the adapter
 * before the activity's own teardown.
 */
package com.wellebex.otc.bank;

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
 * 
 * 银行理财达赎撤单Activity
 * 
 */
public class BankPRWithdrawActivity extends AbstractTradeActivity {
	/**
	 * Set in onWellebexInitPage; onDestroy reads it without a null check.
	 */
	private TabViewPager viewPager;

	@Override
	protected void onSetContentView(Context context, ViewGroup mainLayout) {
		// Inflates into getMainLayout() rather than the mainLayout parameter.
		View.inflate(context, R.layout.underline_tab_layout, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The tab strip is hidden because there is only one page to show.
		findViewById(R.id.tab_view).setVisibility(View.GONE);
		viewPager = (TabViewPager) findViewById(R.id.tab_pager);
		List pages = new ArrayList<>();
		// The page gets this activity as context and a null TabViewPagerController.
		pages.add(new BankPRWithdrawPage(this, null));
		TabPageAdapter adapter = new TabPageAdapter(pages);
		// Page 0 is resumed before the adapter is attached to the pager.
		adapter.resume(0);
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		TabPageAdapter adapter = (TabPageAdapter) viewPager.getAdapter();
		// The current page is stopped before the adapter is destroyed, and the activity's
		// super.onDestroy runs last.
		adapter.stop(viewPager.getCurrentItem());
		adapter.destroy();
		super.onDestroy();
	}
}
