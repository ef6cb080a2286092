/*
 * Parses a full five-level book as a DepthQuoteData and copies its open, high, low, last, volume
 * and money into the QuoteBody fields. Code that reads the QuoteBody sees those values, while the
 * full book stays reachable through getDepthData.
 */
package com.wellebex.armo.quote.realtime;

/**
 * A body that carries its book as a separate DepthQuoteData.
 */
public class DepthQuoteWrapper extends QuoteBody {
    private final DepthQuoteData depthData;

    /**
     * The book is decoded first, and the summary fields are read from the decoded book.
     */
    public DepthQuoteWrapper(byte[] buf, int pos) throws Exception {
        this.depthData = new DepthQuoteData(buf, pos);
        this.openPrice = depthData.getOpenPrice();
        this.maxPrice = depthData.getMaxPrice();
        this.minPrice = depthData.getMinPrice();
        this.newPrice = depthData.getNewPrice();
        this.totalVolume = depthData.getTotalVolume();
        this.totalMoney = depthData.getTotalMoney();
    }

    public DepthQuoteData getDepthData() {
        return this.depthData;
    }

    /**
     * Delegates to the book, whose size grows in 64-bit mode. A caller that walks a buffer by
     * getSize therefore steps past the whole book.
     */
    @Override
    public int getSize() {
        return this.depthData.getSize();
    }
}
