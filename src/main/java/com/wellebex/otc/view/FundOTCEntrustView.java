/*
 * Builds the entry form for an over-the-counter fund order. init inflates the layout and looks up
 * each caption and value view, and getLable and getView let the shared trade code reach those
 * views by Label. check decides whether the form may be submitted. The code field is set to query
 * as it is typed, and the available-funds figure is requested through sendAction at start-up and
 * again after each reset. clear blanks only the per-product fields, while reset also empties the
 * code and available-funds views.
 */
package com.wellebex.otc.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.inter.StockEligPrincipleInterface;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

/**
 * 基金OTC交易
 */
public class FundOTCEntrustView extends TradeEntrustMainView implements
		StockEligPrincipleInterface {
	/**
	 * Caption views handed out by getLable; mAmountViewLabel also supplies the field name shown in
	 * check's error toast.
	 */
	private TextView mCodeLabel, mNameLabel, mDateLabel,
			mYieldLabel, mAvailableLabel, mAmountViewLabel,
			mProdaNoViewLabel, mPurchaseAmountViewLabel;
	private EditText mCodeEdit, mAmountEdit;
	private TextView mNameView, mDateView, mYieldView,
			mAvailableView, mPurchaseAmountView, mFirstPurchaseAmountView,
			mProdaNoView;
	private LinearLayout trade_purchase_amount_tab, first_purchase_amount_tab;
	private Context mContext;

	public FundOTCEntrustView(Context context) {
		super(context);
		this.mContext = context;
	}

	public FundOTCEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Every field below is null until these lookups have run, so this must come before any getter,
	 * clear, reset or check.
	 */
	protected void init() {
		inflate(getContext(), R.layout.trade_fund_otc_entrust_view, this);
		mCodeLabel = (TextView) findViewById(R.id.trade_code_label);
		mNameLabel = (TextView) findViewById(R.id.trade_name_label);
		mDateLabel = (TextView) findViewById(R.id.trade_date_label);
		mYieldLabel = (TextView) findViewById(R.id.trade_yield_label);
		mPurchaseAmountViewLabel = (TextView) findViewById(R.id.trade_purchase_amount_label);
		mAvailableLabel = (TextView) findViewById(R.id.trade_available_label);
		mAmountViewLabel = (TextView) findViewById(R.id.trade_amount_label);
		mProdaNoViewLabel = (TextView) findViewById(R.id.prodta_no_label);
		mCodeEdit = (EditText) findViewById(R.id.trade_code);
		mNameView = (TextView) findViewById(R.id.trade_name);
		mDateView = (TextView) findViewById(R.id.trade_date);
		mYieldView = (TextView) findViewById(R.id.trade_yield);
		mPurchaseAmountView = (TextView) findViewById(R.id.trade_purchase_amount);
		mAvailableView = (TextView) findViewById(R.id.trade_available);
		mAmountEdit = (EditText) findViewById(R.id.trade_amount);
		mProdaNoView = (TextView) findViewById(R.id.prodta_no);
		trade_purchase_amount_tab = (LinearLayout) findViewById(R.id.trade_purchase_amount_tab);
		first_purchase_amount_tab = (LinearLayout) findViewById(R.id.trade_first_purchase_amount_tab);
		mFirstPurchaseAmountView = (TextView) findViewById(R.id.trade_first_purchase_amount);
		// When either broker-variant check is true the first-purchase row is hidden, but its value
		// view is still looked up and getView still returns it for firstpurchaseamountlable.
		if (CommonUtils.isBrokerVariant7() || CommonUtils.isBrokerVariant5()) {
			first_purchase_amount_tab.setVisibility(View.GONE);
		}
		// The code field gets the phone input class and the amount field the inherited default
		// binding; queryCodeWhenTyped then hooks the code lookup onto the code field.
		bindSoftKeyBoard(mCodeEdit, InputType.TYPE_CLASS_PHONE);
		bindSoftKeyBoard(mAmountEdit);
		queryCodeWhenTyped(mCodeEdit);
	}

	@Override
	protected void onInitAction() {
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
		case date:
			view = mDateLabel;
			break;
		case yield:
			view = mYieldLabel;
			break;
		case available_funds:
			view = mAvailableLabel;
			break;
		case mAmountLabel:
			view = mAmountViewLabel;
			break;
		case purchaseamountlable:
			view = mPurchaseAmountViewLabel;
			break;
		case prodta_no:
			view = mProdaNoViewLabel;
			break;
		case amount:
			view = mAmountViewLabel;
			break;
		}
		return view;
	}

	/**
	 * Both available_shares and available_funds write into the one available view. Both amount and
	 * mAmountLabel return the editable amount field. The product's hidden fields (e-contract flag and
	 * content, risk level, type, company) are the layout's "&lt;label&gt;_value" views.
	 */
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
		case mAmountLabel:
			view = mAmountEdit;
			break;
		case purchaseamountlable:
			view = mPurchaseAmountView;
			break;
		case prodta_no:
			view = mProdaNoView;
			break;
		case amount:
			view = mAmountEdit;
			break;
		case firstpurchaseamountlable:
			view = mFirstPurchaseAmountView;
			break;
		default:
			view = super.getView(label);
		}
		return view;
	}

	@Override
	protected void clear() {
		mNameView.setText("");
		mDateView.setText("");
		mYieldView.setText("");
		mAmountEdit.setText("");
		mPurchaseAmountView.setText("");
		mProdaNoView.setText("");
	}

	/**
	 * Empties every field, including the code and available funds, then requests available funds
	 * again so that view is refilled.
	 */
	public void reset() {
		mCodeEdit.setText("");
		mNameView.setText("");
		mDateView.setText("");
		mYieldView.setText("");
		mAvailableView.setText("");
		mAmountEdit.setText("");
		mPurchaseAmountView.setText("");
		mProdaNoView.setText("");
		sendAction(Action.QUERY_AVAILABLE_FUNDS);
	}

	@Override
	public boolean check() {
		boolean flag = false;
		if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
			DialogUtils.showMessage(getContext(), "产品代码不能为空");
		} else if (!checkDouble(mAmountEdit)) {
			CommonUtils.showToast("请输入正确的" + mAmountViewLabel.getText());
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Exposes the purchase-amount row so callers can change it; the first-purchase row has its own
	 * getter below.
	 */
	public LinearLayout getTrade_purchase_amount_tab() {
		return trade_purchase_amount_tab;
	}

	public LinearLayout getTrade_first_purchase_amount_tab() {
		return first_purchase_amount_tab;
	}
}
