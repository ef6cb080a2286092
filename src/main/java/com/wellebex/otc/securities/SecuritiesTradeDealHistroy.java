/*
 * Builds the request for OTC fund deal history between two dates, picking the packet type from the
 * trade_otc_aisle setting each time loadHistroy is called; getGroup hands back init_date as the
 * field name for the page.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.DateRangeRequest;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.otc.FundTradeHistoryRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

public class SecuritiesTradeDealHistroy extends AbstractWithdrawPage implements ITradeHistroy {
	public SecuritiesTradeDealHistroy(AbstractTradePage tradePage) {
		super(tradePage);
	}

	@Override
	public DatasetBizPacket loadHistroy(String beginDate, String endDate) {
		EntrustRequest request = null;
		// IFS 通道使用单独的查询包
		String aisle = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		// Only the exact value ifs selects DateRangeRequest and any other value gets
		// FundTradeHistoryRequest; both are EntrustRequest types, so either fits the variable.
		if (aisle.equals("ifs")) {
			DateRangeRequest testRequest = new DateRangeRequest();
			testRequest.setBeginDate(beginDate);
			testRequest.setEndDate(endDate);
			request = testRequest;
		}else {
			FundTradeHistoryRequest testRequest = new FundTradeHistoryRequest();
			testRequest.setBeginDate(beginDate);
			testRequest.setEndDate(endDate);
			request = testRequest;
		}
		return request;
	}

	@Override
	public String getGroup() {
		return "init_date";
	}

}
