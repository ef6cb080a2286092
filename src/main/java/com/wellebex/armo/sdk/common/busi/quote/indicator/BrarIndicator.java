package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * The directional-movement lines its callers read (PDI, MDI, ADX, ADXR), with its own periods
 * (default 14, 6).
 */
public class BrarIndicator extends DmiIndicator {
    private static int[] periods = {14, 6};

    public BrarIndicator(List<KLineItem> data) {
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
