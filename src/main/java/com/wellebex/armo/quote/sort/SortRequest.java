package com.wellebex.armo.quote.sort;

import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * Body of a sorted-list request: market type (i32, a code-type mask such as 0x1000 for the
 * stock market; 0 = all), start position (i32), count (i32), sort field (i16: 0 change rate,
 * 1 last price, 2 volume, 3 amount), order (i16: 0 descending, 1 ascending): 16 bytes.
 */
public class SortRequest implements IQuoteRequest {
    private int marketType = 0x1000;
    private int startPos = 0;
    private int count = 20;
    private short sortField = 0;
    private short sortOrder = 0;

    public void setMarketType(int marketType) {
        this.marketType = marketType;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSortField(short sortField) {
        this.sortField = sortField;
    }

    public void setSortOrder(short sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getLength() {
        return 16;
    }

    public byte[] toByteArray() {
        byte[] b = new byte[16];
        System.arraycopy(ByteConverter.intToBytes(this.marketType), 0, b, 0, 4);
        System.arraycopy(ByteConverter.intToBytes(this.startPos), 0, b, 4, 4);
        System.arraycopy(ByteConverter.intToBytes(this.count), 0, b, 8, 4);
        System.arraycopy(ByteConverter.shortToBytes(this.sortField), 0, b, 12, 2);
        System.arraycopy(ByteConverter.shortToBytes(this.sortOrder), 0, b, 14, 2);
        return b;
    }

    public void check() {
    }
}
