/*
 * Mutable holder for one finance row, used in the trade list, the securities, bank and fund lists,
 * and the sort and item-click code. All fields except tradeType are strings, stored as given with
 * no parsing or checks, so numbers and dates stay in text form.
 */
package com.wellebex.sx.finance.model;

public class FinanceRecord {
    private String productName;
    private String productCode;
    private String businessName;
    private String businessType;
    private String accountName;
    /**
     * Read on fund item clicks and passed to the presenter as the exchange type.
     */
    private String exchangeCode;
    private String holdingVolume; // 持仓数量
    private String profit;//收益
    /**
     * Backs getYield and setYield. It is separate from rate, which FinanceTradeActivity fills from
     * the "rate" field.
     */
    private String interestRate;//利率
    private String value;//参考市值
    private String maturityDate;//到期日
    private String riskLevel;//风险等级
    private String term;//期限
    private String incomeBalance;//累计收益

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String unit;
    private String price;
    private String netValue;//参考净值

    /**
     * For 10452 rows this is the entrust amount; for 10352 rows it is the "entrust_amount" field
     * read by name.
     */
    private String amount;

    private String startDate;
    /**
     * date and time are joined in that order to build the newest-first sort key in
     * FinanceTradeActivity.
     */
    private String date;
    private String time;
    /**
     * In FinanceTradeActivity this holds the entrust status for 10452 rows and the bank transfer
     * status for 10352 rows.
     */
    private String statusText;// 成交状态（已成交/未成交)
    /**
     * A display string that may already carry a unit suffix ("元" or "份") added by
     * FinanceTradeActivity, so it may not parse as a number.
     */
    private String interest;
    private String rate;
    /**
     * FinanceTradeActivity writes 0 for 10452 rows and 1 for 10352 (bank) rows. MyFinanceView
     * numbers its tabs the same way: 0, 1, 2.
     */
    private int tradeType;// 0-表示证券,1-表示银行,2-表示基金

    public String getUnit() {
        return unit;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getHoldingVolume() {
        return holdingVolume;
    }

    public void setHoldingVolume(String holdingVolume) {
        this.holdingVolume = holdingVolume;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    /**
     * Returns interestRate; no field is named yield.
     */
    public String getYield() {
        return interestRate;
    }

    public void setYield(String interestRate) {
        this.interestRate = interestRate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    /**
     * MyFinanceView sends this code to the presenter when a list item is clicked.
     */
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String name) {
        productName = name;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNetValue() {
        return netValue;
    }

    public void setNetValue(String netValue) {
        this.netValue = netValue;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getIncomeBalance() {
        return incomeBalance;
    }

    public void setIncomeBalance(String incomeBalance) {
        this.incomeBalance = incomeBalance;
    }

}
