/*
 * Supplies the six tabs of the trade screen for exchange "S". getTabPages builds buy, sell,
 * withdraw, hold and two query-list pages in the same order as the names from getTabNames, so
 * index i in one list matches index i in the other. getTabIndexByActivityId maps an activity id to
 * one of those indices.
 */
package com.wellebex.hk.shengangtong;

import android.app.Activity;

import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.query.TradeQueryListPage;
import com.wellebex.winner.trade.inter.TradeMainBusiness;
import com.wellebex.winner.trade.request.TradeBusinessFactory;

import java.util.ArrayList;
import java.util.List;

public class SHMainBusiness implements TradeMainBusiness {

	@Override
	public List<TabPage> getTabPages(Activity activity,
			TabViewPagerController tabViewPagerController) {
		List<TabPage> tabPages = new ArrayList<TabPage>();
		// Only the buy and sell pages get a keyboard from createKeyBoard before being added; the
		// other four pages are added as built.
		SHStockBuyPage buyPage = new SHStockBuyPage(activity,
				tabViewPagerController);
		buyPage.createKeyBoard(activity);
		tabPages.add(buyPage);
		SHStockSellPage sellPage = new SHStockSellPage(activity,
				tabViewPagerController);
		sellPage.createKeyBoard(activity);
		tabPages.add(sellPage);
		tabPages.add(new SHTradeWithdrawPage(activity, tabViewPagerController));
		tabPages.add(new SHHoldPage(activity, tabViewPagerController));
		// The last two tabs are both TradeQueryListPage and differ only in the list business key
		// passed to the factory.
		TradeQueryListPage queryPage = new TradeQueryListPage(activity);
		queryPage.setBusiness(TradeBusinessFactory
				.newQueryListBusiness("general_shengangtong_query"));
		queryPage.setTabViewPagerController(tabViewPagerController);
		tabPages.add(queryPage);

		TradeQueryListPage tradePage = new TradeQueryListPage(activity);
		tradePage.setBusiness(TradeBusinessFactory
				.newQueryListBusiness("general_shengangtong_trade"));
		tradePage.setTabViewPagerController(tabViewPagerController);
		tabPages.add(tradePage);

		return tabPages;
	}
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public List<String> getTabNames() {
		List<String> titles = new ArrayList<String>();
		titles.add("买入");
		titles.add("卖出");
		titles.add("撤单");
		titles.add("持仓");
		titles.add("查询");
		titles.add("其他");
		return titles;
	}
	
	@Override
	public int getTabIndexByActivityId(String activityId) {
		// Unmatched ids keep the default 0, the buy tab. For example, "1-21-4-5" gives 2 (the
		// withdraw tab) and "x" gives 0. A null id throws NullPointerException at the first equals
		// call.
		int result = 0;
		if (activityId.equals("1-21-4-1")) {
			result = 0;
		} else if (activityId.equals("1-21-4-2")) {
			result = 1;
		} else if (activityId.equals("1-21-4-5")) {
			result = 2;
		}  else if (activityId.equals("1-21-4-6")) {
			result = 3;
		} else if (activityId.equals("general_stock_query")) {
			result = 4;
		} else if (activityId.equals("general_stock_other")) {
			result = 5;
		} 
		return result;
	}


}
