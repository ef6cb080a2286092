/*
 * Sets entrust_price, prod_code, prod_prop and prodta_no under function 10491 and reads
 * enable_buy_amount from the same inherited dataset. Each setter adds its column and writes its
 * value. A row is appended only when getRowCount is 0, so calling the four setters in any order
 * appends a row at most once.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10491 业务包</p>
 * <p>Description: 设置 entrust_price、prod_code、prod_prop、prodta_no，读取 enable_buy_amount</p>
 */


public class AvailableBuyAmountResponse extends EntrustRequest {
    public AvailableBuyAmountResponse(byte[] buffer) {
        // super(buffer) runs first, and the following setFunctionId call then fixes the id at
        // 10491.
        super(buffer);
        super.setFunctionId(10491);
    }
    public AvailableBuyAmountResponse() {
        super(10491);
    }
    public void setEntrustPrice(String entrust_price) {
        // A null dataset makes this setter and the others do nothing, so values set before a
        // dataset exists are not stored.
        if (dataset!=null) {
            dataset.addColumn("entrust_price");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_price",entrust_price );
        }
    }
    public void setProdCode(String prod_code) {
        if (dataset!=null) {
            dataset.addColumn("prod_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_code",prod_code );
        }
    }
    public void setProdProp(String prod_prop) {
        if (dataset!=null) {
            dataset.addColumn("prod_prop");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_prop",prod_prop );
        }
    }
    public void setProdtaNo(String prodta_no) {
        if (dataset!=null) {
            dataset.addColumn("prodta_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prodta_no",prodta_no );
        }
    }
    public String getEnableBuyAmount()
    {
        // Returns "" instead of null when dataset is null.
        return dataset!=null?dataset.getString("enable_buy_amount"):"";
    }
}
