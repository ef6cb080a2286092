/*
 * Deprecated request for function 9603 whose setters write money type, fund account, source and
 * destination fund accounts, and amount through insertString. It has no byte[] constructor and no
 * getters, and no setter checks for a null dataset.
 */
package com.wellebex.armo.sdk.common.busi.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

@Deprecated
public class BankTransferRequest extends EntrustRequest {
    public BankTransferRequest() {
        // Passes 103 and 9603 to the two-argument base constructor, as the other bank requests do
        // with their own ids.
        super(103, 9603);
    }

    public void setMoneyType(String value) {
        this.dataset.insertString("money_type", value);
    }

    @Override
    public void setFundAccount(String value) {
        this.dataset.insertString("fund_account", value);
    }

    public void setFundAccountS(String value) {
        this.dataset.insertString("fund_account_s", value);
    }

    public void setFundAccountD(String value) {
        this.dataset.insertString("fund_account_d", value);
    }

    /**
     * The amount goes in as an unparsed string; its format and sign are not checked here.
     */
    public void setOccurBalance(String value) {
        this.dataset.insertString("occur_balance", value);
    }
}
