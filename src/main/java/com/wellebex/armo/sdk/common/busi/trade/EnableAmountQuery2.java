/*
 * A function-700 query in which setExchangeType writes the exchange_type column into the inherited
 * dataset. Three getters read enable_amount, error_info and fund_account back as strings, and each
 * returns an empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 可取金额查询请求 请求code：700
 */
public class EnableAmountQuery2 extends SubSystemRequest{
    /**
     * 构造函数
     * @param data
     */
    public EnableAmountQuery2(byte[] data) {
        super(data);
        // Sets the id to 700 after the byte-array base constructor, so it matches the no-arg
        // constructor.
        setFunctionId(700);
    }
    
    /**
     * 构造函数
     */
    public EnableAmountQuery2() {
    	super(700);
    }

    /**
     * 交易类别.
     * @param exchangeType
     */
    @Override
    public void setExchangeType(String exchangeType) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", exchangeType);
        }
    }
    
    /**
     * 取得查询的可取金额.
     * @return
     */
    public java.lang.String getEnableAmount() {
        if (dataset != null) {
            // The amount comes back as text, not a number, so callers must parse it themselves; an
            // empty string can mean either no dataset or no value.
            return dataset.getString("enable_amount");
        } else {
            return "";
        }
    }
    
    
    /**
     * 获得错误信息
     * @return 错误信息.
     */
    @Override
    public java.lang.String getErrorInfo() {
        if (dataset != null) {
            return dataset.getString("error_info");
        } else {
            return "";
        }
    }
    
    /**
     * 取得资金资号.
     * @return
     */
    @Override
    public java.lang.String getFundAccount() {
        if (dataset != null) {
            return dataset.getString("fund_account");
        } else {
            return "";
        }
    }
}
