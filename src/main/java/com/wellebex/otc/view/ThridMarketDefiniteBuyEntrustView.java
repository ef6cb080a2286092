/*
 * Adds seat and protocol entry fields to the third-market buy form, with its own layout. Both
 * fields get the inherited soft-keyboard binding in init, are answered by getLable and getView
 * ahead of the parent, and are blanked after the parent's reset. The price watcher and funds
 * queries come unchanged from the parent.
 */
package com.wellebex.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.otc.R;
import com.wellebex.winner.trade.inter.StockEligPrincipleInterface;
import com.wellebex.winner.trade.model.Label;

/**
 * 第三方证券买入
 */
public class ThridMarketDefiniteBuyEntrustView extends ThridMarketBuyEntrustView implements
		StockEligPrincipleInterface {
	private TextView mSeatLabel, mProtocolLabel;
	private EditText mSeatView, mProtocolView;
	

	public ThridMarketDefiniteBuyEntrustView(Context context) {
		super(context);
	}

	public ThridMarketDefiniteBuyEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int inflateLayout() {
		return R.layout.trade_thirdmarket_buy_definite_entrust_view;
	}

	protected void init() {
		// super.init runs first and registers the parent's price watcher through getView; this
		// class's getView passes price on to the parent.
		super.init();
		mSeatLabel = (TextView) findViewById(R.id.trade_seat_label);
		mProtocolLabel = (TextView) findViewById(R.id.trade_protocol_label);
		mSeatView = (EditText) findViewById(R.id.trade_seat);
		mProtocolView = (EditText) findViewById(R.id.trade_protocol);
		bindSoftKeyBoard(mSeatView);
		bindSoftKeyBoard(mProtocolView);
	}

	@Override
	public TextView getLable(Label label) {
		TextView view = null;
		if (label == Label.seat) {
			view = this.mSeatLabel;
		} else if (label == Label.protocol) {
			view = this.mProtocolLabel;
		}else{
			view = super.getLable(label);
		}
		return view;
	}

	@Override
	public TextView getView(Label label) {
		TextView view = null;
		if (label == Label.seat) {
			view = this.mSeatView;
		} else if (label == Label.protocol) {
			view = this.mProtocolView;
		}else{
			view = super.getView(label);
		}
		return view;
	}

	public void reset() {
		super.reset();
		mSeatView.setText("");
		mProtocolView.setText("");		
	}

}
