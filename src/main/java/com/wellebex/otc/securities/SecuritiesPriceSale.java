/*
 * Runs the sell entrust form for OTC price orders, using entrust code "OS0". On init, a pending
 * request from TradeActivityRouter fills code, name, price and amount, and the sellable amount is
 * requested at once. When the code changes, the request is sent again with the list row's TA
 * number. Replies 10490 and 834022 fill the sellable amount, and 10492 and 834024 report the
 * entrust number. Submitting sends price, amount and code.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.EnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.d.EntrustResponse;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ProdPropRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.view.ThridMarketSaleEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

/**
 * 三板代办股份转让对应的点价卖出。
 */
public class SecuritiesPriceSale extends EntrustBusiness implements ITradeEntrust  {

	public SecuritiesPriceSale(WinnerTradeEntrustPage entrustPage) {
		super(entrustPage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		// Style 1 is the sell look; the buy page passes 0.
		getEntrustPage().setSubmitButtonStyle(1, "卖出");
		return new ThridMarketSaleEntrustView(getContext());
	}

	@Override
	public void onEntrustViewAction(Action action) {
		if (action == Action.VIEW_INIT) {
			DatasetBizPacket request = TradeActivityRouter.getPendingRequest();
			if (request != null) {
				String priceCode = request.getStringValue("prod_code");
				getEntrustPage().setValue(Label.code, priceCode);
				getEntrustPage().setValue(Label.name, request.getStringValue("prod_name"));
				getEntrustPage().setValue(Label.price, request.getStringValue("entrust_price"));
				getEntrustPage().setValue(Label.amount, request.getStringValue("entrust_amount"));
				// At init only the pending request is at hand, so the TA number is sent empty.
				TradeRequests.submitOtcRecord(priceCode, "", "OS0", getHandler());
			}
			// The pending request is cleared whether or not it existed, so it is used only once.
			TradeActivityRouter.setPendingRequest(null);
		} else if (action == Action.QUERY_CODE) {
			CodeQueryResponse packet = getEntrustPage().getListTradeQuery();
			if (packet != null) {
				getEntrustPage().setValue(Label.name, packet.getStringValue("prod_name"));
				String priceCode = getEntrustPage().getValue(Label.code);
				// The request goes out only for a non-null code of six or more characters: "12345"
				// sends nothing, "123456" sends.
				if (priceCode != null && priceCode.length() >= 6) {
					// The TA number here comes from the list row, unlike the empty one sent at
					// init.
					TradeRequests.submitOtcRecord(getEntrustPage().getValue(Label.code), packet.getStringValue("prodta_no"), "OS0", getHandler());
				}
			}
		}
	}

	@Override
	public void handleEvent(INetworkEvent message) {
		if (10490 == message.getFunctionId()) {
			ProdPropRequest packet = new ProdPropRequest(message.getMessageBody());
			// Both replies write the enable amount into the same sellable-amount label.
			getEntrustPage().setValue(Label.available_sale_amount, packet.getEnableAmount());
		} else if (834022 == message.getFunctionId()) {
			EnableAmountQuery packet = new EnableAmountQuery(message.getMessageBody());
			getEntrustPage().setValue(Label.available_sale_amount, packet.getEnableAmount());
		} else if (10492 == message.getFunctionId()) {
			EntrustResponse packet = new EntrustResponse(message.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + packet.getEntrustNo());
			// The entrust number is shown before the page's onSubmitEx runs.
			getEntrustPage().onSubmitEx();
		} else if (834024 == message.getFunctionId()) {
			EntrustSubmitRequest packet = new EntrustSubmitRequest(message.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + packet.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public void onSubmit() {
		String priceCode = getEntrustPage().getValue(Label.code);
		String amount = getEntrustPage().getValue(Label.amount);
		// This matches the buy page's call except for the "OS0" code.
		TradeRequests.submitOtcAgreement("", "", getEntrustPage().getValue(Label.price),amount, priceCode, "","OS0", "", "", "", getHandler());
	}

	@Override
	public DatasetBizPacket onListQuery() {
		String queryType = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		if (queryType.equals("ifs")) {
			// Non-"ifs" values use the generic list query.
			return new ProdInfoQuery();
		} else {
			return new ListQueryPacket();
		}
	}

	@Override
	public String getListParam() {
		// List rows are matched by product code.
		return "prod_code";
	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		return null;
	}

	@Override
	public boolean checkEtcContract() {
		// No e-contract check is done for this order type.
		return false;
	}

}
