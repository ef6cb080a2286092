package com.wellebex.armo.quote.minute;

import java.util.ArrayList;
import java.util.List;

/**
 * The minutes of one day (yyyyMMdd).
 */
public class MinuteSegment {
    private final int date;
    private final List<MinutePoint> points = new ArrayList<MinutePoint>();

    public MinuteSegment(int date) {
        this.date = date;
    }

    public int getDate() {
        return this.date;
    }

    public List<MinutePoint> getPoints() {
        return this.points;
    }
}
