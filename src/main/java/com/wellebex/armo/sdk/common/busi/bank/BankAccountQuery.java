/*
 * Deprecated query for function 9601 that writes fund_account with insertString and reads
 * bank-related columns straight from the dataset. Unlike the account setters, none of these
 * methods checks for a null dataset, so each call depends on the base class having created one.
 */
package com.wellebex.armo.sdk.common.busi.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

@Deprecated
public class BankAccountQuery extends EntrustRequest {
    public BankAccountQuery() {
        // The second argument, 9601, matches the function id that the byte[] constructor sets
        // below.
        super(103, 9601);
    }

    public BankAccountQuery(byte[] temp) {
        // Builds the request from raw bytes first, then sets the function id, so the value taken
        // from the bytes is overwritten with 9601.
        super(temp);
        setFunctionId(9601);
    }

    @Override
    public void setFundAccount(String aValue) {
        this.dataset.insertString("fund_account", aValue);
    }

    /**
     * Returns getString's result directly, with no empty-string fallback as in the other request
     * classes.
     */
    public String getMoneyType() {
        return this.dataset.getString("money_type");
    }

    public String getBankNo() {
        return this.dataset.getString("bank_no");
    }

    public String getBankName() {
        return this.dataset.getString("bank_name");
    }

    public String getBankAccount() {
        return this.dataset.getString("bank_account");
    }

    @Override
    public String getFundAccount() {
        return this.dataset.getString("fund_account");
    }

    public String getMainFlag() {
        return this.dataset.getString("main_flag");
    }
}
