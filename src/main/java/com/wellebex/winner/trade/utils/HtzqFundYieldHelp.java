/*
 * Fetches a yield figure for a configured cash fund and hands the resulting text to a one-shot
 * callback. requestYield stores the callback. For a logged-in selected account it sends a trade
 * request over a 30-day window ending two days ago, and messageHandler scans the reply for a row
 * on queryDate with the daily-yield flag. If no row matches, the request fails, or the user is not
 * logged in, queryWeeklyYield fetches fund rows over HTTP and reports a seven-day annualized rate.
 * Both paths end in showYield, which gives the text to the stored callback once and then clears
 * it, or else writes it to textView on the UI thread.
 */
package com.wellebex.winner.trade.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.model.RatioInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class HtzqFundYieldHelp {

	/**
	 * Receives the text once per stored callback; showYield drops the reference after delivering.
	 */
	public interface DataViewCallback {
		void onDataBack(String data);
	}

	private static HtzqFundYieldHelp instance;
	private HashMap<String, ArrayList<RatioInfo>> yieldCache = new HashMap<String, ArrayList<RatioInfo>>();
	/**
	 * Set by queryOccurAmount before the request is sent and read by messageHandler when the reply
	 * arrives; a second query before the reply overwrites it.
	 */
	private String queryDate;
	private TextView textView;
	/**
	 * Kept until the first showYield; a new requestYield replaces one that was never delivered.
	 */
	private DataViewCallback callback;
	/**
	 * Created lazily on first call, so every caller shares the same pending callback and query
	 * date.
	 */
	public static HtzqFundYieldHelp getInstance() {
		if (instance == null) {
			instance = new HtzqFundYieldHelp();
		}
		return instance;
	}

	/**
	 * Read from the parameter config on each call; both query paths send it as the product or fund
	 * code.
	 */
	public String getCashFundCode() {
		return AppConfigManager.getInstance().getParamConfig().getString("cash_fund_code");
	}

	public void requestYield(DataViewCallback callback) {
		// Stored before either query starts, because the asynchronous replies deliver through this
		// field.
		this.callback = callback;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo != null && accountInfo.isLoggedIn()) {
			queryOccurAmount();
		}else{    //未登录状态，查询7日年化收益率
			queryWeeklyYield();
		}
	}


	private HtzqFundYieldHelp() {
	}

	@SuppressLint("HandlerLeak")
	HsHandler messageHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			// Replies with any other function id are ignored, so the callback is left waiting.
			if (event.getFunctionId() == 28045) {// 交易返回
				EntrustRequest requestData = new EntrustRequest(event.getMessageBody());
				String yield="--";
				// Every row is scanned without breaking, so when several rows match, the last
				// one's occur_amount wins.
				if(requestData.getRowCount() > 0) {
					requestData.rewind();
					while( requestData.moveToNext() ) {
						if (requestData.getStringValue("init_date").equals(queryDate) &&
								"44143".equals(requestData.getStringValue("business_flag"))){
							// business_flag 44143 日收益
							yield = requestData.getStringValue("occur_amount");
						}
					}
				}
				// An empty amount or the untouched "--" default both fall back to the seven-day
				// rate instead of showing a blank.
				if(yield.equals("")||yield.equals("--")){
					queryWeeklyYield();//查7日年化收益率
				}else {
					showYield(yield);//显示日收益
				}
			}
		}

		// A failed trade request also falls back to the seven-day rate, so the callback still gets
		// an answer.
		@Override
		public void errorResult() {
			queryWeeklyYield();
		}
	};
	public void queryOccurAmount(){
		// Two days in milliseconds is 172,800,000, which stays within int range before it is
		// widened to long.
		long time = System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 2;
		Date date = new Date(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		queryDate=TradeUtils.formatTimestamp(calendar.getTimeInMillis());
		EntrustRequest requestData = new EntrustRequest(103, 28045);
		requestData.setStringValue("prod_code", getCashFundCode());
		// end_date must be formatted before the calendar is moved back, because begin_date reuses
		// the same Calendar; a lenient Calendar turns day 5 minus 30 into a date in the previous
		// month.
		requestData.setStringValue("end_date", TradeUtils.formatTimestamp(calendar.getTimeInMillis()));
		// 30天前
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 30);
		requestData.setStringValue("begin_date", TradeUtils.formatTimestamp(calendar.getTimeInMillis()));
		MacsRequests.sendBusiness(requestData, messageHandler);
	}

	/**
	 * A pending callback takes priority and is consumed; textView is used only when none is
	 * pending, and any exception from casting its context or posting is swallowed.
	 */
	private void showYield(final String data) {
		if (callback != null){
			callback.onDataBack(data);
			callback=null;
		}else{
			if (textView!=null) {
				try {
					Activity activity = (Activity) textView.getContext();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Blank text hides the view rather than showing the label with nothing
							// after it.
							if (!TradeUtils.isNullOrBlank(data)) {
								textView.setVisibility(View.VISIBLE);
								textView.setText("昨日收益" + data);
							} else {
								textView.setVisibility(View.GONE);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 7日年化收益率
	 */
	public void queryWeeklyYield(){
		// Asks for at most seven rows between seven days ago and today, both formatted as
		// yyyyMMdd.
		String endDate = getTodayDate();
		String beginDate = getBeginDate(0);
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("fund_code", getCashFundCode());
		map.put("begin_date", beginDate);
		map.put("end_date", endDate);
		map.put("start", "0");
		map.put("limit", String.valueOf(7));
		OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/prod/fund/net/query"), map, new HttpResponseCallback() {
			@Override
			public void onFailure(Call arg0, IOException e) {
				showYield("");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					try {
						String reqreturn = response.body().string();
						JSONObject returnjson = new JSONObject(reqreturn);
						JSONArray items = returnjson.getJSONArray("items");
						ArrayList<RatioInfo> ratiolist = new ArrayList<RatioInfo>();
						if (items.length() > 0) {
							// Walks items backwards, so the last element of ratiolist is items[0],
							// the one reported below.
							for (int i = items.length() - 1; i >= 0; i--) {
								JSONObject inobject = items.getJSONObject(i);
								RatioInfo tmp = new RatioInfo();
								tmp.setName(inobject.getString("data_date"));  //日期
								tmp.setValue(inobject.getDouble("fund_yield"));//年化收益率
								tmp.setRatio(inobject.getDouble("gain"));
								ratiolist.add(tmp);
							}
						}
						// ratiolist is never null here; only the size check decides between a
						// value and an empty string.
						if (ratiolist != null && ratiolist.size() > 0) {
							int index = ratiolist.size() - 1;
							// For example, a fund_yield of 2.1 is shown after the prefix as
							// formatThreeDecimals(2.1) followed by "%".
							showYield( "7日年化收益率"+
									TradeUtils.formatThreeDecimals(ratiolist.get(index).getValue())+"%");
						} else {
							showYield("");
						}
					} catch (JSONException e) {
						LogUtils2.error("HSEXCEPTION", e.getMessage());
						showYield("");
					}
				} else {
					showYield("");
				}
			}
		});
	}
	/**
	 * 获取当前日期
	 */
	public String getTodayDate() {
		// Uses the device's default time zone, matching getBeginDate and formatDate.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		return simpleDateFormat.format(curDate);
	}
	/**
	 * type 0 goes back 7 days, 1 one month, 2 three months and 3 365 days; any other value returns
	 * today; add() clamps the day, so one month before March 31 gives the last day of February.
	 */
	public String getBeginDate(int type) {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		switch (type) {
			case 0:
				// 1周
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);//七天
				break;
			case 1:
				// 1月
				calendar.setTime(date);
				calendar.add(Calendar.MONTH, -1);
				break;
			case 2:
				// 3月
				calendar.setTime(date);
				calendar.add(Calendar.MONTH, -3);
				break;
			case 3:
				// 1年
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 365);
				break;
		}
		return formatDate(calendar.getTimeInMillis());
	}
	public static String formatDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(time);
		return sdf.format(date);
	}
}
