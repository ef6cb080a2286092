/*
 * Builds a bank-securities transfer request, function 1013. Setters put the bank password, money
 * type, bank account, bank number and fund account as string columns into the inherited dataset,
 * and getters read the error text and bank serial number from it. With no dataset, setters are
 * no-ops and getters give an empty string.
 */
package com.wellebex.armo.sdk.common.busi.fund2;

/**
 *
 * <p>Title: 银证转帐 </p>
 * <p>Function ID: 1013 </p>
 *
 */
public class BankTransfer extends FundRequest {
	/**
     *
     * @param dataSource byte[]
     */
    public BankTransfer(byte[] dataSource) {
        // The function id is set after the parent constructor, which only sets subsystem 111 for
        // byte input.
        super(dataSource);

        //功能号
        setFunctionId(1013);
    }

    public BankTransfer() {
        super(1013);
    }

    /**
     * 设置：银行柜台取款密码
     * @param newData String
     */
    public void setBankPassword(String newData) {
        if (dataset!=null) {
            dataset.addColumn("bank_password");
            // The first setter called on an empty dataset appends the single row; later setters
            // reuse it whatever order they are called in.
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("bank_password",newData);
        }
    }

    /**
     * 设置：币种
     * @param newData String
     */
    public void setMoneyType(String newData) {
        if (dataset!=null) {
            dataset.addColumn("money_type");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("money_type",newData);
        }
    }

    /**
     * 设置：银行账号
     * @param newData String
     */
    public void setBankAccount(String newData) {
        if (dataset!=null) {
            dataset.addColumn("bank_account");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("bank_account",newData);
        }
    }

    /**
     * 设置：银行
     * @param newData String
     */
    public void setBankNo(String newData) {
        if (dataset!=null) {
            dataset.addColumn("bank_no");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("bank_no",newData);
        }
    }

    /**
     * 设置：资金帐号
     * @param newData String
     */
    public void setFundAccount(String newData) {
        if (dataset!=null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("fund_account",newData);
        }
    }

    /**
     * 获取：错误信息
     * @return String
     */
    @Override
    public String getErrorInfo() {
        // Unlike FundRequest.getErrorInfo, which yields null without a dataset, this override
        // yields an empty string.
        if (dataset!=null)
            return dataset.getString("error_info");

        return "";
    }

    /**
     * 获取：银行业务流水号
     * @return String
     */
    public String getSerialNo() {
        if (dataset!=null)
            return dataset.getString("serial_no");

        return "";
    }
}
