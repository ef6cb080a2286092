/*
 * Plain holder for a stock's title-bar text: name, code, price and percent as strings.
 * TradeHoldDetailActivity.setTitleView shows each field and replaces null or empty values with
 * "--", so a field can be left unset.
 */
package com.wellebex.winner.trade.biz.query.sx.detail.model;

public class StockTitleInfo {
    private String stockName;
    private String stockCode;
    private String price;
    private String percent;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
