/*
 * CodeInfo that also carries an exchange type string; two instances are equal only when the base
 * CodeInfo equality holds and their exchange types match.
 */
package com.wellebex.mystock.model;

import com.wellebex.armo.quote.CodeInfo;

public class ExCodeInfo extends CodeInfo {

    private String exchangeType;

    public ExCodeInfo(String code, int codeType, String exChangeType) {
        super(code, codeType);

        this.exchangeType = exChangeType;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = super.equals(obj);

        if (equals) {
            ExCodeInfo codeInfo = (ExCodeInfo) obj;
            // Reached only after the base check passes; exchangeType must be non-null here.
            equals = exchangeType.equals(codeInfo.exchangeType);
        }

        return equals;
    }
}
