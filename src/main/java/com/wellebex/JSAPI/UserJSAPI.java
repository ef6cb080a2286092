/*
 * Bridges user-session calls from JavaScript to UserManager: login and setInfo read fields from a
 * JSON argument and store them, logout clears the session, and getInfo reads the stored fields
 * back. Each method reports through one callback in a static field, so every instance shares
 * whatever setPluginCallback last stored. Success replies carry a single "result" key, and
 * failures pass null, a code and a message.
 */
package com.wellebex.JSAPI;

import android.text.TextUtils;

import com.wellebex.gmubase.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJSAPI {

	/**
	 * While this is null, each method still does its work but sends no reply.
	 */
	private static IPluginCallback mPluginCallback = null;

	public static void setPluginCallback(IPluginCallback pPluginCallback) {
		UserJSAPI.mPluginCallback = pPluginCallback;
	}

	/**
	 * 设置登录
	 */
	public void login(JSONObject params) {
		// 判断提交的JSONObject包装是否为空
		if (params != null && !TextUtils.isEmpty(params.toString())) {
			// 解析json
			String uid = params.optString("uid");
			// optString yields "" for a missing key, so absent fields reach UserManager as empty
			// strings; a non-null empty object {} passes the check above because its toString is
			// "{}", and so logs in with every field empty.
			String mobile = params.optString("mobile");
			String token = params.optString("token");
			String nickName = params.optString("nickname");
			String photoURL = params.optString("photoURL");
			String expiryDate = params.optString("expirydate");
			// optJSONObject gives null when extraInfo is missing or is not an object, and the flag
			// read next is false when its key is absent.
			JSONObject extraInfo = params.optJSONObject("extraInfo");
			// 是否记录原始登录信息 默认记录
			boolean logoutWhenExit = params.optBoolean("logoutWhenExit");
			// 设置
			UserManager.userLogin(uid, token, mobile, nickName, photoURL,
					expiryDate, extraInfo, logoutWhenExit);

			// Reached only after UserManager has stored the session, so the success reply always
			// follows the state change.
			try {
				if (mPluginCallback != null) {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("result", "login success");
					mPluginCallback.sendSuccessInfoJavascript(jsonobject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null,
							"10004",
							"API\u5185\u90e8\u9519\u8bef:" + e.getMessage());
				}
			}
		} else {
			if (mPluginCallback != null) {
				// Null params: the same escaped text is passed as both the code and the message
				// prefix, with "Params are empty!" appended.
				mPluginCallback.sendFailInfoJavascript(null,
						"\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e",
						"\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:Params are empty!");
			}
		}
	}

	/**
	 * 设置登出
	 */
	public void logout(JSONObject params) {
		// params is ignored, and the session is cleared before any reply is built.
		UserManager.userLogout();
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("result", "logout success");
			if (mPluginCallback != null) {
				mPluginCallback.sendSuccessInfoJavascript(json);
			}
		} catch (Exception e) {
			if (mPluginCallback != null) {
				mPluginCallback.sendFailInfoJavascript(null,
						"10004",
						"API\u5185\u90e8\u9519\u8bef:" + e.getMessage());
			}
		}
	}

	/**
	 * 设置登录用户信息
	 */
	public void setInfo(JSONObject params) {
		// 解析json
		if (params != null && !TextUtils.isEmpty(params.toString())) {
			// Fields are read as in login, but each one is written below only when non-empty, so a
			// partial update keeps the rest: {"nickname":"A"} changes only the nickname, and the
			// setter gets logoutWhenExit false because that key is absent.
			String uid = params.optString("uid");
			String mobile = params.optString("mobile");
			String token = params.optString("token");
			String nickName = params.optString("nickname");
			String photoURL = params.optString("photoURL");
			String expiryDate = params.optString("expirydate");
			JSONObject extraInfo = params.optJSONObject("extraInfo");
			// 是否记录原始登录信息 默认记录
			boolean logoutWhenExit = params.optBoolean("logoutWhenExit");

			// 设置用户信息
			if (!uid.equals("")) {
				UserManager.setUid(uid, logoutWhenExit);
			}
			if (!mobile.equals("")) {
				UserManager.setMobile(mobile, logoutWhenExit);
			}
			if (!token.equals("")) {
				UserManager.setToken(token, logoutWhenExit);
			}
			if (!nickName.equals("")) {
				UserManager.setNickname(nickName, logoutWhenExit);
			}
			if (!photoURL.equals("")) {
				UserManager.setPhotoURL(photoURL, logoutWhenExit);
			}
			if (!expiryDate.equals("")) {
				UserManager.setExpiryDate(expiryDate, logoutWhenExit);
			}
			// An extraInfo that serializes to "{}" counts as empty and leaves the stored value in
			// place.
			if (extraInfo != null && !extraInfo.toString().equals("{}")) {
				UserManager.setExtraInfo(extraInfo, logoutWhenExit);
			}
			JSONObject json = null;
			try {
				json = new JSONObject();
				json.put("result", "setUserInfo success");
				if (mPluginCallback != null) {
					mPluginCallback.sendSuccessInfoJavascript(json);
				}
			} catch (Exception e) {
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null,
							"10004",
							"API\u5185\u90e8\u9519\u8bef:" + e.getMessage());
				}
			}

		} else {
			if (mPluginCallback != null) {
				mPluginCallback.sendFailInfoJavascript(null,
						"\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e",
						"\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:Params are empty!");
			}
		}
	}

	/**
	 * 获取登录用户信息
	 */
	public void getInfo(JSONObject params) {
		JSONObject json = new JSONObject();
		try {
			// The getters run before any put, so an exception here leaves json as {}.
			String uid = UserManager.getUid();
			String mobile = UserManager.getMobile();
			String token = UserManager.getToken();
			String nickname = UserManager.getNickname();
			String photoURL = UserManager.getPhotoURL();
			String expirydate = UserManager.getExpiryDate();
			JSONObject extraInfo = UserManager.getExtraInfo();

			// Null values become "" and a missing extraInfo becomes {}, so when every put runs,
			// all seven keys are present.
			json.put("uid", uid == null ? "" : uid);
			json.put("mobile", mobile == null ? "" : mobile);
			json.put("token", token == null ? "" : token);
			json.put("nickname", nickname == null ? "" : nickname);
			json.put("photoURL", photoURL == null ? "" : photoURL);
			json.put("expirydate", expirydate == null ? "" : expirydate);
			json.put("extraInfo", extraInfo == null ? new JSONObject()
					: extraInfo);

		} catch (Exception e) {
			e.printStackTrace();
			if (mPluginCallback != null) {
				mPluginCallback.sendFailInfoJavascript(null,
						"10004",
						"API\u5185\u90e8\u9519\u8bef:" + e.getMessage());
			}
		}
		// json is {} only when the try block failed before its first put, and that case sends this
		// 10002 failure after the 10004 one; otherwise the reply is {"result":{...}}.
		if (json != null && !json.toString().equals("{}")) {
			JSONObject jsonobject = new JSONObject();
			try {
				jsonobject.put("result", json);
				if (mPluginCallback != null) {
					mPluginCallback.sendSuccessInfoJavascript(jsonobject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null,
							"10004",
							"API\u5185\u90e8\u9519\u8bef:" + e.getMessage());
				}
			}
		} else {
			if (mPluginCallback != null) {
				mPluginCallback.sendFailInfoJavascript(null,
						"10002",
						"\u53c2\u6570\u683c\u5f0f\u4e0d\u6b63\u786e:User info is empty!");
			}
		}

	}

}
