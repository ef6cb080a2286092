/*
 * Deprecated query for function 9602 that writes fund_account with insertString and exposes
 * getters for money type, bank name, main flag and its name, and current balance. No method guards
 * against a null dataset, so every call needs the base class to have created one.
 */
package com.wellebex.armo.sdk.common.busi.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

@Deprecated
public class BankBalanceQuery extends EntrustRequest {
    public BankBalanceQuery() {
        // 9602 here matches the id set by the byte[] constructor, so both construction paths
        // produce the same function id.
        super(103, 9602);
    }

    public BankBalanceQuery(byte[] temp) {
        super(temp);
        // setFunctionId runs after super(temp), so any id taken from the bytes is replaced by
        // 9602.
        setFunctionId(9602);
    }

    @Override
    public void setFundAccount(String aValue) {
        this.dataset.insertString("fund_account", aValue);
    }

    public String getMoneyType() {
        return this.dataset.getString("money_type");
    }

    public String getBankName() {
        return this.dataset.getString("bank_name");
    }

    @Override
    public String getFundAccount() {
        return this.dataset.getString("fund_account");
    }

    public String getMainFlag() {
        return this.dataset.getString("main_flag");
    }

    public String getMainFlagName() {
        return this.dataset.getString("main_flag_name");
    }

    /**
     * The balance is returned as the stored string, and any numeric parsing is left to the caller.
     */
    public String getCurrentBalance() {
        return this.dataset.getString("current_balance");
    }
}
