/*
 * Queries securities holdings under code 28381 and reads each holding back from the same object.
 * The overridden setters fill the identity and session fields of the inherited dataset, adding the
 * column and creating the first row on demand. The getters read cost, amounts, income, prices,
 * code, market value and name. Every getter returns an empty string when no dataset exists.
 */
package com.wellebex.armo.sdk.common.busi.balance;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 证券持仓查询 StockHolding
 *			用户通过该接口可查询证券持仓
 *
 **/
public class StockHolding extends EntrustRequest{
	/**
	 * Builds the object from received bytes, then sets function id 28381 so it matches the code
	 * used by the no-argument constructor.
	 */
	public StockHolding(byte[] buffer) {
		super(buffer);
		setFunctionId(28381);
	}
	public StockHolding(){
		super(28381);
	}
    @Override
    public void setSessionNo(String sessionNo) {
        if(dataset != null){
            // The key is the mixed-case "SessionNo", as in the fund-balance query, not a
            // snake-case name.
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
     * Like the other setters, this skips silently when there is no dataset, so a missing password
     * causes no error here.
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

    /**
     * Reads the same "exchange_type" key that setExchangeType writes.
     */
    public String getExchangeType() {
        return dataset != null ? dataset.getString("exchange_type") : "";
    }
    @Override
    public void setExchangeType(String exchangeType) {
        if(dataset != null){
            dataset.addColumn("exchange_type");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "exchange_type", exchangeType);
        }
    }

    /**
     * These getters read result fields that no setter here writes, so they only hold values after
     * a reply has been parsed into the dataset.
     */
    public String getCostPrice() {
        return dataset != null ? dataset.getString("cost_price") : "";
    }

    public String getCurrentAmount() {
        return dataset != null ? dataset.getString("current_amount") : "";
    }

    public String getEnableAmount() {
        return dataset != null ? dataset.getString("enable_amount") : "";
    }

    public String getIncomeBalance() {
        return dataset != null ? dataset.getString("income_balance") : "";
    }

    public String getLastPrice() {
        return dataset != null ? dataset.getString("last_price") : "";
    }

    public String getStockCode() {
        return dataset != null ? dataset.getString("stock_code") : "";
    }

    public String getMarketValue() {
        return dataset != null ? dataset.getString("market_value") : "";
    }

    public String getStockName() {
        return dataset != null ? dataset.getString("stock_name") : "";
    }

}
