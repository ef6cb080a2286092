/*
 * Computes directional movement from consecutive bars. It builds per-bar true range and plus/minus
 * movement, then takes n-bar sums, then PDI and MDI as percents of the summed range. ADX averages
 * DX, and ADXR averages ADX with its value m bars earlier. Lines are indexed pdi, mdi, adx, adxr.
 */
package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Directional movement (default 14, 6): PDI, MDI, ADX = MA(DX, m), ADXR = (ADX + ADX m bars
 * back) / 2.
 */
public class DmiIndicator extends Indicator {
    /**
     * The array is static and shared by all instances, and only the periods() hook reads it during
     * calculation.
     */
    private static int[] periods = {14, 6};

    public DmiIndicator(List<KLineItem> data) {
        super(data);
    }

    public static void setPeriods(int[] p) {
        if (p != null) {
            periods = p;
        }
    }

    /**
     * calculate reads periods through this hook, so a subclass can return its own array without
     * touching this one.
     */
    protected int[] periods() {
        return periods;
    }

    @Override
    protected void calculate() {
        int[] p = periods();
        int n = period(p, 0, 14);
        int m = period(p, 1, 6);
        int len = size();
        float[] tr = new float[len];
        float[] pdm = new float[len];
        float[] mdm = new float[len];
        // The loop starts at 1 because every term needs the previous bar, so bar 0 keeps zero
        // range and movement.
        for (int i = 1; i < len; i++) {
            tr[i] = Math.max(high(i) - low(i), Math.max(Math.abs(high(i) - close(i - 1)), Math.abs(low(i) - close(i - 1))));
            float up = high(i) - high(i - 1);
            float down = low(i - 1) - low(i);
            // Only the larger positive move counts. Equal up and down moves give 0 to both. For
            // example, up 2 and down 1 give pdm 2 and mdm 0.
            pdm[i] = up > 0 && up > down ? up : 0;
            mdm[i] = down > 0 && down > up ? down : 0;
        }
        // Plain n-bar sums are used here. PDI and MDI are ratios of sums over the same window, so
        // the window length cancels out.
        float[] str = sum(tr, n);
        float[] spdm = sum(pdm, n);
        float[] smdm = sum(mdm, n);
        float[] pdi = new float[len];
        float[] mdi = new float[len];
        float[] dx = new float[len];
        for (int i = 0; i < len; i++) {
            pdi[i] = str[i] == 0 ? 0 : spdm[i] * 100 / str[i];
            mdi[i] = str[i] == 0 ? 0 : smdm[i] * 100 / str[i];
            // DX is 0 when both directional lines are 0, which avoids a division by zero.
            dx[i] = pdi[i] + mdi[i] == 0 ? 0 : Math.abs(mdi[i] - pdi[i]) / (mdi[i] + pdi[i]) * 100;
        }
        float[] adx = ma(dx, m);
        float[] adxr = new float[len];
        for (int i = 0; i < len; i++) {
            // The index clamps at 0, so for the first m bars ADXR averages with adx[0].
            adxr[i] = (adx[i] + adx[Math.max(0, i - m)]) / 2;
        }
        this.lines = new float[][]{pdi, mdi, adx, adxr};
    }

    /**
     * This is the sliding window of ma without the division, and the first n - 1 outputs hold
     * partial sums.
     */
    private static float[] sum(float[] src, int n) {
        float[] out = new float[src.length];
        float s = 0;
        for (int i = 0; i < src.length; i++) {
            s += src[i];
            if (i >= n) {
                s -= src[i - n];
            }
            out[i] = s;
        }
        return out;
    }

    public float getPdi(int i) { return getValue(0, i); }
    public float getMdi(int i) { return getValue(1, i); }
    public float getAdx(int i) { return getValue(2, i); }
    public float getAdxr(int i) { return getValue(3, i); }
}
