/*
 * Encodes one list-request item into a new 16-byte array. Nothing is validated, and a null code
 * info fails only when toByteArray runs.
 */
package com.wellebex.armo.quote.request;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * One item of a list request: the security (8) and a day range (two i32 yyyyMMdd): 16 bytes.
 */
public class RequestItem {
    public static final int SIZE = 16;

    private final CodeInfo codeInfo;
    private final int beginDate;
    private final int endDate;

    public RequestItem(CodeInfo codeInfo, int beginDate, int endDate) {
        this.codeInfo = codeInfo;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public byte[] toByteArray() {
        byte[] b = new byte[SIZE];
        // The code bytes go to 0..7 and the dates to 8 and 12, so a code longer than 8 bytes would
        // be overwritten by the dates.
        System.arraycopy(this.codeInfo.toByteArray(), 0, b, 0, CodeInfo.SIZE);
        System.arraycopy(ByteConverter.intToBytes(this.beginDate), 0, b, 8, 4);
        System.arraycopy(ByteConverter.intToBytes(this.endDate), 0, b, 12, 4);
        return b;
    }
}
