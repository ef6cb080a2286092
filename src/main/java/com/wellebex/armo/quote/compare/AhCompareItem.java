/*
 * Decodes one fixed 28-byte A/H comparison record at a given offset into immutable fields: two
 * 8-byte CodeInfo blocks followed by three i32 values.
 */
package com.wellebex.armo.quote.compare;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * A/H comparison of one security: CodeInfo, its pair CodeInfo, A price, H price (i32 raw), premium (i32, 1/10000): 28 bytes.
 */
public class AhCompareItem {
    public static final int SIZE = 28;

    private final CodeInfo codeInfo;
    private final CodeInfo pairCodeInfo;
    private final int aPrice;
    private final int hPrice;
    private final int premium;

    public AhCompareItem(byte[] buf, int pos) {
        // No bounds check is made here, so the caller must supply at least 28 bytes from pos.
        this.codeInfo = new CodeInfo(buf, pos + 0);
        this.pairCodeInfo = new CodeInfo(buf, pos + 8);
        this.aPrice = ByteConverter.toInt(buf, pos + 16);
        this.hPrice = ByteConverter.toInt(buf, pos + 20);
        // The premium is in units of 1/10000, so a stored 250 means 2.5 percent; it fills the
        // record's last four bytes, 24 to 27.
        this.premium = ByteConverter.toInt(buf, pos + 24);
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public CodeInfo getPairCodeInfo() {
        return this.pairCodeInfo;
    }

    public int getAPrice() {
        return this.aPrice;
    }

    public int getHPrice() {
        return this.hPrice;
    }

    public int getPremium() {
        return this.premium;
    }
}
