/*
 * Turns one market-monitor record, either pushed or taken from a request reply, into the display
 * strings and color resource used by the widget and the list. Each field starts as "--" and the
 * color starts as rise. Both constructors fill the fields the same way: a flag-two value of 2
 * selects amount formatting for value, and anything else selects price formatting.
 */
package com.wellebex.quote.market.monitor;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.monitor.MonitorPushPacket;
import com.wellebex.armo.quote.monitor.QuoteMarketMonitorPacket;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;

public class MarketMonitorItem {
    private String timeText = "--";
    private String stockName = "--";
    private String styleName = "--";
    private String value = "--";
    /**
     * Default color, kept when the trend passed to setColorByTrend is not 1, -1 or 0.
     */
    private int colorRes = R.color.g2_stock_rise;
    private CodeInfo codeInfo;

    public MarketMonitorItem(MonitorPushPacket packet) {
        setTime(packet.getTimestamp());
        setStockName(packet.getContent());
        setStyleName(packet.getSecurityCode());
        if(packet.getFlagTwo()==2){
            setValue(packet.formatAmountForDisplay(true));
        }else{
            setValue(packet.formatPriceWithMarket());
        }
        setColorByTrend(packet.getFlagOne());
        setCodeInfo(packet.getCodeInfo());
    }

    public MarketMonitorItem(QuoteMarketMonitorPacket packet) {
        setTime(packet.getTimestamp());
        setStockName(packet.getContent());
        setStyleName(packet.getSecurityCode());
        if(packet.getFlagTwo()==2){
            setValue(packet.formatAmountForDisplay(true));
        }else{
            setValue(packet.formatPriceWithMarket());
        }
        setColorByTrend(packet.getFlagOne());
        // A request record takes its code from its record header, while a pushed packet uses
        // getCodeInfo.
        setCodeInfo(packet.getCodeInfo());
    }

    public String getTime() {
        return timeText;
    }

    private void setTime(int time) {
        // The raw digits are stored first, so if formatting or the cut to five characters throws,
        // the item still shows the number. For example, a formatted result shorter than five
        // characters makes substring throw; timestamp 93000 would then stay "93000" and the error
        // is logged.
        timeText = time + "";
        try {
            timeText = CommonUtils.formatTimeString(timeText).substring(0, 5);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }

    public String getStockName() {
        return stockName;
    }

    private void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStyleName() {
        return styleName;
    }

    private void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public int getColor() {
        return colorRes;
    }

    /**
     * Called with flag one from both constructors, after the value is set.
     */
    private void setColorByTrend(int trend) {
        if (trend == 1) {
            colorRes = R.color.g2_stock_rise;
        } else if (trend == -1) {
            colorRes = R.color.g4_stock_fall;
        } else if(trend == 0) {
            colorRes = R.color.g3_stock_parity;
        }
    }


    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    private void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }
}
