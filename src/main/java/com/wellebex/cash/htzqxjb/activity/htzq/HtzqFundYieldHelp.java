/*
 * Singleton that shows a fund's yield and caches its yield history. networkHandler handles the
 * reply with function id 28045. It looks for yesterday's row with a given business flag and shows
 * its occur_amount. If none is found, or the request failed, it falls back to queryAnnualYield, an
 * HTTP query whose newest rate is shown as a seven-day annualised figure. showYield sends the text
 * to a one-shot callback if one is set, otherwise to yieldView. loadYieldHistory fills yieldCache
 * per fund code and then notifies the handler given to init, so init must run first; getYieldList,
 * getMaxYield and getMinYield read that cache.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.htzqxjb.model.FundInfo;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 收益查询处理类，单例
 */
public class HtzqFundYieldHelp {

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static HtzqFundYieldHelp getInstance() {
		if(instance == null){
			instance = new HtzqFundYieldHelp();
		}
		return instance;
	}
	
	private static HtzqFundYieldHelp instance;
	private TextView yieldView;
	private DataViewCallback callback;
	private String targetDate;
	/**
	 * Maps a fund code to its history rows. Rows are stored in reverse of the response order;
	 * data_date goes in the fund-code field, fund_yield in the allot amount and gain in the
	 * balance.
	 */
	private HashMap<String, ArrayList<FundInfo>> yieldCache = new HashMap<String, ArrayList<FundInfo>>();

	private Context context;
	private Handler handler;
	
	private HtzqFundYieldHelp() {}
	
	public String getFundCode() {
		return AppConfigManager.getInstance().getParamConfig().getString("cash_fund_code");
	}

