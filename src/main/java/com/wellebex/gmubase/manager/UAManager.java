/*
 * Builds the "LightOS" user-agent suffix for web content. getDefaultLightUA assembles
 * space-prefixed key/value tokens from Build fields, the device UUID and the screen size;
 * getLightUA merges that suffix, plus a custom part, into an existing user agent; the stored
 * custom part lives in SharedPreferences under a fixed key.
 */
package com.wellebex.gmubase.manager;

import android.os.Build;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.SharedPreferencesManager;

public class UAManager {
	
	public static String getDefaultLightUA(){
		StringBuffer mBuffer = new StringBuffer("");
		/**
		 * 通过  dev 返回设备名
		 * 	   sys 返回系统名
		 * 	   sysv 返回系统版本
		 * 	   did 返回设备的id
		 * 	   fwv 返回框架版本
		 * 	   rt 返回分辨率
		 * */	
		mBuffer.append(" dev/"+ Build.MODEL);
		mBuffer.append(" sys/android");
		mBuffer.append(" sysv/"+ Build.VERSION.RELEASE);
		mBuffer.append(" did/"+ AppConfig.getDeviceUUID());
		mBuffer.append(" fwv/1.0.0");
		// Requires an initialised HybridCore; produces a token such as "rt/1080*1920"
		// (width*height in pixels).
		mBuffer.append(" rt/"+ HybridCore.getInstance().getContext().getResources().getDisplayMetrics().widthPixels + "*"
				+ HybridCore.getInstance().getContext().getResources().getDisplayMetrics().heightPixels);
		
		mBuffer.append(" LightOS/web");
		return mBuffer.toString();
	}
	
	public static String getLightUA(String userAgent, String originCustomUA) {
		try {
			if (!TextUtils.isEmpty(userAgent)) {
				String customUA = getCustomUA();
				// An already marked agent only has its parenthesised part replaced, removed or
				// added; an unmarked one gets the default suffix and the stored custom UA
				// appended.
				if (userAgent.contains("LightOS/web")
						|| userAgent.contains("LightOS/native")) {
					if (userAgent.contains("LightOS/web(")) {
						int src = userAgent.indexOf("LightOS/web(");
						// Example: "Mozilla/5.0 LightOS/web(a)" with originCustomUA "b" becomes
						// "Mozilla/5.0 LightOS/web(b)"; with an empty originCustomUA it becomes
						// "Mozilla/5.0 ". When no ")" follows, substring throws, the exception is
						// caught, and the agent is returned as it was.
						int dest = userAgent.indexOf(")", src);
						String UAStr = userAgent.substring(src, dest + 1);
						if (TextUtils.isEmpty(originCustomUA)) {
							userAgent = userAgent.replace(UAStr, "");
						} else {
							userAgent = userAgent.replace(UAStr, "LightOS/web("
									+ originCustomUA + ")");
						}
					} else if (userAgent.contains("LightOS/native(")) {
						int src = userAgent.indexOf("LightOS/native(");
						int dest = userAgent.indexOf(")", src);
						String UAStr = userAgent.substring(src, dest + 1);
						if (TextUtils.isEmpty(originCustomUA)) {
							userAgent = userAgent.replace(UAStr, "");
						} else {
							userAgent = userAgent.replace(UAStr,
									"LightOS/native(" + originCustomUA + ")");
						}
					} else if (!TextUtils.isEmpty(originCustomUA)) {
						if (userAgent.contains("LightOS/web")) {
							userAgent = userAgent.replace("LightOS/web",
									"LightOS/web(" + originCustomUA + ")");
						} else if (userAgent.contains("LightOS/native")) {
							userAgent = userAgent.replace("LightOS/native",
									"LightOS/native(" + originCustomUA + ")");
						}
					}
				} else {
					if (TextUtils.isEmpty(originCustomUA)) {
						// Example: "UA" becomes "UA dev/… LightOS/web " + customUA; with
						// originCustomUA "x", "(x)" is inserted right after "LightOS/web".
						userAgent += getDefaultLightUA() + " " + customUA;
					} else {
						userAgent += getDefaultLightUA() + "("
								+ originCustomUA + ")" + " " + customUA;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userAgent;
	}

	public static void setCustomUA(String customUA) {
		// Persists the custom part that getLightUA appends to agents not yet marked.
		SharedPreferencesManager.setPreferenceValue("light_custom_user_agent",
				customUA);
	}

	public static String getCustomUA() {
		return SharedPreferencesManager
				.getStringPreferenceSaveValue("light_custom_user_agent");
	}
}
