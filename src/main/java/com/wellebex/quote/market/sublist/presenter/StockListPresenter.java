/*
 * Supplies fixed configuration for the full A-share list: fourteen column codes, thirteen named
 * fields each paired with a byte and an integer, the same names in display order, and "涨跌幅" as the
 * default sort. The code column is the pair (1, -1), as in the other A-share presenters shown.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.view.MarketList;

import java.util.Arrays;
import java.util.List;

/**
 * A股列表 Presenter
 */
public class StockListPresenter extends BaseMarketListPresenter {

    public StockListPresenter(MarketList list, Bundle bundle, MarketRowBuilder builder) {
        super(list, bundle, builder);
    }

    @Override
    protected String getDefaultSortField() {
        return "涨跌幅";
    }

    @Override
    protected byte[] getColumnCodes() {
        // Code 8 here takes the place of the 14 and 12 used by the after-hours and simplified
        // lists; a new array is built on each call.
        return new byte[]{1, 49, 2, 50, 51, 47, 48, 7, 40, 41, 8, 3, 93, 72};
    }

    @Override
    public List<String> getFieldNames() {
        // Holds the same thirteen names in the same order as initFields registers them.
        return Arrays.asList("现价", "涨跌", "涨跌幅", "昨收", "成交量", "成交额",
                "最高", "最低", "振幅", "换手", "量比", "市盈率", "市净率");
    }

    @Override
    protected void initFields() {
        addField("现价", new Pair<Byte, Integer>((byte) 2, 10049));
        addField("涨跌", new Pair<Byte, Integer>((byte) 3, 10050));
        addField("涨跌幅", new Pair<Byte, Integer>((byte) 4, 10057));
        addField("昨收", new Pair<Byte, Integer>((byte) 5, 10059));
        addField("成交量", new Pair<Byte, Integer>((byte) 6, 10051));
        addField("成交额", new Pair<Byte, Integer>((byte) 7, 10067));
        addField("最高", new Pair<Byte, Integer>((byte) 22, 10053));
        addField("最低", new Pair<Byte, Integer>((byte) 23, 10054));

        addField("振幅", new Pair<Byte, Integer>((byte) 10, 10070));

        addField("换手", new Pair<Byte, Integer>((byte) 12, 10122));
        // 量比 and the two fields below carry -1, whereas AfterHoursListPresenter pairs 量比 with
        // 10060.
        addField("量比", new Pair<Byte, Integer>((byte) 13, -1));
        addField("市盈率", new Pair<Byte, Integer>((byte) 15, -1));
        addField("市净率", new Pair<Byte, Integer>((byte) 16, -1));
    }

    @Override
    protected Pair<Byte, Integer> createCodeColumn() {
        return new Pair<Byte, Integer>((byte) 1, -1);
    }

}
