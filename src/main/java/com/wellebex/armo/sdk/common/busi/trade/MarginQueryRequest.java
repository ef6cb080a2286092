package com.wellebex.armo.sdk.common.busi.trade;

/**
 * Function id 740: the special-purpose (refinance) money query of the credit account, the money
 * counterpart of ExchangeTypeRequest2 (741). Only built empty.
 */
public class MarginQueryRequest extends SubSystemRequest {

	public MarginQueryRequest() {
		super(740);
	}
}
