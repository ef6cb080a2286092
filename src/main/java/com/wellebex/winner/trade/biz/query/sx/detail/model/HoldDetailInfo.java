/*
 * Holds one holding row's figures as the raw strings read from the query response, so a detail
 * page can show them without reading the response again. Values are neither parsed nor validated:
 * each setter stores whatever it receives, including null. TradeHoldDetailActivity fills every
 * field from the same-named response column before handing the object to a presenter.
 */
package com.wellebex.winner.trade.biz.query.sx.detail.model;

public class HoldDetailInfo {
    /**
     * The fields are package-private, so classes in this package can read them directly as well as
     * through the getters.
     */
    String incomeBalance;
    String incomeBalanceRatio;
    String marketValue;
    String costPrice;
    String currentAmount;
    String holdAmount;
    String enableAmount;

    public String getIncomeBalance() {
        return incomeBalance;
    }

    public void setIncomeBalance(String incomeBalance) {
        this.incomeBalance = incomeBalance;
    }

    public String getIncomeBalanceRatio() {
        return incomeBalanceRatio;
    }

    public void setIncomeBalanceRatio(String incomeBalanceRatio) {
        this.incomeBalanceRatio = incomeBalanceRatio;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(String currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getHoldAmount() {
        return holdAmount;
    }

    public void setHoldAmount(String holdAmount) {
        this.holdAmount = holdAmount;
    }

    public String getEnableAmount() {
        return enableAmount;
    }

    public void setEnableAmount(String enableAmount) {
        this.enableAmount = enableAmount;
    }
}
