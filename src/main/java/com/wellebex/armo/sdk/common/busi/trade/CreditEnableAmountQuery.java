package com.wellebex.armo.sdk.common.busi.trade;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Credit (margin) account enable amount (112/301); the reply carries enable_amount plus the
 * delisting columns (stock_plate, delist_date, residual_days, warning_info, alert_info).
 */
public class CreditEnableAmountQuery extends EntrustRequest {
    public static final int FUNCTION_ID = 301;

    public CreditEnableAmountQuery() {
        super(112, FUNCTION_ID);
    }

    public CreditEnableAmountQuery(byte[] data) {
        super(data);
        setSubSystemNo(112);
        setFunctionId(FUNCTION_ID);
    }

    public String getEnableAmount() {
        return getStringValue("enable_amount");
    }

    /** The reply's error number ("0" or empty when the query succeeded). */
    public String getErrorCode() {
        return getErrorNo();
    }
}
