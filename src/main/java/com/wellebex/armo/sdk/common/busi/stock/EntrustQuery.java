/*
 * Builds an order query, function 7762. Setters write the entrust property, exchange type,
 * stockholder account and stock code into one dataset row, and the overridden getters read the
 * error text and fund account. All four setters do nothing without a dataset, and both getters
 * then return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 委托报盘查询</p>
 *<p>Function ID: 7762 </p>
 */
public class EntrustQuery extends EntrustRequest {
    public EntrustQuery() {
        super(7762);
    }
    /**
     * 设置：委托属性
     * @param newData String
     */
    public void setEntrustProp(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_prop");
            // Appending only when the row count is zero keeps every field in the one row.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_prop", newData);
        }
    }

    /**
     * 设置：交易市场
     * @param newData String
     */
    @Override
    public void setExchangeType(String newData) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", newData);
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
     * 设置：股票代码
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
     * 获取：错误信息
     * @return String
     */
    @Override
    public String getErrorInfo() {
        // Reads error_info directly from this dataset; an empty string, not null, stands for no
        // dataset.
        return dataset != null ? dataset.getString("error_info") : "";
    }

    /**
     * 获取：资金帐号
     * @return String
     */
    @Override
    public String getFundAccount() {
        // The fund account is read from the row, and no setter in this class writes it.
        return dataset != null ? dataset.getString("fund_account") : "";
    }
}
