/*
 * Limit-sell variant of LimitBuyActivity. It keeps the parent's lifecycle handling but puts a
 * single LimitSellPage in the pager and uses the sell title.
 */
package com.wellebex.sharetransfer.activity;

import android.os.Bundle;
import android.view.View;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 限价卖出
 */
public class LimitSellActivity extends LimitBuyActivity {
	@Override
	protected void onWellebexInitPage() {
		// The parent has already put a LimitBuyPage adapter on the pager. The adapter set below
		// replaces it, so onResume, onPause and onDestroy then act on the sell page.
		super.onWellebexInitPage();
		final View tabView = findViewById(R.id.tab_view);
		tabView.setVisibility(View.GONE);
		viewPager = (TabViewPager) findViewById(R.id.tab_pager);

		final List controllerList = new ArrayList<>();
		final LimitSellPage page = new LimitSellPage(this, null);
		final Stock stock = (Stock) getIntent().getSerializableExtra("stock_key");
		if (stock != null) {
			final Bundle bundle = new Bundle();
			bundle.putSerializable("stock_key", stock);
			page.setBundle(bundle);
		}
		page.createKeyBoard(this);
		controllerList.add(page);
		final TabPageAdapter adapter = new TabPageAdapter(controllerList);
		viewPager.setAdapter(adapter);
	}


	@Override
	public CharSequence getCustomeTitle() {
		// Falls back to the fixed sell title when "title_name" is missing or empty.
		return CommonUtils.isEmptyText((CharSequence) getIntent().getStringExtra("title_name")) ? "限价卖出" : getIntent().getStringExtra("title_name");	}
}
