/*
 * Drives an OTC redemption form that also carries a hope date. A typed code sends a cached product
 * query and a detail query. The 10070 reply fills name, date, yield and TA number, then, for an
 * exactly six-character code, asks for the product by code. The 10400 reply supplies the open date
 * as hope date, and the 10451 reply supplies available shares. onSubmit sends code, TA number,
 * amount and hope date; the 10073 reply shows the entrust number and calls onSubmitEx.
 */
package com.wellebex.otc.securities;

import android.text.TextUtils;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.common.busi.trade.otc.SubscribeProductQuery;
import com.wellebex.armo.sdk.common.busi.trade.otc.SubscribeRedeemListQuery;
import com.wellebex.armo.sdk.common.busi.trade.otc.SubscribeRedeemResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.view.FundOTCSubEntrustView;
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
 * otc
 * <p/>
 * 申赎
 */
public class SecuritiesSubscribeRedeem extends EntrustBusiness implements ITradeEntrust {

	public SecuritiesSubscribeRedeem(WinnerTradeEntrustPage entrustPage) {
		super(entrustPage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {

		FundOTCSubEntrustView sub_view = new FundOTCSubEntrustView(getContext());
		// The balance row is retitled for shares and the amount row for redemption, since this
		// form moves shares rather than funds.
		sub_view.setLabel(Label.available_shares, R.string.available_share);
		sub_view.setLabel(Label.amount, R.string.redeem_amount);
		sub_view.bindSoftKeyBoard(Label.amount, 2);


		return sub_view;
	}

	@Override
	public void onEntrustViewAction(Action action) {

		switch (action) {
			case QUERY_CODE: {
				String code = getEntrustPage().getValue(Label.code);
				if (code != null && code.length() >= 6) {
					TradeRequests.queryProdByCodeCached(code, getHandler(), false);
					TradeRequests.queryProdDetail(code, getHandler());

					// Cleared so an earlier product's TA number cannot be submitted; the 10070
					// reply sets the new one.
					getEntrustPage().setValue(Label.prodta_no, null);
				}
			}
			break;
		}
	}

	@Override
	public void handleEvent(INetworkEvent event) {

		if (event.getFunctionId() == 10070) {
			SubscribeProductQuery packet = new SubscribeProductQuery(event.getMessageBody());
			if (packet.getRowCount() == 1) {
				getEntrustPage().setValue(Label.name, packet.getProdName());
				getEntrustPage().setValue(Label.date, packet.getDate());
				String yield_str = packet.getYield().trim();
				// "0.02" becomes 2 before formatNumber and the appended "%"; a blank yield shows
				// "0.00%".
				String yieldStr = CommonUtils.isBlank(yield_str) ? "0.00%" : (NumberFormatUtils.formatNumber(Double.parseDouble(yield_str) * 100) + "%");
				getEntrustPage().setValue(Label.yield, yieldStr);
				getEntrustPage().setValue(Label.prodta_no, packet.getProdtaNo());

				// 查询产品开放日
				String code = getEntrustPage().getValue(Label.code);
				// Only exactly six characters trigger the open-date query, although QUERY_CODE
				// accepts longer codes.
				if (code != null && code.length() == 6) {
					TradeRequests.queryProdByCode(code, getHandler(), false);
				}
			}
		} else if (event.getFunctionId() == 10400) {
			FundProductQueryPacket packet = new FundProductQueryPacket(event.getMessageBody());
			if (packet.getRowCount() == 1) {
				String value = packet.getStringValue("prod_open_date");
				// A null or "0" open date counts as unset; the user is told, and hope date shows
				// "--".
				if (value != null && !value.equals("0")) {
					getEntrustPage().setValue(Label.hope_date, value);
					getEntrustPage().getView(Label.hope_date).setEnabled(false);
				} else {
					DialogUtils.showMessage(getEntrustPage(), "此产品没有设置开放日");
					getEntrustPage().setValue(Label.hope_date, "--");
					getEntrustPage().getView(Label.hope_date).setEnabled(false);
				}
			} else {
				// Any row count other than one is treated as no open date.
				DialogUtils.showMessage(getEntrustPage(), "此产品没有设置开放日");
				getEntrustPage().setValue(Label.hope_date, "--");
			}

		} else if (10451 == event.getFunctionId()) {
			ListQueryPacket packet = new ListQueryPacket(event.getMessageBody());
			String availableShares = packet.getStringValue("enable_shares");
			// An empty or missing share count shows as "0".
			if (TextUtils.isEmpty(availableShares)) {
				availableShares = "0";
			}
			getEntrustPage().setValue(Label.available_shares, availableShares);

		} else if (10073 == event.getFunctionId()) {
			SubscribeRedeemResponse res = new SubscribeRedeemResponse(event.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + res.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}

	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {

		// Unlike the plain redemption form, the confirmation also lists the hope date.
		return getEntrustPage().getEntrustConfirmMsg(new Label[]{Label.code, Label.name, Label.date, Label.yield, Label.amount, Label.hope_date});
	}

	@Override
	public void onSubmit() {

		// The hope date is sent as it stands, which may be "--" when no open date was set.
		TradeRequests.submitOtcQuery(getEntrustPage().getValue(Label.code), getEntrustPage().getValue(Label.prodta_no), getEntrustPage().getValue(Label.amount), getEntrustPage().getValue(Label.hope_date),
				getHandler());

	}

	@Override
	public DatasetBizPacket onListQuery() {

		return new SubscribeRedeemListQuery();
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
