/*
 * Base for option requests: both constructors fix subsystem 18, either by setting it after parsing
 * bytes or by passing it with the function id.
 */
package com.wellebex.armo.sdk.common.busi.option;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 期权业务请求的基类
 * 对于期权系统，子系统编号都为18
 */
public class OptionBusinessBase extends EntrustRequest {

	/**
	 * The subsystem is set after super(input), so 18 applies regardless of the parsed bytes.
	 */
	public OptionBusinessBase(byte[] input) {
		super(input);
		setSubSystemNo(18);
	}

	public OptionBusinessBase(int function_id) {
		super(18,function_id);
	}
}
