/*
 * Builds a function-707 message whose setters write money type, occurrence balance, pay type,
 * serial number and stock account as string columns into the inherited dataset, creating its row
 * on first use. Its getters read entrust_no, error_info and serial_no back. When dataset is null,
 * setters do nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 银商转账请求 请求code：707
 */
public class FundTransferRequest extends SubSystemRequest{
    /**
     * 构造函数
     * @param data
     */
    public FundTransferRequest(byte[] data) {
        super(data);
        // Sets the id to 707 after the base constructor has taken the byte array.
        setFunctionId(707);
    }
    
    /**
     * 构造函数
     */
    public FundTransferRequest() {
		super(707);
	}

    public void setMoneyType(String moneyType) {
        if (dataset != null) {
            dataset.addColumn("money_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("money_type", moneyType);
        }
    }
    
    /**
     * occur_balance is stored as text, so an amount such as 100.50 must already be formatted by
     * the caller; nothing here rounds or checks it.
     */
    public void setOccurBalance(String occurBalance) {
        if (dataset != null) {
            dataset.addColumn("occur_balance");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("occur_balance", occurBalance);
        }
    }
    
    public void setPayType(String payType) {
        if (dataset != null) {
            dataset.addColumn("pay_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("pay_type", payType);
        }
    }
    
    public void setSerialNo(String serialNo) {
        if (dataset != null) {
            dataset.addColumn("serial_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("serial_no", serialNo);
        }
    }
    
    /**
     * 股东代码
     * @param stockAccount
     */
    public void setStockAccount(String stockAccount) {
        if (dataset != null) {
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_account", stockAccount);
        }
    }
    
    public java.lang.String getEntrustNo() {
        if (dataset != null) {
            return dataset.getString("entrust_no");
        } else {
            return "";
        }
    }
    
    /**
     * 错误信息
     * @return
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
     * getSerialNo reads the same serial_no column that setSerialNo writes, so it returns the last
     * value set there unless the dataset is changed elsewhere.
     */
    public java.lang.String getSerialNo() {
        if (dataset != null) {
            return dataset.getString("serial_no");
        } else {
            return "";
        }
    }
}
