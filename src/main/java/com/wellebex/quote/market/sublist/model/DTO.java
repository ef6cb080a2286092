/*
 * Row data: cells stored and looked up by key, plus the row's stock code.
 */
package com.wellebex.quote.market.sublist.model;

import com.wellebex.armo.quote.CodeInfo;

/**
 * 界面的数据
 */
public interface DTO<T> {
    public MarketCell get(T key);

    public void add(T key, MarketCell cell);

    public CodeInfo getCodeInfo();
}
