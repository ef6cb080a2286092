/*
 * Plain data holder for a fund code with its allotted amount and balance, both held as double,
 * with no checks in the setters.
 */
package com.wellebex.cash.htzqxjb.model;

/**
 * 基金分配信息
 */
public class FundInfo {
    /**基金代码 */
    private String	fundCode;
    /**基金分配数量 */
    private double	allotAmount;
    /**基金余额 */
    private double	balance;

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    /**
     * Defaults to 0.0 until set, as a primitive double; the same holds for balance.
     */
    public double getAllotAmount() {
        return allotAmount;
    }

    public void setAllotAmount(double allotAmount) {
        this.allotAmount = allotAmount;
    }
    
    public double getBalance() {
        return balance;
    }
    
    public void setBalance(double balance) {
        this.balance = balance;
    }
}
