/*
 * Builds the date-ranged query for an entrust history list. It chooses DateRangeQuery when
 * trade_otc_aisle is exactly ifs and EntrustHistoryQuery otherwise, and returns entrust_date as
 * the group key.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.DateRangeQuery;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.otc.EntrustHistoryQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * 历史委托.
 */
public class SecuritiesPREntrustHistroy extends AbstractWithdrawPage implements ITradeHistroy {

	/**
	 * 实例化 <code>SecuritiesPREntrustHistroy</code> 类的对象.
	 * 
	 * @param activity 父类的实例.
	 */
	public SecuritiesPREntrustHistroy(AbstractTradePage activity) {
		super(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.inter.ITradeHistroy
	 * #loadHistroy(java.lang.String, java.lang.String)
	 */
	@Override
	public DatasetBizPacket loadHistroy(String beginDate, String endDate) {
		// Both branches pass beginDate and endDate through unchanged, so their format is whatever
		// the caller supplies; a new request is built on every call.
		EntrustRequest request = null;
		if (AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle")
				.equals("ifs")) {
			request = new DateRangeQuery();
			((DateRangeQuery) request).setBeginDate(beginDate);
			((DateRangeQuery) request).setEndDate(endDate);
		} else {
			request = new EntrustHistoryQuery();
			((EntrustHistoryQuery) request).setBeginDate(beginDate);
			((EntrustHistoryQuery) request).setEndDate(endDate);
		}
		return request;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.inter.ITradeHistroy#getGroup()
	 */
	@Override
	public String getGroup() {
		// Returns the entrust_date key as the page's group field.
		return "entrust_date";
	}
}
