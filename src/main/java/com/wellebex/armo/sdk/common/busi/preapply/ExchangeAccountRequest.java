/*
 * Uses function id 9019. setExchangeType writes exchange_type into the parent's dataset, and the
 * two getters read client_id and fund_account from it. All three override parent methods, and each
 * does nothing or returns an empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 查询交易所账户信息
 */
public class ExchangeAccountRequest extends SubSystemRequest {


    /**
     * 构造函数
     */
    public ExchangeAccountRequest() {
        super(9019);
    }


    /**
     * 设置 交易所类型
     *
     * @param value 字段值
     */
    @Override
    public void setExchangeType(String value) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            // Creates a row only if the dataset has none, so the write below always has a row to
            // land on.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", value);
        }
    }


    /**
     * 获取 客户代码
     */
    @Override
    public String getClientId() {
        if (dataset != null) {
            return dataset.getString("client_id");
        }
        return "";
    }


    /**
     * 获取 资金账号
     */
    @Override
    public String getFundAccount() {
        if (dataset != null) {
            return dataset.getString("fund_account");
        }
        return "";
    }


}
