/*
 * Holds one bar's time, prices, volume, gain and warning plus six indicator values, all as
 * strings. It repeats every field of KlineBean but does not extend it, so code moving a bar
 * between the two must copy each field by hand. Every setter stores the given reference as is, and
 * any field never set stays null.
 */
package com.syteria.bean;

/**
 * One bar with its MACD (dif, dea, macd) and KDJ (k, d, j) values.
 */
public class KdataInfo {
    private String time;
    private String open;
    private String close;
    private String high;
    private String low;
    private String vol;
    /**
     * Held as text; no conversion to a number happens in this class.
     */
    private String gain;
    private String warning;
    /**
     * The indicator fields are strings like the price fields, so charting code must parse each one
     * and handle null for bars that lack them.
     */
    private String dif;
    private String dea;
    private String macd;
    private String k;
    private String d;
    private String j;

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

    public String getDif() {
        return dif;
    }

    public void setDif(String dif) {
        this.dif = dif;
    }

    public String getDea() {
        return dea;
    }

    public void setDea(String dea) {
        this.dea = dea;
    }

    public String getMacd() {
        return macd;
    }

    public void setMacd(String macd) {
        this.macd = macd;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getJ() {
        return j;
    }

    public void setJ(String j) {
        this.j = j;
    }
}
