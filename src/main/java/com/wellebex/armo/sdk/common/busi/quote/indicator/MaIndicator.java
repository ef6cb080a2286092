/*
 * Computes one simple moving average of the close per configured period. Line k uses periods[k] as
 * it was at the last calculation.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Moving averages of the close, one line per period (default 5, 10, 20, 30).
 */
public class MaIndicator extends Indicator {
    /**
     * The array is static, so setPeriods affects all instances on their next recalculation.
     */
    private static int[] periods = {5, 10, 20, 30};

    public MaIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    @Override
    protected void calculate() {
        float[] c = closes();
        // The line count follows the period count. Reading a line beyond it gives 0 through
        // getValue.
        this.lines = new float[periods.length][];
        for (int k = 0; k < periods.length; k++) {
            this.lines[k] = ma(c, periods[k]);
        }
    }
}
