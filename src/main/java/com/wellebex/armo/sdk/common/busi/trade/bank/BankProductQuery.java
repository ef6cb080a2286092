/*
 * Reads product fields from a function-10300 reply by name; each getter returns the string stored
 * under one field. ProductInfoResponse and EtcContractQuery use the same id and read overlapping
 * fields.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财产品查询 (功能号 10300). Written for the OTC module, the only caller.
 */
public class BankProductQuery extends EntrustRequest {

    public BankProductQuery() {
        super(10300);
    }

    public BankProductQuery(byte[] data) {
        super(data);
        setFunctionId(10300);
    }

    /**
     * EtcContractQuery exposes econtract_content and econtract_flag as getContractList and
     * getSignStatus.
     */
    public String getEcontractContent() {
        return getStringValue("econtract_content");
    }

    public String getEcontractFlag() {
        return getStringValue("econtract_flag");
    }

    public String getProdDate() {
        return getStringValue("prod_date");
    }

    public String getProdName() {
        return getStringValue("prod_name");
    }

    /**
     * The field name is prodrisk_level, with no underscore between prod and risk.
     */
    public String getProdRiskLevel() {
        return getStringValue("prodrisk_level");
    }

    public String getProdYield() {
        return getStringValue("prod_yield");
    }

    public String getProdtaNo() {
        return getStringValue("prodta_no");
    }

    public String getPurchaseAmountLabel() {
        return getStringValue("purchase_amount_label");
    }
}
