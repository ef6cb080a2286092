/*
 * Serves as both the fund-balance query request and the reader for its reply, under code 28380.
 * The setters put session, branch, client, account, channel, station and password fields into the
 * inherited dataset. The getters read money type and the current, enable and fetch balances back
 * as strings. Each setter adds its column and appends a row only when the dataset is empty, so the
 * first setter creates the row.
 */
package com.wellebex.armo.sdk.common.busi.balance;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 资金余额查询 FundBalance
 *
 *          用于资金余额查询
 *
 **/
public class FundBalance extends EntrustRequest{
    /**
     * Wraps received bytes and then sets the function id to 28380, so a parsed reply carries the
     * same code as a request made with the no-argument constructor.
     */
    public FundBalance(byte[] buffer) {
        super(buffer);
        setFunctionId(28380);
    }
    public FundBalance() {
        super(28380);
    }
    @Override
    public void setSessionNo(String sessionNo) {
        if(dataset != null){
            // This column key is the mixed-case "SessionNo", unlike the lower snake-case keys used
            // by every other setter here, so the server-side name must match it exactly.
            dataset.addColumn("SessionNo");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "SessionNo", sessionNo);
        }
    }

    @Override
    public void setBranchNo(String branchNo) {
        if(dataset != null){
            dataset.addColumn("branch_no");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "branch_no", branchNo);
        }
    }

    @Override
    public void setClientId(String clientId) {
        if(dataset != null){
            dataset.addColumn("client_id");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "client_id", clientId);
        }
    }

    @Override
    public void setEntrustSafety(String entrustSafety) {
        if(dataset != null){
            dataset.addColumn("entrust_safety");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "entrust_safety", entrustSafety);
        }
    }

    @Override
    public void setFundAccount(String fundAccount) {
        if(dataset != null){
            dataset.addColumn("fund_account");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "fund_account", fundAccount);
        }
    }

    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if(dataset != null){
            dataset.addColumn("op_entrust_way");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "op_entrust_way", opEntrustWay);
        }
    }

    @Override
    public void setOpStation(String opStation) {
        if(dataset != null){
            dataset.addColumn("op_station");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "op_station", opStation);
        }
    }

    /**
     * The password goes into the dataset as a plain string, like every other field.
     */
    @Override
    public void setPassword(String password) {
        if(dataset != null){
            dataset.addColumn("password");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "password", password);
        }
    }

    public String getMoneyType() {
        // Returns an empty string rather than null when there is no dataset, so callers can
        // compare the result without a null check.
        return dataset != null ? dataset.getString("money_type") : "";
    }

    public void setMoneyType(String moneyType) {
        if(dataset != null){
            dataset.addColumn("money_type");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "money_type", moneyType);
        }
    }

    /**
     * The three balance getters have no matching setters, so these fields are expected to come
     * only from the dataset of a parsed reply.
     */
    public String getCurrentBalance() {
        return dataset != null ? dataset.getString("current_balance") : "";
    }

    public String getEnableBalance() {
        return dataset != null ? dataset.getString("enable_balance") : "";
    }

    public String getFetchBalance() {
        return dataset != null ? dataset.getString("fetch_balance") : "";
    }

}
