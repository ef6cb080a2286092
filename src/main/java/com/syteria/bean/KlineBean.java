/*
 * Holds one bar's time, open, close, high, low, volume, gain and warning, each as a string. It has
 * only the default constructor, so every field starts null and is filled only through its setter;
 * no value is parsed or checked here.
 */
package com.syteria.bean;

/**
 * One daily bar of a stock: date "yyyyMMdd", prices, volume, change in percent.
 */
public class KlineBean {
    private String time;
    private String open;
    private String close;
    private String high;
    private String low;
    /**
     * Volume is text too, so sums or scaling need parsing first.
     */
    private String vol;
    private String gain;
    /**
     * Stays null when never set; readers must check before use.
     */
    private String warning;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }
}
