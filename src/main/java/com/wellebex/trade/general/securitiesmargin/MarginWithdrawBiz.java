/*
 * Adapts the stock order-cancel business to a margin account. The list of cancellable orders comes
 * from a query business built by the factory, and replies with function id 713 are parsed into
 * queryPacket. Both withdraw and getDialogFields move that shared cursor to the chosen row before
 * reading it, so a 713 reply must have been handled before either is called.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.securitiesmargin.factory.BusinessFactory;
import com.wellebex.winner.trade.biz.stock.withdraw.StockWithdrawBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeRequests;

public class MarginWithdrawBiz extends StockWithdrawBusiness {

	public MarginWithdrawBiz() {
		super();
		this.queryBusiness = BusinessFactory.createQueryBusiness("1-21-9-4-3");
	}

	@Override
	public TypeName handleEvent(INetworkEvent data) {
		// Replaces queryPacket before the base class handles the event, so later row reads see
		// this reply's rows.
		if (713 == data.getFunctionId()) {
			queryPacket = new CodeQueryResponse(data.getMessageBody());
		}
		return super.handleEvent(data);
	}
	
	@Override
	public void withdraw(Context context, int selectPosition, Handler handler) {
		// The row chosen here decides which order's account, exchange type and entrust number are
		// copied into the cancel request.
		queryPacket.setRowIndex(selectPosition);

		CodeQueryResponse codeQueryRequest = new CodeQueryResponse(103, 719);
		codeQueryRequest.setStringValue("stock_account", queryPacket.getStringValue("stock_account"));
		codeQueryRequest.setStringValue("exchange_type", queryPacket.getStringValue("exchange_type"));
		codeQueryRequest.setStringValue("entrust_no", queryPacket.getStringValue("entrust_no"));
		codeQueryRequest.setStringValue("batch_flag", "0");
		// Subsystem 112 is set only when the selected login account reports itself as a margin
		// account.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount()) {
			codeQueryRequest.setSubSystemNo(112);
		}
		MacsRequests.sendBusiness(codeQueryRequest, handler);
	}
	
	@Override
	public String[] getDialogFields(int selectPosition) {
		queryPacket.setRowIndex(selectPosition);
		// Positional array read by the confirmation dialog; the fifth slot is left null.
		String[] values = new String[] { "确认撤单", queryPacket.getStringValue("stock_code"), // 股票编号
				queryPacket.getStringValue("stock_name"), // 股票名称
				queryPacket.getStringValue("entrust_no"), null,
				queryPacket.getStringValue("entrust_price"), // 委托价格
				queryPacket.getStringValue("entrust_amount"), queryPacket.getStringValue("stock_account") };
		return values;
	}
	
}
