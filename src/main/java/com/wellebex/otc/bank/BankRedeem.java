/*
 * Drives the bank wealth redeem form. A typed code of six or more characters triggers a product
 * lookup and a share lookup, and handleEvent fills the form from their replies. onSubmit sends
 * code, prodta_no, allot_no and amount as a redeem request. The 10313 reply shows the entrust
 * number and calls onSubmitEx. No list query is used.
 */
package com.wellebex.otc.bank;

import android.text.TextUtils;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankProductQuery;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankRedeemPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankShareQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.otc.view.FundOTCEntrustView;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;

import java.util.ArrayList;

public class BankRedeem extends EntrustBusiness implements ITradeEntrust {

	public BankRedeem(WinnerTradeEntrustPage page) {
		super(page);
	}
	
	@Override	
	public TradeEntrustMainView onCreateEntrustMain() {
		FundOTCEntrustView view = new FundOTCEntrustView(getContext());
		view.setLabel(Label.available_shares, R.string.available_share);
		view.setLabel(Label.amount, R.string.redeem_amount);
		return view;
	}
	
	@Override
	public void onEntrustViewAction(Action action) {
		switch (action) {
			case QUERY_CODE: {
				String code = getEntrustPage().getValue(Label.code);
				// A null code or one under six characters sends nothing. For example, 5 characters
				// are ignored, while 6 fire both queries.
				if (code != null && code.length() >= 6) {
					TradeRequests.queryBankProduct(code, this.getHandler(), false);
					TradeRequests.queryBankShares(code, getHandler());
					// prodta_no is cleared straight away so a value from an earlier code is not
					// kept. It is refilled only by a single-row 10300 reply.
					getEntrustPage().setValue(Label.prodta_no, null);
				}
				break;
			}
		}
	}

	@Override
	public DatasetBizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return "";
	}

	@Override
	public void handleEvent(INetworkEvent event) {
		if (event.getFunctionId() == 10300) {// 查询产品
			BankProductQuery codePacket = new BankProductQuery(event.getMessageBody());
			// Only an exact single-row match fills the form. Zero or several rows leave name, date
			// and yield as they were, and prodta_no stays cleared.
			if (codePacket.getRowCount() == 1) {// 查到
				getEntrustPage().setValue(Label.name, codePacket.getProdName());
				getEntrustPage().setValue(Label.date, codePacket.getProdDate());
				// The yield is set raw here, while BankSubscription formats it with scale 3.
				getEntrustPage().setValue(Label.yield, codePacket.getProdYield());
				getEntrustPage().setValue(Label.prodta_no, codePacket.getProdtaNo());
			}
		} else if (10351 == event.getFunctionId()) {
			// A 10351 reply is parsed as the share query sent from onEntrustViewAction.
			BankShareQuery packet = new BankShareQuery(event.getMessageBody());
			String share = packet.getAvailableShares();
			// A null or empty share value is shown as "0".
			share = TextUtils.isEmpty(share) ? "0" : share;
			getEntrustPage().setValue(Label.available_shares, share);
		} else if (10313 == event
				.getFunctionId()) {
			BankRedeemPacket packet = new BankRedeemPacket(
					event.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号："
					+ packet.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		// The confirm list shows code, name, date, yield and amount, but not prodta_no or
		// allot_no, although both are sent.
		return getEntrustPage().getEntrustConfirmMsg(new Label[]{Label.code, Label.name,
				Label.date, Label.yield, Label.amount});
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}
	
	@Override
	public void onSubmit() {
		// All values are read from the page at submit time, so they reflect whatever the latest
		// lookup replies wrote.
		TradeRequests.requestBankRedeem(getEntrustPage().getValue(Label.code), 
				getEntrustPage().getValue(Label.prodta_no),
				getEntrustPage().getValue(Label.allot_no),
				getEntrustPage().getValue(Label.amount), 
				getHandler());
	}
}
