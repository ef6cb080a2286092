/*
 * Sale form for third-market securities on top of TradeEntrustMainView. init looks up five label
 * views and five value views, binds bindSoftKeyBoard to the three editable fields and starts a
 * code query as the code is typed. getLable and getView map a Label to its widget, so callers can
 * read and fill fields by label. reset clears the fields and check validates them before an order.
 */
package com.wellebex.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

/**
 * 第三方证券卖出: product code and name, price, amount and the amount available for sale. The buy,
 * definite and intention forms extend it with their own rows.
 */
public class ThridMarketSaleEntrustView extends TradeEntrustMainView {

	/**
	 * One label view for each Label case that getLable handles.
	 */
	private TextView mCodeLabel, mNameLabel, mPriceLabel, mAmountLabel, mAvailableSaleAmountLabel;
	private EditText mCodeView, mPriceView, mAmountView;
	/**
	 * Name and available amount are plain TextViews, so the user cannot edit them.
	 */
	private TextView mNameView, mAvailableSaleAmountView;

	public ThridMarketSaleEntrustView(Context context) {
		super(context);
	}

	public ThridMarketSaleEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int inflateLayout() {
		return R.layout.trade_thirdmarket_sale_entrust_view;
	}

	@Override
	protected void init() {
		mCodeLabel = (TextView) findViewById(R.id.trade_code_label);
		mNameLabel = (TextView) findViewById(R.id.trade_name_label);
		mPriceLabel = (TextView) findViewById(R.id.trade_price_label);
		mAmountLabel = (TextView) findViewById(R.id.trade_amount_label);
		mAvailableSaleAmountLabel = (TextView) findViewById(R.id.trade_available_sale_amount_label);
		mCodeView = (EditText) findViewById(R.id.trade_code);
		mNameView = (TextView) findViewById(R.id.trade_name);
		mPriceView = (EditText) findViewById(R.id.trade_price);
		mAmountView = (EditText) findViewById(R.id.trade_amount);
		mAvailableSaleAmountView = (TextView) findViewById(R.id.trade_available_sale_amount);
		// Only the three editable fields get the keyboard binding.
		bindSoftKeyBoard(mCodeView);
		bindSoftKeyBoard(mPriceView);
		bindSoftKeyBoard(mAmountView);
		// Only the code field starts a query while it is typed.
		queryCodeWhenTyped(mCodeView);
	}

	@Override
	public TextView getLable(Label label) {
		switch (label) {
		case code:
			return mCodeLabel;
		case name:
			return mNameLabel;
		case price:
			return mPriceLabel;
		case amount:
			return mAmountLabel;
		case available_sale_amount:
			return mAvailableSaleAmountLabel;
		default:
			// Labels this form lacks return null, so callers must check before use.
			return null;
		}
	}

	@Override
	public TextView getView(Label label) {
		switch (label) {
		case code:
			return mCodeView;
		case name:
			return mNameView;
		case price:
			return mPriceView;
		case amount:
			return mAmountView;
		case available_sale_amount:
			return mAvailableSaleAmountView;
		// As in getLable, a label this form lacks returns null.
		default:
			return null;
		}
	}

	/**
	 * Keeps the code; clears name, price, amount and the available amount.
	 */
	@Override
	public void reset() {
		mNameView.setText("");
		mPriceView.setText("");
		mAmountView.setText("");
		mAvailableSaleAmountView.setText("");
	}

	/**
	 * Code, then price, then amount must be filled; each failure shows one message.
	 */
	@Override
	public boolean check() {
		if (CommonUtils.isEmptyText(mCodeView.getText().toString())) {
			DialogUtils.showMessage(getContext(), "产品代码不能为空");
			return false;
		}
		// checkDouble, from the base class, decides what counts as a valid number. Price is
		// checked before amount, so when both are wrong only the price message appears.
		if (!checkDouble(mPriceView)) {
			DialogUtils.showMessage(getContext(), "请输入正确的委托价格");
			return false;
		}
		if (!checkDouble(mAmountView)) {
			DialogUtils.showMessage(getContext(), "请输入正确的委托数量");
			return false;
		}
		return true;
	}
}
