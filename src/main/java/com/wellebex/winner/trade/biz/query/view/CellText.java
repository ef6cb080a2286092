/*
 * Holds one table cell's text with optional styling, where -1 in any style field means the value
 * was never set. getColor and getTextColor return the same field.
 */
package com.wellebex.winner.trade.biz.query.view;

/** One cell of a query row: its text and, optionally (-1: not set), colour, size and background. */
public class CellText {

    private String text;
    /**
     * Stays -1 unless it is set through the two-argument constructor or setTextColor.
     */
    private int textColor = -1;
    private int textSize = -1;
    private int backgroundRes = -1;

    public CellText(String text) {
        this.text = text;
    }

    public CellText(String text, int textColor) {
        this.text = text;
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Has the same value as getTextColor.
     */
    public int getColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }
}
