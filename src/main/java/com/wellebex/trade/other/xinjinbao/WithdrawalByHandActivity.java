/*
 * Cancels a chosen money-fund order by hand. onCreatePacket builds the list query, and onSubmit
 * copies five key fields from the selected row into a function 7474 packet and sends it through
 * the page handler. handleWithDrawEvent turns the reply into the text shown to the user.
 * getWithdrawFunctionId returns the same 7474 that onSubmit sends.
 */
package com.wellebex.trade.other.xinjinbao;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountSessionRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

public class WithdrawalByHandActivity extends AbstractWithdrawPage implements ITradeWithdraw {

	public WithdrawalByHandActivity(AbstractTradePage context) {
		super(context);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		FundAccountSessionRequest pack = new FundAccountSessionRequest();
		// The list query asks for ofund_type m with action_in set to 1; no other fields are set.
		pack.setStringValue("ofund_type", "m");
		pack.setStringValue("action_in", "1");
		return pack;

	}

	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}

	@Override
	public void onSubmit(int index) {
		// The owning page must be a WinnerTradeTablePage or the cast throws, and index must be a
		// valid row of its data set; the five values below are copied from that row unchanged.
		CodeQueryResponse dataSet = ((WinnerTradeTablePage) getPage()).getDataSet(index);
		DatasetBizPacket cBizPacket = new DatasetBizPacket(103, 7474);
		cBizPacket.setStringValue("fund_code", dataSet.getStringValue("fund_code"));
		cBizPacket.setStringValue("fund_company", dataSet.getStringValue("fund_company"));
		cBizPacket.setStringValue("allotdate", dataSet.getStringValue("allotdate"));
		cBizPacket.setStringValue("allotno", dataSet.getStringValue("allotno"));
		cBizPacket.setStringValue("entrust_no", dataSet.getStringValue("entrust_no"));
		MacsRequests.sendBusiness(cBizPacket, getHandler());

	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {

	}

	@Override
	public int getWithdrawFunctionId() {
		return 7474;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent networkEvent) {
		DatasetBizPacket pack = new DatasetBizPacket(networkEvent.getMessageBody());
		// Any non-empty error text from the reply is returned as it is; an empty one yields the
		// fixed success message instead.
		return (CommonUtils.isEmptyText(pack.getErrorInfo()) ||pack.getErrorInfo()==null) ? "撤单委托提交成功！" : pack.getErrorInfo();
	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		return null;
	}

}
