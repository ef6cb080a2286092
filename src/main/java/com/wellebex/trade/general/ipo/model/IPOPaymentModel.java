/*
 * Holds the figures for one allocation's payment as plain get/set pairs, with no parsing or
 * checks.
 */
package com.wellebex.trade.general.ipo.model;

/** One winning allocation to pay for: the issue, its market, the lots won and the money due. */
public class IPOPaymentModel {

    private String applyCode;
    private String stockName;
    /**
     * Kept as received; it is not mapped to a market name here.
     */
    private String marketType;
    /**
     * The lots won and the price stay as the text received; only the amount due is numeric.
     */
    private String luckyAmount;
    private String price;
    /**
     * Defaults to 0.0 until it is set.
     */
    private double payBalance;

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public String getLuckyAmount() {
        return luckyAmount;
    }

    public void setLuckyAmount(String luckyAmount) {
        this.luckyAmount = luckyAmount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getPayBalance() {
        return payBalance;
    }

    public void setPayBalance(double payBalance) {
        this.payBalance = payBalance;
    }
}
