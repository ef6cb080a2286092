/*
 * Holds the decoded fields of one real-time record and derives values from them. The concrete
 * layouts chosen by create() fill the protected fields from the buffer, and every getter then
 * reads those fields without touching the bytes again. Several getters are aliases of one field
 * (last/new, high/max, low/min, volume/raw volume, amount/raw amount), so callers get the same
 * value under either name. The previous close is set from outside through setPreClosePrice, as
 * RealtimeResponseData and TrendData do right after building the body, and getChangeRate returns 0
 * until it is non-zero.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.quote.CodeInfo;

/**
 * The body of one real-time record: raw prices (scaled by the type's price unit), totals and the
 * order book. create() picks the layout from the code type: indexes (kind 0 of the stock market
 * 0x1000) read IndexRealTimeData, other securities StockRealTimeData, the extended flag
 * ExtendedQuoteData. Book levels 2-5 stay 0 in layouts that carry only level 1.
 */
public abstract class QuoteBody {
    protected int reserved;
    protected int openPrice;
    protected int maxPrice;
    protected int minPrice;
    protected int newPrice;
    protected int buyPrice1;
    protected int sellPrice1;
    protected long buyCount1;
    protected long sellCount1;
    protected long totalVolume;
    protected long totalMoney;
    protected int lotSize;
    protected short version;
    protected short dataLength;
    protected int preClosePrice;
    protected int pricePrecision;
    /**
     * Book levels use indexes 0..4, with index 0 as level 1, so an index above 4 throws. The
     * level-1 getters fall back to buyPrice1/sellPrice1 and buyCount1/sellCount1 when slot 0 is 0.
     */
    protected final int[] bidPrices = new int[5];
    protected final long[] bidVolumes = new long[5];
    protected final int[] askPrices = new int[5];
    protected final long[] askVolumes = new long[5];

    /**
     * Two-argument form: it uses the non-extended layout, so the choice rests on market and kind
     * only.
     */
    public static QuoteBody create(CodeInfo codeInfo, byte[] buf, int pos) throws Exception {
        return create(codeInfo, buf, pos, false);
    }

    public static QuoteBody create(CodeInfo codeInfo, byte[] buf, int pos, boolean extended) throws Exception {
        // The extended flag is tested first, so it wins even for an index code.
        if (extended) {
            return new ExtendedQuoteData(buf, pos);
        }
        // Both tests must match: market 0x1000 with kind 1 falls through to the stock layout.
        if (codeInfo.getMarket() == 0x1000 && codeInfo.getKind() == 0) {
            return new IndexRealTimeData(buf, pos);
        }
        return new StockRealTimeData(buf, pos);
    }

    public static QuoteBody create(CodeInfo codeInfo, byte[] buf, int pos, boolean extended, boolean raw) throws Exception {
        return create(codeInfo, buf, pos, extended);
    }

    /** Byte length of this body on the wire. */
    public abstract int getSize();

    public QuoteBody getHeader() {
        return this;
    }

    public int getReserved() {
        return this.reserved;
    }

    public int getOpenPrice() {
        return this.openPrice;
    }

    public int getMaxPrice() {
        return this.maxPrice;
    }

    public int getMinPrice() {
        return this.minPrice;
    }

    public int getNewPrice() {
        return this.newPrice;
    }

    public int getLastPrice() {
        return this.newPrice;
    }

    public int getHighPrice() {
        return this.maxPrice;
    }

    public int getLowPrice() {
        return this.minPrice;
    }

    public int getPreClosePrice() {
        return this.preClosePrice;
    }

