/*
 * Builds an SRP extension request under function number 7791 from three string columns: date_back,
 * exchange_type and join_contract_id. Each setter does nothing on a null dataset, adds its column,
 * creates the first row only if the dataset is empty, and then writes the value.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 内容摘要: SRP展期申报
 * </p>
 */
public class DateBackJoinRequest extends EntrustRequest {
    /**
     * 构造函数。<功能号:7791 DateBackJoinRequest>
     */
    public DateBackJoinRequest() {
        super(7791);
    }

    /**
     * 设置展期期限.
     * 
     * @param dateBack
     */
    public void setDateBack(String dateBack) {
        if (dataset != null) {
            dataset.addColumn("date_back");
            // A row is appended only on an empty dataset, so the three setters can run in any
            // order without adding extra rows.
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
     * 设置原回购合约号.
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
}
