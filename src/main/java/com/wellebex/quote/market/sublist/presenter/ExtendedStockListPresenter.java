/*
 * Configures the base list presenter for an extended stock list. getColumnCodes goes to the data
 * service, getFieldNames sets the display order, and initFields maps each name to a row field type
 * and a sort id, where -1 marks a column that can't be sorted. The default sort 涨跌幅 has sort id
 * 10057, so without a sequence_id the list sorts by it, with the selection at display index 2.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.view.MarketList;

import java.util.Arrays;
import java.util.List;

public class ExtendedStockListPresenter extends BaseMarketListPresenter {
	public ExtendedStockListPresenter(MarketList view, Bundle arguments, MarketRowBuilder converter) {
		super(view, arguments, converter);
	}

	@Override
	protected String getDefaultSortField() {
		return "涨跌幅";
	}


	@Override
	protected byte[] getColumnCodes() {
		return new byte[]{1, 49, 72, 2, 50, 51, 47, 48, 3, 93, -27, -28, -29, -26, -24, -30};
	}


	@Override
	public List<String> getFieldNames() {
		return Arrays.asList("现价", "涨跌", "涨跌幅", "昨收", "成交量", "成交额",
				"最高", "最低", "振幅", "量比", "换手", "发行量", "非限售量","票面股息率","起息日","转让状态","回售标识");
	}
@Override
	protected void initFields() {
		// The keys match the 17 names from getFieldNames one to one, which initSelection relies on
		// to link sort ids to display positions.
		addField("现价", new Pair<>((byte) 2, 10049));
		addField("涨跌", new Pair<>((byte) 3, 10050));
		addField("涨跌幅", new Pair<>((byte) 4, 10057));
		addField("昨收", new Pair<>((byte) 5, 10059));
		addField("成交量", new Pair<>((byte) 6, 10051));
		addField("成交额", new Pair<>((byte) 7, 10067));
		addField("最高", new Pair<Byte, Integer>((byte) 22, -1));
		addField("最低", new Pair<Byte, Integer>((byte) 23, -1));
		addField("振幅", new Pair<>((byte) 10, 10053));
		addField("量比", new Pair<>((byte) 13, 10054));
		addField("换手", new Pair<>((byte) 12, 10122));
		addField("发行量", new Pair<>((byte) 73, -1));
		addField("非限售量", new Pair<>((byte) 74, -1));
		addField("票面股息率",new Pair<>((byte) 75, -1));
		addField("起息日", new Pair<>((byte) 72, -1));
		addField("转让状态", new Pair<>((byte) 70, -1));
		addField("回售标识", new Pair<>((byte) 76, -1));
	}

	@Override
	protected Pair<Byte, Integer> createCodeColumn() {
		return new Pair<>((byte) 1, -1);
	}
}
