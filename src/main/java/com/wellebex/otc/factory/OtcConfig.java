/*
 * Picks the OTC bank query and bank withdraw businesses by function ID; only 1-21-21-3-9 yields
 * one, and any other ID returns null.
 */
package com.wellebex.otc.factory;

import com.wellebex.otc.bank.OTCBankQuery;
import com.wellebex.otc.bank.OTCBankWithdraw;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawBusiness;

public class OtcConfig {

	public static TradeQueryBusiness getQueryBusiness(String functionID) {
		TradeQueryBusiness queryBusiness = null;
		// equals is called on functionID itself, so a null ID throws NullPointerException.
		if (functionID.equals("1-21-21-3-9")) {
			queryBusiness = new OTCBankQuery();
		}
		return queryBusiness;
	}

	public static TradeWithdrawBusiness getWithdrawBusiness(String functionID) {
		TradeWithdrawBusiness withdrawBusiness = null;
		if (functionID.equals("1-21-21-3-9")) {
			withdrawBusiness = new OTCBankWithdraw();
		}
		return withdrawBusiness;
	}
}
