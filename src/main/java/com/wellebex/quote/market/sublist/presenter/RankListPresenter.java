/*
 * Configures the sector ranking list and handles row clicks. The request_type read at construction
 * sets rankMode, which changes the registered 涨跌幅 field and decides where a clicked row leads. It
 * overrides the name column and the fixed title, where the other shown presenters override the
 * code column.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.quote.market.sublist.model.DTO;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.view.MarketList;

import java.util.Arrays;
import java.util.List;

/**
 * 板块排名列表 Presenter
 */
public class RankListPresenter extends BaseMarketListPresenter {

    /**
     * Set once in the constructor and read by onItemClick.
     */
    private boolean rankMode;

    public RankListPresenter(MarketList list, Bundle bundle, MarketRowBuilder builder) {
        super(list, bundle, builder);
        // getInt returns 0 when the key is missing, so rankMode is on only for an explicit 2.
        rankMode = bundle.getInt("request_type") == 2;
        if (rankMode) {
            // Runs after the superclass constructor and registers 涨跌幅 with -1, where initFields
            // uses 10057.
            addField("涨跌幅", new Pair<Byte, Integer>((byte) 35, -1));
        }

    }

    @Override
    public void onItemClick(MarketRow row, int position, DTO[] rowDTOs) {
        // Rows without code info are ignored, because both branches below need it.
        if (row == null || row.getCodeInfo() == null) {
            return;
        }
        MarketList listView = getListView();
        if (null != listView) {
            // In rank mode, a Stock is built from the code info with the block name as its name,
            // and sent to the page "1-10-1" under "stock_key". Otherwise the code detail opens
            // directly.
            if (rankMode) {
                Stock s = new Stock(row.getCodeInfo());
                s.setStockName(row.getBlockName());
                Intent intent = new Intent();
                intent.putExtra("stock_key", s);
                PageNavigator.forward(listView.getContext(), "1-10-1", intent);
            } else {
                MarketListNavigator.openCodeDetail(row.getCodeInfo(), row.getBlockName());
            }
        }
    }

    @Override
    protected String getDefaultSortField() {
        return "涨跌幅";
    }

    @Override
    protected byte[] getColumnCodes() {
        return new byte[]{113, 112, 94, 95, 116, 108, 110, 119, 109, 111, 115, 114};
    }

    @Override
    protected void initFields() {
        addField("涨跌幅", new Pair<Byte, Integer>((byte) 35, 10057));
        addField("涨跌家数", new Pair<Byte, Integer>((byte) 77, -1));
        addField("领涨股", new Pair<Byte, Integer>((byte) 42, -1));
        addField("领涨幅", new Pair<Byte, Integer>((byte) 38, -1));
        addField("领跌股", new Pair<Byte, Integer>((byte) 48, -1));
        addField("领跌幅", new Pair<Byte, Integer>((byte) 39, -1));
    }

    @Override
    protected Pair<Byte, Integer> createNameColumn() {
        return new Pair<Byte, Integer>((byte) 36, -1);
    }

    @Override
    public String getFixedTitleName() {
        return "名称";
    }

    @Override
    public List<String> getFieldNames() {
        return Arrays.asList("涨跌幅", "涨跌家数", "领涨股", "领涨幅", "领跌股", "领跌幅");
    }

}
