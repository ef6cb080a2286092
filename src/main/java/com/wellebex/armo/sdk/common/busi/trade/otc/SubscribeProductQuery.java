/*
 * Queries reserved products under function 10070. The caller may filter with setProdType and then
 * reads each product's fields; getFieldValue reaches any field that has no dedicated getter.
 */
package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 预约产品查询 (功能号 10070). Written for the OTC module, the only caller.
 */
public class SubscribeProductQuery extends EntrustRequest {

    public SubscribeProductQuery() {
        super(10070);
    }

    public SubscribeProductQuery(byte[] data) {
        super(data);
        setFunctionId(10070);
    }

    /**
     * Several getters read keys unlike their names: enable_shares here, prod_date for getDate,
     * prodrisk_level for getRiskLevel and prod_yield for getYield.
     */
    public String getAvailableShares() {
        return getStringValue("enable_shares");
    }

    public String getDate() {
        return getStringValue("prod_date");
    }

    public String getLimitEnd() {
        return getStringValue("limit_end");
    }

    public String getLimitStart() {
        return getStringValue("limit_start");
    }

    public String getProdName() {
        return getStringValue("prod_name");
    }

    public String getProdType() {
        return getStringValue("prod_type");
    }

    public String getProdtaNo() {
        return getStringValue("prodta_no");
    }

    public String getRiskLevel() {
        return getStringValue("prodrisk_level");
    }

    public String getYield() {
        return getStringValue("prod_yield");
    }

    public void setProdType(String value) {
        setStringValue("prod_type", value);
    }

    /**
     * Passes the key straight to getStringValue, so a misspelt key gives whatever that method
     * returns for an absent field.
     */
    public String getFieldValue(String name) {
        return getStringValue(name);
    }
}
