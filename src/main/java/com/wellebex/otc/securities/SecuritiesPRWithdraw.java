/*
 * Builds the query and cancel requests for a table page of open OTC orders. The config value
 * "trade_otc_aisle" picks the request: "ifs" gets a ClientAccountQuery with function id 834013,
 * and any other value gets a SortedQueryPacket with 10414. Submitting a row sends that row's
 * product code, TA number, allot number and entrust date through TradeRequests.submitOtcAllot. The
 * cancel reply is answered with a fixed success message.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.ClientAccountQuery;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.d.SortedQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

public class SecuritiesPRWithdraw extends AbstractWithdrawPage implements ITradeWithdraw {

	public SecuritiesPRWithdraw(AbstractTradePage tradePage) {
		super(tradePage);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		EntrustRequest withdrawPacket = null;
		// The comparison is exact and case-sensitive, so any value other than "ifs" takes the else
		// branch.
		String queryType = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		if (queryType.equals("ifs")) {
			withdrawPacket = new ClientAccountQuery();
			((ClientAccountQuery) withdrawPacket).setStringValue("sort_direction", "1");// 排序方向
		} else {
			// The other path also limits the request to one row per call.
			withdrawPacket = new SortedQueryPacket();
			((SortedQueryPacket) withdrawPacket).setStringValue("request_num", "1");// 请求条数
			((SortedQueryPacket) withdrawPacket).setStringValue("sort_direction", "1");
		}
		return withdrawPacket;
	}

	@Override
	public int getWithdrawFunctionId() {
		String queryType = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		if (queryType.equals("ifs")) {
			// The id must match the packet type onCreatePacket chose. Both methods read the same
			// config key, so they stay in step.
			return 834013;
		} else {
			return 10414;
		}
	}

	@Override
	public void onSubmit(int position) {
		// position indexes the table page's dataset, so the page must be a WinnerTradeTablePage or
		// the cast throws.
		CodeQueryResponse packet = ((WinnerTradeTablePage)getPage()).getDataSet(position);
		TradeRequests.submitOtcAllot(packet.getStringValue("prod_code"), packet.getStringValue("prodta_no"), packet.getStringValue("allot_no"),
				packet.getStringValue("entrust_date"), getHandler());
	}

	@Override
	public void handleOtherEvent(INetworkEvent message) {
		
	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		return null;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent message) {
		// The message is returned without reading the event.
		return "撤单委托成功！";
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}

}
