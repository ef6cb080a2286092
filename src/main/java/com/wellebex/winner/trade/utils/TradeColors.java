package com.wellebex.winner.trade.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.wellebex.common.config.AppConfigManager;

/**
 * Colours of the trade screens: buys and rises are red, sells and falls green, the rest grey.
 */
public class TradeColors {

    public static final int BUY_COLOR = 0xfff24957;
    public static final int SELL_COLOR = 0xff07a75a;
    public static final int NEUTRAL_COLOR = 0xff454545;
    public static final int DEFAULT_TEXT_COLOR = 0xff454545;

    public static int colorBuy = BUY_COLOR;
    public static int colorSell = SELL_COLOR;
    public static int colorNone = NEUTRAL_COLOR;
    public static int buyColor = BUY_COLOR;
    public static int sellColor = SELL_COLOR;
    public static int defaultColor = DEFAULT_TEXT_COLOR;

    /** A colour resource of the app. */
    public static int getColor(int resId) {
        return AppConfigManager.getInstance().getContext().getResources().getColor(resId);
    }

    /** Red above the previous close, green below, grey otherwise. */
    public static int getPriceColor(float price, float prevClose) {
        if (price == 0 || prevClose == 0 || price == prevClose) {
            return NEUTRAL_COLOR;
        }
        return price > prevClose ? BUY_COLOR : SELL_COLOR;
    }

    public static int getChangeColor(float price, float prevClose) {
        return getPriceColor(price, prevClose);
    }

    /** The whole text in the buy colour. */
    public static CharSequence highlight(String text) {
        return applyColor(text, BUY_COLOR);
    }

    /** The whole text in the sell colour (result messages). */
    public static CharSequence applyColor(String text) {
        return applyColor(text, SELL_COLOR);
    }

    private static CharSequence applyColor(String text, int color) {
        if (text == null) {
            return "";
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

}
