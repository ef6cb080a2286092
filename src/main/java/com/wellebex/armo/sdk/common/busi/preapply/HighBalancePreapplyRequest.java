/*
 * Builds the 9011 request: setRefpreapplyMode writes refpreapply_mode to the parent's dataset, and
 * getHighBalance reads high_balance. With a null dataset the setter does nothing and the getter
 * returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 获取预约最高可担保负债额度
 */
public class HighBalancePreapplyRequest extends SubSystemRequest {


    /**
     * 构造函数，
     *
     * @param bs 请求结果byte[]
     */
    public HighBalancePreapplyRequest(byte[] bs) {
        super(bs);
        // Runs after super(bs), so this path ends on 9011, as the no-arg constructor does through
        // super.
        setFunctionId(9011);
    }


    /**
     * 构造函数
     */
    public HighBalancePreapplyRequest() {
        super(9011);
    }


    /**
     * 设置 融资模式
     *
     * @param value 字段值
     */
    public void setRefpreapplyMode(String value) {
        if (dataset != null) {
            dataset.addColumn("refpreapply_mode");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("refpreapply_mode", value);
        }
    }




    /**
     * 获取 预约可申请负债额度
     */
    public String getHighBalance() {
        if (dataset != null) {
            return dataset.getString("high_balance");
        }
        return "";
    }


}
