/*
 * Backs the OTC fund cancel page: onCreatePacket builds the entrust list query, onSubmit sends a
 * cancel for the chosen row, and getWithdrawFunctionId returns a function id. Each of the three
 * reads trade_otc_aisle on its own. The query packet, the cancel request and the function id
 * therefore follow the same ifs or non-ifs choice only while the setting stays unchanged between
 * calls.
 */
package com.wellebex.otc.securities;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.EntrustCancelRequest;
import com.wellebex.armo.sdk.common.busi.fund.product.QueryModeInfo;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.otc.FundCancelRequest;
import com.wellebex.armo.sdk.common.busi.h.d.QueryModeRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

/**
 * 撤单
 * 
 */
public class SecuritiesWithdraw extends AbstractWithdrawPage  implements ITradeWithdraw {

	public SecuritiesWithdraw(AbstractTradePage tradePage) {
		super(tradePage);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		// IFS 通道使用单独的查询包
		String aisle = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		EntrustRequest request = null;
		if (aisle.equals("ifs")) {
			QueryModeInfo info = new QueryModeInfo();
			request = info;
			// Query mode 1 is set on whichever packet the aisle selects, after it is assigned;
			// both types are EntrustRequest.
			info.setQueryMode("1");
		}else {
			QueryModeRequest queryRequest = new QueryModeRequest();
			request = queryRequest;
			queryRequest.setQueryMode("1");
		}
		return request;
	}

	@Override
	public void onSubmit(int selectedIndex) {
		// The page must be a WinnerTradeTablePage and selectedIndex a row of its dataset; the
		// cancel carries only that row's entrust_no.
		String entrustNo = ((WinnerTradeTablePage) getPage()).getDataSet(selectedIndex).getStringValue("entrust_no");
		
		// IFS 通道撤单使用单独的请求包
		String aisle = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		if (aisle.equals("ifs")) {
			EntrustCancelRequest testRequest = new EntrustCancelRequest();
			testRequest.setEntrustNo(entrustNo);
			MacsRequests.sendBusiness(testRequest, getHandler());
		}else {
			FundCancelRequest testRequest = new FundCancelRequest();
			testRequest.setEntrustNo(entrustNo);
			MacsRequests.sendBusiness(testRequest, getHandler());
		}
		
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
		// The same success text is returned whatever the event holds.
		return "撤单委托成功！";
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {

	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		return null;
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}

	@Override
	public int getWithdrawFunctionId() {
		String aisle = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		if (aisle.equals("ifs")) {
			// ifs gives one id and any other aisle value the other, matching the request type
			// chosen in onSubmit.
			return 834025;
		} else {
			return 10493;
		}
	}
	
}
