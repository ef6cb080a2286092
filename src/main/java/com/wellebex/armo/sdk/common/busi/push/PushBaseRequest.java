/*
 * Base for request packets that pins the subsystem number to 115, whether the packet is decoded
 * from bytes or built from a function id.
 */
package com.wellebex.armo.sdk.common.busi.push;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

public class PushBaseRequest extends DatasetBizPacket {

	public PushBaseRequest(byte[] data) {
		super(data);
		setSubSystemNo(115);
	}

	public PushBaseRequest(int functionId) {
		super(115, functionId);
	}
}
