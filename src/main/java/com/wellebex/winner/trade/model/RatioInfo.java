/*
 * Pairs a name and a note with a value and a ratio. The ratio can only be read back as text
 * through getFormattedRatio.
 */
package com.wellebex.winner.trade.model;

import java.text.DecimalFormat;

/**
 * 包括 名称 值 比例 以及备注
 *
 */
public class RatioInfo {
    private String name;

    private double ratio;

    private double value;

    private String note;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Always four decimal places, using the default locale's separator: 0.12344 gives 0.1234 and 2
     * gives 2.0000.
     */
    public String getFormattedRatio() {
        return new DecimalFormat("0.0000").format(this.ratio);
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

}
