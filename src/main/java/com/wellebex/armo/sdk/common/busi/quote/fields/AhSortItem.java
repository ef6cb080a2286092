package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * A/H pair of the A/H list: CodeInfo of the A share, of the H share, premium (i32, 1/10000): 20 bytes.
 */
public class AhSortItem {
    public static final int SIZE = 20;

    private final CodeInfo codeInfo;
    private final CodeInfo hCodeInfo;
    private final int premium;

    public AhSortItem(byte[] buf, int pos) {
        this.codeInfo = new CodeInfo(buf, pos + 0);
        this.hCodeInfo = new CodeInfo(buf, pos + 8);
        this.premium = ByteConverter.toInt(buf, pos + 16);
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public CodeInfo getHCodeInfo() {
        return this.hCodeInfo;
    }

    public int getPremium() {
        return this.premium;
    }
}
