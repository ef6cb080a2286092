/*
 * Builds the fixed 16-byte body of a K-line request from a security, a period code, a request type
 * and a bar count. The setters fill the fields, check validates the security through CodeInfo, and
 * toByteArray lays the fields out at fixed offsets.
 */
package com.wellebex.armo.quote.kline;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Body of a K-line request: the security (8), period (u16: 16 = 1 minute, 48 = 5, 64 = 15,
 * 80 = 30, 96 = 60 minutes, 128 = week, 144 = month, 192 = day...), request type (u16, the
 * adjustment wanted: 0 none), bar count (i32): 16 bytes.
 */
public class KLineRequest implements IQuoteRequest {
    protected CodeInfo codeInfo = new CodeInfo();
    /**
     * The defaults are a 1-minute period (16), request type 0 and 100 bars, which are sent unless
     * the setters change them.
     */
    protected short period = 16;
    protected short requestType;
    protected int sampleCount = 100;

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public void setPeriod(short period) {
        this.period = period;
    }

    public void setRequestType(short requestType) {
        this.requestType = requestType;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public int getLength() {
        return 16;
    }

    public byte[] toByteArray() {
        // The offsets are the CodeInfo at 0 to 7, the period at 8 to 9, the request type at 10 to
        // 11 and the count at 12 to 15. The array is exactly getLength() bytes, so no byte is left
        // unset.
        byte[] b = new byte[16];
        System.arraycopy(this.codeInfo.toByteArray(), 0, b, 0, CodeInfo.SIZE);
        System.arraycopy(ByteConverter.shortToBytes(this.period), 0, b, 8, 2);
        System.arraycopy(ByteConverter.shortToBytes(this.requestType), 0, b, 10, 2);
        System.arraycopy(ByteConverter.intToBytes(this.sampleCount), 0, b, 12, 4);
        return b;
    }

    public void check() throws Exception {
        this.codeInfo.check();
    }
}
