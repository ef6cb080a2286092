package com.wellebex.option.splitbill;

import java.util.ArrayList;

/**
 * The per-order amount bounds of one option contract (from the contract query 9100:
 * limit_high/low_amount for limit orders, mkt_high/low_amount for market orders) and the rule
 * that splits a larger order into several orders within them.
 */
public class SplitBillData {

    private final int limitMaxAmount;
    private final int limitMinAmount;
    private final int marketMaxAmount;
    private final int marketMinAmount;

    /** The four bounds as the contract query returns them (text; blank or bad text counts as 0). */
    public SplitBillData(String limitMaxAmount, String limitMinAmount, String marketMaxAmount,
                         String marketMinAmount) {
        this.limitMaxAmount = parse(limitMaxAmount);
        this.limitMinAmount = parse(limitMinAmount);
        this.marketMaxAmount = parse(marketMaxAmount);
        this.marketMinAmount = parse(marketMinAmount);
    }

    private static int parse(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Amounts may come as "10.0".
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getMaxAmount(boolean market) {
        return market ? marketMaxAmount : limitMaxAmount;
    }

    public int getMinAmount(boolean market) {
        return market ? marketMinAmount : limitMinAmount;
    }

    /**
     * Splits amount into orders of at most the maximum for the order kind. Returns null when no
     * split is needed: the amount fits in one order, or there is no maximum (0). The pieces are
     * full maximum orders, then the rest; a rest below the minimum takes the shortfall from the
     * piece before it when that piece stays at or above the minimum (so 25 with max 10, min 6 gives
     * 10, 9, 6; otherwise the short rest is left as it is). Example: 25 with max 10 and
     * min 1 gives 10, 10, 5.
     */
    public ArrayList<Integer> split(int amount, boolean market) {
        int max = getMaxAmount(market);
        int min = getMinAmount(market);
        if (max <= 0 || amount <= max) {
            return null;
        }
        ArrayList<Integer> pieces = new ArrayList<Integer>();
        int rest = amount;
        while (rest > max) {
            pieces.add(max);
            rest -= max;
        }
        if (rest > 0) {
            if (rest < min) {
                int last = pieces.size() - 1;
                int shortfall = min - rest;
                if (pieces.get(last) - shortfall >= min) {
                    pieces.set(last, pieces.get(last) - shortfall);
                    rest = min;
                }
            }
            pieces.add(rest);
        }
        return pieces;
    }
}
