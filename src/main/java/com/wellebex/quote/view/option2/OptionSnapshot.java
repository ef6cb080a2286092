/*
 * Holds one option contract's quote snapshot: the CodeInfo it is built for, a name, a
 * one-character option type, a linked OptionStrike and daily price, volume and interest figures.
 * Each figure is set and read on its own through plain accessors.
 */
package com.wellebex.quote.view.option2;

import com.wellebex.armo.quote.CodeInfo;

 public class OptionSnapshot {

    /**
     * codeInfo has no setter, so the contract a snapshot belongs to is fixed for the object's
     * whole life.
     */
    private CodeInfo codeInfo;
    private String name;
    private char type;//期权类型
    /**
     * Stored through setOptionList; no accessor reads it back in this class.
     */
    private OptionStrike optionList;

    /**
     * Numeric fields start at zero, so a figure that was never set reads exactly like a real zero
     * value.
     */
    private float prevClosePrice;//昨收价
    private float openPrice;//今开价
    private float highPrice;//最高价
    /**
     * Volume, open interest and total amount are longs, while the price and turnover figures are
     * floats.
     */
    private long tradeVolume;//当前总成交量
    private float turnover;//成交额
    private long openInterest;//持仓量
    private long totalAmount;//总成交金额

    /**
     * Only the identity is taken at construction; name, type and every figure must be filled in
     * afterwards through the setters.
     */
    public OptionSnapshot(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public void setOptionList(OptionStrike optionList) {
        this.optionList = optionList;
    }

    public float getPrevClosePrice() {
        return prevClosePrice;
    }

    public void setPrevClosePrice(float prevClosePrice) {
        this.prevClosePrice = prevClosePrice;
    }

    public float getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(float openPrice) {
        this.openPrice = openPrice;
    }

    public float getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(float highPrice) {
        this.highPrice = highPrice;
    }

    public long getTradeVolume() {
        return tradeVolume;
    }

    public void setTradeVolume(long tradeVolume) {
        this.tradeVolume = tradeVolume;
    }

    public float getTurnover() {
        return turnover;
    }

    public void setTurnover(float turnover) {
        this.turnover = turnover;
    }

    public long getOpenInterest() {
        return openInterest;
    }

    public void setOpenInterest(long openInterest) {
        this.openInterest = openInterest;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }
}
