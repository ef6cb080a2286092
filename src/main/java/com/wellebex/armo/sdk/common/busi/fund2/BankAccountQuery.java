/*
 * Wraps function 452 of the fund subsystem. Callers set the money type and bank number as request
 * fields, and the getters read the bank account, bank name and bank-password-required flag from
 * the same inherited dataset. When that dataset is null, setters do nothing and getters return an
 * empty string.
 */
package com.wellebex.armo.sdk.common.busi.fund2;

/**
 *
 * <p>Title: 当前银行相关账号查询 </p>
 * <p>Function ID: 452 </p>
 *
 */
public class BankAccountQuery extends FundRequest {
	/**
     *
     * @param dataSource byte[]
     */
    public BankAccountQuery(byte[] dataSource) {
        // FundRequest's byte constructor sets subsystem 111 but no function, so the id is set here
        // afterwards; the no-argument form passes 452 straight to the parent.
        super(dataSource);

        //功能号
        setFunctionId(452);
    }

    public BankAccountQuery() {
        super(452);
    }

    /**
     * 获取：币种
     * @return String
     */
    public String getMoneyType() {
        if (dataset!=null)
            return dataset.getString("money_type");

        return "";
    }

    /**
     * 设置：币种
     * @param newData String
     */
    public void setMoneyType(String newData) {
        if (dataset!=null) {
            dataset.addColumn("money_type");
            // A row is appended only when none exists, so both setters write into that one row.
            if (dataset.getRowCount()==0)
                dataset.appendRow();
            dataset.updateString("money_type",newData);
        }
    }

    /**
     * 获取：银行
     * @return String
     */
    public String getBankNo() {
        if (dataset!=null)
            return dataset.getString("bank_no");

        return "";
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
     * 获取：银行帐号
     * @return String
     */
    public String getBankAccount() {
        if (dataset!=null)
            return dataset.getString("bank_account");

        return "";
    }

    /**
     * 获取：是否需要银行密码
     * @return String
     */
    public String getBankPasswordRequire() {
        if (dataset!=null)
            return dataset.getString("bank_password_require");

        return "";
    }

    /**
     * 获取：银行名称
     * @return String
     */
    public String getBankName() {
        if (dataset!=null)
            return dataset.getString("bank_name");

        return "";
    }
}
