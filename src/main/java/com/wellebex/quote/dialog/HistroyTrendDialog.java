/*
 * Shows one trading day's minute chart for a stock in a dialog and lets the user step to other
 * days. The dialog never fetches data itself. show and the prev/next buttons post message 9996
 * with offset 0, -1 or 1 to the Handler given to setHandler. The Handler's owner answers by
 * calling setHistroyTrendData, which stores the day, updates the label on the Handler's thread and
 * feeds the chart. setStock must come before any data, because responses write into the copied
 * stock.
 */
package com.wellebex.quote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.ColligateFenshiView;
import com.wellebex.winner.business.utils.DateUtils;

public class HistroyTrendDialog extends Dialog {

	private ColligateFenshiView fenshiView;
	private TextView mDateTV;
	/**
	 * Starts at -1. It holds the total-volume value of the last response where that value was
	 * above zero, and the date label shows this field.
	 */
	private long currentDate = -1l;
	private Stock mStock;
	private Handler mHandler;
	/**
	 * Records whether DateUtils treated the last response's code as a lead trend code. It is
	 * passed to the chart with each data set.
	 */
	private boolean isLeadJug = false;
	public HistroyTrendDialog(Context context) {
		super(context, R.style.menuDialog);
		View v = getLayoutInflater().inflate(R.layout.quote_histroy_trend_view, null);
		setContentView(v);
		v.findViewById(R.id.histroy_trend_prev).setOnClickListener(btnClickListener);
		v.findViewById(R.id.histroy_trend_next).setOnClickListener(btnClickListener);
		mDateTV = (TextView) v.findViewById(R.id.date_tv);
		fenshiView = (ColligateFenshiView) v.findViewById(R.id.fenshi_view);
		fenshiView.setHistroyTrend(true);
		initProperty();
	}

	@Override
	public void show() {
		// Requests offset 0 before showing, so opening the dialog loads the starting day. If no
		// Handler is set, nothing is requested.
		requestHistroyTrend(0);
		super.show();
	}
	
	/**
	 * Width is the screen width minus 10 dp in both orientations. Height is the screen height
	 * minus 70 dp in landscape, but the screen width minus 70 dp in portrait. If 60 dp is 180 px
	 * and 10 dp is 30 px, a 1080 px wide portrait screen gets 1080 - 180 - 30 = 870 px of height.
	 */
	private void initProperty() {
		setCanceledOnTouchOutside(true);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		Window window = this.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		int padding  = CommonUtils.dpToPx(10f);
		if (screenWidth > screenHeight) {
			lp.height = screenHeight - CommonUtils.dpToPx(60f) - padding;
			lp.width = screenWidth - padding;
		}else{
			lp.height = screenWidth - CommonUtils.dpToPx(60f) - padding;
			lp.width = screenWidth - padding;
		}
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Builds a new Stock holding only the code info, latest price and previous close, and hands it
	 * to the chart. Nothing is stored when the chart view is missing.
	 */
	public void setStock(Stock stock) {
		if (fenshiView != null) {
			mStock = new Stock();
			mStock.setCodeInfo(stock.getCodeInfo());
			mStock.setNewPrice(stock.getNewPrice());
			mStock.setPrevClosePrice(stock.getPrevClosePrice());
			fenshiView.setStock(mStock);
		}
	}

	private void requestHistroyTrend (int offset) {
		if (mHandler != null) {
			// Removing any queued 9996 messages first means rapid taps leave only the newest
			// offset pending.
			mHandler.removeMessages(9996);
			Message msg = new Message();
			msg.what = 9996;
			msg.arg1 = offset;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * A response with volume above zero sets the date and chart data; the chart drawing runs on
	 * the caller's thread and then postInvalidate redraws it. A response with zero or less keeps
	 * the old date and clears the chart on the Handler thread. Without a Handler, the label update
	 * and clearing are skipped.
	 */
	public void setHistroyTrendData(StockMinuteHistory requestData) {
		
		final long totalVolume = requestData.getTotalVolume();
		if(DateUtils.isLeadTrendCode(requestData.getDataCodeInfo())){
			isLeadJug = true;
		}else{
			isLeadJug = false;
		}
		if (totalVolume > 0) {
			currentDate = totalVolume;
		}
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (totalVolume <= 0) {
						fenshiView.clear();
					}
					mDateTV.setText(String.valueOf(currentDate));
				}
			});
		}
		if (totalVolume > 0) {
			
			// The response's open price replaces the previous close, so the chart's reference
			// price comes from the fetched day rather than from the stock passed to setStock.
			mStock.setPrevClosePrice(requestData.getOpenPrice());
			fenshiView.setHistroyTrendData(requestData, mStock.getCodeInfo(),isLeadJug);
			fenshiView.postInvalidate();
		}
	}
	
	/**
	 * Maps prev to offset -1 and next to +1. What a step means is decided by whoever handles the
	 * message.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.histroy_trend_prev) {
				requestHistroyTrend(-1);
			} else if (id == R.id.histroy_trend_next) {
				requestHistroyTrend(1);
			}
		}
	};

	public long getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(long currentDate) {
		this.currentDate = currentDate;
	}
}
