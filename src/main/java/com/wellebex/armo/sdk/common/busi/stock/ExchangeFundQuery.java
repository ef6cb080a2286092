/*
 * Builds a currency-exchange fund query, function 7766. The exchange type is written into the one
 * dataset row, appended if none exists. getFundAccount reads the fund account, giving an empty
 * string without a dataset.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 换汇资金查询(证券)</p>
 *<p>Function ID: 7766 </p>
 */
public class ExchangeFundQuery extends EntrustRequest {
    public ExchangeFundQuery() {
        super(7766);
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
     * 获取：资金帐号
     * @return String
     */
    @Override
    public String getFundAccount() {
        return dataset != null ? dataset.getString("fund_account") : "";
    }
}
