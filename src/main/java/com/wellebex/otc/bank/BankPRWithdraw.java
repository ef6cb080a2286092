/*
 * Lists the same BankPREntrustQuery rows as BankPREntrust, but submitting a row cancels that bank
 * order. onSubmit sends the row's prod_code, prodta_no and allot_no as a withdraw request via
 * getHandler(). handleWithDrawEvent returns the 撤单 success text for the reply. Unlike
 * BankEarmarkRedeem, it returns null for the option adapter and uses function id 10314.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankPREntrustQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

/**
 * 银行理财--查询--委托查询---滞留资金
 * @description 
 * 主要功能：
 * 1、查询委托查询---滞留资金
 *
 */
public class BankPRWithdraw extends AbstractWithdrawPage implements ITradeWithdraw {

	public BankPRWithdraw(AbstractTradePage page) {
		super(page);
	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		return null;
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		return new BankPREntrustQuery();
	}

	@Override
	public void onSubmit(int position) {
		// Uses the same WinnerTradeTablePage cast and null-row guard as
		// BankEarmarkRedeem.onSubmit.
		CodeQueryResponse response = ((WinnerTradeTablePage) getPage()).getDataSet(position);
		if (response != null) {
			// No amount is sent; the request carries only the three row keys.
			TradeRequests.withdrawBankEntrust(response.getStringValue("prod_code"), response.getStringValue("prodta_no"), response.getStringValue("allot_no"), getHandler());
		}
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {

	}

	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}

	@Override
	public int getWithdrawFunctionId() {
		// The bank order cancel this page sends (10314); BankEarmarkRedeem uses its own id.
		return 10314;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
		return "撤单委托成功！";
	}
}
