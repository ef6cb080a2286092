/*
 * Shows the entrust form for srp kind "34", reusing the parent's detail views but with its own
 * layout, handler and reply processing. setData asks for the kind "34" products and the quota
 * summary. When the product list arrives, setValue fills the row at index, including the end date.
 * Any change to the end date, whether from setValue or the date picker, sends an amount query, and
 * its reply rewrites the rate. typeSpinner is not set up in this class, so the row used is always
 * the index given to setData.
 */
package com.wellebex.trade.other.stockrepurchase.item;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.srp.DebitSummaryQuery;
import com.wellebex.armo.sdk.common.busi.h.srp.EntrustAmountRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.SrpKindDaysRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

public class RepurchasePersonView extends RepurchaseNormalView {
	private TextView nameTextView;
	private EditText enddateEditText;
	/**
	 * Separate from the parent's private handler, so replies to this class's requests reach this
	 * class's netHandler, not the parent's.
	 */
	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof INetworkEvent) {
				INetworkEvent event = (INetworkEvent) msg.obj;
				netHandler(event);
			}

		}

		@Override
		public void errorResult() {
		}
	};

	
	public RepurchasePersonView(Context context) {
		super(context);
		this.context = context;
	}

	public RepurchasePersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected int inflateLayout() {
		return R.layout.repurchase_person_entrust_view;
	}

	@Override
	protected void init() {
		// super.init() is not called, so typeSpinner and its listener are never set up here.
		nameTextView = (TextView) findViewById(R.id.name_tv);
		enableTextView = (TextView) findViewById(R.id.enable_money_tv);
		sqTextView = (TextView) findViewById(R.id.sq_tv);
		rateTextView = (TextView) findViewById(R.id.rate_tv);
		dateTextView = (TextView) findViewById(R.id.start_date_tv);
		enddateEditText = (EditText) findViewById(R.id.end_date_et);


		// The field cannot be typed into; its text comes from the date picker or from setValue.
		enddateEditText.setInputType(InputType.TYPE_NULL);
		enddateEditText.setFocusable(false);
		// context is read when the field is clicked, after the constructor has stored it.
		enddateEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View p1) {
				DialogUtils.showDatePickerDialog(context, enddateEditText);
			}
		});
		enddateEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable text) {

				// No query is sent before the product reply has been parsed.
				if (qixianlilvQuery != null) {
					EntrustAmountRequest entrustAmount = new EntrustAmountRequest();
					// The amount query uses the current product row and the shown end date, with
					// balance "0" and kind "34". The stock account is the selected login account's
					// account for the row's exchange type.
					entrustAmount.setExchangeType(qixianlilvQuery.getExchangeType());
					entrustAmount.setStockAccount(AppConfigManager
							.getInstance().getTradeLoginConfig().getSelectedAccount()
							.getStockAccount(qixianlilvQuery.getExchangeType(), 0));
					entrustAmount.setStockCode("");
					entrustAmount.setFunderNo(qixianlilvQuery.getFunderNo());
					entrustAmount.setEntrustBalance("0");
					entrustAmount.setEntrustDate(qixianlilvQuery.getEntrustDate());
					entrustAmount.setDateBack(enddateEditText.getText()
							.toString());
					entrustAmount.setJoinContractId("");
					entrustAmount.setSrpKindCode(qixianlilvQuery
							.getSrpKindCode());
					entrustAmount.setSrpKind("34");
					MacsRequests.sendBusiness(entrustAmount, mHandler);
				}

			}
		});
		
		yongtuSpinner = (Spinner) findViewById(R.id.yongtu_sp);
		addButton = (Button) findViewById(R.id.add_btn);


		initProDetails();
	}

	@Override
	public void setData(int index) {

		this.index = index;

		// As in the parent, the request is local; the field stays null until netHandler parses the
		// reply.
		SrpKindDaysRequest qixianlilvQuery = new SrpKindDaysRequest();
		qixianlilvQuery.setSrpKind("34");
		MacsRequests.sendBusiness(qixianlilvQuery, mHandler);
		MacsRequests.sendBusiness(new DebitSummaryQuery(), mHandler);
	}

	private void netHandler(INetworkEvent event) {
		switch (event.getFunctionId()) {
		case 7785:
			qixianlilvQuery = new SrpKindDaysRequest(event.getMessageBody());
			String[] types = new String[qixianlilvQuery.getRowCount()];
			for (int i = 0; i < qixianlilvQuery.getRowCount(); i++) {
				qixianlilvQuery.setRowIndex(i);
				types[i] = qixianlilvQuery.getSrpKindDays();
			}
			// Fills row index directly instead of waiting for a spinner choice. Setting the end
			// date inside setValue fires afterTextChanged, so an amount query follows.
			setValue(index);
			sendAction(Action.DATA_GET);
			break;
		case 7790:
			EntrustAmountRequest entrustAmountQuery = new EntrustAmountRequest(
					event.getMessageBody());
			// The rate from the amount reply replaces the rate shown for the product.
			rateTextView.setText(entrustAmountQuery.getStringValue("rate"));
			break;
		case 28540:
			DebitSummaryQuery debitSummaryQuery = new DebitSummaryQuery(event.getMessageBody());
			enableTextView.setText(debitSummaryQuery.getCUsedQuota());
			break;
		}
	}

	private void setValue(int position) {
		if (qixianlilvQuery != null) {
			qixianlilvQuery.setRowIndex(position);
			nameTextView.setText(qixianlilvQuery.getSrpKindName());
			dateTextView.setText(qixianlilvQuery.getEntrustDate());
			enddateEditText.setText(qixianlilvQuery.getDateBack());
			
			// 产品详细信息
			setProDetails();
			
			// Builds the term range from the row's lower and upper limits; for example, 7 and 365
			// give "7-365天".
			qixianfanweiTextView.setText(qixianlilvQuery.getStringValue("low_limit_date") + "-"
					+ qixianlilvQuery.getUpLimitDate() + "天");

			findViewById(R.id.qixianfanwei_row).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public SrpKindDaysRequest getCurrentData() {
		if (qixianlilvQuery == null) {
			return null;
		}
		// Uses index rather than a spinner position, because typeSpinner is not set up in this
		// class.
		qixianlilvQuery.setRowIndex(index);
		return qixianlilvQuery;
	}

	@Override
	public void setTotal(String sq) {
		sqTextView.setText(sq);
	}

	public String getEndDate() {
		return enddateEditText.getText().toString();
	}
}
