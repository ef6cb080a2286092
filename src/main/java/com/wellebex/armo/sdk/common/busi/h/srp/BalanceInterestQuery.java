/*
 * Builds the SRP interest query under function number 28541. The caller sets occur_balance, and
 * the getters read balance, interest and penalty_balance from the same dataset, returning an empty
 * string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 描述：SRP利息查询
 * </p>
 */
public class BalanceInterestQuery extends EntrustRequest {
    /**
     * 构造函数。
     * 
     * @param data
     *            请求数据。
     */
    public BalanceInterestQuery(byte[] data) {
        // The parent is built from the given bytes first, and only then is the function number
        // set, so the object ends up as a 28541 request.
        super(data);
        setFunctionId(28541);
    }

    /**
     * 构造函数。<功能号:28541 BalanceInterestQuery>
     */
    public BalanceInterestQuery() {
        super(28541);
    }

    /**
     * 设置发生金额.
     * 
     * @param occurBalance
     */
    public void setOccurBalance(String occurBalance) {
        if (dataset != null) {
            dataset.addColumn("occur_balance");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("occur_balance", occurBalance);
        }
    }

    /**
     * 获取当前本金.
     */
    public String getBalance() {
        return dataset != null ? dataset.getString("balance") : "";
    }

    /**
     * 获取当前利息.
     */
    public String getInterest() {
        return dataset != null ? dataset.getString("interest") : "";
    }

    /**
     * 获取当前罚息.
     */
    public String getPenaltyBalance() {
        return dataset != null ? dataset.getString("penalty_balance") : "";
    }
}
