package com.wellebex.armo.sdk.common.busi.quote.secutype.table;

import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.nio.charset.Charset;

/**
 * One security type of the type table: code type (u16), price unit (i32, raw units per 1.0),
 * session count (u16), name (16 bytes UTF-8, NUL-padded), then the sessions (open, close as
 * i16 minutes). The last session may carry the decimal places in its close time.
 */
public class OptionUnitInfo {
    public int codeType;
    public int priceUnit;
    public String name;
    public SecuTypeTime[] times;

    public OptionUnitInfo(byte[] buf, int pos) {
        this.codeType = ByteConverter.toShort(buf, pos) & 0xFFFF;
        this.priceUnit = ByteConverter.toInt(buf, pos + 2);
        int count = ByteConverter.toShort(buf, pos + 6) & 0xFFFF;
        this.name = MarketTypeInfo.readName(buf, pos + 8);
        this.times = new SecuTypeTime[count];
        int p = pos + 24;
        for (int i = 0; i < count; i++) {
            this.times[i] = new SecuTypeTime(ByteConverter.toShort(buf, p), ByteConverter.toShort(buf, p + 2));
            p += 4;
        }
    }

    public int getSize() {
        return 24 + 4 * this.times.length;
    }

    public int getCodeType() {
        return this.codeType;
    }

    public int getPriceUnit() {
        return this.priceUnit;
    }

    public String getName() {
        return this.name;
    }
}
