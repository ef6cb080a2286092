/*
 * Bridges a stock price web page and the native trade login. It opens the configured page for one
 * activity id. When the page calls stockPriceInteract, it gathers account, config and device
 * fields into the shared params object and then adds a timestamp. The timestamp comes either from
 * a MACS TimeStampQuery answered in the handler, or, when a time URL is configured, from an HTTP
 * GET on a worker thread. A timestamp reply, a failed request or a non-OK HTTP status each end in
 * callBackJs, which passes params as JSON to the page's appCallBack function.
 */
package com.wellebex.trade.other.stockprice;


import com.wellebex.common.network.MacsRequests;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.common.busi.macs.TimeStampQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.EncryptUtils2;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.deprecatedwebview.DeWinnerWebInterface;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class StockPricePresenter implements DeWinnerWebInterface
{
	/**
	 * Built up across calls and never cleared, so keys from an earlier stockPriceInteract stay
	 * until overwritten; it is written from the HTTP worker thread and read in the posted
	 * callback.
	 */
	private JSONObject params = new JSONObject();
	private WebHomeTradeActivity activity;

	public StockPricePresenter(WebHomeTradeActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 加载页面
	 * 
	 * @param activityId
	 */
	public void loadPage(String activityId)
	{
		// Only the activity id "1-21-55-1" loads a page; any other id leaves the web view
		// untouched, and a null id throws NullPointerException.
		if (activityId.equals("1-21-55-1"))
		{
			String url = AppConfigManager.getInstance().getParamConfig().getString("pre_stock_price_url");
			activity.loadUrl(url);
		}
	}

	/**
	 * 回调js参数
	 */
	private void callBackJs()
	{
		// Posting through the handler lets callBackJs be called from the worker thread while
		// loadUrl runs on the handler's thread; the script call fires 100 ms after posting.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// String.valueOf on the JSONObject gives its JSON text, so the page receives an
				// object literal such as appCallBack({"branch_no":...,"timeStamp":...}).
				activity.loadUrl("javascript:appCallBack(" + String.valueOf(params) + ")");
			}
		}, 100);
	}

	@Override
	public void stockPriceInteract()
	{
		// A trade account must already be selected, because accountInfo is dereferenced below
		// without a check.
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		ParamConfig config = AppConfigManager.getInstance().getParamConfig();
		EncryptUtils2 encryptUtils = new EncryptUtils2();
		// 组装参数
		try
		{
			// The account and the password go into params only after passing through
			// EncryptUtils2.encrypt.
			params.put("account_content", encryptUtils.encrypt(accountInfo.getAccount()));
			params.put("op_entrust_way", config.getString("entrust_way_secu"));
			params.put("content_type", accountInfo.getParams().get("content_type"));
			params.put("client_ver", "6.4.3.6");
			params.put("mobile_uuid", AppConfigManager.getInstance().getDataConfig().getDiskSerialId());
			params.put("password", encryptUtils.encrypt(accountInfo.getPassword()));
			params.put("op_station", AppConfigManager.getInstance().getDataConfig().getOpStation());
			params.put("terminal_way", AppConfigManager.getInstance().getParamConfig().getString("terminal_way"));
			params.put("entrust_safety", accountInfo.getParams().get("entrust_safety"));
			params.put("input_content", accountInfo.getParams().get("input_content"));
			params.put("mac_addr", accountInfo.getMacAddr());
			params.put("branch_no", accountInfo.getBranchNo());
			params.put("terminal_os", config.getString("terminal_way"));
			params.put("internal_ip", CommonUtils.getIpAddressString(activity));
			params.put("ymd_channel", "tzyjysb");
			params.put("user_impType", "android");
			params.put("comp_id", "YOUR_COMP_ID");
			final String timeUrl = config.getString("get_current_time_url");
			// With no time URL configured, the MACS query is sent and its reply reaches the
			// handler below. Otherwise the URL is fetched on a new thread, since Android forbids
			// network calls on the main thread.
			if (timeUrl == null)
			{
				// 获取后台时间
				MacsRequests.sendBusiness(new TimeStampQuery(), handler);
			}
			else
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							HttpGet httpGet = new HttpGet(timeUrl);
							HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
							if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
							{
								String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
								JSONObject jsonObj = new JSONObject(strResult);
								Iterator<String> it = jsonObj.keys();
								// Only the first key of the returned object is read, whatever its
								// name, and its value is stored as a string. An empty object
								// leaves any earlier timeStamp in place.
								if (it.hasNext())
								{
									String key = it.next();
									params.put("timeStamp", jsonObj.getString(key));
								}
								LogUtils2.info("HttpGet方式请求成功，返回数据如下：");
								callBackJs();
							} else
							{
								LogUtils2.info("HttpGet方式请求失败");
								callBackJs();
							}
						} catch (Exception e)
						{
							LogUtils2.error("HSEXCEPTION", e.getMessage());
							callBackJs();
						}
					}
				}).start();

			}
		} catch (JSONException e)
		{
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
	}

	/**
	 * 更新消息处理器
	 */
	private HsHandler handler = new HsHandler()
	{
		@Override
		public void hsHandleMessage(Message msg)
		{
			INetworkEvent bizEvent = (INetworkEvent) msg.obj;
			// Events other than subsystem 104, function 203 are dropped without calling back the
			// page.
			if (bizEvent.getSubSystemNo() != 104 || bizEvent.getFunctionId() != 203)
			{
				return;
			}
			TimeStampQuery timeStampPacket = new TimeStampQuery(bizEvent.getMessageBody());

			// On this path the timestamp is parsed and stored in params as a Long, whereas the
			// HTTP path stores a string.
			Long longTime = Long.parseLong(timeStampPacket.getTimeStamp());
			// 把请求返回的时间戳保存在类成员里
			try
			{
				params.put("timeStamp", longTime);
			} catch (JSONException e)
			{
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}

			// 返回给H5
			callBackJs();
		}

		@Override
		public void errorResult()
		{
			// On a failed MACS request the page is still called back, with params holding no fresh
			// timeStamp.
			callBackJs();
		}
	};

}
