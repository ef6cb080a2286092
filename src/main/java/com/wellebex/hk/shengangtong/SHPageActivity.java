package com.wellebex.hk.shengangtong;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one Shenzhen-connect page, chosen by page id, the way HKFractionSellActivity hosts the
 * HK odd-lot sell page: "1-21-58-6" odd-lot sell, "1-21-58-31" vote-declaration cancel,
 * "1-21-58-32" corporate-action cancel (the menu ids their businesses use).
 */
public class SHPageActivity extends AbstractTradeActivity {

	private TabViewPager viewPager;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.underline_tab_layout, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		findViewById(R.id.tab_view).setVisibility(View.GONE);
		viewPager = (TabViewPager) findViewById(R.id.tab_pager);

		TabPage page;
		if ("1-21-58-31".equals(getActivityId())) {
			page = new SHVoteWithDrawPage(this, null);
		} else if ("1-21-58-32".equals(getActivityId())) {
			page = new SHCompanyWithDrawPage(this, null);
		} else {
			SHFractionSellPage sellPage = new SHFractionSellPage(this, null);
			sellPage.createKeyBoard(this);
			page = sellPage;
		}
		List<TabPage> pages = new ArrayList<TabPage>();
		pages.add(page);
		viewPager.setAdapter(new TabPageAdapter(pages));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the Bundle form also resumes the page when it is the current one (the cancel pages query there)
		viewPager.setCurrentItem(0, (android.os.Bundle) null);
	}

	@Override
	protected void onDestroy() {
		TabPageAdapter adapter = (TabPageAdapter) viewPager.getAdapter();
		adapter.stop(viewPager.getCurrentItem());
		adapter.destroy();
		super.onDestroy();
	}
}
