/*
 * Builds the SRP rate query under function number 7792. Setters store date_back, exchange_type and
 * join_contract_id as string columns in the inherited dataset, and getters read ex_farex and
 * expire_year_rate from it. Setters do nothing on a null dataset and append a row only when the
 * dataset is empty; getters return an empty string on a null dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 内容摘要: SRP利率查询
 * </p>
 */
public class RateQueryRequest extends EntrustRequest {
    /**
     * 构造函数。
     * 
     * @param data
     *            请求数据。
     */
    public RateQueryRequest(byte[] data) {
        // The object is built from bytes first and then given 7792, so the function number is this
        // class's own.
        super(data);
        setFunctionId(7792);
    }

    /**
     * 构造函数。<功能号:7792 RateQueryRequest>
     */
    public RateQueryRequest() {
        super(7792);
    }

    /**
     * 设置展期期限.
     * 
     * @param dateBack
     */
    public void setDateBack(String dateBack) {
        if (dataset != null) {
            dataset.addColumn("date_back");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("date_back", dateBack);
        }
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
     * 设置原合约号.
     * 
     * @param joinContractId
     */
    public void setJoinContractId(String joinContractId) {
        if (dataset != null) {
            dataset.addColumn("join_contract_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("join_contract_id", joinContractId);
        }
    }

    /**
     * Reads ex_farex; no setter in this class writes that column.
     */
    public String getExFarex() {
        return dataset != null ? dataset.getString("ex_farex") : "";
    }

    /**
     * 返回到期年利率.
     */
    public String getExpireYearRate() {
        return dataset != null ? dataset.getString("expire_year_rate") : "";
    }
}
