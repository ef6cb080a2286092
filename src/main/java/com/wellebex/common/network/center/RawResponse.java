/*
 * Pairs a response body, which is null when the fetch failed, with the sequence of the request
 * that produced it.
 */
package com.wellebex.common.network.center;

/**
 * http请求的响应
 */
public class RawResponse {
	
	private RequestSequence sequence;
	private byte[] body;
	
	public RawResponse(RequestSequence sequence, byte[] body) {
		super();
		this.sequence = sequence;
		this.body = body;
	}

	/**
	 * 获取请求序号ID
	 */
	public int getId(){
		// Returns 0 when no sequence was given.
		return sequence!=null?sequence.getId():0;
	}
	
	/**
	 * 获取请求序列
	 */
	public int getValue(){
		return sequence!=null?sequence.getValue():0;
	}
	
	/**
	 * 请求响应的内容
	 */
	public byte[] getBody() {
		return body;
	}
	
}
