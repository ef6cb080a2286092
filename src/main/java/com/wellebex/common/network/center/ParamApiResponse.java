/*
 * Response type whose request is a ParamHttpRequest set by subclasses; a shared static base
 * address can be set.
 */
package com.wellebex.common.network.center;

/**
 * 带参数请求的数据体
 */
public abstract class ParamApiResponse extends ApiResponse {

	private static String baseUrl;

	protected ParamHttpRequest request;

	@Override
	public HsHttpRequest getRequest() {
		return request;
	}

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

}
