/*
 * Describes a security by its CodeInfo plus its names and last prices. The code and code type come
 * from the CodeInfo, with null and 0 when there is none. The price texts use two decimals in the
 * CHINA locale. The change and change rate come from newPrice and prevClosePrice, and 0 in either
 * one means unknown. Equality matches code and code type, while the hash uses the code only, so
 * equal stocks still share a hash.
 */
package com.wellebex.common.model;

import com.wellebex.armo.quote.CodeInfo;

import java.io.Serializable;

/**
 * A security as the screens pass it around: its code info, names and the last known prices.
 */
public class Stock implements Serializable {

    private CodeInfo codeInfo;
    private String stockName;
    private String stockNameLong;
    private float newPrice;
    private float prevClosePrice;
    private float prevSettlementPrice;
    private String anyPersent;
    private long special_marker;
    private int stopFlag;
    private int hand;
    private int seq;
    private String m_layerNamme;
    private float capitalizationTotal;

    public Stock() {
    }

    public Stock(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public String getCode() {
        // Null while no CodeInfo is set.
        return codeInfo == null ? null : codeInfo.getCode();
    }

    public int getCodeType() {
        // 0 while no CodeInfo is set.
        return codeInfo == null ? 0 : codeInfo.getCodeType();
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockNameLong() {
        return stockNameLong;
    }

    public void setStockNameLong(String stockNameLong) {
        this.stockNameLong = stockNameLong;
    }

    public float getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(float newPrice) {
        this.newPrice = newPrice;
    }

    public float getPrevClosePrice() {
        return prevClosePrice;
    }

    public void setPrevClosePrice(float prevClosePrice) {
        this.prevClosePrice = prevClosePrice;
    }

    public float getPrevSettlementPrice() {
        return prevSettlementPrice;
    }

    public void setPrevSettlementPrice(float prevSettlementPrice) {
        this.prevSettlementPrice = prevSettlementPrice;
    }

    /** Change against the previous close. */
    public float getUpDown() {
        // New 10.5 and previous 10.0 give 0.5; unlike the text getters there is no zero check, so
        // a previous close of 0 returns newPrice itself.
        return newPrice - prevClosePrice;
    }

    public String getNewPriceStr() {
        // An unknown (0) price gives "0.00" here, not "--".
        return formatPrice(newPrice);
    }

    public String getPrevPriceStr() {
        return formatPrice(prevClosePrice);
    }

    public String getPrevSettlementPriceStr() {
        return formatPrice(prevSettlementPrice);
    }

    public String getUpDownStr() {
        // A 0 price stands for unknown, which also keeps the text from showing the whole price as
        // a change.
        if (newPrice == 0 || prevClosePrice == 0) {
            return "--";
        }
        return formatPrice(getUpDown()); // callers add the "+" of a rise
    }

    /**
     * The change rate text ("-1.23%", a rise without its "+", which callers add); while no text is
     * set (callers set null after each price update) it is worked out from the price and the
     * previous close, "--" while either is unknown.
     */
    public String getAnyPersent() {
        if (anyPersent == null) {
            // Checking prevClosePrice for 0 first avoids the division by zero. New 11 and previous
            // 10 give 1 * 100 / 10 = 10, shown as "10.00%".
            return newPrice == 0 || prevClosePrice == 0 ? "--"
                    : String.format(java.util.Locale.CHINA, "%.2f%%", getUpDown() * 100 / prevClosePrice);
        }
        // A text that was set is returned unchanged, even when the prices have changed since.
        return anyPersent;
    }

    public void setAnyPersent(String anyPersent) {
        this.anyPersent = anyPersent;
    }

    public long getSpecial_marker() {
        return special_marker;
    }

    public void setSpecial_marker(long special_marker) {
        this.special_marker = special_marker;
    }

    public int getStopFlag() {
        return stopFlag;
    }

    public void setStopFlag(int stopFlag) {
        this.stopFlag = stopFlag;
    }

    /** Shares per lot. */
    public int getHand() {
        return hand;
    }

    public void setHand(int hand) {
        this.hand = hand;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getM_layerNamme() {
        return m_layerNamme;
    }

    public void setM_layerNamme(String m_layerNamme) {
        this.m_layerNamme = m_layerNamme;
    }

    public void setCapitalizationTotal(float capitalizationTotal) {
        this.capitalizationTotal = capitalizationTotal;
    }

    /** Market value at the latest price. */
    public float getShizhi() {
        // 0 until setCapitalizationTotal runs. 1,000,000 at 12.5 gives 12,500,000.
        return capitalizationTotal * newPrice;
    }

    public String getShizhiStr() {
        // 12,500,000 is at least 10^4 and below 10^8, so it shows as "1250.00万".
        return com.wellebex.common.utils.AmountFormatter.format(getShizhi());
    }

    private static String formatPrice(float price) {
        // The fixed locale keeps '.' as the decimal point whatever the device's locale; 3.456
        // gives "3.46".
        return String.format(java.util.Locale.CHINA, "%.2f", price);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Stock)) {
            return false;
        }
        Stock other = (Stock) o;
        // A Stock without a code never equals anything, not even itself, so equals-based lookups
        // cannot find it.
        return getCode() != null && getCode().equals(other.getCode()) && getCodeType() == other.getCodeType();
    }

    @Override
    public int hashCode() {
        // Ignores the code type, which still fits equals because equal stocks always share a code.
        return getCode() == null ? 0 : getCode().hashCode();
    }
}
