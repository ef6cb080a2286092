/*
 * Picks the suitability-check processor for the current broker build. create tests the CommonUtils
 * broker-variant switches in a fixed order, returns the first match, and falls back to
 * StockEligPrincipleProcess. Every branch gets the same Context and ContinueEntruest, so callers
 * always receive a StockEligPrincipleProcessSerevice.
 */
package com.wellebex.winner.trade.biz.adequacy;

import android.content.Context;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.elig.EligPrincipleProcessor;

/**
 * 按券商配置选择适当性处理流程
 */
public class StockEligPrincipleProcessFactory {

    /**
     * If several variant switches were true, the order decides: 2 wins, then 11, 12, 3 and 5. A
     * new variant needs its own branch before the final else, or it gets the default processor.
     */
    public static StockEligPrincipleProcessSerevice create(Context context,
                                                           ContinueEntruest continueEntruest) {
        StockEligPrincipleProcessSerevice stockEligPrincipleProcess;

        if (CommonUtils.isBrokerVariant2()) {
            stockEligPrincipleProcess = new DwzqStockEligPrincipleProcess(context,
                    continueEntruest);
        } else if (CommonUtils.isBrokerVariant11()) {
            stockEligPrincipleProcess = new EligPrincipleProcessor(context, continueEntruest);
        } else if (CommonUtils.isBrokerVariant12()) {
            stockEligPrincipleProcess = new HxzqStockEligPrincipleProcess(context, continueEntruest);
        } else if(CommonUtils.isBrokerVariant3()) {
            stockEligPrincipleProcess = new SxzqStockEligPrincipleProcess(context, continueEntruest);
        } else if(CommonUtils.isBrokerVariant5()){
            stockEligPrincipleProcess = new HtzqStockEligPrincipleProcess(context, continueEntruest);
        } else {
            stockEligPrincipleProcess = new StockEligPrincipleProcess(context, continueEntruest);
        }
        return stockEligPrincipleProcess;
    }
}
