package com.wellebex.armo.sdk.common.busi.trade;

/**
 * Entrust batch serial request (264) sent to the credit (margin) subsystem 112: same fields as
 * trade2.BatchInfoRequest.
 */
public class CreditBatchInfoRequest extends com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest {
    public static final int SUB_SYSTEM_NO = 112;

    public CreditBatchInfoRequest() {
        super();
        setSubSystemNo(SUB_SYSTEM_NO);
    }

    public CreditBatchInfoRequest(byte[] data) {
        super(data);
        setSubSystemNo(SUB_SYSTEM_NO);
    }
}
