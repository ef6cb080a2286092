/*
 * Sends prod_code, prod_type and trans_type under function 397, with only a no-arg constructor,
 * and reads client_id back. The three setters share one row: each adds its column, appends a row
 * only if the dataset is empty, then writes the value. All three do nothing when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 397 业务包</p>
 * <p>Description: 设置 prod_code、prod_type、trans_type，读取 client_id</p>
 */

public class QuotePacket extends EntrustRequest {
    public QuotePacket() {
        super(397);
    }
    /**
     * 设置 产品代码
     * @param prod_code String
     */
    public void setProdCode(String prod_code) {
        if (dataset!=null) {
            dataset.addColumn("prod_code");
            // Only the first setter to run finds zero rows, so later setters fill the same row.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_code",prod_code);
        }
    }
    /**
     * 设置 产品类型
     * @param prod_type String
     */
    public void setProdType(String prod_type) {
        if (dataset!=null) {
            dataset.addColumn("prod_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_type",prod_type);
        }
    }
    /**
     * 设置 trans_type
     * @param trans_type String
     */
    public void setTransType(String trans_type) {
        if (dataset!=null) {
            dataset.addColumn("trans_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("trans_type",trans_type);
        }
    }
    /**
     * 返回 客户号
     */
    @Override
    public String getClientId()
    {
        // "" when dataset is null.
        return dataset!=null?dataset.getString("client_id"):"";
    }
}
