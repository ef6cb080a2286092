package com.wellebex.common.config;

import com.wellebex.common.model.Stock;

import java.util.List;

/**
 * The list the user is browsing (a ranking, a winners list): its stocks, so a detail page can
 * step through them, and the data it came from.
 */
public class VoteItem {

    public static String moduleId = "vote_item";
    private static final VoteItem instance = new VoteItem();
    public List<Stock> stocks;
    private Object data;

    public static VoteItem getInstance() {
        return instance;
    }

    public List<Stock> getStockList() {
        return stocks;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
