package com.wellebex.armo.quote.minute;

import java.util.ArrayList;
import java.util.List;

/**
 * The minutes of one day (yyyyMMdd) and that day's previous close.
 */
public class MinuteSegment {
    private final int date;
    private final int prevClosePrice;
    private final List<MinutePoint> points = new ArrayList<MinutePoint>();

    public MinuteSegment(int date, int prevClosePrice) {
        this.date = date;
        this.prevClosePrice = prevClosePrice;
    }

    /** The previous day's close (raw price units). */
    public int getPrevClosePrice() {
        return this.prevClosePrice;
    }

    public int getDate() {
        return this.date;
    }

    public List<MinutePoint> getPoints() {
        return this.points;
    }
}
