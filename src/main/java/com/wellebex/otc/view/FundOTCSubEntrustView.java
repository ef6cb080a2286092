/*
 * Builds an over-the-counter fund order form that asks for a desired date as well as the code and
 * amount. One Calendar field is shared by the click handler, which opens a picker at its current
 * value, and by the date listener, which stores the picked day and writes it to the date view as
 * yyyyMMdd. The date view shows a fixed prompt until a day is picked, and check treats that prompt
 * as no date chosen.
 */
package com.wellebex.otc.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.inter.StockEligPrincipleInterface;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 基金OTC交易
 */
public class FundOTCSubEntrustView extends TradeEntrustMainView implements
		StockEligPrincipleInterface {
	private TextView mCodeLabel, mNameLabel, mDateLabel, mYieldLabel,
			mAvailableLabel, mAmountLabel, mHopeDateLabel;
	private EditText mCodeEdit, mAmountEdit;
	private TextView mNameView, mDateView, mYieldView, mAvailableView,
	mHopeDateView;
	private Context mContext;
	/**
	 * Holds the last picked day and starts at the current time. The picker opens on it and
	 * updateDate formats it, so a second opening starts where the first one ended.
	 */
	private Calendar cal = Calendar.getInstance();
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker picker, int year, int month, int day) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			// DatePicker and Calendar both count months from zero, so month is stored without
			// adjustment.
			cal.set(Calendar.DAY_OF_MONTH, day);
			updateDate();
		}
	};
	
	public FundOTCSubEntrustView(Context context) {
		super(context);
		this.mContext = context;
	}

	public FundOTCSubEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	protected void init() {
		inflate(getContext(), R.layout.trade_fund_otc_sub_entrust_view, this);
		mCodeLabel = (TextView) findViewById(R.id.trade_code_label);
		mNameLabel = (TextView) findViewById(R.id.trade_name_label);
		mDateLabel = (TextView) findViewById(R.id.trade_date_label);
		mYieldLabel = (TextView) findViewById(R.id.trade_yield_label);
		mAvailableLabel = (TextView) findViewById(R.id.trade_available_label);
		mAmountLabel = (TextView) findViewById(R.id.trade_amount_label);
		mHopeDateLabel = (TextView) findViewById(R.id.trade_hope_date_label);
		mCodeEdit = (EditText) findViewById(R.id.trade_code);
		mNameView = (TextView) findViewById(R.id.trade_name);
		mDateView = (TextView) findViewById(R.id.trade_date);
		mYieldView = (TextView) findViewById(R.id.trade_yield);
		mAvailableView = (TextView) findViewById(R.id.trade_available);
		mAmountEdit = (EditText) findViewById(R.id.trade_amount);
		mHopeDateView = (TextView) findViewById(R.id.trade_hope_date);
		
		// Each tap opens a new dialog seeded from cal's current year, month and day.
		mHopeDateView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new DatePickerDialog(mContext, listener,
						cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
								.get(Calendar.DAY_OF_MONTH)).show();
			}
			
		});
		new SimpleDateFormat("yyyyMMdd");
		bindSoftKeyBoard(mCodeEdit, InputType.TYPE_CLASS_PHONE);
		queryCodeWhenTyped(mCodeEdit);
		bindSoftKeyBoard(mAmountEdit);
	}
	
	/**
	 * Overload keyed by Label. Only amount is handled, by setting the given input type on the
	 * amount field; any other label is ignored.
	 */
	public void bindSoftKeyBoard(final Label label, final int inputType){
		switch (label) {
		case amount:
			mAmountEdit.setInputType(inputType);
			break;
		}
	}
	
	/**
	 * Writes cal as an eight-digit year-month-day string; check relies on this text differing from
	 * the prompt.
	 */
	private void updateDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		mHopeDateView.setText(df.format(cal.getTime()));
	}
	

	@Override
	protected void onInitAction() {
		sendAction(Action.QUERY_AVAILABLE_FUNDS);
	}

	@Override
	public TextView getLable(Label label) {
		TextView view = null;
		switch (label) {
		case amount:
			view = mAmountLabel;
			break;
		case code:
			view = mCodeLabel;
			break;
		case name:
			view = mNameLabel;
			break;
		case date:
			view = mDateLabel;
			break;
		case yield:
			view = mYieldLabel;
			break;
		case available_shares:
			view = mAvailableLabel;
			break;
		case available_funds:
			view = mAvailableLabel;
			break;
		case hope_date:
			view = mHopeDateLabel;
			break;
		}
		return view;
	}

	@Override
	public TextView getView(Label label) {
		TextView view = null;
		switch (label) {
		case amount:
			view = mAmountEdit;
			break;
		case code:
			view = mCodeEdit;
			break;
		case name:
			view = mNameView;
			break;
		case date:
			view = mDateView;
			break;
		case yield:
			view = mYieldView;
			break;
		case available_shares:
			view = mAvailableView;
			break;
		case available_funds:
			view = mAvailableView;
			break;
		case hope_date:
			view = mHopeDateView;
			break;
		}
		return view;
	}

	@Override
	protected void clear() {
		mNameView.setText("");
		mDateView.setText("");
		mYieldView.setText("");
		mAmountEdit.setText("");
		mHopeDateView.setText("点击选择日期");
	}

	/**
	 * Also re-enables the date view, since a disabled view takes no clicks and the picker could
	 * not be opened.
	 */
	public void reset() {
		mCodeEdit.setText("");
		mNameView.setText("");
		mDateView.setText("");
		mYieldView.setText("");
		mAvailableView.setText("");
		mAmountEdit.setText("");
		mHopeDateView.setText("点击选择日期");
		mHopeDateView.setEnabled(true);
		sendAction(Action.QUERY_AVAILABLE_FUNDS);
	}

	@Override
	public boolean check() {
		boolean flag = false;
		if (!checkDouble(mAmountEdit)) {
			CommonUtils.showToast("请输入正确的" + mAmountLabel.getText());
		} else if ("点击选择日期".equals(mHopeDateView.getText().toString()) || mHopeDateView.getText().toString().contains("--")) {
			CommonUtils.showToast("请选择" + mHopeDateLabel.getText());
		} else {
			flag = true;
		}
		return flag;
	}

}
