/*
 * Builds JavaScript call strings for the JS bridge, either as a bare call "name(args)" or as a
 * javascript: URL ending in a semicolon.
 */
package com.wellebex.winner.business.webview;

import android.text.TextUtils;

/**
 * Jsbridge调用工具类
 * 调用规范: js调用
 *
 */
public class JsCallUtils {

	/**
	 * An empty name gives "", and args go in verbatim, so ("f", "1,2") gives "f(1,2)".
	 */
	public static String buildCall(String functionName, String args){
		String url = "";
		if(!TextUtils.isEmpty(functionName)){
			StringBuffer sb = new StringBuffer(functionName);
			sb.append("(");
			if(!TextUtils.isEmpty(args)){
				sb.append(args);
			}
			sb.append(")");
			url = sb.toString();
		}
		return url;
	}
	
	public static String buildJavascriptUrl(String functionName, String args){
		// An empty name still yields "javascript:;".
		String url = buildCall(functionName, args);
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:");
		sb.append(url);
		sb.append(";");
		return sb.toString();
	}

}
