/*
 * Request packet for function 8901 that adds no fields beyond those it inherits.
 */
package com.wellebex.armo.sdk.common.busi.h.f;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：8901
 */
public class SimpleRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public SimpleRequest()
	{
		super(8901);
	}

}
