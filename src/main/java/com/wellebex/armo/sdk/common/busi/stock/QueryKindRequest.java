/*
 * Builds a stock-kind query, function 7768. The exchange type and query kind are written as string
 * columns into one dataset row, and getFundAccount reads the fund account back, with an empty
 * string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 查询股票类型</p>
 *<p>Function ID: 7768 </p>
 */
public class QueryKindRequest extends EntrustRequest {
    public QueryKindRequest() {
        super(7768);
    }

    /**
     * 设置：交易市场类型
     * @param newData String
     */
    @Override
    public void setExchangeType(String newData) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            // The row is appended only for an empty dataset, so both setters share it; without a
            // dataset nothing is written.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", newData);
        }
    }

    /**
     * 设置：查询类别
     * @param newData String
     */
    public void setQueryKind(String newData) {
        if (dataset != null) {
            dataset.addColumn("query_kind");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("query_kind", newData);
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
