/*
 * Stores one trend sample: time, volume, price and amount. Fields are set one by one for pushed
 * quotes or read from packet bytes. The byte constructor reads the four fields at 4-byte steps
 * from offset, which covers the 16 bytes per point that TrendResponse advances by.
 */
package com.wellebex.winner.business.hswidget.trend;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class TrendPoint {

    private long time;

    private long volume;

    private float price;

    private float amount;


    public TrendPoint() {

    }

    public TrendPoint(byte[] data, int offset, boolean high4Bytes) {
        time = ByteConverter.readLong(data, offset);
        offset += 4;
        volume = ByteConverter.readLong(data, offset);
        offset += 4;
        price = ByteConverter.readFloat(data, offset);
        offset += 4;
        amount = ByteConverter.readFloat(data, offset);
    }

    public long getVolume() {
        return volume;
    }

    public long getTime() {
        return time;
    }

    public float getPrice() {
        return price;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }


}
