/*
 * Holds one gain value and its mon label as text; both stay null until their setters run.
 */
package com.syteria.bean;

public class GainLineBean {
    private String gain;
    private String mon;

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public String getMon() {
        return mon;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }
}
