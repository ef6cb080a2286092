/*
 * Supplies fixed configuration for the futures list: eleven column codes, ten named fields each
 * paired with a byte and an integer, and those names in the same order for display. Unlike the
 * A-share presenters, it names no default sort field.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.view.MarketList;

import java.util.Arrays;
import java.util.List;

/**
 * 期货列表 Presenter
 */
public class FuturesListPresenter extends BaseMarketListPresenter {

    public FuturesListPresenter(MarketList list, Bundle bundle, MarketRowBuilder builder) {
        super(list, bundle, builder);
    }

    @Override
    protected String getDefaultSortField() {
        // Returns null, not a field name; the other shown presenters return "涨跌幅" here.
        return null;
    }

    @Override
    protected byte[] getColumnCodes() {
        return new byte[]{1, 49, 2, 77, 98, 84, 50, 46, 47, 48, 72};
    }

    @Override
    protected void initFields() {
        addField("现价", new Pair<Byte, Integer>((byte) 2, 10170));
        addField("涨跌", new Pair<Byte, Integer>((byte) 3, 10177));
        addField("涨跌幅", new Pair<Byte, Integer>((byte) 4, 10178));
        // 日增 is the only field here with -1 as its integer. The other integers differ from the
        // A-share lists' values, except 总手's 10051.
        addField("日增", new Pair<Byte, Integer>((byte) 17, -1));
        addField("总手", new Pair<Byte, Integer>((byte) 18, 10051));
        addField("持仓", new Pair<Byte, Integer>((byte) 19, 10172));
        addField("今开", new Pair<Byte, Integer>((byte) 21, 10154));
        addField("最高", new Pair<Byte, Integer>((byte) 22, 10156));
        addField("最低", new Pair<Byte, Integer>((byte) 23, 10157));
        addField("前结算", new Pair<Byte, Integer>((byte) 24, 10180));
    }

    @Override
    protected Pair<Byte, Integer> createCodeColumn() {
        return new Pair<Byte, Integer>((byte) 1, -1);
    }

    @Override
    public List<String> getFieldNames() {
        return Arrays.asList("现价", "涨跌", "涨跌幅", "日增", "总手", "持仓",
                "今开", "最高", "最低", "前结算");
    }

}
