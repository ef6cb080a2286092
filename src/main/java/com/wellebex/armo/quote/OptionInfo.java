/*
 * Holds one option contract's terms, parsed from a seven-field comma-separated text. parse splits
 * the text, converts the numeric fields and builds an immutable instance, returning null instead
 * of throwing on bad input.
 */
package com.wellebex.armo.quote;

/**
 * Contract terms of an option, sent as the text
 * "optionCode,contractUnit,expireDate,exercisePrice,callPut,startDate,contractId"
 * (dates yyyyMMdd, exercise price raw in price units, callPut 'C' or 'P').
 */
public class OptionInfo {
    private final String optionCode;
    private final int contractUnit;
    private final int expireDate;
    private final int exercisePrice;
    private final char callPut;
    private final int startDate;
    private final String contractId;

    public OptionInfo(String optionCode, int contractUnit, int expireDate, int exercisePrice, char callPut,
                      int startDate, String contractId) {
        this.optionCode = optionCode;
        this.contractUnit = contractUnit;
        this.expireDate = expireDate;
        this.exercisePrice = exercisePrice;
        this.callPut = callPut;
        this.startDate = startDate;
        this.contractId = contractId;
    }

    /** Parses the text form; null when it is empty or malformed. */
    public static OptionInfo parse(String text) {
        if (text == null) {
            return null;
        }
        // The -1 limit keeps trailing empty fields, so a text ending in a comma still gives seven
        // entries. Fewer than seven entries returns null, and entries beyond the seventh are
        // ignored.
        String[] f = text.split(",", -1);
        if (f.length < 7) {
            return null;
        }
        try {
            // The second, third, fourth and sixth fields must parse as integers after trimming, or
            // the NumberFormatException gives null. An empty callPut field becomes a space, and
            // the code and contract id are kept untrimmed.
            return new OptionInfo(f[0], Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()),
                    Integer.parseInt(f[3].trim()), f[4].trim().length() > 0 ? f[4].trim().charAt(0) : ' ',
                    Integer.parseInt(f[5].trim()), f[6]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getOptionCode() { return this.optionCode; }
    public int getContractUnit() { return this.contractUnit; }
    public int getExpireDate() { return this.expireDate; }
    public int getExercisePrice() { return this.exercisePrice; }
    public char getCallPut() { return this.callPut; }
    public int getStartDate() { return this.startDate; }
    public String getContractId() { return this.contractId; }
}
