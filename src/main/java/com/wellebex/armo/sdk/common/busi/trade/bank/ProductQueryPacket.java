/*
 * Request for function 10350. setProductCode stores the code under prod_code before sending, and
 * getEntrustNo reads the entrust_no string field back.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财产品代码查询 (功能号 10350). Written for the OTC module, the only caller.
 */
public class ProductQueryPacket extends EntrustRequest {

    public ProductQueryPacket() {
        super(10350);
    }

    public ProductQueryPacket(byte[] data) {
        super(data);
        setFunctionId(10350);
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }

    public void setProductCode(String value) {
        setStringValue("prod_code", value);
    }
}
