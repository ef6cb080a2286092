/*
 * Builds an entry form that files an exchange application against an agreed contract. The base
 * entrust page drives the flow: onCreateEntrustMain supplies the view, onListQuery supplies the
 * list shown beneath it, and onSubmit runs when the user confirms. This class adds a term spinner
 * filled from dateStrings. On submit it reads code, amount, term and flag into a
 * CashcompactPreapplyRequest, and the reply is shown as an alert carrying either the application
 * number or the error info.
 */
package com.wellebex.trade.other.refinance.convention;


import com.wellebex.common.network.MacsRequests;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.preapply.CashcompactPreapplyRequest;
import com.wellebex.armo.sdk.common.busi.preapply.ExchangeAccountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.refinance.convention.views.ConventionExchangeEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

public class ConventionExchangeActivity extends WinnerTradeEntrustPage {

	/**
	 * Spinner labels, where position i maps to dateValues[i], so the two arrays must keep the same
	 * length and order.
	 */
	private static String[] dateStrings = { "3天", "7天", "14天", "28天", "182天" };
	private static String[] dateValues = { "3", "7", "14", "28", "182" };

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_mktbuy, dateStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setSpinnerAdapter(Label.date, adapter);
	}

	@Override
	protected void initBusiness() {
	}

	@Override
	protected TradeEntrustMainView onCreateEntrustMain() {
		return new ConventionExchangeEntrustView(this);
	}

	@Override
	protected DatasetBizPacket onListQuery() {
		return new ExchangeAccountRequest();
	}

	@Override
	protected String getListParam() {
		return "precompact_id";
	}

	@Override
	protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
		return null;
	}

	@Override
	protected void onSubmit() {
		CashcompactPreapplyRequest requqest = new CashcompactPreapplyRequest();
		requqest.setCashcompactId(getValue(Label.code));
		requqest.setTransAmount(getValue(Label.amount));
		// The date spinner's selection is parsed as an int and used as an index into dateValues,
		// so a selection of "3" sends a term of "28". A non-numeric selection throws
		// NumberFormatException.
		requqest.setRefTerm(dateValues[Integer.parseInt(getSpinnerSelection(Label.date))]);
		requqest.setTransFlag(getSpinnerSelection(Label.type));
		MacsRequests.sendBusiness(requqest, mHandler);
	}

	@Override
	protected void handleEvent(INetworkEvent event) {
		super.handleEvent(event);

		if (event.getFunctionId() == 9015) {
			CashcompactPreapplyRequest request = new CashcompactPreapplyRequest(event.getMessageBody());
			// An empty error number counts as success, the same as "0". Any other value shows the
			// server's error info.
			if (CommonUtils.isEmptyText(request.getErrorNo()) || "0".equals(request.getErrorNo())) {
				DialogUtils.showAlert(this, "委托成功，申请编号：" + request.getRefpreapplyId());
			} else {
				DialogUtils.showAlert(this, "委托失败。" + request.getErrorInfo());
			}
		}
	}
}
