package com.wellebex.armo.quote.initdata;

/**
 * One trading session of a security type: open and close in minutes after midnight.
 */
public class SecuTypeTime {
    private short openTime;
    private short closeTime;

    public SecuTypeTime(short openTime, short closeTime) {
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public short getOpenTime() {
        return this.openTime;
    }

    public short getCloseTime() {
        return this.closeTime;
    }
}
