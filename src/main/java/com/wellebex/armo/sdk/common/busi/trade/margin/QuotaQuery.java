/*
 * Builds the query for function 7782, which takes no parameters of its own. It reads total_quota
 * and used_quota from the inherited dataset, and each getter returns "" when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade.margin;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class QuotaQuery extends EntrustRequest{
    public QuotaQuery(byte [] req) {
        super(req);
        setFunctionId(7782);
    }
    public QuotaQuery() {
        super(7782);
    }
    
    /*
     * 融资总额度
     */
    public String getTotalQuota() {
        return dataset != null ? dataset.getString("total_quota"):"";
    }

    /*
     * 已用融资融券额度
     */
    public String getUsedQuota() {
        return dataset != null ? dataset.getString("used_quota"):"";
    }
}
