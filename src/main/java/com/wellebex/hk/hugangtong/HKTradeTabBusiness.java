/*
 * Supplies the tab pages, tab names and tab lookup for the trade screen under exchange type "G".
 * getTabPages and getTabNames must stay in the same order, since position i in one labels position
 * i in the other. The order is buy, sell, cancel, holdings, then two query-list pages driven by
 * named query businesses. getTabIndexByActivityId maps an incoming id to one of those six
 * positions.
 */
package com.wellebex.hk.hugangtong;

import android.app.Activity;

import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.query.TradeQueryListPage;
import com.wellebex.winner.trade.inter.TradeMainBusiness;
import com.wellebex.winner.trade.request.TradeBusinessFactory;

import java.util.ArrayList;
import java.util.List;

public class HKTradeTabBusiness implements TradeMainBusiness {

	@Override
	public List<TabPage> getTabPages(Activity context, TabViewPagerController controller) {
		// Each call builds new page objects, and the buy and sell pages get their keyboards
		// created before they are added.
		List<TabPage> pages = new ArrayList<TabPage>();
		TabPage p;
		p = new HKStockBuyPage(context, controller);
		((HKStockBuyPage)p).createKeyBoard(context);
		pages.add(p);
		p = new HKStockSellPage(context, controller);
		((HKStockSellPage)p).createKeyBoard(context);
		pages.add(p);
		p = new HKTradeWithdrawPage(context, controller);
		pages.add(p);
		p = new HKHoldPage(context, controller);
		pages.add(p);
		
		p = new TradeQueryListPage(context);
		((TradeQueryListPage)p).setBusiness(TradeBusinessFactory.newQueryListBusiness("general_hugangtong_query"));
		((TradeQueryListPage)p).setTabViewPagerController(controller);
		pages.add(p);
		
		p = new TradeQueryListPage(context);
		((TradeQueryListPage)p).setBusiness(TradeBusinessFactory.newQueryListBusiness("general_hugangtong_trade"));
		((TradeQueryListPage)p).setTabViewPagerController(controller);
		pages.add(p);
		
		return pages;
	}

	@Override
	public List<String> getTabNames() {
		List<String> names = new ArrayList<String>();
		names.add("买入");
		names.add("卖出");
		names.add("撤单");
		names.add("持仓");
		names.add("查询");
		names.add("其他");
		return names;
	}
	
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getTabIndexByActivityId(String id) {
		// Any id that matches none of the branches opens tab 0; id must not be null, since equals
		// is called on it.
		int index = 0;
		if(id.equals("1-21-4-1")){
			index = 0;
		}else if(id.equals("1-21-4-2")){
			index = 1;
		}else if(id.equals("1-21-4-5")){
			index = 2;
		}else if(id.equals("1-21-4-6")){
			index = 3;
		}else if(id.equals("general_stock_query")){
			index = 4;
		}else if(id.equals("general_stock_other")){
			index = 5;
		}
		return index;
	}

}
