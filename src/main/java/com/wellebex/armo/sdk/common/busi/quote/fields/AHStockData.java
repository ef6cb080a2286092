package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.nio.charset.Charset;

/**
 * One A/H pair of the A/H list reply (QuoteAHStockPacket): the H share's CodeInfo, then the A
 * share's (the "other" one), the A share's premium over the H share (i32, 1/100000, as
 * MarketDetailStockInfo reads it), the H share's last price and previous close, the A share's
 * (i32 raw each), then both names (16 bytes of UTF-8 each, zero-padded): 68 bytes.
 */
public class AHStockData {
    public static final int SIZE = 68;

    private final CodeInfo codeInfo;
    private final CodeInfo otherCodeInfo;
    private final int premium;
    private final int newPrice;
    private final int prevClosePrice;
    private final int otherNewPrice;
    private final int otherPrevClosePrice;
    private final String stockName;
    private final String otherStockName;

    public AHStockData(byte[] buf, int pos) {
        this.codeInfo = new CodeInfo(buf, pos);
        this.otherCodeInfo = new CodeInfo(buf, pos + 8);
        this.premium = ByteConverter.toInt(buf, pos + 16);
        this.newPrice = ByteConverter.toInt(buf, pos + 20);
        this.prevClosePrice = ByteConverter.toInt(buf, pos + 24);
        this.otherNewPrice = ByteConverter.toInt(buf, pos + 28);
        this.otherPrevClosePrice = ByteConverter.toInt(buf, pos + 32);
        this.stockName = text(buf, pos + 36);
        this.otherStockName = text(buf, pos + 52);
    }

    private static String text(byte[] buf, int pos) {
        int n = 0;
        while (n < 16 && buf[pos + n] != 0) {
            n++;
        }
        return new String(buf, pos, n, Charset.forName("UTF-8"));
    }

    public CodeInfo getCodeInfo() {
        return this.codeInfo;
    }

    public String getStockName() {
        return this.stockName;
    }

    public int getNewPrice() {
        return this.newPrice;
    }

    public int getPrevClosePrice() {
        return this.prevClosePrice;
    }

    /** The A share's premium over the H share in 1/100000 (25000 = 25%). */
    public float getPremiumRate() {
        return this.premium;
    }

    public CodeInfo getOtherCodeInfo() {
        return this.otherCodeInfo;
    }

    public String getOtherStockName() {
        return this.otherStockName;
    }

    public int getOtherNewPrice() {
        return this.otherNewPrice;
    }

    public int getOtherPrevClosePrice() {
        return this.otherPrevClosePrice;
    }
}
