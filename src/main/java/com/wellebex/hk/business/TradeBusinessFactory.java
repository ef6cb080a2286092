/*
 * Maps function and menu numbers to the business objects behind trade pages, with one static
 * method each for the main page, queries and withdrawals. Each method compares its number against
 * fixed strings and falls back to a general implementation, so an unknown number still gets a
 * working page.
 */
package com.wellebex.hk.business;

import android.text.TextUtils;

import com.wellebex.hk.hugangtong.HKGeneralQuery;
import com.wellebex.hk.hugangtong.HKStockWithdrawBusiness;
import com.wellebex.hk.hugangtong.HKTradeTabBusiness;
import com.wellebex.hk.shengangtong.SHCancelOrderBusiness;
import com.wellebex.hk.shengangtong.SHCancelOrderQuery;
import com.wellebex.hk.shengangtong.SHCancelStockBusiness;
import com.wellebex.hk.shengangtong.SHCancelVoteBusiness;
import com.wellebex.hk.shengangtong.SHMainBusiness;
import com.wellebex.hk.shengangtong.SHStockHoldQuery;
import com.wellebex.hk.shengangtong.SHVoteCancelQuery;
import com.wellebex.winner.trade.biz.query.TradeGeneralQuery;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawBusiness;
import com.wellebex.winner.trade.biz.stock.page.NormalTradeBusiness;
import com.wellebex.winner.trade.biz.stock.withdraw.StockWithdrawBusiness;
import com.wellebex.winner.trade.inter.TradeMainBusiness;

public class TradeBusinessFactory {
	
	/**
	 * 交易主页面业务
	 * */
	public static TradeMainBusiness createTradeMainBusiness(String funcNo) {
		// Matching is on the exact string; any other number, even one sharing this prefix, gets
		// NormalTradeBusiness.
		if(funcNo.equals("1-21-39")){
			return new HKTradeTabBusiness();
		}else if(funcNo.equals("1-21-58")){
			return new SHMainBusiness();
		}else
			return new NormalTradeBusiness();
	}

	
	/**
	 * 查询业务Factory
	 * */
	public static TradeQueryBusiness createTradeQueryBusiness(String menuNo) {
		// TextUtils.isEmpty covers both null and "", so a caller with no menu gets the no-argument
		// general query.
		if(TextUtils.isEmpty(menuNo)){
			return new TradeGeneralQuery();
		}else if (menuNo.equals("1-21-39-3")) {
			return new HKGeneralQuery();
		}else if(menuNo.equals("1-21-58-3")){
			return new SHStockHoldQuery();
		}else if(menuNo.equals("1-21-58-31")){
			return new SHVoteCancelQuery();
		}else if(menuNo.equals("1-21-58-32")){
			return new SHCancelOrderQuery();
		}
		
		// An unmatched non-empty menu still gets the general query, built with that menu number.
		return new TradeGeneralQuery(menuNo);
	}

	/**
	 * 撤单业务
	 * */
	public static TradeWithdrawBusiness createTradeWithdrawBusiness(String menuNo) {
		// Menu numbers here pair with those in createTradeQueryBusiness: "1-21-58-31" yields
		// SHVoteCancelQuery there and SHCancelVoteBusiness here.
		if(menuNo.equals("1-21-39-3")){
			return new HKStockWithdrawBusiness();
		}
		if(menuNo.equals("1-21-58-3")){
			return new SHCancelStockBusiness();
		}
		if(menuNo.equals("1-21-58-31")){
			return new SHCancelVoteBusiness();
		}
		if(menuNo.equals("1-21-58-32")){
			return new SHCancelOrderBusiness();
		}
		return new StockWithdrawBusiness();
	}

}
