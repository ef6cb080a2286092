package com.wellebex.armo.quote.kline;

/**
 * A span of days, both ends as yyyyMMdd.
 */
public class DateRange {
    private final int start;
    private final int end;

    public DateRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }
}
