/*
 * Normalizes one option trade into a common tick from either of two packets: a LimitTickPacket or
 * a RealtimeQuotePacket. The fields are private with getters only, so a tick does not change after
 * construction. The same getters mean different things depending on the source, as noted on each
 * constructor.
 */
package com.wellebex.quote.integration.option.model;

import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;

public class OptionTickData {

    private int minute;
    private int tickSize;
    private int index;

    /**
     * 最新价
     */
    private float price;

    /**
     * 成交量
     */
    private long volume;

    /**
     * 卖价
     */
    private float sellPrice;

    /**
     * 买价
     */
    private float buyPrice;

    /**
     * 持仓量
     */
    private long openInterest;

    /**
     * 秒（逐笔明细的秒标志；实时推送没有秒，为 0）
     */
    private int second;

    /**
     * 买卖方向（成交明细的交易标志；实时推送没有方向，为 0）
     */
    private int buySell;

    /**
     * Here both minute and index take getMinutes. tickSize is the volume cast to int, so a volume
     * above Integer.MAX_VALUE loses its high bits.
     */
    public OptionTickData(LimitTickPacket packet) {
        this.minute = packet.getMinutes();
        this.tickSize = (int) packet.getVolume();
        this.index = packet.getMinutes();
        this.price = packet.getPrice();
        this.volume = packet.getVolume();
        this.sellPrice = packet.getSellPrice();
        this.buyPrice = packet.getBuyPrice();
        this.openInterest = packet.getChiCang();
        this.second = packet.getSecondFlag();
        this.buySell = packet.getTradeFlag();
    }

    /**
     * The caller supplies the index. minute holds the packet's tick count, volume equals the tick
     * size, and the sell and buy prices come from the first ask and bid levels.
     */
    public OptionTickData(int index, RealtimeQuotePacket packet) {
        this.minute = packet.getTickCount();
        this.tickSize = packet.getTickSize();
        this.index = index;
        this.price = packet.getNewPrice();
        this.volume = packet.getTickSize();
        this.sellPrice = packet.getAsk1Price();
        this.buyPrice = packet.getBid1Price();
        this.openInterest = packet.getHoldVolume();
    }

    public int getMinute() {
        return minute;
    }

    public int getTickSize() {
        return tickSize;
    }

    public int getIndex() {
        return index;
    }

    public float getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }

    public long getOpenInterest() {
        return openInterest;
    }


    public int getSecond() {
        return second;
    }

    public int getBuySell() {
        return buySell;
    }
}
