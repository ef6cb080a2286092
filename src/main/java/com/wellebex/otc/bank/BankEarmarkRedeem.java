/*
 * Shows bank wealth holdings as a table and lets the user redeem one selected row. onCreatePacket
 * supplies a BankShareQuery that loads the rows. onSubmit reads the chosen row's prod_code,
 * prodta_no, allot_no and enable_amount and sends them as a redeem request through getHandler().
 * handleWithDrawEvent then returns the 赎回 success text. The option adapter carries the 赎回 label
 * with colour type 0.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankShareQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

/**
 * <p>标题: OTC系统--银行理财--查询--持仓</p>
 */
public class BankEarmarkRedeem extends AbstractWithdrawPage implements ITradeWithdraw {

	public BankEarmarkRedeem(AbstractTradePage page) {
		super(page);
	}
	
	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}

	@Override
	public int getWithdrawFunctionId() {
		// The redemption this page sends (10313); BankPRWithdraw uses its own id.
		return 10313;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
		return "赎回委托成功！";
	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		TradeOptionAdapter adapter = new TradeOptionAdapter(getContext());
		adapter.setColorType(0);
		adapter.setOptionText("赎回");
		return adapter;
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		return new BankShareQuery();
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {
		
	}

	@Override
	public void onSubmit(int position) {
		// The cast requires the hosting page to be a WinnerTradeTablePage, or a ClassCastException
		// is thrown. A null row sends nothing.
		CodeQueryResponse response = ((WinnerTradeTablePage) getPage()).getDataSet(position);
		if (response != null) {
			// enable_amount goes in the slot where BankRedeem passes the typed amount, so the
			// row's whole available quantity is asked for.
			TradeRequests.requestBankRedeem(response.getStringValue("prod_code"), response.getStringValue("prodta_no"), response.getStringValue("allot_no"), response.getStringValue("enable_amount"), getHandler());
		}
	}
}
