/*
 * Defines what a market list view offers its presenter: setup and lifecycle calls, header and row
 * display, partial row updates, error messages and skin changes. MarketDetailListView implements
 * it and MarketDetailWidget drives it.
 */
package com.wellebex.quote.market.sublist.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.wellebex.quote.market.sublist.model.MarketRow;

import java.util.HashMap;
import java.util.List;

/**
 * 行情列表view接口
 */
public interface MarketList {

    /** 初始化 */
    void init(Bundle bundle);

    /** 更新数据 */
    void updateItems(List<MarketRow> listData, int start, int end);

    void onResume();

    void refresh();

    void refreshComplete();

    void onPause();

    /** 皮肤改变 */
    void skinChanged();

    /** 移动到顶部 */
    void moveToTopImmediately();

    /** 初始化列表 */
    void initList(Integer fixedSize, List<String> colTitles, HashMap<String, Pair<Byte, Integer>> pairHashMap);

    /** 显示标题 */
    void showHeader(List<String> colTitles, HashMap<String, Pair<Byte, Integer>> pairHashMap, Integer sortKey, Integer sortOrder);

    /** 显示行情数据 */
    void showItems(List<MarketRow> listData, int fixedArrayCount, int allArrayCount, Boolean isSort);

    /** 错误提示 */
    void showError(String message);

    /**
     * Lets callers get a Context from the view, which any View subclass already provides.
     */
    Context getContext();
}
