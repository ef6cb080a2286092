package com.wellebex.quote.integration.quotation.model;

import java.io.Serializable;

/**
 * Interval statistics of the K-line bars between the two statistics lines: first and last
 * date, the price before the range and the last close, highest, lowest and mean price, the
 * total volume and the average turnover text. Passed by KlineView as "statistics_model".
 */
public class StockHeaderStatisticsModel implements Serializable {
    private final String startDate;
    private final String endDate;
    private final float prevPrice;
    private final float newPrice;
    private final float maxDealPrice;
    private final float minDealPrice;
    private final float averagePrice;
    private final long totalDealAmount;
    private final String totalAmountOfMoneyStr;

    public StockHeaderStatisticsModel(String startDate, String endDate, float prevPrice, float newPrice,
                                      float maxDealPrice, float minDealPrice, float averagePrice,
                                      long totalDealAmount, String totalAmountOfMoneyStr) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.prevPrice = prevPrice;
        this.newPrice = newPrice;
        this.maxDealPrice = maxDealPrice;
        this.minDealPrice = minDealPrice;
        this.averagePrice = averagePrice;
        this.totalDealAmount = totalDealAmount;
        this.totalAmountOfMoneyStr = totalAmountOfMoneyStr;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public float getPrevPrice() {
        return prevPrice;
    }

    public float getNewPrice() {
        return newPrice;
    }

    public float getMaxDealPrice() {
        return maxDealPrice;
    }

    public float getMinDealPrice() {
        return minDealPrice;
    }

    public float getAveragePrice() {
        return averagePrice;
    }

    public long getTotalDealAmount() {
        return totalDealAmount;
    }

    public String getTotalAmountOfMoneyStr() {
        return totalAmountOfMoneyStr;
    }
}
