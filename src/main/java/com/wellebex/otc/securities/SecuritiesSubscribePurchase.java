/*
 * Drives an OTC subscription entry form through two chained lookups. A typed code sends a cached
 * product query. Its 10070 reply fills name, date, yield, TA number, e-contract fields and risk
 * level, then asks for the product by code, and the 10400 reply supplies the open date used as
 * hope date. A separate action queries available funds, which come back under 405. onSubmit sends
 * code, TA number, amount and hope date; the 10072 reply shows the entrust number and calls
 * onSubmitEx. handleTradeQuery filters a product-list reply in place.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.trade.otc.PurchaseResponse;
import com.wellebex.armo.sdk.common.busi.trade.otc.SubscribeProductQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.view.FundOTCSubEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.inter.ITradeEntrustOTC;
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
 * 认购
 */
public class SecuritiesSubscribePurchase extends EntrustBusiness implements ITradeEntrustOTC {

	public SecuritiesSubscribePurchase(WinnerTradeEntrustPage entrustPage) {
		super(entrustPage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {

		FundOTCSubEntrustView sub_view = new FundOTCSubEntrustView(getContext());
		sub_view.setLabel(Label.amount, R.string.purchase_amount);
		// The hope date starts as a disabled "--" and is only ever filled by the open-date reply,
		// never typed by the user.
		sub_view.setValue(Label.hope_date, "--");
		sub_view.getView(Label.hope_date).setEnabled(false);
		return sub_view;
	}

	@Override
	public void handleEvent(INetworkEvent event) {
		if (event.getFunctionId() == 10070) {
			SubscribeProductQuery packet = new SubscribeProductQuery(event.getMessageBody());
			// Only an exactly-one-row reply is used; any other count leaves the form as it was.
			if (packet.getRowCount() == 1) {
				getEntrustPage().setValue(Label.name, packet.getProdName());
				getEntrustPage().setValue(Label.date, packet.getDate());
				String yield_str = packet.getYield().trim();
				// Same fraction-to-percent scaling as the other forms: "0.05" gives 5 before
				// formatting, and a blank value gives "0.00%".
				String yieldStr = CommonUtils.isBlank(yield_str) ? "0.00%" : (NumberFormatUtils.formatNumber(Double.parseDouble(yield_str) * 100) + "%");
				getEntrustPage().setValue(Label.yield, yieldStr);
				getEntrustPage().setValue(Label.prodta_no, packet.getProdtaNo());
				getEntrustPage().setValue(Label.econtract_flag, packet.getFieldValue("econtract_flag"));
				getEntrustPage().setValue(Label.econtract_content, packet.getFieldValue("econtract_content"));
				getEntrustPage().setValue(Label.prodrisk_level, packet.getRiskLevel());

				// 查询产品开放日
				String code = getEntrustPage().getValue(Label.code);
				// This check requires exactly six characters, stricter than the at-least-six check
				// in QUERY_CODE. A longer code never gets an open date, and its hope date stays
				// "--".
				if (code != null && code.length() == 6) {
					TradeRequests.queryProdByCode(code, getHandler(), false);
				}
			}
		} else if (event.getFunctionId() == 10400) {
			FundProductQueryPacket packet = new FundProductQueryPacket(event.getMessageBody());
			if (packet.getRowCount() == 1) {
				String value = packet.getStringValue("prod_open_date");
				// A null or "0" open date counts as unset. The user is told, and the field shows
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
				// Any row count other than one also means no open date; the field stays disabled
				// from onCreateEntrustMain.
				DialogUtils.showMessage(getEntrustPage(), "此产品没有设置开放日");
				getEntrustPage().setValue(Label.hope_date, "--");
			}

		} else if (event.getFunctionId() == 405) {
			FundBalanceQuery balance = new FundBalanceQuery(event.getMessageBody());
			// The enable balance is taken only when at least one row came back; otherwise the
			// funds field keeps its previous value.
			if (balance.getRowCount() > 0) {
				getEntrustPage().setValue(Label.available_funds, balance.getEnableBalance());
			}
		} else if (10072 == event.getFunctionId()) {
			PurchaseResponse res = new PurchaseResponse(event.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + res.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}


	}

	@Override
	public void onSubmit() {

		// The hope date is sent as shown, which may be "--" when no open date was found.
		TradeRequests.submitOtcStatus(getEntrustPage().getValue(Label.code), getEntrustPage().getValue(Label.prodta_no), getEntrustPage().getValue(Label.amount), getEntrustPage().getValue(Label.hope_date),
				getHandler());
	}

	@Override
	public DatasetBizPacket onListQuery() {
		SubscribeProductQuery query = new SubscribeProductQuery();
		// The list is limited to products of type "5".
		query.setProdType("5");
		return query;
	}

	@Override
	public String getListParam() {

		return "prod_code";
	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		return getEntrustPage().getEntrustConfirmMsg(new Label[]{Label.code, Label.name, Label.date, Label.yield, Label.available_funds, Label.amount});
	}

	@Override
	public void onEntrustViewAction(Action action) {

		switch (action) {
			case QUERY_AVAILABLE_FUNDS:
				TradeRequests.queryOtcDetail("0", getHandler());
				break;
			case QUERY_CODE: {
				String code = getEntrustPage().getValue(Label.code);
				if (code != null && code.length() >= 6) {
					TradeRequests.queryProdByCodeCached(code, getHandler(), false);

					// Cleared so a stale TA number cannot be submitted before the 10070 reply
					// writes the new one.
					getEntrustPage().setValue(Label.prodta_no, null);
				}
			}
			break;
		}
	}

	@Override
	public boolean checkEtcContract() {

		return false;
	}

	@Override
	public CodeQueryResponse handleTradeQuery(CodeQueryResponse result) {

		// Resets the cursor before the rows are walked.
		result.rewind();

		for (int i = 0; i < result.getRowCount(); i++) {

			result.setRowIndex(i);
			// Rows whose en_allow_busin lacks "49021" are removed. After deleteRow the next row
			// shifts into index i, so i is stepped back to recheck it. Example: rows A keep, B
			// drop, C: at i=1, B is deleted, i becomes 0 and then 1 again, now pointing at C.
			if (!result.getStringValue("en_allow_busin").contains("49021")) {
				result.deleteRow(i);
				i--;
			}
		}
		return result;
	}



}
