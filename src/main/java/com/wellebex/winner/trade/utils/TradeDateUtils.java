package com.wellebex.winner.trade.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the trade counter takes them (yyyyMMdd). */
public class TradeDateUtils {

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }
}
