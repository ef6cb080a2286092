/*
 * Builds the tab set for ordinary stock trading: the page objects, their labels, the tab index to
 * open for a link id, and the screen title. Every method branches on sysConfig, the account info
 * read once from the selected login account when this object is created, so later account switches
 * are not seen through that field. Pages always start with buy, sell, withdraw and holdings at
 * indexes 0 to 3, and zero to two query-list pages may follow. getTabNames and
 * getTabIndexByActivityId each use their own conditions to pick labels and indexes for those
 * trailing pages.
 */
package com.wellebex.winner.trade.biz.stock.page;

import android.app.Activity;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.newstock.normal.NewTradeStockEntrustBuyPage;
import com.wellebex.winner.trade.biz.newstock.normal.NewTradeStockEntrustSellPage;
import com.wellebex.winner.trade.biz.query.TradeQueryListPage;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawPage;
import com.wellebex.winner.trade.biz.query.withdraw.sx.TradeWithdrawPageForSx;
import com.wellebex.winner.trade.biz.stock.page.sx.TradeStockHoldPageForSx;
import com.wellebex.winner.trade.inter.TradeMainBusiness;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

public class NormalTradeBusiness implements TradeMainBusiness {

	/**
	 * Field initializers run at construction, so the account's primary or secondary role is fixed
	 * for this object's lifetime.
	 */
	private AccountInfo2 sysConfig = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2();

	@Override
	public List<TabPage> getTabPages(Activity activity, TabViewPagerController tabViewPagerController) {

		List<TabPage> pages = new ArrayList<TabPage>();
		NewTradeStockEntrustBuyPage entrustBuyPage = new NewTradeStockEntrustBuyPage(activity, tabViewPagerController);
		entrustBuyPage.createKeyBoard(activity);
		pages.add(entrustBuyPage);
		NewTradeStockEntrustSellPage entrustSellPage = new NewTradeStockEntrustSellPage(activity, tabViewPagerController);
		entrustSellPage.createKeyBoard(activity);
		pages.add(entrustSellPage);
		// On the Sx build variant, both the withdraw page and the holdings page are swapped for
		// their Sx classes; either way they sit at indexes 2 and 3.
		pages.add(CommonUtils.isSxVersion() ? new TradeWithdrawPageForSx(activity, tabViewPagerController) : new TradeWithdrawPage(
				activity, tabViewPagerController));
		pages.add(CommonUtils.isSxVersion() ? new TradeStockHoldPageForSx(activity, tabViewPagerController) : new TradeStockHoldPage(activity,
				tabViewPagerController));
        // Margin accounts always get exactly one query page. It is general_stock_query when that
        // function is enabled on a query-page or query-tab version; otherwise it is general_stock_other, even
        // when that function is disabled.
        if(sysConfig.isSecondary()){
            TradeQueryListPage queryListPage;
            // Java binds && tighter than ||, so this reads as "general_stock_query is configured
            // and the build is a query-page or query-tab version".
            if(TradeUtils.hasConfigItem("general_stock_query") && CommonUtils.isQueryPageVersion() || CommonUtils.isQueryTabVersion() && TradeUtils.hasConfigItem("general_stock_query")){
                queryListPage = new TradeQueryListPage(activity);
                queryListPage.setBusiness(TradeBusinessFactory.newQueryListBusiness("general_stock_query"));
                queryListPage.setTabViewPagerController(tabViewPagerController);
                pages.add(queryListPage);
            }else{
                queryListPage = new TradeQueryListPage(activity);
                queryListPage.setBusiness(TradeBusinessFactory.newQueryListBusiness("general_stock_other"));
                queryListPage.setTabViewPagerController(tabViewPagerController);
                pages.add(queryListPage);
            }
        }else{
            // For non-margin accounts the two checks are independent, so a query page at index 4
            // and an other page after it can both appear, or neither.
            if(TradeUtils.hasConfigItem("general_stock_query")){
                TradeQueryListPage queryListPage = new TradeQueryListPage(activity);
                queryListPage.setBusiness(TradeBusinessFactory.newQueryListBusiness("general_stock_query"));
                queryListPage.setTabViewPagerController(tabViewPagerController);
                pages.add(queryListPage);
            }
			if(CommonUtils.isOtherPageVersion() && TradeUtils.hasConfigItem("general_stock_other")){
				TradeQueryListPage queryListPage = new TradeQueryListPage(activity);
				queryListPage.setBusiness(TradeBusinessFactory.newQueryListBusiness("general_stock_other"));
				queryListPage.setTabViewPagerController(tabViewPagerController);
				pages.add(queryListPage);
			}
        }
		return pages;
	}

	@Override
	public int getTabIndexByActivityId(String activityIdLink) {
		int index = 0;
		if(sysConfig.isPrimary()){
			if (activityIdLink.equals("1-21-4-1")) {
				index = 0;
			} else if (activityIdLink.equals("1-21-4-2")) {
				index = 1;
			} else if (activityIdLink.equals("1-21-4-5")) {
				index = 2;
			} else if (activityIdLink.equals("1-21-4-6")) {
				index = 3;
			} else if (activityIdLink.equals("general_stock_query")) {
				index = 4;
			} else if (activityIdLink.equals("general_stock_other")) {
				index = 5;
			}
		}else{
			if (activityIdLink.equals("1-21-4-1")) {
				index = 0;
			} else if (activityIdLink.equals("1-21-4-2")) {
				index = 1;
			} else if (activityIdLink.equals("1-21-4-5")) {
				index = 2;
			} else if (activityIdLink.equals("1-21-4-6")) {
				index = 3;
			} else if (activityIdLink.equals("general_stock_other")) {
				index = 4;
			}
		}
		return index;
	}

	@Override
	public List<String> getTabNames() {
		List<String> list = new ArrayList<String>();

		// An account that is neither primary nor secondary gets no buy, sell or withdraw labels,
		// only the holdings label and any later ones.
		if (sysConfig.isPrimary()) {
			list.add("买入");
			list.add("卖出");
			list.add("撤单");
		} else if (sysConfig.isSecondary()) {
			list.add("普买");
			list.add("普卖");
			list.add("撤单");
		}
		if(sysConfig.isSecondary()){
			list.add("持仓");
			// Same version-and-config test that getTabPages uses before adding the
			// general_stock_query page for a margin account.
			if((CommonUtils.isQueryPageVersion() && TradeUtils.hasConfigItem("general_stock_query")) ||
                    (CommonUtils.isQueryTabVersion() && TradeUtils.hasConfigItem("general_stock_query")))
				list.add("查询");
		}else{
			list.add("持仓");
		}
		if(sysConfig.isPrimary() && TradeUtils.hasConfigItem("general_stock_query")){
			list.add("查询");
		}
        // The "more" label needs general_stock_other configured, plus one of three cases. On a
        // query-tab build the account type id must not be 3. On an other-page build any type
        // passes. Otherwise the type id must be 3.
        if(TradeUtils.hasConfigItem("general_stock_other")){
            if(CommonUtils.isQueryTabVersion()){
				// Reads the type id from the currently selected account at call time rather than
				// from sysConfig.
				if(3 != AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId()){
					list.add("更多");
				}
            }else if(CommonUtils.isOtherPageVersion()){
				list.add("更多");
			}else if (3==AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId()){
				list.add("更多");
			}
        }
		return list;
	}

	@Override
	public String getTitle() {
		return "普通交易";
	}
}
