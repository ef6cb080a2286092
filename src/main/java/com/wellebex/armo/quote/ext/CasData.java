package com.wellebex.armo.quote.ext;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * A closing-auction (CAS) state of one HK security: CodeInfo, reference price, upper and lower
 * limit (i32 raw), imbalance direction (i16: 0 none, 1 buy, 2 sell), reserved (i16), imbalance
 * volume (u32): 28 bytes.
 */
public class CasData {
    public static final int SIZE = 28;

    private final CodeInfo codeInfo;
    private final int refPrice;
    private final int upperLimit;
    private final int lowerLimit;
    private final short direction;
    private final long volume;

    public CasData(byte[] buf, int pos) {
        this.codeInfo = new CodeInfo(buf, pos);
        this.refPrice = ByteConverter.toInt(buf, pos + 8);
        this.upperLimit = ByteConverter.toInt(buf, pos + 12);
        this.lowerLimit = ByteConverter.toInt(buf, pos + 16);
        this.direction = ByteConverter.toShort(buf, pos + 20);
        this.volume = ByteConverter.toUnsignedInt(buf, pos + 24);
    }

    public CodeInfo getCodeInfo() { return this.codeInfo; }
    public int getLength() { return SIZE; }
    public int getRefPrice() { return this.refPrice; }
    public int getUpperLimit() { return this.upperLimit; }
    public int getLowerLimit() { return this.lowerLimit; }
    public short getDirection() { return this.direction; }
    public long getVolume() { return this.volume; }
}
