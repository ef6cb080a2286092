/*
 * Sends signed HTTP requests (JSON POST, GET, multipart upload, file download) to a group of
 * gateway servers and hands each JSON answer to a LightRequestCallback. The servers, the token,
 * its expiry, the app key and an H5 domain list are held in static fields. init fills them from
 * the license file and from SharedPreferences. Each request method first checks the token; if it
 * has expired, it fetches a new one and applies it through setConfig before sending.
 * getSignatureUrl then adds sorted query parameters and an HMAC signature. POST, GET and upload
 * run on an AsyncTask and deliver on the main thread; errors come back as JSON objects carrying an
 * error number and message.
 */
package com.wellebex.gmubase.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.EncryptUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.utils.URLWrapper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All of the state is static, so every instance and the static helpers read and write the same
 * servers, token and keys.
 */
public class LightRequestHelper {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LightRequestHelper mInstance = null;
	/**
	 * The constructor replaces this starting value with a string resource. It is the fallback
	 * server for getFlagServer and for the token address.
	 */
	public static String DEFULT_SERVER = "https://api.lightyy.com";
	/**
	 * Used only as the fallback for the media gateway, before DEFULT_SERVER is tried.
	 */
	public static String DEFULT_FS_API_SERVER = "https://fs-api.lightyy.com";
	/** 获取Token默认接口 */
	public static final String API_DEFULT_GET_TOKEN = "/v2/api/token";
	/** 授权网关：authgw */
	public static final String SERVER_FLAG_AUTH_GW = "authgw";
	/** 部署网关：deploygw */
	public static final String SERVER_FLAG_DEPLOY_GW = "deploygw";
	/** 日志网关：loggw */
	public static final String SERVER_FLAG_LOG_GW = "loggw";
	/** 流控网关：flowgw */
	public static final String SERVER_FLAG_FLOW_GW = "flowgw";
	/** RPC网关：mgw */
	public static final String SERVER_FLAG_RPC_GW = "mgw";
	/** 媒体网关：mediagw */
	public static final String SERVER_FLAG_MEDIA_GW = "mediagw";

	/**
	 * Full address of the token endpoint. initConfig sets it, and so does getToken(URL, ...) when
	 * given a non-null URL; when it is empty, the token calls use DEFULT_SERVER plus
	 * API_DEFULT_GET_TOKEN.
	 */
	public static String TOKEN_SERVERURL = "";
	/** 授权网关 */
	public static String SERVER_AUTH_GW = "";
	/** 部署网关 */
	public static String SERVER_DEPLOY_GW = "";
	/** 日志网关 */
	public static String SERVER_LOG_GW = "";
	/** 流控网关 */
	public static String SERVER_FLOW_GW = "";
	/** RPC网关 */
	public static String SERVER_RPC_GW = "";
	/** RPC网关秘钥 */
	public static String SERVER_RPC_APP_SECRET = "";
	/** 媒体网关 */
	public static String SERVER_MEDIA_GW = "";
	/** 白名单 */
	public static List<String> H5_DOMAIN_WHITE_LIST = null;

	/**
	 * Decrypted token from setConfig. While it is valid, it is the key for request signatures.
	 */
	public static String LIGHT_TOKEN = "";
	/**
	 * Absolute expiry time in epoch milliseconds; 0 means no token has been set, so
	 * checkTokenValid returns false.
	 */
	public static long LIGHT_TOKEN_EXPIREIN = 0;

	/**
	 * Version name, cached after the first package lookup.
	 */
	private static String APP_VERSION = null;
	/**
	 * App key from the license. It signs requests until a token is valid and is the source of the
	 * AES key in setConfig.
	 */
	private static String APP_KEY = null;
	private static String LIGHT_ID = null;

	/**
	 * HybridCore must already hold a context, because the default server is read from resources
	 * here.
	 */
	private LightRequestHelper() {
		DEFULT_SERVER = HybridCore.getInstance().getContext().getResources().getString(R.string.lightApiServer);
	}

	/**
	 * 初始化
	 * @param context
	 *            app applicaiton context
	 */
	public void init(Context context) {
		// A null context loads nothing, so the static fields keep their earlier values. The order
		// matters: loadLightLicense writes the license values to preferences before initConfig
		// reads everything back, so fresh license values replace stored ones.
		if (context != null) {
			loadLightLicense(context.getApplicationContext());
			initConfig(context.getApplicationContext());
		}
	}

	/**
	 * 加载 LIGHT_LICENSE 授权信息
	 * @param context
	 *            app applicaiton context
	 */
	public void loadLightLicense(Context context) {
		// The license is decrypted from a file named LIGHT_LICENSE by EncryptUtils and parsed as
		// JSON; null means it could not be read or parsed.
		JSONObject licObject = getLightLicense("LIGHT_LICENSE", context.getApplicationContext());
		if (licObject != null) {
			String appKey = licObject.optString("appKey", "");
			String lightId = licObject.optString("lightId", "");
			String server = licObject.optString("authUrl", "");
			// APP_KEY SERVER_AUTH_GW设置到内存里面
			APP_KEY = appKey;
			LIGHT_ID = lightId;
			SERVER_AUTH_GW = server;
		} else {
			// With no usable license, the empty values are also written to preferences, so the
			// values from an earlier license are cleared there too.
			APP_KEY = "";
			LIGHT_ID = "";
			SERVER_AUTH_GW = "";
		}
		// Persisted so that initConfig, which reads only preferences, sees the license values.
		SharedPreferencesManager.setPreferenceValue("light_appkey", APP_KEY);
		SharedPreferencesManager.setPreferenceValue("light_appid", LIGHT_ID);
		SharedPreferencesManager.setPreferenceValue("light_authgw_server", SERVER_AUTH_GW);
	}

	/**
	 * Creates the instance lazily on first use; the constructor needs the HybridCore context.
	 */
	public static LightRequestHelper getInstance() {
		if (mInstance == null) {
			mInstance = new LightRequestHelper();
		}
		return mInstance;
	}

