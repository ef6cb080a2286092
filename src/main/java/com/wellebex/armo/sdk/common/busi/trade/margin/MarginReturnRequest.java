/*
 * Builds the request for function 7797, which has only a no-argument constructor. Its setters
 * write the request fields into one shared row of the inherited dataset. Each setter adds its
 * column, appends the row only while the dataset has none, then writes the string, and skips all
 * of this when dataset is null. The single getter reads error_info from the same dataset and gives
 * "" when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade.margin;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class MarginReturnRequest extends EntrustRequest{
    public MarginReturnRequest() {
        super(7797);
    }
    
    /*
     * 期限
     */
    public void setDateBack(String str) {
        if (dataset != null){
            dataset.addColumn("date_back");
            // Example: after setDateBack on a new request the dataset has one row. A following
            // setStockCode finds getRowCount() equal to one and writes into that row instead of
            // adding another.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("date_back" , str);
        }
    }

    /*
     * 委托数量
     */
    public void setEntrustAmount(String str) {
        if (dataset != null){
            dataset.addColumn("entrust_amount");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_amount" , str);
        }
    }

    /*
     * 归还金额
     */
    public void setEntrustBalance(String str) {
        if (dataset != null){
            dataset.addColumn("entrust_balance");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_balance" , str);
        }
    }

    /*
     * 市场类别
     */
    @Override
    public void setExchangeType(String str) {
        // Overrides the inherited exchange-type setter with the same column-and-row steps used by
        // the rest of this class.
        if (dataset != null){
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type" , str);
        }
    }

    /*
     * 资金子账户
     */
    public void setFunderNo(String str) {
        if (dataset != null){
            dataset.addColumn("funder_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("funder_no" , str);
        }
    }

    /*
     * 合约编号
     */
    public void setJoinContractId(String str) {
        if (dataset != null){
            dataset.addColumn("join_contract_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("join_contract_id" , str);
        }
    }

    /*
     * 融资融券标志
     */
    public void setSrpKind(String str) {
        // srp_kind is written exactly as given; the value is not checked against any set of codes
        // here.
        if (dataset != null){
            dataset.addColumn("srp_kind");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("srp_kind" , str);
        }
    }

    /*
     * 股东代码
     */
    public void setStockAccount(String str) {
        if (dataset != null){
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_account" , str);
        }
    }

    /*
     * 证券代码
     */
    public void setStockCode(String str) {
        if (dataset != null){
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code" , str);
        }
    }

    /*
     * 错误信息
     */
    @Override
    public String getErrorInfo() {
        // Overrides the inherited getter to read error_info from this dataset; a null dataset
        // yields an empty string.
        return dataset != null ? dataset.getString("error_info"):"";
    }

}
