/*
 * Runs the agreed order form for a stock code. Typing a code of six or more characters triggers a
 * stock lookup. A single-row reply stores the exchange type in mExchangeType, fills the name,
 * selects the matching account, and then requests the rate and the highest amount. Each of those
 * replies fills and reveals its own row. Changing the term repeats the two requests once a code is
 * present. Submit sends code, term, mode, amount and date range together with mExchangeType, so a
 * lookup must have succeeded first for the exchange type to be set.
 */
package com.wellebex.trade.other.refinance.convention;


import com.wellebex.common.network.MacsRequests;
import android.view.View;
import android.widget.ArrayAdapter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.preapply.PreapplyHighAmountRequest;
import com.wellebex.armo.sdk.common.busi.preapply.PreapplyPeriodRequest;
import com.wellebex.armo.sdk.common.busi.preapply.PreapplyStatusRequest;
import com.wellebex.armo.sdk.common.busi.preapply.RefRateRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.refinance.convention.views.ConventionRqEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 约定融券委托
 */
public class ConventionRqActivity extends WinnerTradeEntrustPage {

	/**
	 * Spinner labels, where index i pairs with dateValues[i], so the two arrays must keep the same
	 * length and order.
	 */
	private static String[] dateStrings = { "3天", "7天", "14天", "28天", "182天" };
	private static String[] dateValues = { "3", "7", "14", "28", "182" };
	/**
	 * Exchange type from the last single-row stock lookup. It stays null until a lookup succeeds,
	 * and submit and both follow-up requests reuse it.
	 */
	private String mExchangeType;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_mktbuy, dateStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setSpinnerAdapter(Label.date, adapter);

		// Both dates start as today's date, and tapping either field opens a date picker for that
		// field.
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

	}

	@Override
	protected void initBusiness() {
	}

	@Override
	protected TradeEntrustMainView onCreateEntrustMain() {
		return new ConventionRqEntrustView(this);
	}

	@Override
	protected void onEntrustViewAction(Action action) {

		switch (action) {
		case QUERY_CODE:
			String stockCode = getValue(Label.code);
			// Null or shorter codes are ignored, so no lookup runs until at least six characters
			// are typed.
			if (stockCode != null && stockCode.length() >= 6) {
				TradeRequests.queryMacsPage(mHandler, 4, stockCode);
			}
			break;
		case CONVENTION_DATE_CHANGE:
			// A term change refreshes rate and amount only when a code is filled in, because both
			// requests carry the code.
			if (!CommonUtils.isEmptyText(getValue(Label.code))) {
				requestRzRate();
				requestEnableAmount();
			}
			break;
		}
	}

	@Override
	protected void handleEvent(INetworkEvent event) {
		super.handleEvent(event);

		// Replies are routed by function id: 217 is the stock lookup, 9014 the submit result, 9010
		// the highest amount and 9003 the rate.
		if (event.getFunctionId() == 217) {
			processMacsStockExQuery217(event);
		} else if (event.getFunctionId() == 9014) {
			PreapplyPeriodRequest requqest = new PreapplyPeriodRequest(event.getMessageBody());
			if (CommonUtils.isEmptyText(requqest.getErrorNo()) || "0".equals(requqest.getErrorNo())) {
				DialogUtils.showAlert(this, "委托成功，申请编号：" + requqest.getRefpreapplyId());
			} else {
				DialogUtils.showAlert(this, "委托失败。" + requqest.getErrorInfo());
			}
		} else if (event.getFunctionId() == 9010) {
			PreapplyHighAmountRequest p = new PreapplyHighAmountRequest(event.getMessageBody());

			String enableAmount = p.getHighAmount();
			// An empty amount is ignored, and the field and row keep their previous state.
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

	private void processMacsStockExQuery217(INetworkEvent event) {
		StockInfoRequest request = new StockInfoRequest(event.getMessageBody());

		if (request != null && request.getDataset() != null) {
			// Zero rows ends silently, exactly one row fills the form, and more than one shows a
			// toast that the code is not unique.
			int b = request.getRowCount();
			if (b <= 0) {
				return;
			} else if (b == 1) {
				mExchangeType = request.getExchangeType();
				setValue(Label.name, CommonUtils.getStockDisplayName(request));

				// A blank name or exchange type is treated as an unknown code, and no follow-up
				// requests are sent.
				if (request.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
					setSpinnerSelection(Label.stockaccount, TradeAccountUtils.indexOfAccount(mExchangeType));

					requestRzRate();
					requestEnableAmount();
				} else {
					CommonUtils.showToast("无此证券代码");
				}
			} else if (request.getRowCount() <= 0) {
				CommonUtils.showToast("输入的股票代码不存在！");
			} else {
				CommonUtils.showToast("输入的股票代码不唯一！");
			}

		}
	}

	@Override
	protected DatasetBizPacket onListQuery() {
		return new PreapplyStatusRequest();
	}

	@Override
	protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
		return null;
	}

	@Override
	protected void onSubmit() {
		PreapplyPeriodRequest requqest = new PreapplyPeriodRequest();
		requqest.setExchangeType(mExchangeType);
		requqest.setStockCode(getValue(Label.code));
		// The date selection is parsed as an int index into dateValues, so a selection of "1"
		// sends a term of "7".
		requqest.setRefTerm(dateValues[Integer.parseInt(getSpinnerSelection(Label.date))]);
		requqest.setRefpreapplyMode(getSpinnerSelection(Label.type));
		requqest.setEntrustAmount(getValue(Label.amount));
		requqest.setStartDate(getValue(Label.start_date));
		requqest.setEndDate(getValue(Label.end_date));
		MacsRequests.sendBusiness(requqest, mHandler);
	}

	/**
	 * Asks for the rate for the current code, exchange type and term. handleEvent takes the reply
	 * under function id 9003 and fills the rate row.
	 */
	private void requestRzRate() {
		RefRateRequest request = new RefRateRequest();
		request.setRefType("1");
		request.setRefBs("1");
		request.setStockCode(getValue(Label.code));
		request.setExchangeType(mExchangeType);
		request.setRefTerm(dateValues[Integer.parseInt(getSpinnerSelection(Label.date))]);

		MacsRequests.sendBusiness(request, mHandler);
	}

	/**
	 * Asks for the highest amount for the current code, exchange type, mode and term. handleEvent
	 * takes the reply under function id 9010.
	 */
	private void requestEnableAmount() {
		PreapplyHighAmountRequest request = new PreapplyHighAmountRequest();
		request.setStockCode(getValue(Label.code));
		request.setExchangeType(mExchangeType);
		request.setRefpreapplyMode(getSpinnerSelection(Label.type));
		request.setRefTerm(dateValues[Integer.parseInt(getSpinnerSelection(Label.date))]);

		MacsRequests.sendBusiness(request, mHandler);
	}
}
