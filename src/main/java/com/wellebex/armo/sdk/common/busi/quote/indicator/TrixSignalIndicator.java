package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Signal line of TRIX: its moving average over the first period (default 26), TRIX itself
 * computed with 12.
 */
public class TrixSignalIndicator extends Indicator {
    private static int[] periods = {26};

    public TrixSignalIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        this.lines = new float[][]{ma(TrixIndicator.trix(closes(), 12), period(periods, 0, 26))};
    }
}
