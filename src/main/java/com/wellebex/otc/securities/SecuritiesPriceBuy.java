/*
 * Runs the buy entrust form for OTC price orders, using entrust code "OB0". View actions send
 * requests, and handleEvent writes the replies into page labels by function id. Pairs of ids are
 * handled alike: 10491 and 834023 both fill the buyable amount, and 10492 and 834024 both report
 * the entrust number. On init, a pending request from TradeActivityRouter prefills the code and
 * name and is then cleared. The buyable-amount query needs the list query result, because the TA
 * number comes from it.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.BuyAmountQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.h.d.AvailableBuyAmountResponse;
import com.wellebex.armo.sdk.common.busi.h.d.EntrustResponse;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.view.ThridMarketBuyEntrustView;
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
 *  三板代办股份转让对应的点价买入。
 * 
 */
public class SecuritiesPriceBuy extends EntrustBusiness implements ITradeEntrust  {

	public SecuritiesPriceBuy(WinnerTradeEntrustPage entrustPage) {
		super(entrustPage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		// Style 0 is the buy look; the sale page passes 1.
		getEntrustPage().setSubmitButtonStyle(0, "买入");
		return new ThridMarketBuyEntrustView(getContext());
	}

	@Override
	public void onEntrustViewAction(Action action) {
		if (action == Action.VIEW_INIT) {
			DatasetBizPacket request = TradeActivityRouter.getPendingRequest();
			if (request != null) {
				String priceCode = request.getStringValue("prod_code");
				getEntrustPage().setValue(Label.code, priceCode);
				getEntrustPage().setValue(Label.name, request.getStringValue("prod_name"));
			}
			// The pending request is cleared even when it was null, so a later opening of this
			// page cannot reuse an old request.
			TradeActivityRouter.setPendingRequest(null);
		} else if (action == Action.QUERY_CODE) {
			// as on the sale pages, nothing until the list query has answered (the code a quote fills comes first)
			if (getEntrustPage().getListTradeQuery() != null) {
				// The name comes from the list query row, not from the typed code.
				getEntrustPage().setValue(Label.name, getEntrustPage().getListTradeQuery().getStringValue("prod_name"));
			}
		} else if (action == Action.QUERY_AVAILABLE_FUNDS) {
			// The reply is handled in handleEvent; a 405 reply fills available_funds from the
			// enable balance.
			TradeRequests.queryOtcDetail("0", getHandler());
		} else if (action == Action.QUERY_AVAILABLE_BUY_AMOUNT && getEntrustPage().getListTradeQuery() != null) {
			// This runs only when a list query row exists. Otherwise the action passes with no
			// request.
			String priceCode = getEntrustPage().getValue(Label.code);
			String prodtaNo = getEntrustPage().getListTradeQuery().getStringValue("prodta_no");
			// Price and code come from the form and prodta_no from the list row, with the same
			// "OB0" code that onSubmit uses.
			TradeRequests.submitOtcSettle(getEntrustPage().getValue(Label.price), priceCode, prodtaNo, "OB0", getHandler());
		}
		
	}

	@Override
	public void handleEvent(INetworkEvent message) {
		// Any function id not listed here is ignored.
		if (405 == message.getFunctionId()) {
			FundBalanceQuery packet = new FundBalanceQuery(message.getMessageBody());
			getEntrustPage().setValue(Label.available_funds, packet.getEnableBalance());
		} else if (10491 == message.getFunctionId()) {
			AvailableBuyAmountResponse packet = new AvailableBuyAmountResponse(message.getMessageBody());
			// Both amount replies read the same "enable_amount" field into the same label.
			getEntrustPage().setValue(Label.available_buy_amount, packet.getStringValue("enable_amount"));
		} else if (834023 == message.getFunctionId()) {
			BuyAmountQuery packet = new BuyAmountQuery(message.getMessageBody());
			getEntrustPage().setValue(Label.available_buy_amount, packet.getStringValue("enable_amount"));
		}else if (10492 == message.getFunctionId()) {
			EntrustResponse packet = new EntrustResponse(message.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + packet.getEntrustNo());
			// The entrust number is shown first, and then the page's onSubmitEx runs.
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
		// Only price, amount, code and "OB0" carry values; every other argument is an empty
		// string. The sale page makes the same call with "OS0".
		TradeRequests.submitOtcAgreement("", "", getEntrustPage().getValue(Label.price),amount, priceCode, "","OB0", "", "", "", getHandler());
	}

	@Override
	public DatasetBizPacket onListQuery() {
		String queryType = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		if (queryType.equals("ifs")) {
			// The list query type follows the same "ifs" switch as the other OTC pages.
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
