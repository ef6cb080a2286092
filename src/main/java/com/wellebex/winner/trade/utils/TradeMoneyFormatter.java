package com.wellebex.winner.trade.utils;

import com.wellebex.common.utils.AmountFormatter;

/** Money amounts of the asset view. */
public class TradeMoneyFormatter {

    /** An amount as text, with the unit it was scaled to. */
    public static class FormattedMoney {
        /** The unit of an amount shown in 万. */
        public static final String MARKED_UNIT = "万";

        private final String text;
        private final String unit;

        public FormattedMoney(String text, String unit) {
            this.text = text;
            this.unit = unit;
        }

        public String getText() {
            return text;
        }

        public String getUnit() {
            return unit;
        }
    }

    public static String formatMoney(String amount) {
        return AmountFormatter.format(amount);
    }

    /** Amounts of ten thousand and above are shown in 万, without the unit in the text. */
    public static FormattedMoney formatWithUnit(String amount) {
        try {
            double value = Double.parseDouble(amount.trim());
            if (Math.abs(value) >= 10000d) {
                return new FormattedMoney(AmountFormatter.formatAmount(value / 10000d), FormattedMoney.MARKED_UNIT);
            }
            return new FormattedMoney(AmountFormatter.formatAmount(value), "");
        } catch (Exception e) {
            return new FormattedMoney("--", "");
        }
    }
}
