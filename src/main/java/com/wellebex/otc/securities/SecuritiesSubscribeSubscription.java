/*
 * Drives an OTC purchase form whose hope date is a range text rather than a single open date. A
 * typed code sends a cached product query, and the 10070 reply fills name, date, yield, product
 * type, TA number, e-contract fields, risk level and the range text. A separate action queries
 * available funds, which come back under 405. onSubmit sends code, TA number, amount and hope
 * date; the 10071 reply shows the entrust number and calls onSubmitEx. handleTradeQuery keeps only
 * product rows that allow the matching business.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.h.d.EntrustHopeRequest;
import com.wellebex.armo.sdk.common.busi.trade.otc.SubscribeProductQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.view.FundOTCSubEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.utils.NumberFormatUtils;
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
 * 申购
 */
public class SecuritiesSubscribeSubscription extends EntrustBusiness implements ITradeEntrustOTC {

	public SecuritiesSubscribeSubscription(WinnerTradeEntrustPage entrustPage) {

		super(entrustPage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {

		return new FundOTCSubEntrustView(getContext());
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
					// Cleared so a stale TA number is not submitted before the 10070 reply refills
					// it.
					getEntrustPage().setValue(Label.prodta_no, null);
				}
			}
			break;
		}
	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {

		return getEntrustPage().getEntrustConfirmMsg(new Label[]{Label.code, Label.name, Label.date, Label.yield, Label.amount, Label.hope_date});
	}

	@Override
	public void handleEvent(INetworkEvent event) {

		if (event.getFunctionId() == 10070) {
			SubscribeProductQuery packet = new SubscribeProductQuery(event.getMessageBody());
			// Accepts one or more rows, where the sibling forms require exactly one; the values
			// come from whichever row the packet currently points at.
			if (packet.getRowCount() >= 1) {
				getEntrustPage().setValue(Label.name, packet.getProdName());
				getEntrustPage().setValue(Label.date, packet.getDate());
				String yield_str = packet.getYield().trim();
				// Scales the fractional yield: "0.04" gives 4, which is formatted and gets "%"; a
				// blank value gives "0.00%".
				String yieldStr = CommonUtils.isBlank(yield_str) ? "0.00%" : (NumberFormatUtils.formatNumber(Double.parseDouble(yield_str) * 100) + "%");
				getEntrustPage().setValue(Label.yield, yieldStr);
				getEntrustPage().setValue(Label.prod_type, packet.getProdType());
				getEntrustPage().setValue(Label.prodta_no, packet.getProdtaNo());
				getEntrustPage().setValue(Label.econtract_flag, packet.getFieldValue("econtract_flag"));
				getEntrustPage().setValue(Label.econtract_content, packet.getFieldValue("econtract_content"));
				getEntrustPage().setValue(Label.prodrisk_level, packet.getRiskLevel());
				// With limit start S and end E, the hope date reads "S--E之间". That same text is
				// what onSubmit later sends as the hope date.
				getEntrustPage().setValue(Label.hope_date, packet.getLimitStart() + "--" + packet.getLimitEnd() + "之间");
			}
		} else if (event.getFunctionId() == 405) {
			FundBalanceQuery balance = new FundBalanceQuery(event.getMessageBody());
			// The funds field changes only when the balance reply has at least one row.
			if (balance.getRowCount() > 0) {
				getEntrustPage().setValue(Label.available_funds, balance.getEnableBalance());
			}
		} else if (10071 == event.getFunctionId()) {
			EntrustHopeRequest res = new EntrustHopeRequest(event.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + res.getStringValue("entrust_no"));
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public void onSubmit() {

		TradeRequests.queryOtcPosition(getEntrustPage().getValue(Label.code), getEntrustPage().getValue(Label.prodta_no), getEntrustPage().getValue(Label.amount), getEntrustPage().getValue(Label.hope_date),
				getHandler());
	}

	@Override
	public DatasetBizPacket onListQuery() {
		SubscribeProductQuery subscribeProductQuery = new SubscribeProductQuery();
		subscribeProductQuery.setProdType("5");

		return subscribeProductQuery;
	}

	@Override
	public String getListParam() {

		return "prod_code";
	}

	@Override
	public boolean checkEtcContract() {

		return false;
	}

	@Override
	public CodeQueryResponse handleTradeQuery(CodeQueryResponse result) {

		// Resets the cursor so the filter walks every row from the start.
		result.rewind();

		for (int i = 0; i < result.getRowCount(); i++) {

			result.setRowIndex(i);
			// Drops rows whose en_allow_busin lacks "49020". Stepping i back after deleteRow
			// rechecks the row that slid into the freed index, so adjacent failing rows are both
			// removed.
			if (!result.getStringValue("en_allow_busin").contains("49020")) {
				result.deleteRow(i);
				i--;
			}
		}

		return result;
	}

}
