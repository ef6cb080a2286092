package com.wellebex.winner.trade.utils;

import com.wellebex.winner.trade.R;

/**
 * Checks of an order's price and amount. Each returns 0 when the input is valid, else the string
 * resource of the message to show.
 */
public class TradeInputValidator {

    /** The price must be a number above zero. */
    public static int checkPrice(String price) {
        if (price == null || price.trim().length() == 0) {
            return R.string.trade_price_empty;
        }
        String p = price.trim();
        if (!p.matches("\\d+(\\.\\d+)?") || Double.parseDouble(p) <= 0) {
            return R.string.trade_price_invalid;
        }
        return 0;
    }

    /** The amount must be a whole number above zero. */
    public static int checkAmount(String amount) {
        if (amount == null || amount.trim().length() == 0) {
            return R.string.trade_amount_empty;
        }
        String a = amount.trim();
        try {
            if (!a.matches("\\d+") || Long.parseLong(a) <= 0) {
                return R.string.trade_amount_invalid;
            }
        } catch (NumberFormatException e) {
            return R.string.trade_amount_invalid;
        }
        return 0;
    }
}
