/*
 * Hosts a pager of trade tabs whose pages and names come from a TradeMainBusiness created for this
 * activity's id. The "index" extra picks the starting tab, and when a "stock_key" stock extra is
 * present, only that tab receives it in a bundle. Page changes are reported to StatisticsHelper,
 * and onTabChange lets pages switch tabs by activity id. onDestroy stops the current page before
 * destroying the adapter.
 */
package com.wellebex.hk.shengangtong;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.hk.business.TradeBusinessFactory;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.business.hswidget.tab.UnderlineTabView;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.TradeMainBusiness;

import java.util.List;

public class SHStockTabActivity extends AbstractTradeActivity implements
		TabViewPagerController {
	private UnderlineTabView tabView;
	private TradeMainBusiness mBusiness;
	private TabViewPager tabViewPager;
	private int currentIndex = 0;

	@Override
	protected void onSetContentView(Context context, ViewGroup mainLayout) {
		View.inflate(context, R.layout.underline_tab_layout, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Whenever a stock is passed, x must be a valid index into the business's tab list, since
		// tabPages.get(x) is called with it.
		int x = getIntent().getIntExtra("index", 0);
		mBusiness = TradeBusinessFactory.createTradeMainBusiness(getActivityId());
		tabView = (UnderlineTabView) findViewById(R.id.tab_view);
		tabViewPager = (TabViewPager) findViewById(R.id.tab_pager);
		// With no business no adapter is set, yet the tab view, listener and current item are
		// still applied.
		if (null != mBusiness) {
			List<TabPage> tabPages = mBusiness.getTabPages(this, this);
			Stock stock = (Stock) getIntent().getSerializableExtra("stock_key"); 
			if (null != stock) { 
				TabPage page = tabPages.get(x);
	 	 		Bundle bundle = new Bundle();
	 			bundle.putSerializable("stock_key", stock);
	 			page.setBundle(bundle);
			}
			
			List<String> tabNames = mBusiness.getTabNames();
			tabView.setTabItems(tabNames);

			TabPageAdapter adapter = new TabPageAdapter(tabPages);
			tabViewPager.setAdapter(adapter);
		}
		tabViewPager.setTabView(tabView);
		tabViewPager.setOnpageChageListener(new TabViewPager.OnpageChageListener() {
			@Override
			public void pageChage(int position) {
				String pageName = null;
				// Positions 0 to 5 map to fixed labels, and any other position is tracked with a
				// null name.
				switch (position) {
				case 0:
					pageName = "买入";
					break;
				case 1:
					pageName = "卖出";
					break;
				case 2:
					pageName = "撤单";
					break;
				case 3:
					pageName = "持仓";
					break;
				case 4:
					pageName = "查询";
					break;
				case 5:
					pageName = "其他";
					break;
				}
				StatisticsHelper.trackWebEvent(
						SHStockTabActivity.this, "TDSX0023", pageName);
			}
		});
		tabViewPager.setCurrentItem(x);
		tabView.setSelectIndex(x);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		TabPageAdapter adapter = (TabPageAdapter) tabViewPager.getAdapter();
		if (adapter != null) {
			// The visible page is stopped before the adapter is destroyed.
			adapter.stop(tabViewPager.getCurrentItem());
			adapter.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onTabChange(String activityId, Bundle bundle) {
		if (mBusiness != null) {
			int index = mBusiness.getTabIndexByActivityId(activityId);
			// An index of -1 means the activity id is not among the tabs, and the request is
			// ignored.
			if (index != -1) {
				currentIndex = index;
				tabViewPager.setCurrentItem(index, bundle);
				tabView.setSelectIndex(index);
			}
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		String title = "";
		// In home mode "1" a missing title_name gives "深港通" and a non-empty one is returned. An
		// empty string falls through to the config lookup below.
		if (AppConfigManager.getInstance().getDataConfig()
				.getValue("trade_home_mode").equals("1")) {
			// 获取首页title显示名字
			title = getIntent().getStringExtra("title_name");
			if (title == null) {
				return "深港通";
			} else if (!"".equals(title)) {
				return title;
			}

		}

		TradeSysConfig config = AppConfigManager.getInstance().getTradeSysConfig();
		// 未找到对应功能项时使用应用名称
		title = getResources().getString(R.string.app_name);
		// The caption of the first main_function item named "1-21-58" wins; if none matches, the
		// app name stays.
		for (TradeSysConfig.TradeSysConfigItem item : config.getConfigItems(
				"general",
				"main_function")) {
			if (item.getName().equals("1-21-58")) {
				title = item.getCaption();
				break;
			}
		}
		return title;
	}

}
