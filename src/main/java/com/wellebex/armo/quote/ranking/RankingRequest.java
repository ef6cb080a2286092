package com.wellebex.armo.quote.ranking;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;

/**
 * Body of a ranking request: the security asked about (8 bytes; all securities when unset).
 */
public class RankingRequest implements IQuoteRequest {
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
