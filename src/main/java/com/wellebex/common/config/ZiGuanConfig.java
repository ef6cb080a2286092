package com.wellebex.common.config;

import android.content.Context;

/**
 * The asset-management (资管) product settings; refresh() reloads them from the param config.
 */
public class ZiGuanConfig {

    private final Context context;
    private String products;

    public ZiGuanConfig(Context context) {
        this.context = context;
        refresh();
    }

    public void refresh() {
        ParamConfig params = AppConfigManager.getInstance().getParamConfig();
        products = params == null ? null : params.getString("ziguan_products");
    }

    public String getProducts() {
        return products;
    }
}
