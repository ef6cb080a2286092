/*
 * Holds a bound bank card's fields and turns password-require codes into two ints, one for each
 * transfer direction. setPasswordRequire sets both directions from one code, and
 * setTransferInPwdType and setTransferOutPwdType each set one direction, so the last call wins for
 * that direction. A null or empty code leaves the earlier value in place, and a non-digit
 * character counts as 0.
 */
package com.wellebex.common.model;

/**
 * A bank card bound to the fund account (bank-securities transfer). The password require code
 * has one digit for transfers in and one for transfers out (0 none, 1 fund password, 2 bank
 * password, 3 both); a single digit serves both directions.
 */
public class BankCardInfo {

    private String bankNo;
    private String bankName;
    private String bankAccount;
    private String moneyType;
    private String fundAccount;
    private String branchNo;
    private String passwordType;
    /**
     * Both are 0 until a code sets them.
     */
    private int transferInPwdType;
    private int transferOutPwdType;

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    private String brandFlag;

    public String getBrandFlag() {
        return brandFlag;
    }

    public void setBrandFlag(String brandFlag) {
        this.brandFlag = brandFlag;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(String passwordType) {
        this.passwordType = passwordType;
    }

    public void setPasswordRequire(String code) {
        // Null or empty keeps both earlier values rather than resetting them to 0.
        if (code == null || code.length() == 0) {
            return;
        }
        transferInPwdType = digit(code.charAt(0));
        // "12" gives in 1 and out 2; "3" gives 3 for both; "1x" gives in 1 and out 0; characters
        // after the second are ignored.
        transferOutPwdType = code.length() > 1 ? digit(code.charAt(1)) : transferInPwdType;
    }

    public void setTransferInPwdType(String code) {
        if (code != null && code.length() > 0) {
            // Only the first character is read: "21" sets 2.
            transferInPwdType = digit(code.charAt(0));
        }
    }

    public void setTransferOutPwdType(String code) {
        if (code != null && code.length() > 0) {
            transferOutPwdType = digit(code.charAt(0));
        }
    }

    public int getTransferInPwdType() {
        return transferInPwdType;
    }

    public int getTransferOutPwdType() {
        return transferOutPwdType;
    }

    private static int digit(char c) {
        // For an ASCII digit, subtracting '0' gives its value, e.g. '2' gives 2; any other
        // character gives 0.
        return Character.isDigit(c) ? c - '0' : 0;
    }
}
