/*
 * Reads an asset balance reply, function 7767. Each getter pulls one string column from the
 * inherited dataset: asset, current, available, withdrawable and frozen balances, fetch balance,
 * market value and money type. The class adds no request fields of its own.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 资产查询</p>
 *<p>Function ID: 7767 </p>
 */
public class BalanceQuery extends EntrustRequest {
    public BalanceQuery(byte[] dataSource) {
        // The function id is set after the byte-array parent constructor; the no-argument form
        // passes 7767 to the parent.
        super(dataSource);

        //功能号
        setFunctionId(7767);
    }

    public BalanceQuery() {
        super(7767);
    }

    /**
     * 获取：资产结余
     * @return String
     */
    public String getAssetBalance() {
        // Values come back as strings exactly as stored, so the caller must parse any numbers; the
        // result is an empty string when no dataset exists.
        return dataset != null ? dataset.getString("asset_balance") : "";
    }

    /**
     * 获取：当前结余
     * @return String
     */
    public String getCurrentBalance() {
        return dataset != null ? dataset.getString("current_balance") : "";
    }

    /**
     * 获取：可用金额
     * @return String
     */
    public String getEnableBalance() {
        return dataset != null ? dataset.getString("enable_balance") : "";
    }

    /**
     * 获取：可取金额
     * @return String
     */
    public String getEnableBalanceG() {
        return dataset != null ? dataset.getString("enable_balance_g") : "";
    }

    /**
     * 获取：委托冻结金额
     * @return String
     */
    public String getEntrustFrozenBalance() {
        return dataset != null ? dataset.getString("entrust_frozen_balance") : "";
    }

    /**
     * 获取：可提取金额
     * @return String
     */
    public String getFetchBalance() {
        return dataset != null ? dataset.getString("fetch_balance") : "";
    }

    /**
     * 获取：总市值
     * @return String
     */
    public String getMarketValue() {
        return dataset != null ? dataset.getString("market_value") : "";
    }

    /**
     * 获取：币种
     * @return String
     */
    public String getMoneyType() {
        return dataset != null ? dataset.getString("money_type") : "";
    }
}
