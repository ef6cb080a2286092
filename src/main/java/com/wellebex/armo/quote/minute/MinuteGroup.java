package com.wellebex.armo.quote.minute;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of a historical intraday reply, oldest first.
 */
public class MinuteGroup {
    private final List<MinuteSegment> segments = new ArrayList<MinuteSegment>();

    public List<MinuteSegment> getSegments() {
        return this.segments;
    }
}
