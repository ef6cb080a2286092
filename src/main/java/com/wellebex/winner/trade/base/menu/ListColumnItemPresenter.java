package com.wellebex.winner.trade.base.menu;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin wrapper over TradeSysConfig for the fragment. The config is fetched once, when the
 * presenter is built.
 */
public class ListColumnItemPresenter {

    private ListColumnItemFragment fragment;
    private TradeSysConfig tradeSysConfig;

    public ListColumnItemPresenter(ListColumnItemFragment fragment) {
        this.fragment = fragment;
        tradeSysConfig = AppConfigManager.getInstance().getTradeSysConfig();
    }


    /**
     * 根据条件-功能号列表
     *
     * @param accountType 账户类型
     * @param parentId    上一级id
     * @return TradeSysConfigItems
     */
    public List<List<TradeSysConfig.TradeSysConfigItem>> loadColumns(String accountType, String parentId) {
        // May return null, and ListColumnItemFragment then calls loadFallbackColumns.
        List<List<TradeSysConfig.TradeSysConfigItem>> lists = tradeSysConfig.getConfigItems(accountType, parentId);
        return lists;
    }

    /**
     * 在已有的分栏配置中没有查询到时，将功能列表作为单独一栏返回
     *
     * @param accountType 账户类型
     * @param parentId    上一级id
     * @return TradeSysConfigItems
     */
    public List<List<TradeSysConfig.TradeSysConfigItem>> loadFallbackColumns(String accountType, String parentId) {
        // Always exactly one column, holding the whole item list for this parent id.
        List<List<TradeSysConfig.TradeSysConfigItem>> fallbackData = new ArrayList<>();
        fallbackData.add(tradeSysConfig.getConfigItems(accountType, parentId, null));
        return fallbackData;
    }
}
