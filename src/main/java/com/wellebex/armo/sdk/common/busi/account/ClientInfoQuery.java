/*
 * Builds a request for function 7720 from session, operator, password, branch, client, exchange
 * and fund account fields, each stored as one string column in a single dataset row. Each setter
 * adds its column and appends a row only when the dataset has none, so the first setter called
 * creates the row. getClientId and getFundAccount read the same columns back from the dataset.
 * With no dataset, the setters do nothing and the getters return empty strings.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ClientInfoQuery extends EntrustRequest {
    /**
     * Passes 7720 to the EntrustRequest constructor, which is the only setup done here.
     */
    public ClientInfoQuery() {
        super(7720);
    }

    /**
     * Stores the session number under the capitalised column name SessionNo.
     */
    @Override
    public void setSessionNo(String sessionNo) {
        if (dataset != null) {
            dataset.addColumn("SessionNo");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", sessionNo);
        }
    }

    @Override
    public void setEntrustSafety(String entrustSafety) {
        if (dataset != null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety", entrustSafety);
        }
    }

    @Override
    public void setOpStation(String opStation) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_station", opStation);
        }
    }

    @Override
    public void setPassword(String password) {
        if (dataset != null) {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("password", password);
        }
    }

    @Override
    public void setBranchNo(String branchNo) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", branchNo);
        }
    }

    /**
     * Reads client_id from the dataset rather than from a field, so its value reflects whatever
     * the dataset holds at call time; an empty string is returned when the dataset is null.
     */
    @Override
    public String getClientId() {
        return dataset == null ? "" : dataset.getString("client_id");
    }

    @Override
    public void setClientId(String clientId) {
        if (dataset != null) {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("client_id", clientId);
        }
    }
    
    /**
     * Overrides the inherited setter so that exchange_type is written with the same add-column and
     * append-if-empty steps as the other fields.
     */
    @Override
    public void setExchangeType(String exchangeType){
    	if(dataset != null){
    		dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", exchangeType);
    	}
    }

    /**
     * Returns fund_account from the dataset, or an empty string when the dataset is absent.
     */
    @Override
    public String getFundAccount() {
        return dataset == null ? "" : dataset.getString("fund_account");
    }

    @Override
    public void setFundAccount(String fundAccount) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", fundAccount);
        }
    }

    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way", opEntrustWay);
        }
    }
}
