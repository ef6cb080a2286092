/*
 * Read-only view of currency fields: base and local codes and names plus en_new_price, all read as
 * strings. The getters do not check the dataset for null, so it must be present before any of them
 * is called.
 */
package com.wellebex.armo.sdk.common.busi.info;

public class CurrencyInfo extends ServiceRequest {
    public String getBaseCurrency() {
        return this.dataset.getString("vc_basecurrency");
    }

    public String getBaseCurrencyName() {
        return this.dataset.getString("vc_basecurrency_name");
    }

    public String getLocalCurrency() {
        return this.dataset.getString("vc_localcurrency");
    }

    public String getLocalCurrencyName() {
        return this.dataset.getString("vc_localcurrency_name");
    }

    public String getNewPrice() {
        return this.dataset.getString("en_new_price");
    }

    /**
     * Protected, so only the package and subclasses can create one; it passes function id 0.
     */
    protected CurrencyInfo() {
        super(0);
    }
}
