/*
 * Decodes the fixed 28-byte header that opens each monitor record: two type codes, a timestamp, a
 * CodeInfo, four flag bytes and the raw price and amount ints. Offsets advance in the order given
 * by the size comment, and MonitorRecord uses getHeaderSize to step past this block.
 */
package com.wellebex.armo.quote.monitor;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 *行情数据
 */
public class QuoteData {
    // 类别:2, 子类别:2, 时间:4, CodeInfo:8, 四个标志各1, 现价:4, 成交量:4
    private static int HEADER_SIZE = 28;
    private short typeCode;         // 类别
    private short subTypeCode;      // 子类别
    private int timestamp;          // 本记录的时间
    private CodeInfo codeInfo;      // 品种代码

    private byte flagOne;
    private byte flagTwo;
    private byte flagThree;         // 现价的10次幂指数
    private byte flagFour;          // 成交量的10次幂指数

    /**
     * The packet classes scale priceRaw and amountRaw by 10 to the flagThree and flagFour powers.
     */
    private int priceRaw;           // 现价
    private int amountRaw;          // 成交量

    public QuoteData(byte[] buff, int offset) {
        int pos = offset;
        this.typeCode = ByteConverter.bytesToShort(buff, pos);
        pos += 2;
        this.subTypeCode = ByteConverter.bytesToShort(buff, pos);
        pos += 2;
        this.timestamp = ByteConverter.bytesToInt(buff, pos);
        pos += 4;
        try {
            this.codeInfo = new CodeInfo(buff, pos);
            pos += 8;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each flag is a single signed byte, so flagThree and flagFour can be negative exponents;
        // -2 scales by 0.01.
        this.flagOne = buff[pos];
        pos++;
        this.flagTwo = buff[pos];
        pos++;
        this.flagThree = buff[pos];
        pos++;
        this.flagFour = buff[pos];
        pos++;

        this.priceRaw = ByteConverter.bytesToInt(buff, pos);
        pos += 4;
        // amountRaw ends the 28 bytes, so pos is not moved again.
        this.amountRaw = ByteConverter.bytesToInt(buff, pos);
    }

    public QuoteData() {
    }

    public int getTimestamp() {
        return timestamp;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public byte getFlagOne() {
        return flagOne;
    }

    public byte getFlagTwo() {
        return flagTwo;
    }

    public byte getFlagThree() {
        return flagThree;
    }

    public byte getFlagFour() {
        return flagFour;
    }

    public int getPriceRaw() {
        return priceRaw;
    }

    public int getAmountRaw() {
        return amountRaw;
    }

    /**
     * Static and fixed, so callers can skip the header without an instance.
     */
    public static int getHeaderSize() {
        return HEADER_SIZE;
    }

}
