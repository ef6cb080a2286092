/*
 * Encodes the 24-byte body of an intraday history request. The setters fill the fields, check
 * validates the security through CodeInfo, and toByteArray writes each field at a fixed offset.
 */
package com.wellebex.armo.quote.minute;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Body of an intraday history request: the security (8), request type (i16), reserved (i16),
 * period in days (i32), base time (i64, yyyyMMdd or epoch seconds; 0 = today): 24 bytes.
 */
public class MinuteRequest implements IQuoteRequest {
    private CodeInfo codeInfo = new CodeInfo();
    private short requestType;
    /**
     * Defaults to a period of 1 day. requestType and baseTime start at 0.
     */
    private int period = 1;
    private long baseTime;

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    /**
     * Has the same effect as setCodeInfo.
     */
    public void setCode(CodeInfo codeInfo) {
        setCodeInfo(codeInfo);
    }

    public void setRequestType(short requestType) {
        this.requestType = requestType;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public int getLength() {
        return 24;
    }

    public byte[] toByteArray() {
        // Bytes 10 and 11 are never written, so the reserved i16 goes out as zero from the new
        // array.
        byte[] b = new byte[24];
        System.arraycopy(this.codeInfo.toByteArray(), 0, b, 0, CodeInfo.SIZE);
        System.arraycopy(ByteConverter.shortToBytes(this.requestType), 0, b, 8, 2);
        System.arraycopy(ByteConverter.intToBytes(this.period), 0, b, 12, 4);
        System.arraycopy(ByteConverter.longToBytes(this.baseTime), 0, b, 16, 8);
        return b;
    }

    public void check() throws Exception {
        this.codeInfo.check();
    }
}
