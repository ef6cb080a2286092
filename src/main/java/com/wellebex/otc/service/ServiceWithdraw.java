/*
 * Runs the order-cancel list for service products, in the same shape as ServiceUnsubscribe but
 * with different request fields. Rows are loaded with an ActionRequest whose start_position is
 * "1", and each row offers a "撤销" option. Confirming a row sends that row's prod_code and
 * allot_no. getWithdrawFunctionId gives 10012 as the cancel response id, and handleWithDrawEvent
 * turns that response into the message shown.
 */
package com.wellebex.otc.service;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.e.ActionRequest;
import com.wellebex.armo.sdk.common.busi.h.e.AllotRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

/**
 * 服务产品撤单
 * 
 *
 */
public class ServiceWithdraw extends AbstractWithdrawPage implements ITradeWithdraw{

	public ServiceWithdraw(AbstractTradePage abstractTradePage) {
		super(abstractTradePage);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		ActionRequest request = new ActionRequest();
		request.setStringValue("start_position", "1");
		return request;
	}

	@Override
	public void onSubmit(int position) {
		//获取确认进入的那条数据
		WinnerTradeTablePage tablePage = (WinnerTradeTablePage) getPage();
		// The row at the confirmed position supplies both identifiers, so position must index the
		// table page's current dataset.
		CodeQueryResponse data = tablePage.getDataSet(position);

        TradeRequests.withdrawServiceProduct(data.getStringValue("prod_code"),
                data.getStringValue("allot_no"),
                getHandler());
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return "确认撤销?";
	}

	@Override
	public int getWithdrawFunctionId() {
		return 10012;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
        AllotRequest anRes = new AllotRequest(event.getMessageBody());
        // Adds the entrust number when the response carries one. For example, entrust_no 123 gives
        // "撤销成功.委托号:123". Without it, the plain "撤销成功 !" is returned.
        String msg = anRes.getStringValue("entrust_no") != null ? (

                        "撤销成功"
                                + "."
                                + "委托号:"
                                + anRes.getStringValue("entrust_no")

        ) : "撤销成功 !";
        return msg;
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {

	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		// Uses the same color type 0 as ServiceUnsubscribe, and only the option text differs.
		TradeOptionAdapter adapter = new TradeOptionAdapter(getContext());
		adapter.setColorType(0);
		adapter.setOptionText("撤销");
		return adapter;
	}
}
