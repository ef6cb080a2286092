/*
 * Builds the entry form for buying a service product: it inflates the layout, maps each Label to a
 * caption view and a value view, and routes user actions to the EntrustBusiness passed to the
 * constructor. onInitAction sends VIEW_INIT and QUERY_AVAILABLE_FUNDS, and the business object
 * answers them by filling fields through setValue. The two date fields cannot be typed into. When
 * either gains focus, the entrust page closes the soft keyboard and shows a date dialog. check()
 * validates price and amount, and on success it overwrites both dates from the purchase period
 * that the amount buys.
 */
package com.wellebex.otc.service;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.math.BigDecimal;
import java.util.Calendar;

public class OTCServiceEntrustView extends TradeEntrustMainView {

	private TextView mCodeLabel;
	private TextView mNameLabel;
	private TextView mPriceLabel;
	private TextView mAvailableLabel;
	private TextView mAmountLabel;
	private TextView mBeginDateLable;
	private TextView mEndDateLable;
	private EditText mCodeEdit;
	private TextView mNameView;
	private TextView mPriceView;
	private TextView mAvailableView;
	private EditText mAmountEdit;
	private TextView mDateView;
	private EditText beginDateET;
	private EditText endDateET;
	private TextView mTip;
	/**
	 * Used by the date fields' focus listeners to reach the entrust page. Only the
	 * Context/EntrustBusiness constructor assigns it.
	 */
	private EntrustBusiness mEntrustBusiness;

	public OTCServiceEntrustView(Context context, EntrustBusiness entrustBusiness) {
		super(context);
		this.mEntrustBusiness = entrustBusiness;
	}

