/*
 * Builds an order placement, function 7763, through setters for entrust price and property,
 * exchange type, stockholder account and stock code. Each setter adds its column to the inherited
 * dataset and writes the value into its single row, which the first setter appends when the
 * dataset is empty. The class has no getters of its own.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 委托下单</p>
 *<p>Function ID: 7763 </p>
 */
public class EntrustOrder extends EntrustRequest {
    public EntrustOrder() {
        super(7763);
    }

    /**
     * 设置：委托价格
     * @param newData String
     */
    public void setEntrustPrice(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_price");
            // The price is stored as the given string, with no parsing or rounding here.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_price", newData);
        }
    }

    /**
     * 设置：委托属性
     * @param newData String
     */
    public void setEntrustProp(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_prop");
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
        // Overrides EntrustRequest's setter with one that writes exchange_type into this dataset
        // row and does nothing when no dataset exists.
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
}
