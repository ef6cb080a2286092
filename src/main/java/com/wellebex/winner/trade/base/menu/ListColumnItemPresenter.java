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
        // The column layout: the items of the parent grouped by their section, in file order.
        List<List<TradeSysConfig.TradeSysConfigItem>> lists = null;
        java.util.LinkedHashMap<String, List<TradeSysConfig.TradeSysConfigItem>> sections = new java.util.LinkedHashMap<>();
        for (TradeSysConfig.TradeSysConfigItem item : tradeSysConfig.getConfigItems(accountType, parentId)) {
            if (item.getSection() == null) {
                continue;
            }
            if (!sections.containsKey(item.getSection())) {
                sections.put(item.getSection(), new ArrayList<TradeSysConfig.TradeSysConfigItem>());
            }
            sections.get(item.getSection()).add(item);
        }
        if (!sections.isEmpty()) {
            lists = new ArrayList<>(sections.values());
        }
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