	/**
	 * Maps a gateway flag to its server address. For example, "loggw" with SERVER_LOG_GW empty
	 * gives DEFULT_SERVER, and "mediagw" with SERVER_MEDIA_GW empty gives DEFULT_FS_API_SERVER. An
	 * unknown flag also falls back to DEFULT_SERVER. A null or empty flag returns "", so the
	 * caller's URL is only the function path, and new URL then throws MalformedURLException
	 * because there is no protocol.
	 */
	public static String getFlagServer(String serverFlag) {
		if (!TextUtils.isEmpty(serverFlag)) {
			String server = "";
			switch (serverFlag) {
				case SERVER_FLAG_AUTH_GW:
					server = SERVER_AUTH_GW;
					break;
				case SERVER_FLAG_DEPLOY_GW:
					server = SERVER_DEPLOY_GW;
					break;
				case SERVER_FLAG_LOG_GW:
					server = SERVER_LOG_GW;
					break;
				case SERVER_FLAG_FLOW_GW:
					server = SERVER_FLOW_GW;
					break;
				case SERVER_FLAG_RPC_GW:
					server = SERVER_RPC_GW;
					break;
				case SERVER_FLAG_MEDIA_GW:
					server = !TextUtils.isEmpty(SERVER_MEDIA_GW) ? SERVER_MEDIA_GW : DEFULT_FS_API_SERVER;
					break;
				default:
					break;
			}
			// This fallback also covers the media case if DEFULT_FS_API_SERVER has been set to an
			// empty string.
			if (TextUtils.isEmpty(server)) {
				// 如果server地址为空则取默认的
				server = DEFULT_SERVER;
			}
			return server;
		} else {
			return "";
		}
	}

	/**
	 * 
	 * @param tokenUrl
	 */
	public void getToken(URL tokenUrl, LightRequestCallback callback) {
		// A null URL keeps the token address set earlier.
		if (tokenUrl != null)
			TOKEN_SERVERURL = tokenUrl.toString();
		this.getToken(callback);
	}

