/*
 * Builds the agreement request on top of EntrustRequest by writing each login and agreement field
 * as a named string column of the inherited dataset, and reads error_info back from it. Every
 * setter follows the same steps, so fields can be set in any order and all of them land in one
 * shared first row.
 */
package com.wellebex.winner.trade.agreement;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description: 协议相关请求，功能号28498
 */
public class AgreementRequest extends EntrustRequest {

    /**
     * Parses the received bytes through the parent, then sets the function number explicitly after
     * that parsing.
     */
    public AgreementRequest(byte[] data) {
        super(data);
        setFunctionId(28498);
    }

    /**
     * Builds an empty request, passing the function number straight to the parent constructor.
     */
    public AgreementRequest() {
        super(28498);
    }
    
    @Override
    public void setSessionNo(String SessionNo) {
        // When dataset is null the value is dropped without any error.
        if (dataset != null) {
            dataset.addColumn("SessionNo");
            // A dataset with no rows gets one appended, so updateString has a row to write into;
            // later setters reuse that same row instead of adding another.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            // This setter names its column "SessionNo", unlike the lower-case snake names used by
            // the other setters.
            dataset.updateString("SessionNo", SessionNo);
        }
    }
    
    @Override
    public void setBranchNo(String branch_no) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", branch_no);
        }
    }
    
    @Override
    public void setClientId(String client_id) {
        if (dataset != null) {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("client_id", client_id);
        }
    }
    
    @Override
    public void setEntrustSafety(String entrust_safety) {
        if (dataset != null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety", entrust_safety);
        }
    }
    
    @Override
    public void setFundAccount(String fund_account) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", fund_account);
        }
    }
    
    @Override
    public void setOpEntrustWay(String op_entrust_way) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way", op_entrust_way);
        }
    }
    
    @Override
    public void setOpStation(String op_station) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_station", op_station);
        }
    }
    
    @Override
    public void setPassword(String Password) {
        if (dataset != null) {
            // The column is lower-case "password" even though the parameter is capitalised.
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("password", Password);
        }
    }

    /**
     * This setter is not an override; agree_type is the field this request adds, and it follows
     * the same null check and single-row rule as the others.
     */
    public void setAgreeType(String agreeType) {
        if (dataset != null) {
            dataset.addColumn("agree_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("agree_type", agreeType);
        }
    }
    @Override
    public String getErrorInfo() {
        // Returns an empty string rather than null when no dataset is attached.
        return dataset != null ? dataset.getString("error_info") : "";
    }
}
