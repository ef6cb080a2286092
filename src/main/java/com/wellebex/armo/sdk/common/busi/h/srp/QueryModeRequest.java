/*
 * Builds the query for all SRP contracts under function number 7787. Setters store exchange_type,
 * query_mode and query_type as string columns in the inherited dataset, and overridden getters
 * read client_id and fund_account from it. Setters ignore a null dataset and append a row only
 * when the dataset is empty; getters return an empty string when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 描述：SRP合约所有查询
 * </p>
 */
public class QueryModeRequest extends EntrustRequest {
    /**
     * 构造函数。<功能号:7787 QueryModeRequest>
     */
    public QueryModeRequest() {
        super(7787);
    }

    /**
     * 设置交易所。
     * 
     * @param exchangeType
     */
    @Override
    public void setExchangeType(String exchangeType) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", exchangeType);
        }
    }

    /**
     * 设置查询模式.
     * 
     * @param queryMode
     */
    public void setQueryMode(String queryMode) {
        if (dataset != null) {
            // query_mode and query_type are separate columns, so setting one leaves the other
            // unset.
            dataset.addColumn("query_mode");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("query_mode", queryMode);
        }
    }

    /**
     * 设置查询类型.
     * 
     * @param queryType
     */
    public void setQueryType(String queryType) {
        if (dataset != null) {
            dataset.addColumn("query_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("query_type", queryType);
        }
    }

    /**
     * 客户标识。
     * 
     * @return String
     */
    @Override
    public String getClientId() {
        return dataset != null ? dataset.getString("client_id") : "";
    }

    /**
     * 资金帐号。
     * 
     * @return String
     */
    @Override
    public String getFundAccount() {
        return dataset != null ? dataset.getString("fund_account") : "";
    }
}
