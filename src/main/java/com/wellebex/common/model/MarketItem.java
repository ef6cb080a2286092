package com.wellebex.common.model;

import java.util.List;

/**
 * A market menu entry: the menu key that decides which list opens, its name, market type and
 * the market codes of its list.
 */
public class MarketItem {

    private String key;
    private String name;
    private int type;
    private List<Short> markets;

    public MarketItem(String key, String name, int type, List<Short> markets) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.markets = markets;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<Short> getMarkets() {
        return markets;
    }
}
