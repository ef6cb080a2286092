/*
 * Builds the query for function 28763. Setters write request parameters into the inherited
 * dataset, and getters read result columns from that same dataset. A setter adds its column,
 * appends a row only when the dataset is empty, then writes the value, and is skipped entirely
 * when dataset is null. A getter returns an empty string instead of reading when dataset is null,
 * so callers get "" rather than an exception.
 */
package com.wellebex.armo.sdk.common.busi.trade.margin;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundBalanceQuery extends EntrustRequest{
    /**
     * Passes a received byte array to the parent, then sets function id 28763 to match the
     * no-argument constructor.
     */
    public FundBalanceQuery(byte [] req) {
        super(req);
        setFunctionId(28763);
    }
    public FundBalanceQuery() {
        super(28763);
    }
    
    /*
     * 标准券价格
     */
    public void setEntrustPrice(String str) {
        if (dataset != null){
            dataset.addColumn("entrust_price");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_price" , str);
        }
    }

    /*
     * 市场类别
     */
    @Override
    public void setExchangeType(String str) {
        if (dataset != null){
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type" , str);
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
     * 可融数量
     */
    public String getEnableAmount() {
        // Reads enable_amount, a column that no setter in this class writes.
        return dataset != null ? dataset.getString("enable_amount"):"";
    }

    /*
     * 可融金额
     */
    public String getEnableBalance() {
        return dataset != null ? dataset.getString("enable_balance"):"";
    }

    /*
     * 资金账户
     */
    @Override
    public String getFundAccount() {
        // Overrides the inherited getter to read fund_account from this dataset, with the same
        // empty-string fallback as the other getters.
        return dataset != null ? dataset.getString("fund_account"):"";
    }

    /*
     * 打新额度
     */
    public String getIpoBalance() {
        return dataset != null ? dataset.getString("ipo_balance"):"";
    }

    /*
     * 自有金额
     */
    public String getSelfBalance() {
        return dataset != null ? dataset.getString("self_balance"):"";
    }
}
