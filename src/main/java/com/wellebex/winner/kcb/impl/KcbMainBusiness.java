/*
 * Supplies the after-hours trading tabs: getTabPages builds buy, sell, withdraw and query pages in
 * that order, and getTabNames lists the same four names in the same order.
 */
package com.wellebex.winner.kcb.impl;

import android.app.Activity;

import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.kcb.factory.TradeBusinessFactory;
import com.wellebex.winner.kcb.page.KcbBuyPage;
import com.wellebex.winner.kcb.page.KcbQueryPage;
import com.wellebex.winner.kcb.page.KcbSellPage;
import com.wellebex.winner.kcb.page.KcbWithdrawPage;
import com.wellebex.winner.trade.inter.TradeMainBusiness;

import java.util.ArrayList;
import java.util.List;

public class KcbMainBusiness implements TradeMainBusiness {

	/**
	 * 获取选项卡Page
	 * @param activity
	 */

	@Override
	public List<TabPage> getTabPages(Activity activity, TabViewPagerController tabController) {
		List<TabPage> list = new ArrayList<TabPage>();
		KcbBuyPage buyPage = new KcbBuyPage(activity, tabController);
		// Buy and sell pages get a keyboard built for the activity; the withdraw and query pages
		// do not.
		buyPage.createKeyBoard(activity);
		list.add(buyPage);
		KcbSellPage sellPage = new KcbSellPage(activity, tabController);
		sellPage.createKeyBoard(activity);
		list.add(sellPage);
		TabPage drawPage = new KcbWithdrawPage(activity, tabController);
		list.add(drawPage);
		KcbQueryPage queryPage = new KcbQueryPage(activity);
		// The query page gets its list logic from TradeBusinessFactory for "1-21-80-2" and is
		// built without the tab controller.
		queryPage.setBusiness(TradeBusinessFactory.createQueryListBusiness("1-21-80-2"));
		list.add(queryPage);
		return list;
	}

	@Override
	public List<String> getTabNames() {
		List<String> list = new ArrayList<String>();
		list.add("买入");
		list.add("卖出");
		list.add("撤单");
		list.add("查询");
		return list;
	}

	@Override
	public int getTabIndexByActivityId(String activityId) {
		// Every activity id maps to tab 0, so -1 is never returned and callers always land on the
		// first tab.
		return 0;
	}

	@Override
	public String getTitle() {
		return "盘后交易";
	}

}
