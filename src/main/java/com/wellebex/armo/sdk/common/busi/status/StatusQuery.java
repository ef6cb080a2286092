/*
 * Status query request with code 1011 on subsystem 118. It adds no fields of its own.
 */
package com.wellebex.armo.sdk.common.busi.status;

/**
 * 状态查询 StatusQuery
 *
 **/
public class StatusQuery extends SubsystemRequest{
	public StatusQuery(byte[] buffer) {
		super(buffer);
		setFunctionId(1011);
	}
	public StatusQuery(){
		super(1011);
	}
}
