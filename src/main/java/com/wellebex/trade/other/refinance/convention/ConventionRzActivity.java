/*
 * Runs the agreed order form for a money balance. Setup fills the term spinner, sets both dates to
 * today with pickers, and at once requests the highest balance and the rate; each reply fills and
 * reveals its own row. A mode change re-requests the balance, and a term change re-requests the
 * rate. Submit sends term, mode, amount, currency and date range in a BalancePreapplyRequest, and
 * its reply becomes a success or failure alert.
 */
package com.wellebex.trade.other.refinance.convention;


import com.wellebex.common.network.MacsRequests;
import android.view.View;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.preapply.BalancePreapplyRequest;
import com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest;
import com.wellebex.armo.sdk.common.busi.preapply.PreapplyActionRequest;
import com.wellebex.armo.sdk.common.busi.preapply.RefRateRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.refinance.convention.views.ConventionRzEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 约定融资委托
 */
public class ConventionRzActivity extends WinnerTradeEntrustPage {

	/**
	 * Spinner labels, where index i pairs with dateValues[i], so the two arrays must keep the same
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

		setValue(Label.start_date, TradeUtils.formatDate(Calendar.getInstance()));
		setValue(Label.end_date, TradeUtils.formatDate(Calendar.getInstance()));
		getView(Label.start_date).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog(Label.start_date);
			}
		});
		getView(Label.end_date).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog(Label.end_date);
			}
		});

		// These are sent at setup, so the balance and rate reflect the spinners' initial
		// selections before the user changes anything.
		requestRzEnableMoney();
		requestRzRate();
	}

	@Override
	protected void initBusiness() {
	}

	@Override
	protected TradeEntrustMainView onCreateEntrustMain() {
		return new ConventionRzEntrustView(this);
	}

	@Override
	protected void handleEvent(INetworkEvent event) {
		super.handleEvent(event);

		// Replies are routed by function id: 9013 is the submit result, 9011 the highest balance
		// and 9003 the rate.
		if (event.getFunctionId() == 9013) {
			BalancePreapplyRequest requqest = new BalancePreapplyRequest(event.getMessageBody());
			// An empty error number counts as success, the same as "0".
			if (CommonUtils.isEmptyText(requqest.getErrorNo()) || "0".equals(requqest.getErrorNo())) {
				DialogUtils.showAlert(this, "委托成功，申请编号：" + requqest.getRefpreapplyId());
			} else {
				DialogUtils.showAlert(this, "委托失败。" + requqest.getErrorInfo());
			}
		} else if (event.getFunctionId() == 9011) {
			HighBalancePreapplyRequest request = new HighBalancePreapplyRequest(event.getMessageBody());
			String enableAmount = request.getHighBalance();
			// An empty balance leaves the field and row as they were.
			if (!CommonUtils.isEmptyText(enableAmount)) {
				setValue(Label.enable_balance, enableAmount);
				getTableRow(Label.enable_row).setVisibility(View.VISIBLE);
			}

		} else if (event.getFunctionId() == 9003) {
			RefRateRequest p = new RefRateRequest(event.getMessageBody());

			String rate = p.getRefRate();
			if (!CommonUtils.isEmptyText(rate)) {
				setValue(Label.rate, rate);
				getTableRow(Label.rate_row).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected DatasetBizPacket onListQuery() {
		return new PreapplyActionRequest();
	}

	@Override
	protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
		return null;
	}

	@Override
	protected void onSubmit() {
		BalancePreapplyRequest requqest = new BalancePreapplyRequest();
		// The date selection is parsed to an int and indexes dateValues, so a selection of "4"
		// sends a term of "182".
		requqest.setRefTerm(dateValues[Integer.parseInt(getSpinnerSelection(Label.date))]);
		requqest.setRefpreapplyMode(getSpinnerSelection(Label.type));
		// The amount field goes out as the entrust balance; this form sends no stock code or
		// exchange type.
		requqest.setEntrustBalance(getValue(Label.amount));
		requqest.setMoneyType(getSpinnerSelection(Label.moneytype));
		requqest.setStartDate(getValue(Label.start_date));
		requqest.setEndDate(getValue(Label.end_date));

		MacsRequests.sendBusiness(requqest, mHandler);
	}

	/**
	 * Requests the highest balance for the current mode only. handleEvent takes the reply under
	 * function id 9011.
	 */
	private void requestRzEnableMoney() {
		HighBalancePreapplyRequest request = new HighBalancePreapplyRequest();
		request.setRefpreapplyMode(getSpinnerSelection(Label.type));
		MacsRequests.sendBusiness(request, mHandler);
	}

	/**
	 * Requests the rate for the current term without a stock code. handleEvent takes the reply
	 * under function id 9003.
	 */
	private void requestRzRate() {

		RefRateRequest request = new RefRateRequest();
		request.setRefType("0");
		request.setRefBs("1");
		request.setRefTerm(dateValues[Integer.parseInt(getSpinnerSelection(Label.date))]);
		MacsRequests.sendBusiness(request, mHandler);
	}

	@Override
	protected void onEntrustViewAction(Action action) {
		// The base handling runs first, then each change refreshes only the figure that depends on
		// it: mode for the balance, term for the rate.
		super.onEntrustViewAction(action);

		if (Action.CONVENTION_TYPE_CHANGE == action) {
			requestRzEnableMoney();
		} else if (Action.CONVENTION_DATE_CHANGE == action) {
			requestRzRate();
		}
	}
}
