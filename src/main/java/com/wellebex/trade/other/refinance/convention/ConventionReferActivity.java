/*
 * Drives an entry form that files an application against a selected contract. The base entrust
 * page lists the results of an ExchangeAccountRequest. Tapping a row copies its cashcompact_id and
 * compact_balance into the code and amount fields, and submit sends those two values in an
 * EntrustPreapplyRequest. A reply with function id 9015 becomes an alert showing either the
 * application number or the error info.
 */
package com.wellebex.trade.other.refinance.convention;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.preapply.EntrustPreapplyRequest;
import com.wellebex.armo.sdk.common.busi.preapply.ExchangeAccountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.refinance.convention.views.ConventionReferEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

public class ConventionReferActivity extends WinnerTradeEntrustPage {

	@Override
	protected void initBusiness() {
	}

	@Override
	protected TradeEntrustMainView onCreateEntrustMain() {
		return new ConventionReferEntrustView(this);
	}

	@Override
	protected DatasetBizPacket onListQuery() {
		return new ExchangeAccountRequest();
	}

	@Override
	protected void onListClicked(String menu) {
		// Reads from the row the base class recorded for the tap and overwrites whatever the code
		// and amount fields held, so a tap discards earlier input.
		setValue(Label.code, getListTradeQuery().getStringValue("cashcompact_id"));
		setValue(Label.amount, getListTradeQuery().getStringValue("compact_balance"));
	}

	@Override
	protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
		return null;
	}

	@Override
	protected void onSubmit() {
		EntrustPreapplyRequest requqest = new EntrustPreapplyRequest();
		// Values are taken from the fields at submit time, not from the tapped row, so any edits
		// made after the tap are what get sent.
		requqest.setCashcompactId(getValue(Label.code));
		requqest.setEntrustAmount(getValue(Label.amount));
		MacsRequests.sendBusiness(requqest, mHandler);
	}

	@Override
	protected void handleEvent(INetworkEvent event) {
		super.handleEvent(event);

		if (event.getFunctionId() == 9015) {
			EntrustPreapplyRequest request = new EntrustPreapplyRequest(event.getMessageBody());
			// An empty error number is treated as success, the same as "0". Anything else shows
			// the error info.
			if (CommonUtils.isEmptyText(request.getErrorNo()) || "0".equals(request.getErrorNo())) {
				DialogUtils.showAlert(this, "委托成功，申请编号：" + request.getRefpreapplyId());
			} else {
				DialogUtils.showAlert(this, "委托失败。" + request.getErrorInfo());
			}
		}
	}
}
