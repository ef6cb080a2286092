/*
 * Base for these trade requests, fixing subsystem number 112 both when parsing bytes and when
 * built from a function number.
 */
package com.wellebex.armo.sdk.common.busi.trade;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 子系统请求
 * @Note 112 子系统号
 */

public class SubSystemRequest extends EntrustRequest {

	
	public SubSystemRequest(byte[] source) {
		super(source);
		setSubSystemNo(112); //子系统号
	}
	
	public SubSystemRequest(int iFunctionID) {
		super(112, iFunctionID); //子系统号
	}
	
}
