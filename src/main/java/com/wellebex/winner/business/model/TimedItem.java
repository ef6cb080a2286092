/*
 * Holds one timed record as strings. Records are ordered by parsing their date and time together,
 * and the hour and minute can be read from either colon-separated or digit-only times.
 */
package com.wellebex.winner.business.model;

import android.support.annotation.NonNull;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimedItem implements Comparable {

    public String date;
    public String time;
    public String name;
    public String value;
    public String high;
    public String low;

    public String code;

    @Override
    public int compareTo(@NonNull Object o) {
        // The cast means that comparing against any other type throws ClassCastException.
        return compareTime((TimedItem) o);
    }

    public String getHour() {
        // Without a colon, a time of five characters or fewer has a one-digit hour: "93000" gives
        // hour "9" and minute "30", while "143000" gives "14" and "30". Empty text yields an empty
        // string.
        return !CommonUtils.isEmptyText(time) ? time.contains(":") ? time.split(":")[0] : (time.length() <= 5 ? time.substring(0, 1) : time.substring(0, 2)) : "";
    }

    public String getMinute() {
        return !CommonUtils.isEmptyText(time) ? time.contains(":") ? time.split(":")[1] : (time.length() <= 5 ? time.substring(1, 3) : time.substring(2, 4)) : "";
    }

    public int compareTime(@NonNull TimedItem another) {
        try {
            int res = 0;
            // Parsing expects an 8-digit date and a colon-separated time. A failure is logged and
            // returns 0, so unparseable items compare as equal to anything.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            Date d1 = sdf.parse(this.date + " " + this.time);
            Date d2 = sdf.parse(another.date + " " + another.time);
            if (d1.getTime() > d2.getTime()) {
                res = 1;
            } else if (d1.getTime() < d2.getTime()) {
                res = -1;
            } else {
                res = 0;
            }
            return res;
        } catch (Exception ex) {
            LogUtils2.error("HSEXCEPTION", ex.getMessage());
        }
        return 0;
    }
}
