package com.wellebex.quote.view.option2;

import java.text.DecimalFormat;

/**
 * One strike price of the option T-quote ladder with its adjustment mark ("A" or empty).
 * toString() is the key under which the call and put snapshots of the strike are kept.
 */
public class OptionStrike {
    private final float strikePrice;
    private final String modifyType;
    private final DecimalFormat decimalFormat;

    public OptionStrike(float strikePrice, String modifyType, DecimalFormat decimalFormat) {
        this.strikePrice = strikePrice;
        this.modifyType = modifyType == null ? "" : modifyType;
        this.decimalFormat = decimalFormat;
    }

    public float getStrikePrice() {
        return strikePrice;
    }

    public String getModifyType() {
        return modifyType;
    }

    @Override
    public String toString() {
        String price = decimalFormat != null ? decimalFormat.format(strikePrice) : String.valueOf(strikePrice);
        return price + modifyType;
    }
}
