/*
 * Request packet for function 271 that keeps its parameters in a single-row dataset under fixed
 * column names. Each setter adds its column, appends the first row if the dataset has none, and
 * writes the value there. Two getters read client_id and agree_type back from that row. Each
 * setter and getter does nothing, or returns an empty string, while the dataset is null.
 */
package com.wellebex.cash.xjb.agreement;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 功能号 271 的请求包
 */
public class AgreementStatusRequest extends EntrustRequest {

    /**
     * Wraps received bytes, then stamps function id 271 so the parsed packet is treated as this
     * request.
     */
    public AgreementStatusRequest(byte[] data) {
        super(data);
        setFunctionId(271);
    }

    public AgreementStatusRequest() {
        super(271);
    }

    //替换系统参数
    @Override
    public void setSessionNo(String sessionNo) {
        // Shared setter pattern: a null dataset makes the call a no-op. appendRow runs only on an
        // empty dataset, so every column is written into the same first row.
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
     * Not an override; it adds the agree_type column this function needs, using the same
     * single-row pattern.
     */
    public void setAgreeType(String agreeType) {
        if (dataset != null) {
            dataset.addColumn("agree_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();

            dataset.updateString("agree_type", agreeType);
        }
    }

    /*下面是根据功能号返回的字段*/
    @Override
    public String getClientId() {
        // Returns an empty string rather than null when no dataset exists.
        return ((dataset != null) ? dataset.getString("client_id")
                : "");
    }

    public String getAgreeType() {
        return ((dataset != null) ? dataset.getString("agree_type")
                : "");
    }
}
