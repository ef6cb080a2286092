package com.wellebex.armo.quote.compare;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;

/**
 * Body of an A/H comparison request: the security asked about (8 bytes; all securities when unset).
 */
public class AhCompareRequest implements IQuoteRequest {
    private CodeInfo codeInfo = new CodeInfo();

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public int getLength() {
        return CodeInfo.SIZE;
    }

    public byte[] toByteArray() {
        return this.codeInfo.toByteArray();
    }

    public void check() {
    }
}
