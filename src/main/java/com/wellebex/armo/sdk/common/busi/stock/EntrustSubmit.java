/*
 * Builds an order confirmation, function 7764, carrying the amount, buy-or-sell direction, price,
 * entrust property, exchange type, stockholder account and stock code. Each of the seven setters
 * writes one string column into the inherited dataset, and the first one called on an empty
 * dataset appends the single row they all share. The class has no getters of its own, and with no
 * dataset every setter returns without effect.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 委托确认</p>
 *<p>Function ID: 7764 </p>
 */
public class EntrustSubmit extends EntrustRequest {
    public EntrustSubmit() {
        // Only a no-argument constructor exists, and it hands 7764 to the parent.
        super(7764);
    }
    /**
     * 设置：委托数量
     * @param newData String
     */
    public void setEntrustAmount(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_amount");
            // Amount and price are kept as the given strings; for example, setEntrustAmount("100")
            // stores "100" in entrust_amount with no conversion.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_amount", newData);
        }
    }

    /**
     * 设置：委托方向
     * @param newData String
     */
    public void setEntrustBs(String newData) {
        // The direction value is passed through unchanged, and no check limits it to particular
        // codes.
        if (dataset != null) {
            dataset.addColumn("entrust_bs");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_bs", newData);
        }
    }

    /**
     * 设置：委托价格
     * @param newData String
     */
    public void setEntrustPrice(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_price");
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
        // Overrides the EntrustRequest setter, writing exchange_type into the shared row.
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
