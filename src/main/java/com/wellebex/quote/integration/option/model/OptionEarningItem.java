/*
 * Holds one row of option profit figures as preformatted strings. Each getter returns "--" in
 * place of a blank value.
 */
package com.wellebex.quote.integration.option.model;

import com.wellebex.common.utils.CommonUtils;

public class OptionEarningItem {
    private String price;
    private String earnings;
    private String earningsRatio;
    /**
     * The placeholder is also exposed through getEmptyText, so callers can tell a substituted
     * value from real data.
     */
    private String emptyText = "--";

    public String getPrice() {
        return valueOrDefault(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEarnings() {
        return valueOrDefault(earnings);
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public String getEarningsRatio() {
        return valueOrDefault(earningsRatio);
    }

    public void setEarningsRatio(String earningsRatio) {
        this.earningsRatio = earningsRatio;
    }

    public String getEmptyText() {
        return emptyText;
    }

    /**
     * Blank values map to the placeholder; any other string is returned unchanged.
     */
    private String valueOrDefault(String value) {
        return CommonUtils.isBlank(value) ? emptyText : value;
    }
}
