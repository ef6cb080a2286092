/*
 * An entrust form view that extends the normal entrust view with three extra text fields (keyong,
 * ziyoukeyong, zhuanxiang) and fills in the price box from a price query. Once the code info is
 * loaded it sends a LastPriceQuery for the current code. When a reply with function id 107 comes
 * back through processOtherData, the returned last price is written into the price field. Clearing
 * the form also blanks the three extra fields.
 */
package com.wellebex.trade.other.rongzidaxin.views;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade.margin.LastPriceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.EntrustActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

public class TradeRZDXEntrustView extends HsTradeNormalEntrustView {

	private TextView keyongTv, ziyoukeyongTv, zhuanxiangTV;

	public TradeRZDXEntrustView(Context context, AttributeSet attrs,
	        int defStyle) {
		super(context, attrs, defStyle);
	}

	public TradeRZDXEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradeRZDXEntrustView(Context context) {
		super(context);
	}

	/**
	 * 委托委托view时调用
	 * 
	 * @param context
	 */
	@Override
	protected void inflate(Context context) {
		// The custom layout must be attached before loadViews runs, or the findViewById calls
		// there return null.
		inflate(context, R.layout.trade_rzdx_entrust_view, this);
		loadViews(context);
	}

	/**
	 * 委托委托view时调用
	 * 
	 * @param context
	 */
	private void loadViews(Context context) {
		// The parent's view binding runs first, then the three fields this subclass adds are
		// looked up.
		super.loadViews();
		keyongTv = (TextView) findViewById(R.id.keyong_tv);
		ziyoukeyongTv = (TextView) findViewById(R.id.ziyoukeyong_tv);
		zhuanxiangTV = (TextView) findViewById(R.id.zhuanxiang_tv);
	}

	public EditText getPriceEdit() {
		return mPriceET;
	}

	@Override
	public void doClearData(boolean isEnd) {
		super.doClearData(isEnd);

		// Unlike the getters and setters, these lines dereference the fields without a null check,
		// so doClearData needs inflate to have run already.
		keyongTv.setText("");
		ziyoukeyongTv.setText("");
		zhuanxiangTV.setText("");
	}

	@Override
	protected void processOtherData(INetworkEvent event) {
		// Only replies with function id 107 are handled here; any other event is ignored.
		if (event.getFunctionId() == 107) {
			LastPriceQuery query = new LastPriceQuery(event.getMessageBody());
			setPrice(query.getLastPrice());
		}
	}

	/**
	 * Hands straight off to submitOk on the hosting activity; the view's context must be an
	 * EntrustActivity, or the cast throws ClassCastException.
	 */
	@SuppressLint("SimpleDateFormat")
	public void checkAndSubmit() {
		((EntrustActivity) getContext()).submitOk();
	}

	@Override
	protected void onCodeInfoLoaded() {
		super.onCodeInfoLoaded();
		// Each time a code's info is loaded, a price query for that code is sent through mHandler,
		// and its reply returns through processOtherData.
		LastPriceQuery lastPriceQuery = new LastPriceQuery();
		lastPriceQuery.setStockCode(getCode());
		MacsRequests.sendBusiness(lastPriceQuery, mHandler);
	}

	/**
	 * The getters return an empty string while a field is unbound; the setters ignore null text,
	 * so the old value stays.
	 */
	public String getKeyong() {
		if (keyongTv != null) {
			return keyongTv.getText().toString();
		} else {
			return "";
		}
	}

	public void setKeyong(String text) {
		if (keyongTv != null && text != null) {
			keyongTv.setText(text);
		}
	}

	public String getZiyoukeyong() {
		if (ziyoukeyongTv != null) {
			return ziyoukeyongTv.getText().toString();
		} else {
			return "";
		}
	}

	public void setZiyoukeyong(String text) {
		if (ziyoukeyongTv != null && text != null) {
			ziyoukeyongTv.setText(text);
		}
	}

	public String getZhuanxiang() {
		if (zhuanxiangTV != null) {
			return zhuanxiangTV.getText().toString();
		} else {
			return "";
		}
	}

	public void setZhuanxiang(String text) {
		if (zhuanxiangTV != null && text != null) {
			zhuanxiangTV.setText(text);
		}
	}

}
