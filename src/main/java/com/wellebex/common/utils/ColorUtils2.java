/*
 * Keeps the quote palette in public static fields, and any code can read them or overwrite the
 * non-final ones while the app runs. getPriceColor picks a colour from upDownColors by comparing a
 * value with a base, and the trend and order-ratio helpers build on it. highlightDigits uses the
 * RISE_COLOR constant instead, so replacing upDownColors does not change it. getColor resolves a
 * colour resource through the Context held by AppConfigManager.
 */
package com.wellebex.common.utils;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.common.config.AppConfigManager;

/**
 * The quote palette: rise/fall colours (index 0 rise, 1 fall), chart line colours and text colours.
 */
public class ColorUtils2 {

    public static final int RISE_COLOR = 0xFFE5393A;
    public static final int FALL_COLOR = 0xFF1AA34A;
    public static final int FLAT_COLOR = 0xFF666666;

    /**
     * getPriceColor reads this array on each call, so swapping it or its entries changes the rise
     * and fall colours; the flat colour stays FLAT_COLOR.
     */
    public static int[] upDownColors = {RISE_COLOR, FALL_COLOR};
    public static int[] INDEX_LINE_COLORS = {0xFFFFFFFF, 0xFFFFC600, 0xFFE23EE4, 0xFF2BA3E9, 0xFF3FCA6B};
    public static int[] MA_LINE_COLORS = {0xFFFFC600, 0xFFE23EE4, 0xFF2BA3E9, 0xFF3FCA6B, 0xFFFF7F24, 0xFF999999};

    public static int gridColor = 0xFFE5E5E5;
    public static int frameColor = 0xFFDDDDDD;
    public static int dashLineColor = 0xFFCCCCCC;
    public static int backgroundColor = 0xFFFFFFFF;
    public static int textColor = 0xFF333333;
    public static int defaultTextColor = 0xFF333333;
    public static int gridTextColor = 0xFF999999;
    public static int timeTextColor = 0xFF999999;
    public static int dateTextColor = 0xFF999999;
    public static int dayAxisTextColor = 0xFF999999;
    public static int DAY_NUMBER_COLOR = 0xFF333333;
    public static int priceLineColor = 0xFF2B7FE0;
    public static int averageLineColor = 0xFFFFA200;
    public static int leadLineColor = 0xFFFFA200;
    public static int overlapLineColor = 0xFF9C27B0;
    public static int volumeColor = 0xFF2B7FE0;
    public static int auctionVolumeColor = 0xFF999999;
    public static int statisticsLineColor = 0xFF2B7FE0;
    public static int statisticsAreaColor = 0x202B7FE0;
    public static int hisFenshiDateBgColor = 0xFFF2F2F2;
    public static int cursorTimeColor = 0xFF2B7FE0;
    public static int focusTextColor = 0xFFFFFFFF;
    public static int focusBorderColor = 0xFF2B7FE0;
    public static int focusBackgroundColor = 0xFF2B7FE0;

    public static int getColor(int resId) {
        // Needs AppConfigManager to hold a Context before the first call.
        return ContextCompat.getColor(AppConfigManager.getInstance().getContext(), resId);
    }

    /** Rise colour above the base, fall colour below it, flat colour when equal. */
    public static int getPriceColor(float value, float base) {
        // Value 10.2 against base 10 gives the rise colour. A NaN value fails both comparisons and
        // gets the flat colour.
        if (value > base) {
            return upDownColors[0];
        } else if (value < base) {
            return upDownColors[1];
        }
        return FLAT_COLOR;
    }

    public static int getColorByTrend(int trend) {
        // Only the sign counts: a positive trend gives rise, a negative one gives fall, 0 gives
        // flat.
        return getPriceColor(trend, 0);
    }

    /** The colour of the order ratio (委比) by its sign. */
    public static int getOrderRateColor(RealtimeQuotePacket quote) {
        // The ratio becomes text and loses its "%", so "-12.5%" is read as -12.5 and gets the fall
        // colour.
        return getPriceColor(NumberUtils.parseFloat(String.valueOf(quote.getBuySellRatio()).replace("%", ""), 0), 0);
    }

    /** The text with every run of digits in the rise colour. */
    public static SpannableStringBuilder highlightDigits(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // i only moves forward, through the inner loop or the else branch, so each character is
        // read once.
        int i = 0;
        while (i < text.length()) {
            if (Character.isDigit(text.charAt(i))) {
                // On "ab12c345", runs start at 2 and at 5 and get spans [2,4) and [5,8).
                int start = i;
                while (i < text.length() && Character.isDigit(text.charAt(i))) {
                    i++;
                }
                // With exclusive edges, text later inserted at a run's start or end does not take
                // its colour.
                builder.setSpan(new ForegroundColorSpan(RISE_COLOR), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                i++;
            }
        }
        return builder;
    }
}
