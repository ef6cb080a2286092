/*
 * Builds the 16-byte body of a tick-detail request from a security code, a start tick and a tick
 * count. The defaults of -1 and 0 ask for all of the latest ticks, and check validates only the
 * code.
 */
package com.wellebex.armo.quote.detail;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Body of a tick-detail request: the security (8), start tick (i32, -1 = the latest ones),
 * tick count (i32, 0 = all): 16 bytes.
 */
public class TradeDetailRequest implements IQuoteRequest {
    private CodeInfo code = new CodeInfo();
    private int start = -1;
    private int count = 0;

    public void setCode(CodeInfo code) {
        this.code = code;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLength() {
        return 16;
    }

    public byte[] toByteArray() {
        // Layout is code in bytes 0 to 7, start in 8 to 11 and count in 12 to 15; getLength must
        // stay 16 to match.
        byte[] b = new byte[16];
        System.arraycopy(this.code.toByteArray(), 0, b, 0, CodeInfo.SIZE);
        System.arraycopy(ByteConverter.intToBytes(this.start), 0, b, 8, 4);
        System.arraycopy(ByteConverter.intToBytes(this.count), 0, b, 12, 4);
        return b;
    }

    public void check() throws Exception {
        this.code.check();
    }
}
