/*
 * Fetches real-time quote fields for one security from a cloud quote service and hands them back
 * through a callback. Each request needs an access token held in the app's data cache; when it is
 * missing, or the server answers 401, a new token is requested and the whole call runs again.
 * requestAccessToken caches the fresh token before calling back, which lets the repeated call find
 * it. Values come back in the order of the requested fields, not the server's order.
 */
package com.wellebex.quote.utils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.config.AppConfigManager;
import org.json.JSONArray;
import org.json.JSONObject;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.center.CloudServerInitPacket;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 开放平台功能扩展
 */
public class OpenAPIRequestHelper {
	
	/**
	 * 请求实时数据
	 * @param stock 证券
	 * @param fields 字段列表
	 * @param callback
	 */
	public static void requestRealQuote(final CodeInfo stock, final String[] fields, final RealQuoteCallback callback){
		// Null input ends the call silently; no callback runs.
		if(stock == null || fields == null || callback==null){
			return;
		}
		// Fetch a token first, then re-enter this method, which now takes the request branch.
		if(CommonUtils.isEmptyText(getAccessToken())){
			//没有token，先获取token
			requestAccessToken(new AccessTokenCallback() {
				
				@Override
				public void onSuccess(String access_token) {
					//重新调用
					requestRealQuote(stock, fields, callback);
				}
			});
		}else{
			// The suffixed code is sent as en_prod_code and also used as the key of the value
			// array in the snapshot, so both must match.
			final String code = CommonUtils.toCodeWithSuffix(stock);
			Map<String, String> params = new HashMap<String, String>();
			params.put("en_prod_code", code);
			params.put("fields", NumberUtils.join(",", fields));
			params.put("access_token", getAccessToken());
			OkHttpClientHelper.post(buildCloudUrl("/quote/v1/real"), params, new HttpResponseCallback() {
				@Override
				public void onFailure(Call call, IOException e) {
					super.onFailure(call, e);
					callback.onFailed(call, e);
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if(response.isSuccessful()){
						try {
							JSONObject jobj = new JSONObject(response.body().string());
							JSONObject data = jobj.getJSONObject("data");
							JSONObject snapshot = data.getJSONObject("snapshot");
							if(snapshot.has(code)){
								JSONArray keys = snapshot.getJSONArray("fields");
								JSONArray values = snapshot.getJSONArray(code);
								//按照fields参数顺序重排
								Double[] qdata = new Double[fields.length];//待返回的行情数据
								// Each requested field is looked up across the whole field list of
								// the response, so the order of fields need not match it. A field
								// that is not found stays null.
								for(int i = qdata.length-1; i>=0; i--){
									for(int j = keys.length() -1;j  >= 0;j--){
										if(fields[i].equals(keys.getString(j))){
											qdata[i] = values.getDouble(j);
											break;
										}
									}
								}
								// The array has one slot per requested field, so quoteData[i]
								// answers fields[i].
								callback.onSuccess(qdata);
							}
						} catch (Exception e) {
							// Any parse error, such as a missing data or snapshot object or a
							// non-numeric value, is logged and reported through onFailed.
							LogUtils2.debug("HSEXCEPTION", e.getMessage());
							callback.onFailed(call, e);
						}
						
					}else if(response.code() == 401){
						//token失效，重新请求
						requestAccessToken(new AccessTokenCallback() {
							@Override
							public void onSuccess(String access_token) {
								// Repeats the request with the token that requestAccessToken has
								// just cached.
								requestRealQuote(stock, fields, callback);
							}
						});
					}else{
						// Any other status becomes an IOException naming the code, e.g. "HTTP
						// 500".
						callback.onFailed(call, new IOException("HTTP " + response.code()));
					}
					super.onResponse(call, response);
				}
			});
		}
	}
	
	/**
	 * 云行情接口地址
	 */
	public static String buildCloudUrl(String apiName){
		// Plain concatenation, so apiName must start with the separator, as "/quote/v1/real" does.
		String baseUrl = AppConfigManager.getInstance().getParamConfig().getString("cloud_server_url");
		return baseUrl + apiName;
	}
	
	/**
	 * 获取AccessToken
	 */
	public static String getAccessToken(){
		// Null when no token has been cached yet; callers test it with isEmptyText.
		return AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("cloud_server_token", null);
	}
	
	/**
	 * 请求accessToken
	 * @param callback
	 */
	public static void requestAccessToken(final AccessTokenCallback callback) {
		CloudServerInitPacket mPacket = new CloudServerInitPacket();
		mPacket.setListener(new CloudServerInitPacket.CloudServerListener() {

			@Override
			public void onResponse(String access_token) {
				// Cached before the callback so that any retry it triggers reads the new token
				// through getAccessToken.
				AppConfigManager.getInstance().getWinnerDataManager().getCache().put("cloud_server_token", access_token);
				if(callback !=null){
					callback.onSuccess(access_token);
				}
			}
		});
		mPacket.start();
	}
	
	
	//---------------对外回调部分----------------
	
	/**
	 * 请求开放平台的access token
	 */
	public static interface AccessTokenCallback{
		/**
		 * 获取access_token成功后，回调，调用方可在此回调内调用需要access_token的接口
		 * @param access_token
		 */
		public void onSuccess(String access_token);
	}
	
	/**
	 * 请求实时行情的回调
	 */
	public static interface RealQuoteCallback{
		/**
		 * 请求实时数据成功后回调
		 * @param quoteData 行情数据，顺序按照请求参数
		 */
		public void onSuccess(Double[] quoteData);
		/**
		 * 请求实时数据失败后回调
		 * @param call
		 * @param e
		 */
		public void onFailed(Call call, Exception e);
	}
	
	
	

}
