/*
 * Holds the fields of one product as plain strings, filled through setters and read through
 * getters, with toString giving the text to show for the item. No field is checked or converted:
 * each stays null until set, and number-like values such as rates, limits and the buy unit are
 * kept as text, so callers must parse them where they need numbers.
 */
package com.wellebex.trade.other.baojiahuigou.items;

/**
 * One quote-repurchase product of the product spinner: code, name, market, term and rates, buy
 * unit and limits, and its postponement settings.
 */
public class PinZhongSpinnerItemView {

    /**
     * All fields share one declaration and start as null; the setters store whatever they are
     * given, null included.
     */
    private String stockCode, stockName, exchangeType, bondTerm, buyUnit, buyFlag, expireYearRate, preendYearRate,
            enableQuota, highBalance, lowBalance, codePostponeFlag, postponeName, mEndDateFlag;

    public String getStockCode() { return stockCode; }
    public void setStockCode(String v) { stockCode = v; }
    public String getStockName() { return stockName; }
    public void setStockName(String v) { stockName = v; }
    public String getExchangeType() { return exchangeType; }
    public void setExchangeType(String v) { exchangeType = v; }
    public String getBondTerm() { return bondTerm; }
    public void setBondTerm(String v) { bondTerm = v; }
    public String getBuyUnit() { return buyUnit; }
    public void setBuyUnit(String v) { buyUnit = v; }
    public String getBuyFlag() { return buyFlag; }
    public void setBuyFlag(String v) { buyFlag = v; }
    public String getExpireYearRate() { return expireYearRate; }
    public void setExpireYearRate(String v) { expireYearRate = v; }
    public String getPreendYearRate() { return preendYearRate; }
    public void setPreendYearRate(String v) { preendYearRate = v; }
    public String getEnableQuota() { return enableQuota; }
    public void setEnableQuota(String v) { enableQuota = v; }
    public String getHighBalance() { return highBalance; }
    public void setHighBalance(String v) { highBalance = v; }
    public String getLowBalance() { return lowBalance; }
    public void setLowBalance(String v) { lowBalance = v; }
    public String getCodePostponeFlag() { return codePostponeFlag; }
    public void setCodePostponeFlag(String v) { codePostponeFlag = v; }
    public String getPostponeName() { return postponeName; }
    public void setPostponeName(String v) { postponeName = v; }
    public String getmEndDateFlag() { return mEndDateFlag; }
    public void setmEndDateFlag(String v) { mEndDateFlag = v; }

    @Override
    public String toString() {
        // Gives the name when set and otherwise the code; with both unset, String.valueOf gives
        // the text "null". An ArrayAdapter shows an item's toString, so this is the text such a
        // spinner would display.
        return stockName == null ? String.valueOf(stockCode) : stockName;
    }
}
