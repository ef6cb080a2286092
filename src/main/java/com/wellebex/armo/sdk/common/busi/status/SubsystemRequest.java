/*
 * Base class for requests sent to subsystem 118; both constructors fix that subsystem number.
 */
package com.wellebex.armo.sdk.common.busi.status;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

/**
 * 分系统118数据请求类的基类
 *
 **/
public class SubsystemRequest extends DatasetBizPacket {
	/**
	 * The byte-buffer form sets subsystem 118 after parsing, while subclasses set their own
	 * function id.
	 */
	public SubsystemRequest(byte[] buffer) {
		super(buffer);
		setSubSystemNo(118);
	}

	/**
	 * Passes subsystem 118 together with the given function id to the parent constructor.
	 */
	public SubsystemRequest(int functionId) {
		super(118, functionId);
	}
}