	/**
	 * 获取token
	 * @param callback
	 */
	@SuppressLint("NewApi")
	public void getToken(LightRequestCallback callback) {
		// The lock covers only building the body and scheduling the call. The HTTP request runs
		// later on an AsyncTask, so two calls can both be in flight.
		synchronized (this) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Token request body: app id, version name, device id and platform.
				jsonObject.put("appId", AppConfig.getAppId());
				jsonObject.put("appVersion", getAppVersionNumber());
				jsonObject.put("udid", AppConfig.getDeviceUUID());
				jsonObject.put("platform", "android");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				URL url = null;
				// Prefers the configured token address; otherwise uses the default server with the
				// standard token path.
				if (!TextUtils.isEmpty(TOKEN_SERVERURL)) {
					url = new URL(TOKEN_SERVERURL);
				} else {
					url = new URL(DEFULT_SERVER + API_DEFULT_GET_TOKEN);
				}
				// The callback receives the raw token answer; it is the caller's job to pass its
				// "data" object to setConfig.
				this.requestUnCheck(url, jsonObject, callback);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A malformed token address is reported straight away, on the caller's thread,
				// with err_no set to the string "-1" and the exception message.
				jsonObject = new JSONObject();
				try {
					jsonObject.put("err_no", "-1");
					jsonObject.put("err_info", e.getMessage());
				} catch (JSONException e1) {
					e1.printStackTrace();
					callback.onResult(null);
				}
				callback.onResult(jsonObject);
			}
		}
	}

	/**
	 * 统一请求方法
	 * @param serverFlag
	 *            网关flag
	 * @param function
	 *            请求传入接口名称
	 * @param params
	 *            参数
	 * @param callback
	 */
	@SuppressLint("NewApi")
	public void request(final String serverFlag, final String function, JSONObject params, final LightRequestCallback callback) {
		// A null params is treated as an empty object.
		if (params == null) {
			params = new JSONObject();
		}
		try {
			// Copying through toString and parsing again means the added fields never change the
			// caller's object.
			final JSONObject jsonObject = new JSONObject(params.toString());
			jsonObject.put("appId", AppConfig.getAppId());
			jsonObject.put("appVersion", getAppVersionNumber());
			jsonObject.put("udid", AppConfig.getDeviceUUID());
			// 判定token是否过期
			if (!checkTokenValid()) {
				getToken(new LightRequestCallback() {
					@Override
					public void onResult(JSONObject result) {
						// If the token answer has no "data", the request is still sent; it is then
						// signed with APP_KEY, because the token is still not valid.
						if (result != null && result.has("data")) {
							LightRequestHelper.setConfig(result.optJSONObject("data"));
						}
						try {
							// The server is looked up after setConfig, so newly received gateway
							// addresses apply. For example, server "S" and function "/f" give the
							// URL "S/f".
							URL url = new URL(LightRequestHelper.getFlagServer(serverFlag) + function);
							requestUnCheck(url, jsonObject, callback);
						} catch (MalformedURLException e) {
							callback.onResult(null);
						}
					}
				});
			} else {
				try {
					URL url = new URL(getFlagServer(serverFlag) + function);
					requestUnCheck(url, jsonObject, callback);
				} catch (MalformedURLException e) {
					callback.onResult(null);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Any JSON failure while copying the params ends the call with a null result.
			callback.onResult(null);
		}
	}

	/**
	 * Token 是否过期 true不过期 false过期
	 * @return
	 */
	public static boolean checkTokenValid() {
		// Logs only whether a token is present, never its value.
		LogUtils.i("LightRequestHelper", "checkTokenValid: LIGHT_TOKEN " + (TextUtils.isEmpty(LIGHT_TOKEN) ? "empty" : "set"));
		boolean valid = false;
		// Valid means a non-empty token and an expiry strictly later than now. For example, a
		// token stored at time t with expireIn 7200 is valid until t + 7,200,000 ms.
		if (!TextUtils.isEmpty(LIGHT_TOKEN) && LIGHT_TOKEN_EXPIREIN > System.currentTimeMillis()) {
			LogUtils.i("LightRequestHelper", "checkTokenValid: true");
			valid = true;
		} else {
			LogUtils.i("LightRequestHelper", "checkTokenValid: false");
		}
		return valid;
	}

	/**
	 * Applies the "data" object of a token answer; without a "token" key nothing changes at all.
	 */
	public static void setConfig(JSONObject data) {
		if (data != null && data.has("token")) {
			String token = data.optString("token");
			// The AES key is exactly 16 characters of APP_KEY: longer keys are cut, and shorter
			// keys are padded with '0'. For example, "abc123" (6 characters) becomes "abc123" plus
			// ten zeros, "abc1230000000000".
			int appKeySize = APP_KEY.length();
			String aesKey = "";
			if (appKeySize >= 16) {
				aesKey = APP_KEY.substring(0, 16);
			} else {
				String suffix = "0000000000000000";
				aesKey = APP_KEY + suffix.substring(appKeySize);
			}
			// decrypt returns null on any failure. checkTokenValid treats null as empty, so a
			// failed decryption leaves the token invalid.
			LIGHT_TOKEN = decrypt(token, aesKey);
			LogUtils.i("LightRequestHelper", "setConfig: LIGHT_TOKEN " + (TextUtils.isEmpty(LIGHT_TOKEN) ? "empty" : "set"));
			// expireIn is in seconds and is multiplied in int arithmetic. A missing value gives 0,
			// so the expiry is now and the token already counts as expired. For example, 3600
			// gives now + 3,600,000 ms, and values above 2,147,483 wrap before the addition.
			LIGHT_TOKEN_EXPIREIN = System.currentTimeMillis() + data.optInt("expireIn", 0) * 1000;
			JSONObject config = data.optJSONObject("config");
			// Without "config", the gateway fields and their stored preferences keep their earlier
			// values.
			if (config != null) {
				// A missing gateway entry or "server" key leaves the value empty, and
				// getFlagServer then falls back to a default.
				String deployServer = "";
				JSONObject object = config.optJSONObject(SERVER_FLAG_DEPLOY_GW);
				if (object != null) {
					deployServer = object.optString("server");
				}
				String logServer = "";
				object = config.optJSONObject(SERVER_FLAG_LOG_GW);
				if (object != null) {
					logServer = object.optString("server");
				}
				String flowServer = "";
				object = config.optJSONObject(SERVER_FLAG_FLOW_GW);
				if (object != null) {
					flowServer = object.optString("server");
				}
				String mediaServer = "";
				object = config.optJSONObject(SERVER_FLAG_MEDIA_GW);
				if (object != null) {
					mediaServer = object.optString("server");
				}
				String rpcServer = "";
				String rpcSecret = "";
				object = config.optJSONObject(SERVER_FLAG_RPC_GW);
				if (object != null) {
					rpcServer = object.optString("server");
					rpcSecret = object.optString("appsecret");
				}
				// All gateways are replaced together, only after every entry has been read.
				SERVER_DEPLOY_GW = deployServer;
				SERVER_LOG_GW = logServer;
				SERVER_RPC_GW = rpcServer;
				SERVER_RPC_APP_SECRET = rpcSecret;
				SERVER_FLOW_GW = flowServer;
				SERVER_MEDIA_GW = mediaServer;
				// The RPC manager is told to reset its configuration, presumably so it picks up
				// the new RPC server and secret.
				if (GmuManager.getInstance().getRpcManager() != null)
					GmuManager.getInstance().getRpcManager().resetConfig();
				// Stored so that initConfig can restore the gateways on the next start.
				SharedPreferencesManager.setPreferenceValue("light_deploygw_server", deployServer);
				SharedPreferencesManager.setPreferenceValue("light_loggw_server", logServer);
				SharedPreferencesManager.setPreferenceValue("light_mgw_server", rpcServer);
				SharedPreferencesManager.setPreferenceValue("light_mgw_appsecret", rpcSecret);
				SharedPreferencesManager.setPreferenceValue("light_flowgw_server", flowServer);
				SharedPreferencesManager.setPreferenceValue("light_mediagw_server", mediaServer);
			}
			// Three outcomes for the domain list. No "h5list" key gives a null list, and
			// checkDomainValid then accepts any non-empty URL. A key whose value is not an array
			// gives an empty list, which rejects every URL. An array is copied entry by entry.
			JSONArray jsonArray = data.optJSONArray("h5list");
			String[] h5list = null;
			if (data.has("h5list")) {
				if (jsonArray != null) {
					h5list = new String[jsonArray.length()];
					try {
						// If getString fails on an entry, the loop stops, and the remaining slots
						// stay null.
						for (int i = 0; i < jsonArray.length(); i++) {
							String domain = jsonArray.getString(i);
							h5list[i] = domain;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					h5list = new String[0];
				}
			}

			if (h5list != null) {
				H5_DOMAIN_WHITE_LIST = Arrays.asList(h5list);
			} else {
				H5_DOMAIN_WHITE_LIST = null;
			}

			// The array is stored even when it is null, which overwrites any earlier list.
			SharedPreferencesManager manager = new SharedPreferencesManager(HybridCore.getInstance().getContext());
			manager.saveSharePreferStringArray("light_h5_domain_whitelist", h5list);
		}
	}

	/**
	 * Reads every value back from preferences, so values saved by an earlier setConfig are in
	 * place before the first token request.
	 */
	private static void initConfig(Context context) {
		// APP_KEY SERVER_AUTH_GW设置到内存里面
		APP_KEY = SharedPreferencesManager.getStringPreferenceSaveValue("light_appkey");
		LIGHT_ID = SharedPreferencesManager.getStringPreferenceSaveValue("light_appid");
		SERVER_AUTH_GW = SharedPreferencesManager.getStringPreferenceSaveValue("light_authgw_server");
		SERVER_DEPLOY_GW = SharedPreferencesManager.getStringPreferenceSaveValue("light_deploygw_server");
		SERVER_LOG_GW = SharedPreferencesManager.getStringPreferenceSaveValue("light_loggw_server");
		SERVER_RPC_GW = SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_server");
		SERVER_RPC_APP_SECRET = SharedPreferencesManager.getStringPreferenceSaveValue("light_mgw_appsecret");
		SERVER_FLOW_GW = SharedPreferencesManager.getStringPreferenceSaveValue("light_flowgw_server");
		SERVER_MEDIA_GW = SharedPreferencesManager.getStringPreferenceSaveValue("light_mediagw_server");

		// The token endpoint lives on the auth gateway when the license named one, and on the
		// default server otherwise.
		if (!TextUtils.isEmpty(SERVER_AUTH_GW)) {
			TOKEN_SERVERURL = SERVER_AUTH_GW + API_DEFULT_GET_TOKEN;
		} else {
			TOKEN_SERVERURL = DEFULT_SERVER + API_DEFULT_GET_TOKEN;
		}

		SharedPreferencesManager manager = new SharedPreferencesManager(context);
		// A list that was never stored reads back as null, which lets checkDomainValid accept
		// every non-empty URL.
		String[] h5domainWhiteList = manager.getSharedPreferStringArray("light_h5_domain_whitelist");
		if (h5domainWhiteList != null) {
			H5_DOMAIN_WHITE_LIST = Arrays.asList(h5domainWhiteList);
		} else {
			H5_DOMAIN_WHITE_LIST = null;
		}
	}

	/**
	 * 获取秘钥各项信息
	 * @return
	 */
	public static JSONObject getLightLicense(String file, Context context) {
		// Returns null when decryption or JSON parsing fails, and logs the reason.
		JSONObject licObject = null;
		String licString;
		try {
			licString = EncryptUtils.decryptAES(file, context);
			licObject = new JSONObject(licString);
		} catch (Exception e) {
			if (e != null) {
				LogUtils.e("LightRequsetHelper", e.getMessage());
			}
		}
		if (licObject == null)
			LogUtils.e("LightRequsetHelper", "LIGHT_LICENSE文件解析失败!");
		return licObject;
	}

	/**
	 * Carries the answer and the callback from doInBackground to onPostExecute. A null callback
	 * means the caller is not notified.
	 */
	private class TaskResult {
		JSONObject result;
		LightRequestCallback callback;
	}

	@SuppressLint("NewApi")
	private void requestUnCheck(final URL url, final JSONObject params, final LightRequestCallback callback) {
		// A null URL is reported at once, on the caller's thread.
		if (url == null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("err_no", "-1");
				jsonObject.put("err_info", "url is null!");
				callback.onResult(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onResult(null);
			}
		} else {
			// Logs the full URL and the body before sending.
			LogUtils.d("LightRequestHelper", "url=" + url.toString() + ",params=" + params.toString());
			// The values passed to execute at the end arrive in doInBackground in the order url,
			// callback, params, which is the order the casts below rely on.
			new AsyncTask<Object, Void, TaskResult>() {
				@SuppressLint("NewApi")
				protected TaskResult doInBackground(Object... params) {
					URL url = (URL) params[0];
					LightRequestCallback callback = (LightRequestCallback) params[1];
					JSONObject jObject = (JSONObject) params[2];
					HttpURLConnection conn = null;
					TaskResult result = new TaskResult();
					// The offline answer is only a preset. The request below still runs, and its
					// outcome, success or exception, replaces that answer.
					if (!NetworkManager.getInstance().isNetworkConnected()) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("err_no", -1);
							jsonObject.put("err_info", "network not connect");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						result.result = jsonObject;
						result.callback = callback;
					}
					try {
						// Signs over the body, so the JSON written below must be the same object,
						// unchanged, that was signed.
						String requestUrl = getSignatureUrl("POST", url.toString(), jObject);

						URL postUrl = new URL(requestUrl);
						conn = (HttpURLConnection) postUrl.openConnection();
						conn.setRequestMethod("POST");
						// 是否允许输出数据
						conn.setDoOutput(true);
						// 是否允许输入数据
						conn.setDoInput(true);
						// 设置是否使用缓存
						conn.setUseCaches(false);
						// 设置读取超时为5秒
						conn.setReadTimeout(5000);
						// 设置连接超时为5秒
						conn.setConnectTimeout(5000);
						// 设置请求体的类型是文本类型
						conn.setRequestProperty("Content-Type", "application/json");
						conn.setRequestProperty("accept", "application/json");
						conn.setRequestProperty("charset", "UTF-8");
						// 开启连接
						conn.connect();
						// 输入参数
						if (jObject != null) {
							// The body is the JSON text of the params, including the appId,
							// appVersion and udid fields added earlier.
							PrintWriter out = new PrintWriter(conn.getOutputStream());
							String paramStr = jObject.toString();
							byte[] bytes = paramStr.getBytes();
							out.write(new String(bytes, "UTF-8"));
							out.flush();
							out.close();
						}
						// Only 404 and 400 are turned into an error object here. For any other
						// code of 400 or above, HttpURLConnection.getInputStream throws, and the
						// IOException branch reports it.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND
								|| conn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("err_no", conn.getResponseCode());
								jsonObject.put("err_info", conn.getResponseMessage());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							result.result = jsonObject;
							result.callback = callback;
						} else {
							InputStream instream = conn.getInputStream();
							BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
							StringBuffer strbuffer = new StringBuffer();
							String str = "";
							while ((str = breader.readLine()) != null) {
								strbuffer.append(str);
							}
							String result_json = strbuffer.toString();
							try {
								// If the body is not valid JSON, result.callback stays null, so
								// onPostExecute does not notify the caller.
								result.result = new JSONObject(result_json);
								result.callback = callback;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							instream.close();
						}

					} catch (UnsupportedEncodingException e) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("err_no", -1);
							jsonObject.put("err_info", "UnsupportedEncodingException!");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						result.result = jsonObject;
						result.callback = callback;
						e.printStackTrace();
					} catch (IOException e) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("err_no", -1);
							jsonObject.put("err_info", "IOException!");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						result.result = jsonObject;
						result.callback = callback;
						e.printStackTrace();
					} catch (Exception e) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("err_no", -1);
							jsonObject.put("err_info", "Unknow exception!");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						result.result = jsonObject;
						result.callback = callback;
						e.printStackTrace();
					} finally {
						// Always runs, so the connection is released on success and on failure.
						if (conn != null) {
							conn.disconnect();
						}
					}
					return result;
				}

				protected void onPostExecute(TaskResult result) {
					super.onPostExecute(result);
					// 返回给callback
					if (result != null && result.callback != null) {
						result.callback.onResult(result.result);
						LogUtils.d("LightRequestHelper", "response=" + result.result.toString());
					}
				}

			}.execute(url, callback, params);
		}
	}

	/**
	 * @param url
	 * @param params
	 *            返回的是个json格式
	 * @return
	 */
	@SuppressWarnings("null")
	@SuppressLint("NewApi")
	public JSONObject syncRequest(URL url, Map<String, String> headers, JSONObject params) {
		// Blocks the calling thread until the server answers or the 3-second timeouts expire, so
		// it must be called off the main thread. Its errors use the keys error_no and error_info,
		// unlike err_no and err_info in the async methods.
		JSONObject result = null;
		if (url == null) {
			result = new JSONObject();
			try {
				result.put("err_no", "-1");
				result.put("err_info", "url is null!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A URL whose text is empty returns null rather than an error object.
			if (TextUtils.isEmpty(url.toString())) {
				return null;
			}
			HttpURLConnection conn = null;
			try {
				String requestUrl = getSignatureUrl("POST", url.toString(), params);
				
				// While a token is valid, a call aimed at the token endpoint returns null without
				// any network traffic.
				if( checkTokenValid() &&  url.toString().contains(API_DEFULT_GET_TOKEN)){
					return null;
				}
				
				URL postUrl = new URL(requestUrl);
				conn = (HttpURLConnection) postUrl.openConnection();
				conn.setRequestMethod("POST");
				// 是否允许输出数据
				conn.setDoOutput(true);
				// 是否允许输入数据
				conn.setDoInput(true);
				// 设置是否使用缓存
				conn.setUseCaches(false);
				// 设置读取超时为3秒
				conn.setReadTimeout(3000);
				// 设置连接超时为3秒
				conn.setConnectTimeout(3000);
				// 设置请求体的类型是文本类型
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("accept", "application/json");
				conn.setRequestProperty("charset", "UTF-8");
				// 设置请求头
				if (headers != null && headers.size() > 0) {
					 
					for( Map.Entry<String,String> entry : headers.entrySet() ){
						conn.setRequestProperty(entry.getKey(),entry.getValue());
					}
				}
				// 开启连接
				conn.connect();
				// 输入参数
				if (params != null) {
					PrintWriter out = new PrintWriter(conn.getOutputStream());
					String paramStr = params.toString();
					byte[] bytes = paramStr.getBytes();
					out.write(new String(bytes, "UTF-8"));
					out.flush();
					out.close();
				}
				// Only 200 is parsed. A 200 whose body is not JSON throws, and the catch below
				// turns it into error_no -1.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream instream = conn.getInputStream();
					BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
					StringBuffer strbuffer = new StringBuffer();
					String str = "";
					while ((str = breader.readLine()) != null) {
						strbuffer.append(str);
					}
					String result_json = strbuffer.toString();
					result = new JSONObject(result_json);
				} else {
					result = new JSONObject();
					result.put("error_no", conn.getResponseCode());
					result.put("error_info", conn.getResponseMessage());

				}
			} catch (Exception e) {
				// Any failure, including a null URL returned by getSignatureUrl, becomes an object
				// with error_no -1 and the exception message.
				if (e != null) {
					try {
						result = new JSONObject();
						result.put("error_no", -1);
						result.put("error_info", e.getMessage());
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		return result;
	}
	
	/**
	 * Blocking form of getToken. It applies the answer itself through setConfig. While the current
	 * token is valid, syncRequest returns null, so nothing changes.
	 */
	public void syncGetToken() throws Exception {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", AppConfig.getAppId());
			jsonObject.put("appVersion", getAppVersionNumber());
			jsonObject.put("udid", AppConfig.getDeviceUUID());
			jsonObject.put("platform", "android");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Throws MalformedURLException to the caller if the token address is invalid.
		URL url = null;
		if (!TextUtils.isEmpty(TOKEN_SERVERURL)) {
			url = new URL(TOKEN_SERVERURL);
		} else {
			url = new URL(DEFULT_SERVER + API_DEFULT_GET_TOKEN);
		}
		JSONObject response = this.syncRequest(url, null, jsonObject);
		if (response != null && response.has("data")) {
			setConfig(response.optJSONObject("data"));
		}
	}

	/**
	 * @param method
	 *            请求类型
	 * @param requestUrl
	 *            请求路径
	 * @param params
	 *            请求参数
	 * @return
	 */

	public String getSignatureUrl(String method, String requestUrl, JSONObject params) {
		// Adds four fields to the query: a random nonce from 0 to 9,999,999, signature version
		// 1.1, a timestamp from BaseTool and the app id. It sorts every query pair and appends a
		// percent-encoded HMAC-SHA1 Signature. Any exception returns null, which callers then fail
		// to parse as a URL.
		try {
			String SignatureNonce = "" + new Random().nextInt(10000000);
			String timeStamp = BaseTool.getTimeStamp();
			if (requestUrl.contains("?")) {
				requestUrl = requestUrl + "&" + "SignatureNonce=" + SignatureNonce + "&" + "SignatureVersion=1.1" + "&" + "TimeStamp="
						+ timeStamp + "&" + "appId=" + AppConfig.getAppId();
			} else {
				requestUrl = requestUrl + "?" + "SignatureNonce=" + SignatureNonce + "&" + "SignatureVersion=1.1" + "&" + "TimeStamp="
						+ timeStamp + "&" + "appId=" + AppConfig.getAppId();
			}

			// Base address without the query. It is cut at the first "?", so the query is rebuilt
			// completely below.
			String signatureUrl = requestUrl.substring(0, requestUrl.indexOf("?"));
			URL url = new URL(requestUrl);
			// The query is never empty here, because the four fields were just added.
			String[] args = url.getQuery().split("&");
			if (args != null && args.length > 0) {
				// Sorting uses String order, where upper-case letters sort before lower-case. For
				// example, "b=2&SignatureNonce=42&SignatureVersion=1.1&TimeStamp=T&appId=A"
				// becomes "SignatureNonce=42&SignatureVersion=1.1&TimeStamp=T&appId=A&b=2".
				args = CollectionsSort(args);
			}
			String parameters = "";
			if (args != null) {
				for (String arg : args) {
					if (!parameters.equals("")) {
						parameters = parameters + "&" + arg;
					} else {
						parameters = arg;
					}
				}
			}
			// The signing key is chosen at this point: the token while it is valid, APP_KEY
			// otherwise. The same sorted, joined query text is both signed and sent.
			parameters = parameters + "&Signature=" + percentEncode(checkTokenValid() ? getSignatureJson(method, url.getPath(), params != null ? params.toString() : null, parameters, LIGHT_TOKEN) : getSignatureJson(method, url.getPath(),
					params != null ? params.toString() : null, parameters, APP_KEY));
			
			// parameters always holds at least the Signature pair, so the first branch is the one
			// taken.
			if (!TextUtils.isEmpty(parameters)) {
				requestUrl = signatureUrl + "?" + parameters;
			}else {
				requestUrl = signatureUrl;
			}
		} catch (Exception e) {
			requestUrl = null;
			if (e != null)
				LogUtils.e("LightRequestHelper", e.getMessage());
		}
		return requestUrl;
	}

	/**
	 * Sorts in natural String order. toArray receives the same array, which has the right length,
	 * so the caller's array is overwritten with the sorted values and then returned.
	 */
	public static String[] CollectionsSort(String[] args) {
		List<String> models = new ArrayList<String>(args.length);
		for (int i = 0; i < args.length; i++) {
			models.add(args[i]);
		}
		Collections.sort(models);
		args = (String[]) models.toArray(args);
		return args;
	}

	@SuppressLint("NewApi")
	public void upload(URL url, final String filepath, JSONObject params, final LightRequestCallback callback) {
		if (url == null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("err_no", "-1");
				jsonObject.put("err_info", "url is null!");
				callback.onResult(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onResult(null);
			}
		} else {
			String uploadUrl = url.toString();
			// The trailing "?" lets the background loop append "key=value&" pairs directly.
			uploadUrl = uploadUrl + "?";
			final String messageUrl = uploadUrl;
			JSONObject jObject = params;
			if (jObject == null) {
				jObject = new JSONObject();
			}
			try {
				final JSONObject jsonObject = new JSONObject(jObject.toString());
				// These three added fields mean at least one pair is appended, so the
				// lastIndexOf("&") cut below always finds an ampersand.
				jsonObject.put("appId", AppConfig.getAppId());
				jsonObject.put("appVersion", getAppVersionNumber());
				jsonObject.put("udid", AppConfig.getDeviceUUID());
				new AsyncTask<Object, Void, TaskResult>() {
					@SuppressLint("NewApi")
					protected TaskResult doInBackground(Object... params) {
						String url = (String) params[0];
						LightRequestCallback callback = (LightRequestCallback) params[1];
						JSONObject jObject = (JSONObject) params[2];
						TaskResult result = new TaskResult();
						// 换行符
						final String newLine = "\r\n";
						final String prefix = "--";
						// 定义数据分隔线
						String BOUNDARY = UUID.randomUUID().toString();
						// 定义最后的数据分隔线
						String endLine = prefix + BOUNDARY + prefix + newLine;
						try {
							if (jObject != null) {

								for (@SuppressWarnings("unchecked")
								Iterator<String> it = jObject.keys(); it.hasNext();) {
									String key = it.next().toString();
									// Values are appended without URL encoding. For example, base
									// "S/f?" with {"appId":"A"} becomes "S/f?appId=A&", and the
									// cut then gives "S/f?appId=A".
									url = url + key + "=" + jObject.optString(key) + "&";
								}
							}
							String signatureUrl = url.substring(0, url.lastIndexOf("&"));
							// The params are also signed as a POST body, although the body
							// actually sent is the multipart file.
							String requestUrl = getSignatureUrl("POST", signatureUrl, jObject);

							// 定义作为URL的唯一标识
							URL u = new URL(requestUrl);
							// 创建连接 HttpURLConnection
							HttpURLConnection conn = (HttpURLConnection) u.openConnection();
							conn.setRequestMethod("POST");
							// 是否允许输出数据
							conn.setDoOutput(true);
							// 设置是否从HttpURLConnection读入
							conn.setDoInput(true);
							// 设置是否使用缓存
							conn.setUseCaches(false);
							// 设置读取超时为30秒
							conn.setReadTimeout(30000);
							// 设置连接超时为30秒
							conn.setConnectTimeout(30000);
							// 设置返回的数据格式
							conn.setRequestProperty("accept", "application/json");
							// 设置字符集
							conn.setRequestProperty("Charset", "UTF-8");
							// 设置表单提交
							conn.setRequestProperty("connection", "keep-alive");
							// 设置数据分隔线
							conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
							// The request is written and its answer read only when a file path is
							// given.
							if (filepath != null) {
								File file = new File(filepath);
								DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
								// 发送文件
								// 设置请求头
								StringBuffer sb = new StringBuffer();
								// Part layout: "--" boundary CRLF, the disposition line with form
								// field "file" and the file name, the content type, an empty line,
								// the raw file bytes, CRLF, and finally "--" boundary "--" CRLF.
								sb.append(prefix).append(BOUNDARY).append(newLine);
								sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + newLine);
								sb.append(("Content-Type: application/octet-stream; charset=UTF-8") + newLine);
								sb.append(newLine);
								// 将请求头写入DataOutputStream 中
								ds.write(sb.toString().getBytes());
								// 打开文件对应的输入流
								InputStream is = new FileInputStream(file);
								byte[] bytes = new byte[1024];
								int len;
								// 读出文件数据
								while ((len = is.read(bytes)) != -1) {
									// 将文件写入到DataOutputStream
									ds.write(bytes, 0, len);
								}
								is.close();
								// 请求头添加换行符
								ds.write(newLine.getBytes());
								ds.write(endLine.getBytes());
								// 将缓冲区的数据流向目的地
								ds.flush();
								// 200 and 201 are parsed as JSON; any other code is returned as
								// err_no with the response message.
								if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
									InputStream instream = conn.getInputStream();
									BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
									StringBuffer strbuffer = new StringBuffer();
									String str = "";
									while ((str = breader.readLine()) != null) {
										strbuffer.append(str);
									}
									String result_json = strbuffer.toString();
									try {
										result.result = new JSONObject(result_json);
										result.callback = callback;
									} catch (JSONException e) {
										e.printStackTrace();
									}
									instream.close();
								} else {
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("err_no", conn.getResponseCode());
										jsonObject.put("err_info", conn.getResponseMessage());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									result.result = jsonObject;
									result.callback = callback;
								}
							}
						} catch (MalformedURLException e) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("err_no", -1);
								jsonObject.put("err_info", "MalformedURLException!");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							result.result = jsonObject;
							result.callback = callback;
							e.printStackTrace();
						} catch (ProtocolException e) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("err_no", -1);
								jsonObject.put("err_info", "ProtocolException!");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							result.result = jsonObject;
							result.callback = callback;
							e.printStackTrace();
						} catch (IOException e) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("err_no", -1);
								jsonObject.put("err_info", "IOException!");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							result.result = jsonObject;
							result.callback = callback;
							e.printStackTrace();
						}
						return result;
					}

					protected void onPostExecute(TaskResult result) {
						super.onPostExecute(result);
						if (result != null && result.callback != null) {
							result.callback.onResult(result.result);
						}
					}
				}.execute(messageUrl, callback, jsonObject);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	public void upload(String serverFlag, String function, String filepath, JSONObject params, final LightRequestCallback callback) {
		JSONObject jObject = params;
		if (jObject == null) {
			jObject = new JSONObject();
		}
		try {
			final JSONObject jsonObject = new JSONObject(jObject.toString());
			jsonObject.put("appId", AppConfig.getAppId());
			jsonObject.put("appVersion", getAppVersionNumber());
			jsonObject.put("udid", AppConfig.getDeviceUUID());
			if (!checkTokenValid()) {
				getToken(new LightRequestCallback() {
					@Override
					public void onResult(JSONObject result) {
						if (result != null && result.has("data")) {
							LightRequestHelper.setConfig(result.optJSONObject("data"));
						}
						try {
							URL url = new URL(LightRequestHelper.getFlagServer(serverFlag) + function);
							upload(url, filepath, jsonObject, callback);
						} catch (MalformedURLException e) {
							callback.onResult(null);
						}
					}
				});
			} else {
				try {
					URL url = new URL(getFlagServer(serverFlag) + function);
					upload(url, filepath, jsonObject, callback);
				} catch (MalformedURLException e) {
					callback.onResult(null);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			callback.onResult(null);
		}
	}

	/**
	 * 文件下载
	 * @param url
	 * @param jObject
	 * @param savePath
	 * @param callback
	 */
	public void download(String url, JSONObject jObject, final String savePath, final LightRequestCallback callback) {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fs = null;
		if (url != null) {
			if (jObject == null) {
				jObject = new JSONObject();
			}
			try {
				// Signs a copy of the params, so the signature covers the same JSON text that is
				// written as the body below.
				String requestUrl = getSignatureUrl("POST", url, new JSONObject(jObject.toString()));
				URLWrapper uRLWrapper = new URLWrapper(requestUrl);
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json");
				params.put("accept", "application/json");
				params.put("charset", "UTF-8");
				params.put("connection", "keep-alive");
				conn = uRLWrapper.openConnection("POST", 5000, 5000, params, null, true, false, true, true);

				// 输入参数
				if (jObject != null) {
					PrintWriter out = new PrintWriter(conn.getOutputStream());
					String paramStr = jObject.toString();
					byte[] bytes = paramStr.getBytes();
					out.write(new String(bytes, "UTF-8"));
					out.flush();
					out.close();
				}
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// savePath needs a "/" so its parent directory can be split off. For example,
					// "/a/b/f.zip" makes sure "/a/b" exists before the file is written.
					File file = new File(savePath.substring(0, savePath.lastIndexOf("/")));
					if (!file.exists()) {
						file.mkdirs();
					}
					fs = new FileOutputStream(savePath);
					inputStream = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int ch = 0;
					while ((ch = inputStream.read(buffer)) != -1) {
						fs.write(buffer, 0, ch);
					}
				}
				JSONObject jsonObject = new JSONObject();
				// Both outcomes go through this object: 0 for 200, or the HTTP code, with the
				// response message.
				jsonObject.put("err_no", conn.getResponseCode() == HttpURLConnection.HTTP_OK ? 0 : conn.getResponseCode());
				jsonObject.put("err_info", conn.getResponseMessage());
				callback.onResult(jsonObject);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("err_no", -1);
					jsonObject.put("err_info", "IOException!");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				callback.onResult(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The streams are closed first, and the connection is disconnected only after both
				// streams are closed.
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (fs != null)
						fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("err_no", "-1");
				jsonObject.put("err_info", "url is null!");
				callback.onResult(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onResult(null);
			}
		}
	}

	@SuppressLint("NewApi")
	public static boolean checkDomainValid(String url) {
		boolean valid = false;
		if (!TextUtils.isEmpty(url)) {
			if (H5_DOMAIN_WHITE_LIST != null) {
				valid = H5_DOMAIN_WHITE_LIST.contains(url) ? true : false;
			} else
				valid = true;
		}
		return valid;
	};

	/**
	 * Download by gateway flag. When the token is still valid, the download and its callback run
	 * on the caller's thread; after a token refresh, they run on a new thread.
	 */
	public void download(String serverFlag, String function, String savePath, JSONObject params, final LightRequestCallback callback) {
		JSONObject jObject = params;
		if (jObject == null) {
			jObject = new JSONObject();
		}
		try {
			final JSONObject jsonObject = new JSONObject(jObject.toString());
			jsonObject.put("appId", AppConfig.getAppId());
			jsonObject.put("appVersion", getAppVersionNumber());
			jsonObject.put("udid", AppConfig.getDeviceUUID());
			if (!checkTokenValid()) {
				getToken(new LightRequestCallback() {
					@Override
					public void onResult(JSONObject result) {
						if (result != null && result.has("data")) {
							LightRequestHelper.setConfig(result.optJSONObject("data"));
						}
						// The token answer comes on the main thread, and the download blocks.
						new Thread(new Runnable() {
							@Override
							public void run() {
								download(LightRequestHelper.getFlagServer(serverFlag) + function, jsonObject, savePath, callback);
							}
						}).start();
					}
				});
			} else {
				download(getFlagServer(serverFlag) + function, jsonObject, savePath, callback);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			callback.onResult(null);
		}

	}

	/**
	 * 获取用户信息的统一请求方法。
	 * @param serverFlag
	 *            网关flag
	 * @param function
	 *            请求传入接口名称
	 * @param params
	 *            参数
	 * @param callback
	 */
	@SuppressLint("NewApi")
	public void requestGet(final String serverFlag, final String function, JSONObject params, final LightRequestCallback callback) {
		JSONObject jObject = params;
		if (jObject == null)
			jObject = new JSONObject();
		try {
			final JSONObject jsonObject = new JSONObject(jObject.toString());
			jsonObject.put("appVersion", getAppVersionNumber());
			jsonObject.put("udid", AppConfig.getDeviceUUID());

			// 判定token是否过期
			if (!checkTokenValid()) {
				getToken(new LightRequestCallback() {
					@Override
					public void onResult(JSONObject result) {
						if (result != null && result.has("data")) {
							LightRequestHelper.setConfig(result.optJSONObject("data"));
						}
						try {
							URL url = new URL(getFlagServer(serverFlag) + function);
							doGetRequest(url, callback, jsonObject);
						} catch (MalformedURLException e) {
							try {

								// A malformed URL is reported with the same "url is null!" message
								// as a null URL.
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("err_no", "-1");
								jsonObject.put("err_info", "url is null!");
								callback.onResult(jsonObject);
							} catch (JSONException e1) {
								e1.printStackTrace();
								callback.onResult(null);
							}
						}
					}
				});
			} else {
				try {
					URL url = new URL(getFlagServer(serverFlag) + function);
					doGetRequest(url, callback, jsonObject);
				} catch (MalformedURLException e) {
					try {
						JSONObject errorObject = new JSONObject();
						errorObject.put("err_no", "-1");
						errorObject.put("err_info", "url is null!");
						callback.onResult(errorObject);
					} catch (JSONException e1) {
						e1.printStackTrace();
						callback.onResult(null);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param url
	 * @param callback
	 * @param params
	 */
	private void doGetRequest(final URL url, final LightRequestCallback callback, JSONObject params) {
		if (url == null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("err_no", "-1");
				jsonObject.put("err_info", "url is null!");
				callback.onResult(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onResult(null);
			}
		} else {
			JSONObject jObject = params;
			if (jObject == null)
				jObject = new JSONObject();
			String httpUrl = url.toString();
			httpUrl = httpUrl + "?";
			final String messageUrl = httpUrl;
			new AsyncTask<Object, Void, TaskResult>() {
				@SuppressLint("NewApi")
				protected TaskResult doInBackground(Object... params) {
					String url = (String) params[0];
					LightRequestCallback callback = (LightRequestCallback) params[1];
					JSONObject jObject = (JSONObject) params[2];
					TaskResult result = new TaskResult();
					if (!NetworkManager.getInstance().isNetworkConnected()) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("err_no", -1);
							jsonObject.put("err_info", "network not connect");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						result.result = jsonObject;
						result.callback = callback;
						return result;
					}
					HttpURLConnection conn = null;
					try {
						if (jObject != null) {
							for (@SuppressWarnings("unchecked")
							Iterator<String> it = jObject.keys(); it.hasNext();) {
								String key = it.next().toString();
								// The pairs are built as in upload, with no encoding. The
								// appVersion and udid added by requestGet make sure there is an
								// "&" to cut at.
								url = url + key + "=" + jObject.optString(key) + "&";
							}
						}
						String signatureUrl = url.substring(0, url.lastIndexOf("&"));
						// For GET, getSignatureJson leaves the body out of the signed string, so
						// only the method, path and query are signed.
						signatureUrl = getSignatureUrl("GET", signatureUrl, jObject);
						URLWrapper uRLWrapper = new URLWrapper(signatureUrl);
						Map<String, String> httpHeadParams = new HashMap<String, String>();
						httpHeadParams.put("Charset", "UTF-8");
						conn = uRLWrapper.openConnection("GET", 5000, null, httpHeadParams, null, true, null, null, null);

						conn.connect();

						// 200 and 201 are parsed as JSON; any other code is returned as err_no
						// with the response message.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
							InputStream instream = conn.getInputStream();
							BufferedReader breader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
							StringBuffer strbuffer = new StringBuffer();
							String str = "";
							while ((str = breader.readLine()) != null) {
								strbuffer.append(str);
							}
							String result_json = strbuffer.toString();
							try {
								result.result = new JSONObject(result_json);
								result.callback = callback;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							instream.close();
						} else {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("err_no", conn.getResponseCode());
								jsonObject.put("err_info", conn.getResponseMessage());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							result.result = jsonObject;
							result.callback = callback;
						}
					} catch (UnsupportedEncodingException e) {
						// A null result means onPostExecute notifies no one for this failure.
						result = null;
						e.printStackTrace();
					} catch (IOException e) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("err_no", -1);
							jsonObject.put("err_info", "IOException!");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						result.result = jsonObject;
						result.callback = callback;
						e.printStackTrace();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
					return result;
				}

				protected void onPostExecute(TaskResult result) {
					super.onPostExecute(result);
					// 返回给callback
					if (result != null && result.callback != null) {
						result.callback.onResult(result.result);
					}
				}

			}.execute(messageUrl, callback, jObject);
		}
	}

	// ====================================base64 加密解密
	/**
	 * 字符串解密
	 * @param value
	 * @param aesKey
	 * @return
	 */
	public static String decrypt(String value, String aesKey) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes("utf-8"), "AES");
			String ivString = new String("light-2018-light");
			IvParameterSpec iv = new IvParameterSpec(ivString.getBytes("utf-8"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
			byte[] b = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
			return new String(b, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 采用HMAC-SHA1对字符串进行签名
	private static String signSHA1(String value, String keys) {
		String s = "";
		// 获取HMAC摘要器
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			String key = keys;
			// 根据传入的key一串字符串生成相应的密钥
			SecretKey secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
			// 根据密钥生成HMAC摘要器
			mac.init(secretKey);
			// 对msg摘要
			byte[] digest = mac.doFinal(value.getBytes("UTF-8"));
			s = Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	// 采用HmacSHA256算法签名指定字符串
	private String sign(String stringToSign, String secret) {
		String signature = "";
		try {
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes("utf-8"), "HmacSHA256");
			sha256_HMAC.init(secret_key);
			byte[] hash = sha256_HMAC.doFinal(stringToSign.getBytes("utf-8"));
			signature = Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signature;
	}
	// ====================================================================================

	// get the version name of the application
	@SuppressLint("NewApi")
	private String getAppVersionNumber() {
		if (TextUtils.isEmpty(APP_VERSION)) {
			PackageManager manager = HybridCore.getInstance().getContext().getPackageManager();

			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(HybridCore.getInstance().getContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String version = info.versionName;
			APP_VERSION = version;
		}
		return APP_VERSION;
	}

	/**
	 * Builds the string to sign as METHOD&encoded path[&body]&encoded query; the body is included
	 * only when method is exactly "POST". For example, GET, path "/v/x" and query "appId=A" give
	 * "GET&%2Fv%2Fx&appId%3DA", signed with key loginkey + "&".
	 */
	private static String getSignatureJson(String method, String path, String jsonstring, String parameters, String loginkey) {
		if (method == null) {
			method = "POST";
		}
		StringBuffer sbs = new StringBuffer();
		sbs.append(method.toUpperCase());
		sbs.append("&");
		sbs.append(percentEncode(path));
		if (method.equals("POST") && jsonstring != null) {
			sbs.append("&");
			sbs.append(jsonstring);
		}
		sbs.append("&");
		sbs.append(percentEncode(parameters));
		String StringToSign = sbs.toString();
		String secrect = loginkey + "&";
		return signSHA1(StringToSign, secrect);
	}

	/**
	 * Reloads the license if the key is still empty, for example when init has not been called
	 * yet.
	 */
	public String getAppKey() {
		if (TextUtils.isEmpty(APP_KEY)) {
			loadLightLicense(HybridCore.getInstance().getContext());
		}
		return APP_KEY;
	}

	// 进行URL编码
	private static String percentEncode(String s) {
		String result = s;
		if (!TextUtils.isEmpty(s)) {
			try {
				result = URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				result = s;
			}
		}
		return result;
	}
}
