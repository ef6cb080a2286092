/*
 * Base for an HTTP request. It holds a parsed address, a method that is GET unless a subclass
 * overrides getMethod, a sequence number taken when the request is built, and a secure flag that
 * chooses the https or http form of the address.
 */
package com.wellebex.common.network.center;

import java.util.Map;

/**
 * http的请求
 */
public abstract class HsHttpRequest {

	protected ParsedUrl url;
	private RequestMethod method = RequestMethod.GET;
	public enum RequestMethod{
		POST,GET
	}
	
	public HsHttpRequest(){
	}
	
	/**
	 * 设置URL地址
	 */
	public final void setUrl(String url){
		this.url = new ParsedUrl(url);
	}
	/**
	 * 获取URL地址
	 */
	public String getUrl(){
		return url==null?null:secure?url.toHttpsUrl():url.toHttpUrl();
	}
	
	/**
	 * 获取提交的内容
	 */
	public String getBody(){
		return null;
	}
	
	/**
	 * 获取HTTP方式
	 */
	public RequestMethod getMethod(){
		return method;
	}
	
	/**
	 * 获取序列号
	 */
	public RequestSequence getSequence() {
		return sequence;
	}
	
	private RequestSequence sequence = new RequestSequence();
	
	protected boolean secure = false;
	
	public void setSecure(boolean secure) {
		this.secure = secure;
	}
	
	public Map<String,String> getHeaders(){
		return null;
	}
	
}
