package com.wellebex.armo.quote;

/**
 * Fixed terms of one option contract in a sorted option list (field 122), sent as the text
 * "contractCode,strikePrice,strikePriceText,priceUnit,optionType": the strike as a raw integer in
 * price units, its text (with an "A"/"M" adjustment mark when adjusted, else empty), and 'C' or
 * 'P'. (Written by the quote part for the callers; armo owns the package.)
 */
public class OptionFixedInfo {
    private final String contractCode;
    private final float strikePrice;
    private final String strikePriceText;
    private final int priceUnit;
    private final char optionType;

    public OptionFixedInfo(String contractCode, float strikePrice, String strikePriceText, int priceUnit, char optionType) {
        this.contractCode = contractCode;
        this.strikePrice = strikePrice;
        this.strikePriceText = strikePriceText;
        this.priceUnit = priceUnit;
        this.optionType = optionType;
    }

    /** Parses the text form; null when it is empty or malformed. */
    public static OptionFixedInfo parse(String text) {
        if (text == null) {
            return null;
        }
        String[] f = text.split(",", -1);
        if (f.length < 5 || f[4].trim().isEmpty()) {
            return null;
        }
        try {
            return new OptionFixedInfo(f[0], Float.parseFloat(f[1].trim()), f[2].trim(),
                    Integer.parseInt(f[3].trim()), f[4].trim().charAt(0));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getContractCode() {
        return contractCode;
    }

    public float getStrikePrice() {
        return strikePrice;
    }

    public String getStrikePriceText() {
        return strikePriceText;
    }

    public int getPriceUnit() {
        return priceUnit;
    }

    public char getOptionType() {
        return optionType;
    }
}
