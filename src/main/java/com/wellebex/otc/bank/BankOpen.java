/*
 * Drives the bank wealth opening form on top of OTCOpen. queryCodes requests products, and
 * handleEvent turns the 10300 reply into the codes packet the base keeps. onSubmitOpen sends the
 * entered amount, and a 10320 reply shows its entrust number as success. The list and entrust-view
 * hooks return null or do nothing.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankProductQuery;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankSignPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.otc.base.OTCOpen;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

/**
 * <p>标题: 银行理财开通</p>
 */
public class BankOpen extends OTCOpen {

	public BankOpen(WinnerTradeEntrustPage page) {
		super(page);
	}

	@Override
	protected void queryCodes() {
		// The code is null here, unlike BankRedeem, which looks up a typed code. The reply returns
		// to handleEvent as function 10300.
		TradeRequests.queryBankProduct(null, getHandler(), false);
	}

	public TradeEntrustMainView onCreateEntrustMain() {
		return null;
	}

	public DatasetBizPacket onListQuery() {
		return null;
	}

	public String getListParam() {
		return null;
	}

	public void onEntrustViewAction(Action action) {

	}

	public void handleEvent(INetworkEvent event) {
		// The base class handles each event first; this method then adds the two bank replies.
		super.handleEvent(event);
		if (event.getFunctionId() == 10300) {// 查询产品
			BankProductQuery codePacket = new BankProductQuery(event.getMessageBody());
			setCodesPacket(codePacket);
		} else if (event.getFunctionId() == 10320) {// 签约/解约
			BankSignPacket packet = new BankSignPacket(event.getMessageBody());
			showSuccess(packet.getEntrustNo());
		}
	}

	@Override
	protected void onSubmitOpen(String amount) {
		TradeRequests.requestBankOpen(amount, getHandler());
	}

	@Override
	public boolean checkEtcContract() {
		// Returns false, while BankSubscription and BankPurchase return true.
		return false;
	}

}
