/*
 * Builds the request for function 452 through the parent's two-argument constructor with 103, and
 * reads bank and account columns from the inherited dataset. Its setters call insertString
 * directly instead of adding a column and ensuring a row. Most of its getters return null rather
 * than "" when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description: 银行帐号查询 - 废弃
 */

@Deprecated
public class BankAccountQuery extends EntrustRequest {
    public BankAccountQuery(){
        super(103, 452);
    }
    /**
     * Uses the parent's byte-array constructor, then sets function id 452 explicitly.
     */
    public BankAccountQuery(byte [] req) {
        super(req);
        setFunctionId(452);
    }

    public String getMoneyType() {
        return dataset != null ? dataset.getString("money_type") : null;
    }

    public String getBankNo() {
        return dataset != null ? dataset.getString("bank_no") : null;
    }

    public String getBankName() {
        return dataset != null ? dataset.getString("bank_name") : null;
    }

    public String getBankPasswordRequire() {
        return dataset != null ? dataset.getString("bank_password_require") : null;
    }

    public String getBankAccount() {
        return dataset != null ? dataset.getString("bank_account") : null;
    }

    @Override
    public String getFundAccount() {
        return dataset != null ? dataset.getString("fund_account") : null;
    }

    @Override
    public void setFundAccount(String str) {
        if (dataset != null)
            dataset.insertString("fund_account", str);
    }

    public void setMoneyType(String str) {
        if (dataset != null)
            dataset.insertString("money_type", str);
    }

    public void setBankNo(String str) {
        if (dataset != null)
            dataset.insertString("bank_no", str);
    }

    /**
     * Unlike the other getters in this class, this one falls back to "" instead of null.
     */
    public String getShowpassword() {
        return dataset != null ? dataset.getString("showpassword") : "";
    }

}
