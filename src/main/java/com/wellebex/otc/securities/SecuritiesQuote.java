/*
 * Lists OTC quotes on a table page and opens the matching entrust page when a row is tapped. The
 * query packet follows "trade_otc_aisle": "ifs" uses an OpEntrustWayRequest, and any other value
 * uses a QuotePacket for five rows. A tapped row opens the opposite side: an OB quote opens IS, OS
 * opens IB, HS opens HB, and HB opens HS. Each opening passes a fixed branch string, the row
 * packet and its index.
 */
package com.wellebex.otc.securities;

import android.content.Intent;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.OpEntrustWayRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.d.QuotePacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.adapter.ThirdMarketQuoteAdapter;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

public class SecuritiesQuote extends AbstractWithdrawPage implements ITradeWithdraw {

	public SecuritiesQuote(AbstractTradePage tradePage) {
		super(tradePage);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		EntrustRequest withdrawPacket = null;
		String queryType = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		if (queryType.equals("ifs")) {
			withdrawPacket = new OpEntrustWayRequest();
		}else{
			withdrawPacket = new QuotePacket();
			((QuotePacket) withdrawPacket).setStringValue("protocol_code", "");// 协议分析代码
			((QuotePacket) withdrawPacket).setStringValue("request_num", "5");// 请求条数
			((QuotePacket) withdrawPacket).setStringValue("position_str", "");
		}
		return withdrawPacket;
	}
	

	@Override
	public int getWithdrawFunctionId() {
		// No withdraw function is used here; the page only lists quotes.
		return 0;
	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		ThirdMarketQuoteAdapter adapter = new ThirdMarketQuoteAdapter(getContext());
		// Color type 0 is set on the quote adapter for this list.
		adapter.setColorType(0);
		return adapter;
	}

	@Override
	public void onSubmit(int position) {
		CodeQueryResponse packet = ((WinnerTradeTablePage)getPage()).getDataSet(position);
		Intent intent = new Intent();
		// The row index travels with the intent alongside the row packet.
		intent.putExtra("dataset_index", position);
		String branchNo = "";
		String transType = packet.getStringValue("trans_type");
		// Each trans type maps to the counter side. A quote offering to buy (OB) leads to a sell
		// form (IS).
		if ("OB".equals(transType)) {
			branchNo = "1-21-21-1-20";
			intent.putExtra("tradeType", TradeType.IS);
		} else if ("OS".equals(transType)) {
			branchNo = "1-21-21-1-19";
			intent.putExtra("tradeType", TradeType.IB);
		} else if("HS".equals(transType)){
			branchNo = "1-21-21-1-15";
			intent.putExtra("tradeType", TradeType.HB);
		} else if("HB".equals(transType)){
			branchNo = "1-21-21-1-16";
			intent.putExtra("tradeType", TradeType.HS);
		}
		// Any other trans type, such as null or "IB", leaves branchNo empty and adds no tradeType,
		// but the page still opens.
		TradeActivityRouter.openWithRequest(getContext(), packet, intent, branchNo);
	}

	@Override
	public void handleOtherEvent(INetworkEvent event) {
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
		return null;
	}

	/**
	 * Only IB, IS, HB and HS are used in this class.
	 */
	public static enum TradeType {
		HB, HS, HC, // 沪A交易
		OB, OS, OC, // 上证基金交易
		IB, IS, IC, // 三板代办股份转让交易
		EB, ES // 三板做市交易
	}

	@Override
	public String getWithdrawConfirmMsg() {
		// Returns an empty string, while the PR withdraw page returns null.
		return "";
	}

}
