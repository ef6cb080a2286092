/*
 * Supplies fixed configuration for the simplified A-share list: fifteen column codes, ten named
 * fields each paired with a byte and an integer, the same names in display order, and "涨跌幅" as the
 * default sort.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.view.MarketList;

import java.util.Arrays;
import java.util.List;

/**
 * A股简版列表presenter
 */

public class SimpleStockListPresenter extends BaseMarketListPresenter {

    public SimpleStockListPresenter(MarketList list, Bundle bundle, MarketRowBuilder builder) {
        super(list, bundle, builder);
    }

    @Override
    protected String getDefaultSortField() {
        return "涨跌幅";
    }

    @Override
    protected byte[] getColumnCodes() {
        // These are StockListPresenter's codes with 8 replaced by 14 and 12; a new array is built
        // on each call.
        return new byte[]{1, 49, 2, 50, 51, 47, 48, 7, 40, 41, 14, 12, 3, 93, 72};
    }

    @Override
    protected void initFields() {
        addField("现价", new Pair<Byte, Integer>((byte) 2, 10049));
        addField("涨跌", new Pair<Byte, Integer>((byte) 3, 10050));
        addField("涨跌幅", new Pair<Byte, Integer>((byte) 4, 10057));
        // 昨收, 最高, 最低 and 振幅 carry -1 here, whereas StockListPresenter pairs them with 10059,
        // 10053, 10054 and 10070.
        addField("昨收", new Pair<Byte, Integer>((byte) 5, -1));
        addField("成交量", new Pair<Byte, Integer>((byte) 6, 10051));
        addField("成交额", new Pair<Byte, Integer>((byte) 7, 10067));
        addField("最高", new Pair<Byte, Integer>((byte) 22, -1));
        addField("最低", new Pair<Byte, Integer>((byte) 23, -1));
        addField("振幅", new Pair<Byte, Integer>((byte) 10, -1));
        addField("量比", new Pair<Byte, Integer>((byte) 13, -1));

    }

    @Override
    protected Pair<Byte, Integer> createCodeColumn() {
        return new Pair<Byte, Integer>((byte) 1, -1);
    }

    @Override
    public List<String> getFieldNames() {
        // Lists the names registered above, in the same order as initFields.
        return Arrays.asList("现价", "涨跌", "涨跌幅", "昨收",
                "成交量", "成交额", "最高", "最低", "振幅",
                "量比");
    }

}
