/*
 * Request packet for function 28498, built like the 271 packet. Each setter adds its named column,
 * appends a first row if the dataset is empty, and writes the value there, so all parameters share
 * one row. There is only a no-argument constructor. getErrorInfo reads error_info from the reply
 * dataset.
 */
package com.wellebex.cash.xjb.agreement;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 功能号 28498 的请求包
 */

public class AgreementSubmitRequest extends EntrustRequest {

    /**
     * Passes 28498 to the parent, which sets the function id this packet is sent under.
     */
    public AgreementSubmitRequest() {
        super(28498);
    }

    //替换系统参数
    @Override
    public void setSessionNo(String sessionNo) {
        // No-op when dataset is null. appendRow runs only when no row exists, so the values set by
        // each setter end up in the same first row.
        if (dataset != null) {
            dataset.addColumn("SessionNo");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("SessionNo", sessionNo);
        }
    }

    @Override
    public void setBranchNo(String branchNo) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("branch_no", branchNo);
        }
    }

    @Override
    public void setClientId(String client) {
        if (dataset != null) {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("client_id", client);
        }
    }

    @Override
    public void setEntrustSafety(String entrustSafety) {
        if (dataset != null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("entrust_safety", entrustSafety);
        }
    }

    @Override
    public void setFundAccount(String fundAccount) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("fund_account", fundAccount);
        }
    }

    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("op_entrust_way", opEntrustWay);
        }
    }

    @Override
    public void setOpStation(String opStation) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("op_station", opStation);
        }
    }

    @Override
    public void setPassword(String password) {
        if (dataset != null) {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("password", password);
        }
    }

    /**
     * Extra parameter beyond the parent's setters, stored under agree_type with the same
     * single-row rule.
     */
    public void setAgreeType(String agreeType) {
        if (dataset != null) {
            dataset.addColumn("agree_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("agree_type", agreeType);
        }
    }

    //返回信息
    /* 功能号28498的返回字段
    * error_info  错误信息
    */

    @Override
    public String getErrorInfo() {
        // Gives an empty string when there is no dataset; otherwise it gives whatever error_info
        // value the dataset holds.
        return ((dataset != null) ? dataset
                .getString("error_info") : "");
    }
}
