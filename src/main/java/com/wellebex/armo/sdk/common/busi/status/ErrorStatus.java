/*
 * Reads the error number and error text of a request under code 28018 on subsystem 118. Both
 * getters return an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.status;

/**
 * 请求的错误状态 ErrorStatus
 * 			用于查询请求的错误号和错误信息
 *
 **/
public class ErrorStatus extends SubsystemRequest {
	public ErrorStatus(byte[] buffer) {
		super(buffer);
		setFunctionId(28018);
	}
	public ErrorStatus(){
		super(28018);
	}
	/**
	 * Overridden to read error_info from this object's own dataset.
	 */
	@Override
	public String getErrorInfo() {
		return dataset!=null?dataset.getString("error_info"):"";
	}

	public String getErrorNo() {
		return dataset!=null?dataset.getString("error_no"):"";
	}

}
