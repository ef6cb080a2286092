/*
 * Decodes one 16-byte ranking entry from a reply buffer at a given offset. RankingPacket builds
 * one per entry after checking the buffer length.
 */
package com.wellebex.armo.quote.ranking;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Ranking entry: CodeInfo, last price (i32 raw), change rate (i32, 1/10000): 16 bytes.
 */
public class RankingItem {
    public static final int SIZE = 16;

    private final CodeInfo codeInfo;
    private final int price;
    private final int changeRate;

    public RankingItem(byte[] buf, int pos) {
        this.codeInfo = new CodeInfo(buf, pos + 0);
        this.price = ByteConverter.toInt(buf, pos + 8);
        // The change rate is kept in the raw unit. A value of 125 means 125 / 10000 = 1.25%.
        this.changeRate = ByteConverter.toInt(buf, pos + 12);
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public int getPrice() {
        return this.price;
    }

    public int getChangeRate() {
        return this.changeRate;
    }
}
