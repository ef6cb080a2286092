/*
 * Picks the business object behind a trade screen from its activity id string. Query-list,
 * withdraw and general-query creation depend on null, empty or exact id values. Main-page creation
 * asks each specialised business in turn whether it handles the id. The withdraw and query-list
 * methods can return null, so callers must check.
 */
package com.wellebex.winner.trade.request;

import com.wellebex.trade.general.bond.BondTradeBusiness;
import com.wellebex.trade.general.securitiesmargin.page.MarginTradeBusiness;
import com.wellebex.trade.other.vote.model.NetVoteTradeBusiness;
import android.text.TextUtils;

import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.TradeQueryListBusiness;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawBusiness;
import com.wellebex.winner.trade.biz.stock.page.NormalTradeBusiness;
import com.wellebex.winner.trade.biz.stock.page.StockQueryBusiness;
import com.wellebex.winner.trade.biz.stock.withdraw.StockWithdrawBusiness;
import com.wellebex.winner.trade.inter.TradeMainBusiness;

public class TradeBusinessFactory {

	// 创建查询列表页面业务类
	public static TradeQueryListBusiness newQueryListBusiness(
			String activityId) {
		// Stays null for a null id; any non-null id gets stock query business.
		TradeQueryListBusiness business = null;

		if (null != activityId) {

			//证券查询
			business = new StockQueryBusiness(activityId);

		}

		return business;
	}

	// 创建交易主页面业务类
	public static TradeMainBusiness newMainBusiness(String activityId) {
		// Margin, bond repo and network vote ids get their own tabs; every other id the normal stock tabs.
		if (MarginTradeBusiness.handles(activityId)) {
			return new MarginTradeBusiness();
		}
		// Checks run in order, so an id claimed by several handles() methods gets the first match,
		// margin before bond before vote.
		if (BondTradeBusiness.handles(activityId)) {
			return new BondTradeBusiness();
		}
		if (NetVoteTradeBusiness.handles(activityId)) {
			return new NetVoteTradeBusiness();
		}
		return new NormalTradeBusiness();
	}

	// 创建委托查询业务类
	public static TradeQueryBusiness newGeneralQuery(String activityId) {
		TradeQueryBusiness query = null;
		// Null or empty ids use the no-argument constructor, so no id is passed on.
		if (TextUtils.isEmpty(activityId)) {
			query = new TradeGeneralQuery();
		} else {
			query = new TradeGeneralQuery(activityId);
		}
		return query;
	}

	public static TradeWithdrawBusiness newWithdrawBusiness(String activityId) {
		TradeWithdrawBusiness withdrawBusiness = null;
		// activityId must be non-null; only the exact id "1-21-4-5" gives a stock withdraw
		// business, and any other id returns null.
		if (activityId.equals("1-21-4-5")) {
			withdrawBusiness = new StockWithdrawBusiness();
		}
		return withdrawBusiness;
	}
}
