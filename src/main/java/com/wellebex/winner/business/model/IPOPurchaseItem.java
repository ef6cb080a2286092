/*
 * Carries one offering: names, codes, market and type fields, price and amounts as text, a stock
 * account and an integer unit. isBond and isKcb classify the issue by the leading digits of
 * stockCode only. equals and hashCode compare by name and code alone, so two objects for the same
 * issue match in lists and hashed collections whatever their amounts or price.
 */
package com.wellebex.winner.business.model;

import java.io.Serializable;

/**
 * A new stock or bond on offer today, with what the user may subscribe.
 */
public class IPOPurchaseItem implements Serializable {
    private String stockName;
    private String stockCode;
    private String purchaseCode;
    private String maketType;
    private String exChangeType;
    private String stockType;
    private String subStockType;
    private String purchasePrice;
    /**
     * Amounts and the price are strings, so any arithmetic on them needs parsing first.
     */
    private String maxPurchaseAmount;
    private String purchaseAmount;
    private String stockAccount;
    private int unit;
    private String errorInfo;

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

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public String getMaketType() {
        return maketType;
    }

    public void setMaketType(String maketType) {
        this.maketType = maketType;
    }

    public String getExChangeType() {
        return exChangeType;
    }

    public void setExChangeType(String exChangeType) {
        this.exChangeType = exChangeType;
    }

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public String getSubStockType() {
        return subStockType;
    }

    public void setSubStockType(String subStockType) {
        this.subStockType = subStockType;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getMaxPurchaseAmount() {
        return maxPurchaseAmount;
    }

    public void setMaxPurchaseAmount(String maxPurchaseAmount) {
        this.maxPurchaseAmount = maxPurchaseAmount;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public String getStockAccount() {
        return stockAccount;
    }

    public void setStockAccount(String stockAccount) {
        this.stockAccount = stockAccount;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Convertible-bond subscription codes: 733/754/783 on Shanghai, 070/072/370/371 on Shenzhen.
     */
    public boolean isBond() {
        // A null code becomes empty, so every prefix test is false instead of throwing.
        String code = stockCode == null ? "" : stockCode;
        // Only the start is compared: "783001" is a bond and "600000" is not, and a code with
        // leading spaces would not match.
        return code.startsWith("733") || code.startsWith("754") || code.startsWith("783")
                || code.startsWith("070") || code.startsWith("072") || code.startsWith("370")
                || code.startsWith("371");
    }

    /**
     * STAR market: subscription code 787, stock code 688.
     */
    public boolean isKcb() {
        String code = stockCode == null ? "" : stockCode;
        // "688001" and "787001" both count; the prefixes differ from every bond prefix, so isBond
        // and isKcb never both hold for one code.
        return code.startsWith("787") || code.startsWith("688");
    }

    /** The same issue: name and code (the calendar's row finds its item by them). */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof IPOPurchaseItem)) {
            return false;
        }
        IPOPurchaseItem other = (IPOPurchaseItem) o;
        // Objects.equals treats two nulls as equal. Price, amounts and account play no part, so
        // items that differ only in amount are equal.
        return java.util.Objects.equals(stockName, other.stockName) && java.util.Objects.equals(stockCode, other.stockCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps equal items in one bucket
        // for HashMap and HashSet lookups.
        return java.util.Objects.hash(stockName, stockCode);
    }
}
