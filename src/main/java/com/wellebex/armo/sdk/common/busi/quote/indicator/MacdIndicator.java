package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * The relative-strength lines its callers read (getRsi by period), with its own periods
 * (default 6, 12, 24).
 */
public class MacdIndicator extends RsiIndicator {
    private static int[] periods = {6, 12, 24};

    public MacdIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected int[] periods() {
        return periods;
    }
}