	public OTCServiceEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void init() {
		inflate(getContext(), R.layout.trade_service_otc_entrust_view, this);

		mCodeLabel = (TextView) findViewById(R.id.trade_code_label);
		mNameLabel = (TextView) findViewById(R.id.trade_name_label);
		mPriceLabel = (TextView) findViewById(R.id.trade_price_label);
		mAvailableLabel = (TextView) findViewById(R.id.trade_available_label);
		mAmountLabel = (TextView) findViewById(R.id.trade_amount_label);
		mBeginDateLable = (TextView) findViewById(R.id.trade_start_date_label);
		mEndDateLable = (TextView) findViewById(R.id.trade_end_date_label);

		mCodeEdit = (EditText) findViewById(R.id.trade_code);
		mNameView = (TextView) findViewById(R.id.trade_name);
		mPriceView = (TextView) findViewById(R.id.trade_price);
		beginDateET = (EditText) findViewById(R.id.startdateET);
		endDateET = (EditText) findViewById(R.id.enddateET);
		mAvailableView = (TextView) findViewById(R.id.trade_available);
		mAmountEdit = (EditText) findViewById(R.id.trade_amount);
		mTip = (TextView) findViewById(R.id.tip);
		bindSoftKeyBoard(mCodeEdit, 3);
		bindSoftKeyBoard(mAmountEdit);
		queryCodeWhenTyped(mCodeEdit);
		
		// 日期只能通过日期对话框选择
		beginDateET.setInputType(InputType.TYPE_NULL);
		endDateET.setInputType(InputType.TYPE_NULL);
		
		// Both dates start as today, so the form shows a range before any product is chosen. A
		// passing check() replaces them later.
		String date = TradeUtils.formatDate(Calendar.getInstance());
		setValue(Label.begindate, date);
		setValue(Label.enddate, date);
		
        // The dialog opens only when focus is gained, and losing focus does nothing. The keyboard
        // is closed before the begindate dialog is requested.
        getView(Label.begindate).setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mEntrustBusiness.getEntrustPage().closeMySoftKeyBoard();
					mEntrustBusiness.getEntrustPage().showDateDialog(Label.begindate);
				}
			}});
        
        getView(Label.enddate).setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mEntrustBusiness.getEntrustPage().closeMySoftKeyBoard();
					mEntrustBusiness.getEntrustPage().showDateDialog(Label.enddate);
				}
				
			}});
        
	}

	@Override
	protected void onInitAction() {
		// Both actions are answered by the business object's onEntrustViewAction. VIEW_INIT
		// applies an incoming product code, and QUERY_AVAILABLE_FUNDS requests the fund balance.
		sendAction(Action.VIEW_INIT);
		sendAction(Action.QUERY_AVAILABLE_FUNDS);
	}

	@Override
	public TextView getLable(Label label) {
		TextView view = null;
		switch (label) {
		case code:
			view = mCodeLabel;
			break;
		case name:
			view = mNameLabel;
			break;
		case price:
			view = mPriceLabel;
			break;
		case begindate:
			view = mBeginDateLable;
			break;
		case enddate:
			view = mEndDateLable;
			break;
		case available_shares:
		case available_funds:
			view = mAvailableLabel;
			break;
		case amount:
			view = mAmountLabel;
			break;
		case tip:
			view = mTip;
			break;
		}

		return view;
	}

	@Override
	public TextView getView(Label label) {
		TextView view = null;
		switch (label) {
		case code:
			view = mCodeEdit;
			break;
		case name:
			view = mNameView;
			break;
		case price:
			view = mPriceView;
			break;
		case begindate:
			view = beginDateET;
			break;
		case enddate:
			view = endDateET;
			break;
		case available_shares:
		case available_funds:
			view = mAvailableView;
			break;
		case amount:
			view = mAmountEdit;
			break;
		case tip:
			view = mTip;
			break;
		}

		return view;
	}

	@Override
	protected void clear() {
		mNameView.setText("");
		mPriceView.setText("");
		beginDateET.setText("");
		endDateET.setText("");
		mAmountEdit.setText("");
		mTip.setText("");
	}

	@Override
	public void reset() {
		mCodeEdit.setText("");
		mNameView.setText("");
		mPriceView.setText("");
		beginDateET.setText("");
		endDateET.setText("");
		mAmountEdit.setText("");
		mTip.setText("");
		// After clearing, the code field is made focusable again so a new code can be entered.
		mCodeEdit.setFocusable(true);

	}

	@Override
	public boolean check() {

		boolean flag = true;

		CharSequence priceT = mPriceView.getText();
		flag = priceT != null ? CommonUtils.isDouble(priceT.toString()) : false;
		if (!flag) {
			CommonUtils.showToast("请输入正确的" + mPriceLabel.getText());
			flag = false;
		} else {

			flag = checkDouble(mAmountEdit);
			if (!flag) {
				CommonUtils.showToast("请输入正确的" + mAmountLabel.getText());
				flag = false;
			} else {
				Double amount = Double.parseDouble(mAmountEdit.getText()
						.toString());

				Double price = Double.parseDouble(priceT.toString());
				//服务产品 购买费用至少买多久
				int buyTime = 1;
				// buyTime stays 1 when the buytime value is missing or not numeric. A numeric
				// value such as 3.0 is truncated to 3.
				if(CommonUtils.isDouble(getViewText(Label.buytime))){
					buyTime = (int)Double.parseDouble(getViewText(Label.buytime));
				}
				// Both values are compared as exact decimals. Example: price 100 and
				// amount 300 passes, giving a 3-month period.
				BigDecimal[] parts = BigDecimal.valueOf(amount.doubleValue())
						.divideAndRemainder(BigDecimal.valueOf(price.doubleValue()));
				// A non-zero remainder rejects the amount. For example, price 100 and amount 250
				// leave a remainder of 50.
				if (parts[1].signum() == 0) {

					int buyPeriod = parts[0].intValue();
					
					// An exact multiple can still fail. With buyTime 3, amount 200 at price 100
					// gives a quotient of 2, which is rejected.
					if(buyPeriod < buyTime){
						flag = false;
						CommonUtils.showToast("请输入" + buyTime + "或"
								+ buyTime + "以上整数倍产品单价的金额");
					}
					else{

						// On success the begin date becomes today and the end date becomes today
						// plus buyPeriod months. A passing check therefore leaves dates derived
						// from the amount, not the ones picked in the dialogs.
						String date = TradeUtils.formatDate(Calendar.getInstance());
						setValue(Label.begindate, date);

						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.MONTH, buyPeriod);       
						String enddate = TradeUtils.formatDate(cal);
						setValue(Label.enddate, enddate);
					}
				} else {
					flag = false;
					CommonUtils.showToast("请输入" + buyTime + "或"
							+ buyTime + "以上整数倍产品单价的金额");
				}
			}
		}

		return flag;
	}

}
