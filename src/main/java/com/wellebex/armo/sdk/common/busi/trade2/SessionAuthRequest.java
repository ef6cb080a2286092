/*
 * Builds the request for function 401 and fills its identity, session, password and exchange-type
 * fields into the inherited dataset. All nine setters override inherited ones and share one
 * pattern: add the column, append a row only while the dataset has none, write the string, and
 * skip everything when dataset is null. The class has no getters and only a no-argument
 * constructor.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description: session认证请求包
 */

public class SessionAuthRequest extends EntrustRequest {
    public SessionAuthRequest() {
        super(401);
    }

    @Override
    public void setSessionNo(String str) {
        if (dataset != null) {
            // The column is named "SessionNo" in mixed case, while every other column here uses
            // lower case with underscores.
            dataset.addColumn("SessionNo");
            // Example: calling setClientId first on a fresh request appends the one row. A later
            // setPassword sees getRowCount() return one and writes beside it, so the order of
            // calls does not matter.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo",str);
        }
    }
    @Override
    public void setBranchNo(String str) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no",str);
        }
    }
    @Override
    public void setClientId(String str) {
        if (dataset != null) {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("client_id",str);
        }
    }
    @Override
    public void setEntrustSafety(String str) {
        if (dataset != null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety",str);
        }
    }
    @Override
    public void setFundAccount(String str) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account",str);
        }
    }
    @Override
    public void setOpEntrustWay(String str) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way",str);
        }
    }
    @Override
    public void setOpStation(String str) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_station",str);
        }
    }
    @Override
    public void setPassword(String str) {
        if (dataset != null) {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("password",str);
        }
    }
    @Override
    public void setExchangeType(String str) {
        // exchange_type goes into the same row as the credential fields, so all of them travel in
        // one request.
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type",str);
        }
    }
}
