/*
 * Read-only view of one instrument's figures: code, names, region, open, close, high, low,
 * balance, market value, index base, price change and weighted average. Every field is read as a
 * string and comes back empty when there is no dataset. The protected constructor passes function
 * id 0, so instances come from the package or from subclasses. The one setter, setPositionStr,
 * replaces the parent's insertString call with the add-column, append-if-empty, update pattern.
 */
package com.wellebex.armo.sdk.common.busi.info;

public class StockInfo2 extends ServiceRequest {

    protected StockInfo2() {
        super(0);
    }

    /**
     * Numeric-looking fields such as this one come back as raw strings; converting them is the
     * caller's job.
     */
    public String getBalance() {
        return this.dataset != null ? this.dataset.getString("en_balance") : "";
    }

    public String getClose() {
        return this.dataset != null ? this.dataset.getString("en_close") : "";
    }

    public String getCode() {
        return this.dataset != null ? this.dataset.getString("vc_code") : "";
    }

    /**
     * Date columns like l_end_date are also returned as text, with no parsing.
     */
    public String getEndDate() {
        return this.dataset != null ? this.dataset.getString("l_end_date") : "";
    }

    public String getIndexbase() {
        return this.dataset != null ? this.dataset.getString("en_indexbase") : "";
    }

    public String getIndexbaseDate() {
        return this.dataset != null ? this.dataset.getString("l_indexbase_date") : "";
    }

    public String getMarketValue() {
        return this.dataset != null ? this.dataset.getString("en_market_value") : "";
    }

    public String getMax() {
        return this.dataset != null ? this.dataset.getString("en_max") : "";
    }

    public String getMin() {
        return this.dataset != null ? this.dataset.getString("en_min") : "";
    }

    public String getOpen() {
        return this.dataset != null ? this.dataset.getString("en_open") : "";
    }

    public String getPriceGrowth() {
        return this.dataset != null ? this.dataset.getString("en_price_growth") : "";
    }

    public String getPriceUp() {
        return this.dataset != null ? this.dataset.getString("en_price_up") : "";
    }

    public String getRegion() {
        return this.dataset != null ? this.dataset.getString("vc_region") : "";
    }

    public String getSimpleName() {
        return this.dataset != null ? this.dataset.getString("vc_simple_name") : "";
    }

    public String getSimplePinyin() {
        return this.dataset != null ? this.dataset.getString("vc_simple_pinyin") : "";
    }

    /**
     * Overrides ServiceRequest, which calls insertString, so this column is written the same way
     * as in the other setter classes.
     */
    @Override
    public void setPositionStr(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("vc_position_str");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("vc_position_str", value);
        }

    }

    public String getWeightedAverage() {
        return this.dataset != null ? this.dataset.getString("en_weighted_average") : "";
    }

}
