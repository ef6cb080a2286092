package com.wellebex.winner.trade.utils;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.R;

/**
 * Utility class for validating user input in trading operations
 * Provides validation methods for price, balance, and amount fields
 */
public class InputValidator {
    
    /**
     * Validate price input
     * Checks if price is valid number and not zero/negative
     * @param priceStr Price string from input
     * @return Error message resource ID, or 0 if valid
     */
    public static int validatePrice(String priceStr) {
        // Returns the first failed check as a string resource id, or 0 when valid.
        if (!CommonUtils.isEmptyText(priceStr)) {
            // Each dot-separated part must pass isInteger. "1.2.3" passes here but fails to parse,
            // so it returns priceiserror.
            String[] str = priceStr.split("\\.");
            for (int i = 0; i < str.length; i++) {
                if (!CommonUtils.isInteger(str[i])) return R.string.priceiserror;
            }
            try {
                double priceValue = Double.parseDouble(priceStr);
                // Anything within ±0.0001 counts as zero, e.g. "0.00005".
                if (priceValue < 0.0001 && priceValue > -0.0001) {
                    return R.string.priceiszero;
                } else if (priceValue <= -0.0001) {
                    return R.string.priceisnegative;
                }
            } catch (NumberFormatException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
                return R.string.priceiserror;
            }
        } else {
            return R.string.priceisnull;
        }
        return 0;
    }
    
    /**
     * Validate balance input
     * Checks if balance is valid number and not zero/negative
     * @param balanceStr Balance string from input
     * @return Error message resource ID, or 0 if valid
     */
    public static int validateBalance(String balanceStr) {
        if (!CommonUtils.isEmptyText(balanceStr)) {
            // Same part check as validatePrice; "1.2.3" ends in balanceiserror.
            String[] str = balanceStr.split("\\.");
            for (int i = 0; i < str.length; i++) {
                if (!CommonUtils.isInteger(str[i])) return R.string.balanceiserror;
            }
            try {
                double balanceValue = Double.parseDouble(balanceStr);
                // Anything within ±0.0001 counts as zero.
                if (balanceValue < 0.0001 && balanceValue > -0.0001) {
                    return R.string.balanceiszero;
                } else if (balanceValue <= -0.0001) {
                    return R.string.balanceisnegative;
                }
            } catch (NumberFormatException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
                return R.string.balanceiserror;
            }
        } else {
            return R.string.balanceisnull;
        }
        return 0;
    }
    
    /**
     * Validate amount input
     * Checks if amount is valid integer and not zero/negative
     * @param amountStr Amount string from input
     * @return Error message resource ID, or 0 if valid
     */
    public static int validateAmount(String amountStr) {
        if (CommonUtils.isEmptyText(amountStr)) {
            return R.string.amountisnull;
        } else {
            // The whole string must pass isInteger, so "10.0" gives amountiserror. The double
            // parse only serves the zero and sign checks.
            if (!CommonUtils.isInteger(amountStr)) {
                return R.string.amountiserror;
            }
            try {
                Double val = Double.parseDouble(amountStr);
                if (val > -0.0001 && val < 0.0001) {
                    return R.string.amountiszero;
                } else if (val <= -0.0001) {
                    return R.string.amountisnegative;
                }
            } catch (NumberFormatException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
                return R.string.amountiserror;
            }
        }
        
        return 0;
    }
}
