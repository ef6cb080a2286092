/*
 * Holds one put option of an option chain: the contract code given to the constructor, plus
 * strike, code info, option code and display key set later through setters. Unlike the call entry,
 * its constructor does not fill the strike, so getStrike stays null until setStrike is called.
 */
package com.wellebex.winner.trade.model;

import com.wellebex.armo.quote.CodeInfo;

/**
 * 认沽期权
 *
 */
public class PutEntry {
    private String optionCode;
    private CodeInfo codeInfo;

    private String contractCode;
    private String rawStrike;
    private String strike;
    private String displayKey;

    public PutEntry(String strike, String code) {
        this.rawStrike = strike;
        this.contractCode = code;
    }

    /**
     * Leaves every field null, and the contract code has no setter.
     */
    public PutEntry() {
    }

    public void setDisplayKey(String displayKey) {
        this.displayKey = displayKey;
    }

    public String getDisplayKey() {
        return displayKey;
    }

    public String getContractCode() {
        return this.contractCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public String getStrike() {
        return strike;
    }

    public void setStrike(String strike) {
        this.strike = strike;
    }

}
