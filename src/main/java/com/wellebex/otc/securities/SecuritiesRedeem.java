/*
 * Drives an OTC redemption entry form, with all state kept in the page's label values. A typed
 * code sends two product lookups, and handleEvent, keyed by function id, fills name, date, yield,
 * TA number and available shares from the replies. onListQuery chooses between two holdings
 * packets using the trade_otc_aisle setting, and handleEvent has a branch that parses each of
 * those two packet types. onSubmit sends code, TA number and amount. A 10413 or 834012 reply shows
 * the entrust or serial number and calls onSubmitEx on the page.
 */
package com.wellebex.otc.securities;

import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.AmountSerialRequest;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdEnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.common.busi.trade.otc.RedeemResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.view.FundOTCEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

/**
 * OTC买卖
 *赎回
 */
public class SecuritiesRedeem extends EntrustBusiness implements ITradeEntrust {

	public SecuritiesRedeem(WinnerTradeEntrustPage entrustPage) {
		super(entrustPage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {

		// Redemption takes no purchase amounts, so both purchase tabs are hidden, and the balance
		// and amount labels are retitled for shares.
		FundOTCEntrustView sub_view = new FundOTCEntrustView(getContext());
		sub_view.getTrade_purchase_amount_tab().setVisibility(View.GONE);
		sub_view.getTrade_first_purchase_amount_tab().setVisibility(View.GONE);
		sub_view.setLabel(Label.available_funds, R.string.available_share);
		sub_view.setLabel(Label.mAmountLabel, R.string.redeem_amount);
		return sub_view;
	}

	@Override
	public void onEntrustViewAction(Action action) {
		switch (action) {
		case QUERY_CODE: {
			String code = getEntrustPage().getValue(Label.code);
			// Codes shorter than six characters send nothing; longer codes pass, so this is only a
			// minimum length.
			if (code != null && code.length() >= 6) {
				TradeRequests.queryProdByCode(code, getHandler(), false);
				TradeRequests.queryProdDetail(code, getHandler());

				// Clears the TA number so a value left from an earlier product cannot be
				// submitted; the 10400 or 834007 reply writes the new one.
				getEntrustPage().setValue(Label.prodta_no, null);
			}
		}
			break;
		}
	}

	@Override
	public void handleEvent(INetworkEvent event) {
		if (event.getFunctionId() == 10400) {

			FundProductQueryPacket packet = new FundProductQueryPacket(event.getMessageBody());
			// Only a single-row reply fills the form; zero rows shows a not-found message, and two
			// or more rows change nothing.
			if (packet.getRowCount() == 1) {
				getEntrustPage().setValue(Label.name, packet.getProdName());
				getEntrustPage().setValue(Label.date, packet.getStringValue("date"));
				String yield_str = packet.getStringValue("yield").trim();
				// The yield arrives as a fraction: "0.035" becomes 3.5, is passed through
				// formatNumber and gets "%" appended; a blank value shows "0.00%".
				String yieldStr = CommonUtils.isBlank(yield_str) ? "0.00%" : (NumberFormatUtils.formatNumber(Double.parseDouble(yield_str) * 100) + "%");
				getEntrustPage().setValue(Label.yield, yieldStr);
				getEntrustPage().setValue(Label.prodta_no, packet.getProdtaNo());
			} else if (packet.getRowCount() == 0) {
				DialogUtils.showMessage(getContext(), "此产品代码没有找到!");
			}
		} else if (event.getFunctionId() == 834007) {
			ProdInfoQuery query = new ProdInfoQuery(event.getMessageBody());
			if (query.getRowCount() == 1) {
				getEntrustPage().setValue(Label.name, query.getProdName());
				getEntrustPage().setValue(Label.date, query.getProdEndDate());
				// Unlike the 10400 branch, this yield is shown exactly as received, with no
				// scaling and no percent sign.
				getEntrustPage().setValue(Label.yield, query.getProdpreRatio());
				getEntrustPage().setValue(Label.prodta_no, query.getProdtaNo());
			}
		} else if (10451 == event.getFunctionId()) {
			ListQueryPacket packet = new ListQueryPacket(event.getMessageBody());
			String availableShares = packet.getStringValue("enable_shares");
			// A missing or empty share count is shown as "0" rather than left blank.
			if (TextUtils.isEmpty(availableShares)) {
				availableShares = "0";
			}
			getEntrustPage().setValue(Label.available_shares, availableShares);
		} else if (834018 == event.getFunctionId()) {
			ProdEnableAmountQuery packet = new ProdEnableAmountQuery(event.getMessageBody());
			String availableShares = packet.getEnableAmount();
			if (TextUtils.isEmpty(availableShares)) {
				availableShares = "0";
			}
			getEntrustPage().setValue(Label.available_shares, availableShares);

		} else if (10413 == event.getFunctionId()) {
			RedeemResponse res = new RedeemResponse(event.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + res.getEntrustNo());
			getEntrustPage().onSubmitEx();
		} else if (834012 == event.getFunctionId()) {
			// Both submit replies end the same way; only the packet type and the number shown
			// differ.
			AmountSerialRequest res = new AmountSerialRequest(event.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + res.getSerialNo());
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {

		// The confirmation dialog shows these fields in this order, so adding a label here adds a
		// row to it.
		return getEntrustPage().getEntrustConfirmMsg(new Label[] { Label.code, Label.name, Label.date, Label.yield, Label.amount });
	}

	@Override
	public void onSubmit() {

		// The fourth argument is null here. The TA number must already have come from a product
		// reply, because QUERY_CODE clears it.
		TradeRequests.submitOtcTransfer(getEntrustPage().getValue(Label.code), getEntrustPage().getValue(Label.prodta_no), getEntrustPage().getValue(Label.amount), null, getHandler());
	}

	@Override
	public DatasetBizPacket onListQuery() {
		String aisle = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		// Any value other than "ifs" falls back to ListQueryPacket, matching the packet types that
		// the 10451 and 834018 branches parse.
		if (aisle.equals("ifs")) {
			return new ProdEnableAmountQuery();
		} else {
			return new ListQueryPacket();
		}
	}

	@Override
	public String getListParam() {

		return "prod_code";
	}

	@Override
	public boolean checkEtcContract() {

		return false;
	}

}
