/*
 * Turns the third-market sale form into a buy form by switching layout and adding
 * available-buy-amount and available-funds views. Price edits drive a buy-amount query, and
 * start-up and reset both request available funds. The two new Labels are answered here, and every
 * other Label goes to the parent.
 */
package com.wellebex.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.otc.R;
import com.wellebex.winner.trade.inter.StockEligPrincipleInterface;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;

/**
 * 第三方证券买入
 */
public class ThridMarketBuyEntrustView extends ThridMarketSaleEntrustView implements
		StockEligPrincipleInterface {
	private TextView mAvailableBuyAmountLabel, mAvailableFundsLabel;
	private TextView mAvailableBuyAmountView, mAvailableFundsView;

	public ThridMarketBuyEntrustView(Context context) {
		super(context);
	}

	public ThridMarketBuyEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int inflateLayout() {
		return R.layout.trade_thirdmarket_buy_entrust_view;
	}

	protected void init() {
		super.init();
		mAvailableBuyAmountLabel = (TextView) findViewById(R.id.trade_available_buy_amount_label);
		mAvailableFundsLabel = (TextView) findViewById(R.id.trade_available_funds_label);
		mAvailableBuyAmountView = (TextView) findViewById(R.id.trade_available_buy_amount);
		mAvailableFundsView = (TextView) findViewById(R.id.trade_available_funds);
		// a typed price asks the business for the amount it buys (QUERY_AVAILABLE_BUY_AMOUNT)
		getView(Label.price).addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(android.text.Editable s) {
				// Only a price that passes checkDouble triggers the query, so text it rejects
				// sends nothing; each accepted edit sends a fresh query.
				if (checkDouble((android.widget.EditText) getView(Label.price))) {
					sendAction(Action.QUERY_AVAILABLE_BUY_AMOUNT);
				}
			}
		});
	}

	@Override
	public TextView getLable(Label label) {
		TextView view = null;
		if (label == Label.available_buy_amount) {
			view = this.mAvailableBuyAmountLabel;
		} else if (label == Label.available_funds) {
			view = this.mAvailableFundsLabel;
		}else{
			view = super.getLable(label);
		}
		return view;
	}

	@Override
	public TextView getView(Label label) {
		TextView view = null;
		if (label == Label.available_buy_amount) {
			view = this.mAvailableBuyAmountView;
		} else if (label == Label.available_funds) {
			view = this.mAvailableFundsView;
		}else{
			view = super.getView(label);
		}
		return view;
	}

	@Override
	protected void onInitAction() {
		sendAction(Action.QUERY_AVAILABLE_FUNDS);
	}

	/**
	 * The buy amount is cleared after the parent's reset, then available funds are requested again
	 * so that view is refilled.
	 */
	public void reset() {
		super.reset();
		mAvailableBuyAmountView.setText("");
		sendAction(Action.QUERY_AVAILABLE_FUNDS);
	}

}
