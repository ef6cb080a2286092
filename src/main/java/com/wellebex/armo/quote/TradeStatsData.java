package com.wellebex.armo.quote;

/**
 * Tick statistics of a real-time record: last tick's size and direction, tick counts and the
 * buy/sell split of the traded amount.
 */
public class TradeStatsData {
    protected int tickCount;
    protected long tickAmount;
    protected long tickBuyAmount;
    protected long tickSellAmount;
    protected short tickDirection;
    protected short tickSize;

    public int getTickCount() {
        return this.tickCount;
    }

    public long getTickAmount() {
        return this.tickAmount;
    }

    public long getTickBuyAmount() {
        return this.tickBuyAmount;
    }

    public long getTickSellAmount() {
        return this.tickSellAmount;
    }

    public short getTickDirection() {
        return this.tickDirection;
    }

    public short getTickSize() {
        return this.tickSize;
    }
}
