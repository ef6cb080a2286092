/*
 * Wraps one CodeInfo as a request body: the length is always CodeInfo.SIZE, and the bytes and the
 * check both come from the held CodeInfo. That CodeInfo is a blank new instance until setCodeInfo
 * replaces it.
 */
package com.wellebex.armo.quote.ext;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;

/**
 * A request item naming one security (its 8-byte CodeInfo).
 */
public class RequestCodeItem implements IQuoteRequest {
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

    public void check() throws Exception {
        this.codeInfo.check();
    }
}
