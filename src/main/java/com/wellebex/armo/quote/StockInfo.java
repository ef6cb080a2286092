package com.wellebex.armo.quote;

/**
 * A security code with its name, as keyboard search and code lookups hand it on.
 * (Written by the quote part for the callers; armo owns the package.)
 */
public class StockInfo extends CodeInfo {
    private String stockName;

    public StockInfo() {
        super();
    }

    public StockInfo(String code, int codeType) {
        super(code, codeType);
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }
}