	/**
	 * The handler receives the completion messages from loadYieldHistory; without init, those
	 * calls have no handler to post to.
	 */
	public void init(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * A set callback takes precedence, is invoked once and then cleared. Otherwise the view is
	 * updated on the UI thread through its context cast to Activity: a blank yield hides it. Any
	 * exception, such as a context that is not an Activity, is swallowed.
	 */
	private void showYield(String yield) {
		
		if(callback != null){
			// 如果提供了callback,则callback只响应一次
			callback.onDataBack(yield);
			callback = null;
		}else if(yieldView != null){
			try {
				((Activity)yieldView.getContext()).runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if (!TradeUtils.isNullOrBlank(yield)) {
							yieldView.setVisibility(View.VISIBLE);
							yieldView.setText("昨日收益" + yield);
						} else {
							yieldView.setVisibility(View.GONE);
						}
					}
				});
			} catch (Exception e) {}
		}
		
	}
	
	
	@SuppressLint("HandlerLeak")
	HsHandler networkHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			int functionId = event.getFunctionId();
			
			if(functionId == 28045){
				DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
				// Stays "--" when no row matches, which sends the flow to the annual-yield
				// fallback.
				String yieldValue = "--";
				// 昨日收益: the rows are matched against yesterday (yyyyMMdd)
				targetDate = formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
				if(packet.getRowCount()>0){
					packet.rewind();
					while(packet.moveToNext()){
						// The loop does not stop at a match, so the last matching row wins.
						if(packet.getStringValue("init_date").equals(HtzqFundYieldHelp.this.targetDate)
								&& "44143".equals(packet.getStringValue("business_flag"))){
							yieldValue = packet.getStringValue("occur_amount");
						};
					}
				}
				if(yieldValue.equals("") || yieldValue.equals("--")){
					queryAnnualYield();
				}else{
					showYield(yieldValue);
				}
			}
		}

		@Override
		public void errorResult() {
			// A failed request also falls back to the seven-day annualised rate.
			queryAnnualYield();
		}
	};
	
	
	/**
	 * 当天无收益数据时，查询基金七日年化收益率
	 */
	public void queryAnnualYield() {
		// Covers seven days back to today, with at most 7 items.
		String endYYYYMMDD = getTodayDate();
		String beginYYYYMMDD = getBeginDate(0);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fund_code", getFundCode());
		params.put("begin_date", beginYYYYMMDD);
		params.put("end_date", endYYYYMMDD);
		params.put("start", "0");
		params.put("limit", String.valueOf(7));
		OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/prod/fund/net/query"), params, new HttpResponseCallback() {

			@Override
			public void onFailure(Call call, IOException e) {
				showYield("");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.isSuccessful()){
					try {
						String userJson = response.body().string();
						JSONArray array = new JSONObject(userJson).getJSONArray("items");
						List<FundInfo> list = new ArrayList<FundInfo>();
						if (array.length() > 0) {
							for (int i = array.length() - 1; i >= 0; i--) {
								JSONObject yearReturnQuery = array.getJSONObject(i);
								FundInfo fundInfo = new FundInfo();
								fundInfo.setFundCode(yearReturnQuery.getString("data_date"));
								fundInfo.setAllotAmount(yearReturnQuery.getDouble("fund_yield"));
								fundInfo.setBalance(yearReturnQuery.getDouble("gain"));
								list.add(fundInfo);
							}
						}
						if(list != null && list.size() > 0){
							// Because the list is reversed, its last element is the first item of
							// the response. Its fund_yield is formatted to three decimals with a
							// percent sign.
							String yield = "7日年化收益率" + TradeUtils.formatThreeDecimals(list.get(list.size()-1).getAllotAmount()) + "%";
							showYield(yield);
						}else{
							showYield("");
						}
					} catch (JSONException e) {
						LogUtils2.debug("HSEXCEPTION", e.getMessage());
						showYield("");
					}

				}else{
					// Every failure path passes "", which hides yieldView or hands an empty string
					// to the callback.
					showYield("");
				}
			}
			
		});


	}
	
	/**
	 * 获取收益历史
	 * @param type 0:近一周 1:近一个月 2:近三个月 3:近一年
	 * @param fundCode 基金代码
	 */
	public void loadYieldHistory(final int type, final String fundCode){
		// A type outside 0 to 3 leaves begin_date empty and keeps the limit at 7.
		String begin_yyyymmdd = "";
		String end_yyyymmdd = getTodayDate();
		int limit = 7;
		switch (type) {
		case 0:
			begin_yyyymmdd = getBeginDate(0);
			limit = 7;
			break;
		case 1:
			limit = 31;
			begin_yyyymmdd = getBeginDate(1);
			break;
		case 2:
			limit = 93;
			begin_yyyymmdd = getBeginDate(2);
			break;
		case 3:
			limit = 365;
			begin_yyyymmdd = getBeginDate(3);
			break;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fund_code", fundCode);
		params.put("begin_date", begin_yyyymmdd);
		params.put("end_date", end_yyyymmdd);
		params.put("start", "0");
		params.put("limit", String.valueOf(limit));
		OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/prod/fund/net/query"), params, new HttpResponseCallback() {

			@Override
			public void onFailure(Call call, IOException e) {
				
				super.onFailure(call, e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.isSuccessful()){
					try {
						String userJson = response.body().string();
						JSONArray array = new JSONObject(userJson).getJSONArray("items");
						
						// An existing cached list is cleared and refilled in place, so a list
						// obtained earlier from getYieldList changes too.
						ArrayList<FundInfo> list = yieldCache.get(fundCode);
						if(list == null){
							list = new ArrayList<FundInfo>();
						}else{
							list.clear();
						}
						if (array.length() > 0) {
							for (int i = array.length() - 1; i >= 0; i--) {
								JSONObject yearReturnQuery = array.getJSONObject(i);
								FundInfo fundInfo = new FundInfo();
								fundInfo.setFundCode(yearReturnQuery.getString("data_date"));
								fundInfo.setAllotAmount(yearReturnQuery.getDouble("fund_yield"));
								fundInfo.setBalance(yearReturnQuery.getDouble("gain"));
								list.add(fundInfo);
							}
						}
						yieldCache.put(fundCode, list);
						// message.what carries the range type. The message is also sent on a JSON
						// error, when the cache may hold the previous, an emptied or a partly
						// filled list. No message is sent for an unsuccessful response or a failed
						// call.
						Message message = handler.obtainMessage();
						message.what = type;
						handler.sendMessage(message);
					} catch (JSONException e) {
						LogUtils2.debug("HSEXCEPTION", e.getMessage());
						Message message = handler.obtainMessage();
						message.what = type;
						handler.sendMessage(message);
					}

				}

				super.onResponse(call, response);
			}
			
		});
	
	}
	
	/**
	 * 得到今日日期 yyyyMMdd
	 */
	public String getTodayDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date now = new Date(System.currentTimeMillis());
		return sdf.format(now);
	}
	
	/**
	 * 得到起始日期 type 0 一周 1,一个月 2 三个月 3 一年
	 */
	public String getBeginDate(int type){
		// Cases 0 and 3 set the day of month to a smaller or negative value, and the lenient
		// Calendar rolls it back. For example, 3 March minus 7 gives day -4, which becomes 24
		// February. Cases 1 and 2 subtract whole months, and any other type gives today.
		Calendar date = Calendar.getInstance();
		Date now = new Date();
		switch (type) {
		case 0:
			date.set(date.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) - 7);
			break;
		case 1:
			date.setTime(now);
			date.add(date.MONTH, -1);
			break;
		case 2:
			date.setTime(now);
			date.add(date.MONTH, -3);
			break;
		case 3:
			date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) - 365);
			break;
		}
		return formatDate(date.getTimeInMillis());
	}
	
	
	
	/**
	 * The argument is treated as epoch milliseconds, not seconds.
	 */
	public static String formatDate(long dateTimeSecond) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date now = new Date(dateTimeSecond);
		return sdf.format(now);
	}
	
	public ArrayList<FundInfo> getYieldList(String fundCode){
		return yieldCache.get(fundCode);
	}
	
	/**
	 * 查询最大收益
	 * @param fundCode
	 * @return
	 */
	public double getMaxYield(String fundCode) {
		// Returns -1 when nothing is cached and 0 for an empty list. Otherwise it returns the
		// largest fund_yield: for example, 1.2, 3.4 and 2.0 give 3.4.
		ArrayList<FundInfo> list = yieldCache.get(fundCode);
		
		if(list == null){
			return -1;
		}else{
			double maxYield = 0;
			try {
				int len = list.size();
				if (len >= 1) {
					maxYield = list.get(0).getAllotAmount();
					for (int i = 0; i < len; i++) {
						double tempYield = list.get(i).getAllotAmount();
						if (tempYield > maxYield) {
							maxYield = tempYield;
						}
					}
				}

			} catch (Exception e) {
				throw e;
			}
			return maxYield;
		}
	}

	/**
	 * 查询最小收益
	 * @param fundCode
	 * @return
	 */
	public double getMinYield(String fundCode) {
		// Mirrors getMaxYield: -1 when nothing is cached, 0 for an empty list, otherwise the
		// smallest fund_yield.
		ArrayList<FundInfo> list = yieldCache.get(fundCode);
		
		if(list == null){
			return -1;
		}else{
			double minYield = 0;
			try {
				int len = list.size();
				if (len >= 1) {
					minYield = list.get(0).getAllotAmount();
					for (int i = 0; i < len; i++) {
						double tempYield = list.get(i).getAllotAmount();
						if (minYield > tempYield) {
							minYield = tempYield;
						}
					}
				}

			} catch (Exception e) {
				throw e;
			}
			return minYield;
		}
	}
	
	/**
	 * Receives a single yield string; showYield drops the callback after one use.
	 */
	public interface DataViewCallback{
		
		public void onDataBack(String yield);
		
	}
	
}
