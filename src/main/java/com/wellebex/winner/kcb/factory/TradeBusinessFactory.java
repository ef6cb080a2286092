/*
 * Maps a function code to the business object each trade page uses. Only the query-list method
 * reads the code; every other method returns a new KCB implementation whatever code is passed.
 */
package com.wellebex.winner.kcb.factory;

import com.wellebex.winner.kcb.impl.KcbMainBusiness;
import com.wellebex.winner.kcb.impl.KcbQueryBusiness;
import com.wellebex.winner.kcb.impl.KcbWithdrawBusiness;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.TradeQueryListBusiness;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawBusiness;
import com.wellebex.winner.trade.biz.stock.page.StockQueryBusiness;
import com.wellebex.winner.trade.inter.TradeMainBusiness;

public class TradeBusinessFactory {
	/**
	 * 创建查询列表页的业务对象.
	 */
	public static TradeQueryListBusiness createQueryListBusiness(String function) {
		// Any non-null code yields a StockQueryBusiness built with that code. Null yields null, so
		// callers must check the result.
		if (function != null) {
				return new StockQueryBusiness(function);
		}
		return null;
	}

	/**
	 * 创建下单页的业务对象
	 */
	public static TradeMainBusiness createMainBusiness(String function) {
		return new KcbMainBusiness();
	}

	/**
	 * 创建撤单页的业务对象
	 */
	public static TradeWithdrawBusiness createWithdrawBusiness(String function) {
		return new KcbWithdrawBusiness();
	}

	/**
	 * 创建其它查询页面的业务对象
	 */
	public static TradeQueryBusiness createQueryBusiness(String function) {
		return new KcbQueryBusiness();
	}
}
