/*
 * Builds an unsigned GET request from the static base address, or parses a RawResponse into error
 * fields and the JSON object.
 */
package com.wellebex.common.network.center;

import org.json.JSONObject;

/**
 * 不带token的get请求
 */
public class SimpleApiResponse extends ApiResponse{
	
	protected int errorNo;
	protected String errorInfo;
	
	private QueryHttpRequest request;
	private int id;
	private JSONObject json;

	public static String baseUrl = "";
	
	public SimpleApiResponse(String action){
		request = new QueryHttpRequest(action,"");
		// baseUrl must be set before construction, and its scheme decides the secure flag.
		if(baseUrl.startsWith("https")){
			request.setSecure(true);
		}else{
			request.setSecure(false);
		}
		request.setUrl(baseUrl);
	}

	public SimpleApiResponse(RawResponse response){
		if(response.getBody()==null){
			errorNo = -1;
			errorInfo = "http请求失败.";
			return;
		}
		String jsonString = new String(response.getBody());
		// A leading byte order mark would make JSON parsing fail, so it is stripped.
		if(jsonString!=null&&jsonString.startsWith("\ufeff")){
			jsonString = jsonString.substring(1);
		}
		try {
			json = new JSONObject(jsonString);
			if(json.has("error_no")){
				errorNo  = Integer.parseInt(json.getString("error_no"));
				if(errorNo!=0){
					errorInfo = json.getString("error_info");
					return;
				}
			}
		} catch (Exception e) {
			errorNo = -2;
			errorInfo = "http解析失败";
		} finally{
			// This also runs after the error return above, so id is set whenever a body exists.
			id = response.getId();
		}
	}

	@Override
	public HsHttpRequest getRequest() {
		return request;
	}

	public JSONObject getJson() {
		return json;
	}
}
