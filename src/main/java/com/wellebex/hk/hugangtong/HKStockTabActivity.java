/*
 * Hosts the Hong Kong connect trade pages in an underline tab bar over a view pager. Setup asks
 * TradeBusinessFactory for a business object keyed by this activity's id and uses it to build the
 * pages and tab names. It passes an optional "stock_key" stock to the starting page, selects the
 * "index" tab, and sends a statistics event on every page change. Pages can switch tabs by
 * activity id through onTabChange. onDestroy stops the visible page and then destroys the adapter.
 * The title comes from the intent or from trade configuration.
 */
package com.wellebex.hk.hugangtong;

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

import java.util.Iterator;
import java.util.List;

/**
 * 
 * 港股通TAB 主activity
 *
 */
public class HKStockTabActivity extends AbstractTradeActivity implements TabViewPagerController {
	/**
	 * Index last chosen through onTabChange; the starting "index" extra is not written here.
	 */
	private int currentIndex = 0;
	private UnderlineTabView tabView;
	private TabViewPager tabViewPager;
	private TradeMainBusiness mBusiness;

	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		View.inflate(context, R.layout.underline_tab_layout, getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The starting tab comes from the intent, defaulting to 0. It picks both the page that
		// receives the stock and the tab selected at the end.
		int index = getIntent().getIntExtra("index", 0);
		mBusiness = TradeBusinessFactory.createTradeMainBusiness(getActivityId());
		tabView = (UnderlineTabView) findViewById(R.id.tab_view);
		tabViewPager = (TabViewPager)findViewById(R.id.tab_pager);
		if (mBusiness != null) {
			List<TabPage> tabPages = mBusiness.getTabPages(this, this);
			Stock stock = (Stock) getIntent().getSerializableExtra("stock_key");
			// Only the starting page gets the stock bundle, and index must fall within tabPages
			// for get to succeed.
			if(stock != null){
				TabPage tabPage = tabPages.get(index);
				Bundle bundle = new Bundle();
				bundle.putSerializable("stock_key", stock);
				tabPage.setBundle(bundle);
			}
			List<String> tabNames = mBusiness.getTabNames();
			tabView.setTabItems(tabNames);
			TabPageAdapter adapter = new TabPageAdapter(tabPages);
			tabViewPager.setAdapter(adapter);
		}
		// The tab view and listener are wired even when mBusiness is null, in which case the pager
		// gets no adapter.
		tabViewPager.setTabView(tabView);
		tabViewPager.setOnpageChageListener(new TabViewPager.OnpageChageListener() {
			
			@Override
			public void pageChage(int position) {
				String title = null;
				// Positions 0 to 5 map to fixed labels; any other position reports a null title to
				// statistics.
				switch (position) {
				case 0:
					title = "买入";
					break;
				case 1:
					title = "卖出";
					break;
				case 2:
					title = "撤单";
					break;
				case 3:
					title = "持仓";
					break;
				case 4:
					title = "查询";
					break;
				case 5:
					title = "其他";
					break;
				}
				StatisticsHelper.trackWebEvent(HKStockTabActivity.this, "TDSX0022", title);
			}
		});
		tabViewPager.setCurrentItem(index);
		tabView.setSelectIndex(index);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTabChange(String activityID, Bundle bundle) {
		if (mBusiness != null) {
			int index = mBusiness.getTabIndexByActivityId(activityID);
			// -1 means the activity id has no tab, and the request is ignored.
			if (index != -1) {
				currentIndex = index;
				tabViewPager.setCurrentItem(currentIndex, bundle);
				tabView.setSelectIndex(currentIndex);
			}
		}
	}

	@Override
	protected void onDestroy() {
		TabPageAdapter adapter = (TabPageAdapter) tabViewPager.getAdapter();
		// The current page is stopped before the whole adapter is destroyed.
		adapter.stop(tabViewPager.getCurrentItem());
		adapter.destroy();
		super.onDestroy();
	}

	@Override
	public CharSequence getCustomeTitle() {
		// In mode "1", a missing title_name gives the fixed default and a non-empty one is
		// returned. An empty string falls through to the config lookup.
		if (AppConfigManager.getInstance().getDataConfig().getValue("trade_home_mode").equals("1"))
		{
			String title = getIntent().getStringExtra("title_name");
			if (title == null){
				return "沪港通";
			}
			else if (!"".equals(title)) {
				return title;
			}
				
		}
		Iterator<TradeSysConfig.TradeSysConfigItem> item = AppConfigManager.getInstance()
				.getTradeSysConfig().getConfigItems("general", "main_function")
				.iterator();
		String caption = null;
		boolean found = false;
		while (item.hasNext()){
			TradeSysConfig.TradeSysConfigItem sysItem = item.next();
			// The first "general"/"main_function" item named "1-21-39" supplies the caption;
			// without one the app name string is used.
			if (sysItem.getName().equals("1-21-39")){
				caption = sysItem.getCaption();
				found = true;
				break;
			}
		}
		if (!found){
			caption = getResources().getString(R.string.app_name);
		}
		return caption;
	}

}
