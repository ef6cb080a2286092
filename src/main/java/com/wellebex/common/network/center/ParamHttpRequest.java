/*
 * Request that carries caller-supplied headers and form parameters. Its address has no query
 * string, so the parameters travel only in the body.
 */
package com.wellebex.common.network.center;

import java.util.Map;
import java.util.Set;

/**
 * 带参数和请求头的请求
 */
public class ParamHttpRequest extends HsHttpRequest{
	
	protected Map<String,String> headers;
	protected Map<String,String> params;

	@Override
	public String getUrl() {
		StringBuffer str = new StringBuffer();
		str.append(secure?url.toHttpsUrl():url.toHttpUrl());
		return str.toString();
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(secure?url.toHttpsUrl():url.toHttpUrl());
		return str.toString();
	}
	
	@Override
	public String getBody() {
		// Joins pairs as key=value with &, in map order and without URL encoding; {a=1,b=2} may
		// give a=1&b=2. The executor escapes '+' later.
		StringBuilder out = new StringBuilder();
		Set<String> keys = params.keySet();
		for(String key : keys){
			if(out.length() > 0){
				out.append("&");
			}
			out.append(key).append("=").append(params.get(key));
		}
		return out.toString();
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	
	
}
