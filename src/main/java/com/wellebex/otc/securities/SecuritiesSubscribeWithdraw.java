/*
 * Lists and cancels OTC subscription orders. onCreatePacket builds the query for business type "1"
 * that fills the table. onSubmit takes the allot_no of the chosen row and sends it as a cancel
 * request. The cancel reply is matched by getWithdrawFunctionId and always answered with a fixed
 * success message.
 */
package com.wellebex.otc.securities;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.d.AllotNoRequest;
import com.wellebex.armo.sdk.common.busi.trade.otc.SubscribeWithdrawQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

/**
 * OTC申购撤单
 */
public class SecuritiesSubscribeWithdraw extends AbstractWithdrawPage implements ITradeWithdraw {

	public SecuritiesSubscribeWithdraw(AbstractTradePage page) {
		super(page);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {

		SubscribeWithdrawQuery subscribeWithdrawQuery = new SubscribeWithdrawQuery();
		subscribeWithdrawQuery.setBizType("1");
		return subscribeWithdrawQuery;
	}

	@Override
	public void onSubmit(int position) {
		// The page must be a WinnerTradeTablePage, or this cast throws. Position indexes the
		// table's data set.
		String allotNo = ((WinnerTradeTablePage) getPage()).getDataSet(position).getStringValue("allot_no");
		AllotNoRequest allotNoRequest = new AllotNoRequest();
		allotNoRequest.setAllotNo(allotNo);

		MacsRequests.sendBusiness(allotNoRequest, getHandler());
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
		// Replies carrying this function id are handled as the cancel result.
		return 10075;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
		// The reply's content is not read; every matching reply yields the same message.
		return "撤单委托成功！";
	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {

		return null;
	}
}
