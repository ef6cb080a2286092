/*
 * Holds one bar's or minute's values as set by the chart code and read back by the header; it
 * computes nothing itself. Prices are floats and volume is a long, while the money total and the
 * two kcb figures are kept as text.
 */
package com.wellebex.winner.business.model;

import java.io.Serializable;

/**
 * Values of the bar or minute under the finger on a chart, shown in the stock header while it is pressed.
 * dataType: 1 k-line, 2 five-day intraday, 0 intraday.
 */
public class StockHeaderKlineModel implements Serializable {
    public static final String TAG = "StockHeaderKlineModel";

    private float openPrice;
    private float maxDealPrice;
    private float minDealPrice;
    /**
     * Volume is numeric while the money total in the next field is text, so only volume can be
     * summed or compared here.
     */
    private long totalDealAmount;
    private String totalAmountOfMoneyStr;
    /**
     * Unset float fields read as 0, which a reader cannot tell apart from a real zero price.
     */
    private float newPrice;
    private float prevPrice;
    /**
     * Previous close and previous settlement are kept apart; which one a reader uses is up to that
     * reader.
     */
    private float prevSettlementPrice;
    /**
     * An unset dataType is 0, which reads as intraday, so k-line and five-day callers must set 1
     * or 2.
     */
    private int dataType;
    /**
     * Both kcb fields stay null until set, unlike the primitive fields.
     */
    private String kcbPanMoney;
    private String kcbPanVolume;

    public float getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(float openPrice) {
        this.openPrice = openPrice;
    }

    public float getMaxDealPrice() {
        return maxDealPrice;
    }

    public void setMaxDealPrice(float maxDealPrice) {
        this.maxDealPrice = maxDealPrice;
    }

    public float getMinDealPrice() {
        return minDealPrice;
    }

    public void setMinDealPrice(float minDealPrice) {
        this.minDealPrice = minDealPrice;
    }

    public long getTotalDealAmount() {
        return totalDealAmount;
    }

    public void setTotalDealAmount(long totalDealAmount) {
        this.totalDealAmount = totalDealAmount;
    }

    public String getTotalAmountOfMoneyStr() {
        return totalAmountOfMoneyStr;
    }

    public void setTotalAmountOfMoneyStr(String totalAmountOfMoneyStr) {
        this.totalAmountOfMoneyStr = totalAmountOfMoneyStr;
    }

    public float getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(float newPrice) {
        this.newPrice = newPrice;
    }

    public float getPrevPrice() {
        return prevPrice;
    }

    public void setPrevPrice(float prevPrice) {
        this.prevPrice = prevPrice;
    }

    public float getPrevSettlementPrice() {
        return prevSettlementPrice;
    }

    public void setPrevSettlementPrice(float prevSettlementPrice) {
        this.prevSettlementPrice = prevSettlementPrice;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getKcbPanMoney() {
        return kcbPanMoney;
    }

    public void setKcbPanMoney(String kcbPanMoney) {
        this.kcbPanMoney = kcbPanMoney;
    }

    public String getKcbPanVolume() {
        return kcbPanVolume;
    }

    public void setKcbPanVolume(String kcbPanVolume) {
        this.kcbPanVolume = kcbPanVolume;
    }
}
