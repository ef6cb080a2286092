/*
 * Declares what the views can read from a stock-type field snapshot. Prices come as a float and,
 * for some of them, a matching String variant. Capitalization and finance values come as floats,
 * while limits, positions and counts come as ints or longs. The interface fixes only these return
 * types; how values are scaled or formatted is left to the implementing class.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;

/**
 * The fields a stock-type field snapshot answers (QuoteSnapshotPacket reads them).
 */
public interface StockFieldsPacket {
    /**
     * Each of the five main prices, and also best-buy and current close, has a paired Str getter
     * next to its float one.
     */
    float getNewPrice();

    String getNewPriceStr();

    float getMaxPrice();

    String getMaxPriceStr();

    float getMinPrice();

    String getMinPriceStr();

    float getOpenPrice();

    String getOpenPriceStr();

    float getPreClosePrice();

    String getPreClosePriceStr();

    CodeInfo getCodeInfo();

    String getStockName();

    float getDownLimit();

    /**
     * Volume values stay long while money is float, so large share counts are not squeezed into
     * float precision.
     */
    long getFiveDayVol();

    float getMoney();

    float getUpLimit();

    long getVolume();

    int getHand();

    float getBestBuyPrice();

    String getBestBuyPriceStr();

    float getBuySpead();

    float getSellSpead();

    float getCurrentQuarter();

    float getCapitalizationB();

    float getCapitalizationCorporation();

    float getCapitalizationEmployee();

    float getCapitalizationNational();

    float getCapitalizationH();

    float getCapitalizationInitiator();

    float getCapitalizationPassA();

    float getCapitalizationTotal();

    float getFinanceAdjuperAssets();

    float getFinanceAssetsYield();

    float getFinanceCapitalAccfund();

    float getFinanceCapitalAssets();

    float getFinanceCurrentAssets();

    float getFinanceCurrentLiabilities();

    float getFinanceLaprofitLoss();

    float getFinanceLongInvestment();

    float getFinanceMainIncome();

    float getFinanceMainProfit();

    float getFinanceOtherIncome();

    float getFinanceOtherProfit();

    float getFinancePartnerRight();

    float getFinancePartnerRightRatio();

    float getFinancePerAssets();

    float getFinancePerIncome();

    float getFinancePerstockAccfund();

    float getFinancePerUnpaid();

    float getFinanceRetainedProfits();

    float getFinanceScotProfit();

    float getFinanceTakingProfit();

    float getFinanceTotalAssets();

    float getFinanceTotalProfit();

    float getFinanceUnbodiedAssets();

    float getFinanceUnpaidProfit();

    float getFinanceYield();

    /**
     * Declared float like the finance values around it, although StockSnapshotItem holds the same
     * id as a long.
     */
    float getPublicationDate();

    float getNationalDebtRatio();

    float getPrevSettlementPrice();

    /**
     * These four return int, as StockSnapshotItem's getters for the same ids do.
     */
    int getHighLimit();

    int getHisHigh();

    int getHisLow();

    int getLowLimit();

    float getCurrentClosePrice();

    String getCurrentClosePriceStr();

    int getNominalFlat();

    int getNominalOpen();

    int getPositionOpen();

    int getPositionFlat();

    int getPreChiCang();

    long getBuyCount();

    long getSellCount();

    /**
     * Typed only as Object; what it holds is left to each implementing class.
     */
    Object getData();

    OptionInfo getOptionInfo();
}
