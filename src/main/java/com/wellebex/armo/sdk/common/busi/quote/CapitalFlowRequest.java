/*
 * Capital flow request that defaults to function 5012 and switches to 9108 when the configured
 * quote bits are 64.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.sdk.common.config.DtkConfig;

/**
 * 资金流向请求
 * 
 */
public class CapitalFlowRequest extends QuoteRequestMessage {

	public CapitalFlowRequest() {
		super(5012);
		
		// Only this constructor checks the bit setting; the received-packet constructor passes
		// 5012.
		if(DtkConfig.getInstance().getQuoteBits() == 64) {
			this.setFunctionId(9108); // 资金流向9108号功能
			this.setRequestFunction(9108);
		}
	}

	public CapitalFlowRequest(byte[] packet) {
		super(packet, 5012);

	}

}
