/*
 * Maps a function-10300 reply to product attributes, with each getter returning the string under
 * one field. Several getter names differ from their fields, so a renamed field must be edited here
 * and cannot be inferred from the method.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财产品信息 (功能号 10300). Written for the OTC module, the only caller.
 */
public class ProductInfoResponse extends EntrustRequest {

    public ProductInfoResponse() {
        super(10300);
    }

    public ProductInfoResponse(byte[] data) {
        super(data);
        setFunctionId(10300);
    }

    public String getAltInfo() {
        return getStringValue("alt_info");
    }

    public String getAltText() {
        return getStringValue("alt_text");
    }

    public String getBankName() {
        return getStringValue("bank_name");
    }

    /**
     * The source field is prod_end_date, which BankProductQuery has no getter for.
     */
    public String getExpireDate() {
        return getStringValue("prod_end_date");
    }

    public String getFirstDealAltText() {
        return getStringValue("first_deal_alt_text");
    }

    public String getFirstDealInvestText() {
        return getStringValue("first_deal_invest_text");
    }

    public String getInvestAltText() {
        return getStringValue("invest_alt_text");
    }

    public String getInvestPeriod() {
        return getStringValue("invest_period");
    }

    public String getInvestText() {
        return getStringValue("invest_text");
    }

    public String getProductCode() {
        return getStringValue("prod_code");
    }

    /**
     * The field is prodcode_type, with no underscore after prod.
     */
    public String getProductCodeType() {
        return getStringValue("prodcode_type");
    }

    /**
     * getProductId reads prodta_no, which BankProductQuery exposes as getProdtaNo.
     */
    public String getProductId() {
        return getStringValue("prodta_no");
    }

    public String getProductName() {
        return getStringValue("prod_name");
    }

    /**
     * getRate and getRiskLevel read prod_yield and prodrisk_level, the fields behind
     * BankProductQuery's getProdYield and getProdRiskLevel.
     */
    public String getRate() {
        return getStringValue("prod_yield");
    }

    public String getRiskLevel() {
        return getStringValue("prodrisk_level");
    }
}
