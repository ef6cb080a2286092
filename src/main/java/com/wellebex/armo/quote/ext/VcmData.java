package com.wellebex.armo.quote.ext;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * A volatility-control (VCM) cooling period of one HK security: CodeInfo, start and end time
 * (i32 HHmmss), reference price, upper and lower limit (i32 raw): 28 bytes.
 */
public class VcmData {
    public static final int SIZE = 28;

    private final CodeInfo codeInfo;
    private final int startTime;
    private final int endTime;
    private final int refPrice;
    private final int upperLimit;
    private final int lowerLimit;

    public VcmData(byte[] buf, int pos) {
        this.codeInfo = new CodeInfo(buf, pos);
        this.startTime = ByteConverter.toInt(buf, pos + 8);
        this.endTime = ByteConverter.toInt(buf, pos + 12);
        this.refPrice = ByteConverter.toInt(buf, pos + 16);
        this.upperLimit = ByteConverter.toInt(buf, pos + 20);
        this.lowerLimit = ByteConverter.toInt(buf, pos + 24);
    }

    public CodeInfo getCodeInfo() { return this.codeInfo; }
    public int getLength() { return SIZE; }
    public int getStartTime() { return this.startTime; }
    public int getEndTime() { return this.endTime; }
    public int getRefPrice() { return this.refPrice; }
    public int getUpperLimit() { return this.upperLimit; }
    public int getLowerLimit() { return this.lowerLimit; }
}