    public void setPreClosePrice(int preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    /** Change against the previous close, in percent. */
    public float getChangeRate() {
        // Either zero yields 0 instead of a division by zero or a -100% change. Example: preClose
        // 1000 and new 1050 give 50 * 100 / 1000 = 5.0.
        return this.preClosePrice == 0 || this.newPrice == 0 ? 0f : (this.newPrice - this.preClosePrice) * 100f / this.preClosePrice;
    }

    public int getBuyPrice1() {
        return this.buyPrice1;
    }

    public int getBuyPrice() {
        return this.buyPrice1;
    }

    public int getSellPrice1() {
        return this.sellPrice1;
    }

    public long getBuyCount1() {
        return this.buyCount1;
    }

    public long getSellCount1() {
        return this.sellCount1;
    }

    public long getTotalVolume() {
        return this.totalVolume;
    }

    public long getVolume() {
        return this.totalVolume;
    }

    public long getRawVolume() {
        return this.totalVolume;
    }

    public long getTotalMoney() {
        return this.totalMoney;
    }

    public long getRawAmount() {
        return this.totalMoney;
    }

    public int getLotSize() {
        return this.lotSize;
    }

    /**
     * Returns 0 in this class; getOrderCount delegates here, so an override changes both.
     */
    public int getTradeCount() {
        return 0;
    }

    /** Amount over volume, in raw price units. */
    public int getAvgPrice() {
        // Money is scaled by 1000 before the long division, which truncates, and the result is
        // cast to int. Example: money 50000 and volume 100 give 50000000 / 100 = 500000.
        return this.totalVolume == 0 ? 0 : (int) (this.totalMoney * 1000L / this.totalVolume);
    }

    public int getPricePrecision() {
        return this.pricePrecision;
    }

    public int getOrderCount() {
        return getTradeCount();
    }

    /** Level-1 bid volume minus ask volume. */
    public int getNetVolumeCount() {
        // The difference is taken in long and then narrowed to int.
        return (int) (this.buyCount1 - this.sellCount1);
    }

    /** Volume over lot size in 1/10000, 0 without a lot size. */
    public int getTurnoverRatio() {
        // Example: volume 500 and lot size 100 give 500 * 10000 / 100 = 50000.
        return this.lotSize == 0 ? 0 : (int) (this.totalVolume * 10000L / this.lotSize);
    }

    /**
     * The numbered price slots map to open, high, low, last and the derived average price.
     */
    public int getPrice1() { return this.openPrice; }
    public int getPrice2() { return this.maxPrice; }
    public int getPrice3() { return this.minPrice; }
    public int getPrice4() { return this.newPrice; }
    public int getPrice5() { return getAvgPrice(); }

    /**
     * Level 1 reads the book array first and uses the separate level-1 field when slot 0 is 0.
     * Levels 2-5 have no fallback.
     */
    public int getBid1Price() { return level(this.bidPrices, 0, this.buyPrice1); }
    public int getBid2Price() { return this.bidPrices[1]; }
    public int getBid3Price() { return this.bidPrices[2]; }
    public int getBid4Price() { return this.bidPrices[3]; }
    public int getBid5Price() { return this.bidPrices[4]; }
    public int getAsk1Price() { return level(this.askPrices, 0, this.sellPrice1); }
    public int getAsk2Price() { return this.askPrices[1]; }
    public int getAsk3Price() { return this.askPrices[2]; }
    public int getAsk4Price() { return this.askPrices[3]; }
    public int getAsk5Price() { return this.askPrices[4]; }
    public long getBid1Volume() { return this.bidVolumes[0] != 0 ? this.bidVolumes[0] : this.buyCount1; }
    public long getBid2Volume() { return this.bidVolumes[1]; }
    public long getBid3Volume() { return this.bidVolumes[2]; }
    public long getBid4Volume() { return this.bidVolumes[3]; }
    public long getBid5Volume() { return this.bidVolumes[4]; }
    public long getAsk1Volume() { return this.askVolumes[0] != 0 ? this.askVolumes[0] : this.sellCount1; }
    public long getAsk2Volume() { return this.askVolumes[1]; }
    public long getAsk3Volume() { return this.askVolumes[2]; }
    public long getAsk4Volume() { return this.askVolumes[3]; }
    public long getAsk5Volume() { return this.askVolumes[4]; }

    /**
     * Returns prices[i] unless it is 0, and then the fallback; i must lie within 0..4.
     */
    private static int level(int[] prices, int i, int fallback) {
        return prices[i] != 0 ? prices[i] : fallback;
    }
}
