/*
 * Mutable display values for one quote. The text fields start as "--" until set, and highlighting
 * starts off.
 */
package com.wellebex.winner.business.model;

public class QuoteStyle {

    public float ratio;

    public String priceText = "--";
    public String changeText = "--";
    public int upColor = 394758;

    public String volumeText = "--";
    public String amountText = "--";
    public String rateText = "--";
    public int downColor = -6579300;

    public boolean highlighted = false;
}
