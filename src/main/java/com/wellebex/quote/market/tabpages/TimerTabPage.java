/*
 * Drives periodic refresh for quote tab pages from server time. onResume reads "refresh_time" and
 * requests detail for getCodeType. The 2306 reply seeds countTimeKeeper, which keeps a local clock
 * in calendar, reposts itself every refresh interval and calls timerTask only inside trading time;
 * the handler then asks whether that day is a trading day. A 306 reply that is for another code
 * type, or is not "true", removes all pending callbacks and messages from the handler, which stops
 * the loop; onStop does the same.
 */
package com.wellebex.quote.market.tabpages;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class TimerTabPage extends TabPage {
	/**
	 * Serves as both the repost delay and the clock step, in milliseconds.
	 */
	private int time;
	private Calendar calendar = Calendar.getInstance();
	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent newEvent = (INetworkEvent) msg.obj;
			switch (newEvent.getFunctionId()) {
			// 时间
			case 2306: {
				StockHistoryMinuteQuote USEventPacket = new StockHistoryMinuteQuote(newEvent
						.getMessageBody());
				// The value is treated as seconds and converted to epoch milliseconds for Date.
				long timeStamp = USEventPacket.getTotalVolume() * 1000L;
				Date date = new Date(timeStamp);
				countTimeKeeper(date);
				DatasetBizPacket packet = new DatasetBizPacket(104,
						306);
				// The day is formatted in GMT+8 regardless of the device's default time zone.
				SimpleDateFormat sdfDay = new SimpleDateFormat("yyyyMMdd");
				sdfDay.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				packet.setStringValue("q_day", sdfDay.format(date));
				packet.setStringValue("market_type", String.valueOf(getCodeType()));
				MacsRequests.sendBusiness(packet, mHandler);
			} break;
			// 是否在交易日
			case 306: {
				DatasetBizPacket packet = new DatasetBizPacket(newEvent.getMessageBody());
				String typeStr = packet.getStringValue("market_type");
				String tradingDay = packet.getStringValue("istrade_day");
				if(!typeStr.equals(String.valueOf(getCodeType()))){
					tradingDay = null;
				}
				if (tradingDay == null || !tradingDay.equals("true")) {
					mHandler.removeCallbacksAndMessages(null);
				}
			} break;
			}
		}

		@Override
		public void errorResult() {
		}
	};

	protected TimerTabPage(Context context, TabViewPagerController tabViewController) {
		super(context, tabViewController);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestQuoteTimePacket();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeCallbacksAndMessages(null);
	}

	private void countTimeKeeper(Date date) {
		// Each call moves the clock one interval ahead. With refresh_time 5000 and a seed of
		// 09:30:00, the first tick checks 09:30:05, and the next, 5000 ms later, checks 09:30:10.
		calendar.setTime(date);
		calendar.add(Calendar.MILLISECOND, time);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				countTimeKeeper(calendar.getTime());
			}
		}, time);
		if (QuoteUtil.isInTradingTime(calendar.getTime(), getCodeType())) {
			timerTask();
		}
	}

	private void requestQuoteTimePacket() {
		time = AppConfigManager.getInstance().getParamConfig()
				.getInt("refresh_time");
		QuoteRequests.requestDetail(getCodeType(), mHandler);
	}
	protected int getCodeType() {
		return 4352;
	}

	protected abstract void timerTask();

}
