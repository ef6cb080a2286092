/*
 * GET request whose address is the base plus optional path and action segments, with its
 * parameters added as a URL-encoded query string.
 */
package com.wellebex.common.network.center;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * get请求的数据体
 */
public class QueryHttpRequest extends HsHttpRequest {

	private String path;
	private String action;
	private Map<String,String> params;
	
	/**
	 * 创建get数据请求体
	 * @param path 请求路径
	 * @param action 方法名
	 */
	public QueryHttpRequest(String path,String action) {
		super();
		this.path = path;
		this.action = action;
		this.params = new HashMap<String,String>();
	}

	@Override
	public String getUrl() {
		StringBuffer str = new StringBuffer();
		str.append(secure?url.toHttpsUrl():url.toHttpUrl());
		if(!TextUtils.isEmpty(path)){
			str.append("/");
			str.append(path);
		}
		if(!TextUtils.isEmpty(action)){
			str.append("/");
			str.append(action);
		}
		return str.toString();
	}

	/**
	 * 增加请求的参数
	 */
	public void putParam(String key,String value){
		params.put(key,value);
	}
	
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(secure?url.toHttpsUrl():url.toHttpUrl());
		if(!TextUtils.isEmpty(path)){
			str.append("/");
			str.append(path);
		}
		if(!TextUtils.isEmpty(action)){
            str.append("/");
			str.append(action);
		}
		// A '?' is added only if none is present, and each later pair gets & unless the buffer
		// ends in '?'.
		if(params!=null&&params.size() > 0){
            if(str.indexOf("?") == -1){
                str.append("?");
            }
		}
		Set<String> keys = params.keySet();
		for(String key : keys){
			if(str.charAt(str.length()-1) != '?'){
				str.append("&");
			}
			str.append(key).append("=");
			String value = params.get(key);
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (Exception e) {
			}
			str.append(value);
		}
		return str.toString();
	}

	@Override
	public String getBody() {
		// Same pairs as the query, but unencoded.
		StringBuffer out = new StringBuffer();
		Set<String> keys = params.keySet();
		for(String key : keys){
			if(out.length() > 0){
				out.append("&");
			}
			out.append(key).append("=").append(params.get(key));
		}
		return out.toString();
	}

}
