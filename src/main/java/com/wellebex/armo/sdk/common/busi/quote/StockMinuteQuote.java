/*
 * Uses the same time-share decoding as StockTrendQuote under its own function id. In 64-bit quote
 * mode it routes futures-like code types to another function id.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.trend.TrendData;
import com.wellebex.armo.sdk.common.config.DtkConfig;

/**
 * 分时报文类，支持期货
 */

public class StockMinuteQuote extends StockTrendQuote {
    public StockMinuteQuote() {
        super(109, 779, 779);
    }

    public StockMinuteQuote(byte data[]) {
        super(data);
        setFunctionId(779);
        unpack(data);
    }

    @Override
    public boolean unpack(byte data[]) {
        boolean bRet = true;
        try {
            quoteData = new TrendData(data);
            refreshCodeInfo();
            snapshot = ((TrendData) quoteData).getSnapshot();
            tradeStats = ((TrendData) quoteData).getTradeStats();
            // trendItems is private to the parent, so the items go in through setItems.
            // recalculate must follow so that the average lists match them.
            setItems(((TrendData) quoteData).getItems());
            recalculate();
        } catch (Exception e) {
            setErrorInfo("普通股票分时报文解包失败！");
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }

    /**
     * 设置请求代码
     */
    @Override
    public void addCodeAndRefresh(CodeInfo ci) {
        // The parent call runs first and may set 0x1301, and the check below then overrides it. A
        // code type of 0x1204 masks to 0x1200, so the final id is 0x130B.
        super.addCodeAndRefresh(ci);
        if ((requestData != null) && (DtkConfig.getInstance().getQuoteBits() == 64)) {
            int nPriceType = (ci.getCodeType() & 0xFF00);
            // 期货类型数据走4875功能号
            if (nPriceType == 0x1100 || nPriceType == 0x1200 || nPriceType == 0x1300
                    || nPriceType == 0x6100) {
                setFunctionId(0x130B);
                setRequestFunction(0x130B);
            }
        }
    }
}
