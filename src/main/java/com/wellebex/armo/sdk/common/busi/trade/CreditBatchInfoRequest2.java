package com.wellebex.armo.sdk.common.busi.trade;

/**
 * Second batch-info request (262) sent to the credit (margin) subsystem 112: same fields as
 * trade2.BatchInfoRequest2.
 */
public class CreditBatchInfoRequest2 extends com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest2 {
    public static final int SUB_SYSTEM_NO = 112;

    public CreditBatchInfoRequest2() {
        super();
        setSubSystemNo(SUB_SYSTEM_NO);
    }

    public CreditBatchInfoRequest2(byte[] data) {
        super(data);
        setSubSystemNo(SUB_SYSTEM_NO);
    }
}
