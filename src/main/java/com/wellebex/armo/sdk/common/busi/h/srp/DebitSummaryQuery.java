/*
 * Builds the SRP debt summary query under function number 28540 and exposes the result columns
 * c_used_quota, interest_debit, settle_unre_interest and total_debit as strings. Every getter
 * returns an empty string when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 描述：SRP债务汇总查询
 * </p>
 */
public class DebitSummaryQuery extends EntrustRequest {
    /**
     * 构造函数。
     * 
     * @param data
     *            请求数据。
     */
    public DebitSummaryQuery(byte[] data) {
        // The function number is set after the parent is built from the byte array, so the object
        // is a 28540 request.
        super(data);
        setFunctionId(28540);
    }

    /**
     * 构造函数。<功能号:28540 DebitSummaryQuery>
     */
    public DebitSummaryQuery() {
        super(28540);
    }

    /**
     * 获取待结算回购金额.
     */
    public String getCUsedQuota() {
        return dataset != null ? dataset.getString("c_used_quota") : "";
    }

    public String getInterestDebit() {
        return dataset != null ? dataset.getString("interest_debit") : "";
    }

    public String getSettleUnreInterest() {
        return dataset != null ? dataset.getString("settle_unre_interest") : "";
    }

    /**
     * 获取债务合计.
     */
    public String getTotalDebit() {
        return dataset != null ? dataset.getString("total_debit") : "";
    }
}
