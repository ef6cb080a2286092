package com.syteria.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DecimalUtils {

    /** a / b rounded half-up to scale decimals; 0 when b is 0. */
    public static double divide(double a, double b, int scale) {
        if (b == 0) {
            return 0;
        }
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    /** The text after the last separator, e.g. ".../v/abc.amr" and "/" give "abc.amr". */
    public static String getLastSegment(String value, String separator) {
        if (value == null) {
            return "";
        }
        return value.substring(value.lastIndexOf(separator) + 1);
    }
}
