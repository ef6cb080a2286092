package com.wellebex.armo.sdk.common.busi.quote.fields.exright;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * One ex-rights event: time (i32 epoch seconds), bonus share ratio, allotment ratio, allotment
 * price, cash dividend per share (float each): 20 bytes.
 */
public class AdjustFactor {
    public static final int SIZE = 20;

    public long time;
    public float bonusRatio;
    public float allotRatio;
    public float allotPrice;
    public float dividend;

    public AdjustFactor(byte[] buf, int pos) {
        this.time = ByteConverter.toUnsignedInt(buf, pos);
        this.bonusRatio = ByteConverter.readFloat(buf, pos + 4);
        this.allotRatio = ByteConverter.readFloat(buf, pos + 8);
        this.allotPrice = ByteConverter.readFloat(buf, pos + 12);
        this.dividend = ByteConverter.readFloat(buf, pos + 16);
    }
}
