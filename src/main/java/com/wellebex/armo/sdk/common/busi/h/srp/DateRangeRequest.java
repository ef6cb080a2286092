/*
 * Builds a date-range request under function number 7757. Setters store begin_date, end_date and
 * exchange_type as string columns in the inherited dataset, and overridden getters read client_id
 * and fund_account from it. Setters skip a null dataset and create a row only when the dataset is
 * empty; getters return an empty string on a null dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class DateRangeRequest extends EntrustRequest {
    /**
     * 构造函数。<功能号:7757 DateRangeRequest>
     */
    public DateRangeRequest() {
        super(7757);
    }

    /**
     * 设置交易日期起。
     * 
     * @param beginDate
     */
    public void setBeginDate(String beginDate) {
        // Nothing here ties begin_date to end_date, so a start after the end is stored as given.
        if (dataset != null) {
            dataset.addColumn("begin_date");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("begin_date", beginDate);
        }
    }

    /**
     * 设置交易日期止。
     * 
     * @param endDate
     */
    public void setEndDate(String endDate) {
        if (dataset != null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("end_date", endDate);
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
     * 客户标识。
     * 
     * @return String
     */
    @Override
    public String getClientId() {
        // Overrides the parent getter so client_id comes from this dataset.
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
