/*
 * Builds a subscription entrust, function 9993, with setters for the exchange type, entrust type,
 * business type, share amount, corporate action code, stockholder account and stock code. Each
 * setter adds its column to the inherited dataset and writes a string into the single row shared
 * by all seven. getEntrustNo reads the entrust number back. With no dataset, setters are no-ops
 * and the getter yields an empty string.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 深港申购委托</p>
 *<p>Function ID: 9993 </p>
 */
public class HkszEntrust extends EntrustRequest {
    public HkszEntrust(byte[] dataSource) {
        // Byte input goes through the parent constructor before the function id is set; the
        // no-argument form hands 9993 to the parent.
        super(dataSource);

        //功能号
        setFunctionId(9993);
    }

    public HkszEntrust() {
        super(9993);
    }
    /**
     * 设置：交易市场
     * @param newData String
     */
    @Override
    public void setExchangeType(String newData) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            // A row is appended only when the count is zero, so setting the exchange type after
            // other fields reuses their row.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", newData);
        }
    }

    /**
     * 设置：委托类型
     * @param newData String
     */
    public void setEntrustType(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_type", newData);
        }
    }

    /**
     * 设置：深港通業務代碼
     * @param newData String
     */
    public void setHkszBusinessType(String newData) {
        if (dataset != null) {
            dataset.addColumn("hksz_business_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("hksz_business_type", newData);
        }
    }

    /**
     * 设置：股份数量
     * @param newData String
     */
    public void setEntrustAmount(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_amount");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // The share amount goes into entrust_amount, the same column name EntrustSubmit uses
            // for its quantity.
            dataset.updateString("entrust_amount", newData);
        }
    }

    /**
     * 设置：公司活动代码
     * @param newData String
     */
    public void setHkdcCorpbehaviorCode(String newData) {
        if (dataset != null) {
            dataset.addColumn("hkdc_corpbehavior_code");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // Uses the hkdc_corpbehavior_code column, the same name as in HkdcRequest.
            dataset.updateString("hkdc_corpbehavior_code", newData);
        }
    }

    /**
     * 设置：股东帐号
     * @param newData String
     */
    public void setStockAccount(String newData) {
        if (dataset != null) {
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("stock_account", newData);
        }
    }

    /**
     * 设置：证券代碼
     * @param newData String
     */
    public void setStockCode(String newData) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("stock_code", newData);
        }
    }

    /**
     * 获取：委托编号
     * @return String
     */
    public String getEntrustNo() {
        return dataset != null ? dataset.getString("entrust_no") : "";
    }
}
