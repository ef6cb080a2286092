package com.wellebex.armo.sdk.common.busi.quote.indicator;

import com.wellebex.armo.quote.kline.KLineItem;

import java.util.List;

/**
 * Base of the K-line indicators: keeps the bars, recomputes its lines when the bars or the price
 * unit change, and answers values and ranges. Prices are divided by the price unit.
 */
public abstract class Indicator {
    protected List<KLineItem> data;
    protected float priceUnit = 1000f;
    /** lines[k][i]: value of line k at bar i. */
    protected float[][] lines = new float[0][0];

    protected Indicator(List<KLineItem> data) {
        this.data = data;
        calculate();
    }

    public void setData(List<KLineItem> data) {
        this.data = data;
        calculate();
    }

    public void setPriceUnit(float priceUnit) {
        if (priceUnit > 0) {
            this.priceUnit = priceUnit;
            calculate();
        }
    }

    protected abstract void calculate();

    protected int size() {
        return this.data == null ? 0 : this.data.size();
    }

    protected float open(int i) { return this.data.get(i).getOpen() / this.priceUnit; }
    protected float high(int i) { return this.data.get(i).getHigh() / this.priceUnit; }
    protected float low(int i) { return this.data.get(i).getLow() / this.priceUnit; }
    protected float close(int i) { return this.data.get(i).getClose() / this.priceUnit; }
    protected float volume(int i) { return this.data.get(i).getVolume(); }

    protected float[] closes() {
        float[] c = new float[size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = close(i);
        }
        return c;
    }

    /** Value of line k at bar i; 0 outside the data. */
    public float getValue(int line, int index) {
        if (line < 0 || line >= this.lines.length || index < 0 || index >= this.lines[line].length) {
            return 0f;
        }
        return this.lines[line][index];
    }

    public float getMaxValue(int start, int end) {
        float max = -Float.MAX_VALUE;
        for (int k = 0; k < this.lines.length; k++) {
            max = Math.max(max, range(k, start, end, true));
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getMinValue(int start, int end) {
        float min = Float.MAX_VALUE;
        for (int k = 0; k < this.lines.length; k++) {
            min = Math.min(min, range(k, start, end, false));
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    /** Highest (or lowest) value of one line over bars start..end-1. */
    protected float range(int line, int start, int end, boolean max) {
        float r = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        if (line >= this.lines.length) {
            return r;
        }
        float[] v = this.lines[line];
        for (int i = Math.max(0, start); i < Math.min(end, v.length); i++) {
            r = max ? Math.max(r, v[i]) : Math.min(r, v[i]);
        }
        return r;
    }

    /** Simple moving average over n bars (fewer at the start). */
    protected static float[] ma(float[] src, int n) {
        float[] out = new float[src.length];
        double sum = 0;
        for (int i = 0; i < src.length; i++) {
            sum += src[i];
            if (i >= n) {
                sum -= src[i - n];
            }
            out[i] = (float) (sum / Math.min(i + 1, n));
        }
        return out;
    }

    /** Exponential moving average, alpha 2/(n+1), seeded with the first value. */
    protected static float[] ema(float[] src, int n) {
        float[] out = new float[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = i == 0 ? src[0] : (2f * src[i] + (n - 1) * out[i - 1]) / (n + 1);
        }
        return out;
    }

    /** Weighted moving average SMA(src, n, m) = (m*src + (n-m)*prev)/n. */
    protected static float[] sma(float[] src, int n, int m) {
        float[] out = new float[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = i == 0 ? src[0] : (m * src[i] + (n - m) * out[i - 1]) / n;
        }
        return out;
    }

    protected static int period(int[] periods, int index, int def) {
        return periods != null && periods.length > index && periods[index] > 0 ? periods[index] : def;
    }
}
