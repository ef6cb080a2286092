package com.wellebex.armo.sdk.common.busi.trade.fund;

import com.wellebex.armo.sdk.common.busi.fund2.LoginRequest;

/**
 * The fund-system login packet under the name MacsRequests.fillCommonFields tests for: the
 * fund system's login request (subsystem 111, 28017).
 */
public class FundLoginRequest extends LoginRequest {
    public FundLoginRequest() {
        super();
    }

    public FundLoginRequest(byte[] data) {
        super(data);
    }
}
