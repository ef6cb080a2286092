/*
 * Adds seat and protocol entry fields to the third-market sale form, using its own layout. Unlike
 * the definite buy form it extends the sale view directly, so it has no price watcher or
 * available-funds queries. Seat and protocol are looked up after the parent's init, bound to the
 * inherited soft keyboard, served by Label ahead of the parent and blanked after the parent's
 * reset.
 */
package com.wellebex.otc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.otc.R;
import com.wellebex.winner.trade.model.Label;

/**  
 * 第三方证券卖出
 */
public class ThridMarketDefiniteSaleEntrustView extends ThridMarketSaleEntrustView {

	private TextView mSeatLabel, mProtocolLabel;
	private EditText mSeatView, mProtocolView;
	

	public ThridMarketDefiniteSaleEntrustView(Context context) {
		super(context);
	}

	public ThridMarketDefiniteSaleEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int inflateLayout() {
		return R.layout.trade_thirdmarket_sale_definite_entrust_view;
	}

	protected void init() {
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

	@Override
	public void reset() {
		super.reset();
		mSeatView.setText("");
		mProtocolView.setText("");		
	}
}
