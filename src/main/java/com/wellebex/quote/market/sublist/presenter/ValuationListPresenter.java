/*
 * Sets up the base presenter for a valuation list that adds 涨速, 市盈率 and 市净率 columns. The column
 * codes go to the data service, getFieldNames fixes the display order, and initFields maps each of
 * the 14 names to a field type and a sort id. The default 涨跌幅 (sort id 10057) sits at display
 * index 2.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.view.MarketList;

import java.util.Arrays;
import java.util.List;

public class ValuationListPresenter extends BaseMarketListPresenter {
	public ValuationListPresenter(MarketList view, Bundle arguments, MarketRowBuilder converter) {
		super(view, arguments, converter);
	}

	@Override
	protected String getDefaultSortField() {
		return "涨跌幅";
	}

	@Override
	protected byte[] getColumnCodes() {
		return new byte[]{1, -48, 49, 2, 50, 51, 47, 48, 7, 40, 41, 14, 12, 3, 93, 72, 106};
	}

	@Override
	public List<String> getFieldNames() {
		return Arrays.asList("现价", "涨跌", "涨跌幅"/*比率*/, "涨速","昨收","成交量","成交额", "最高", "最低", "振幅", "换手"/*比例*/,"量比",
				"市盈率","市净率");
	}

	@Override
	protected void initFields() {
		addField("现价", new Pair<>((byte) 2, 10049));
		addField("涨跌", new Pair<>((byte) 3, 10050));
		addField("涨跌幅", new Pair<>((byte) 4, 10057));
		addField("涨速", new Pair<>((byte) 11, 10078));
		addField("昨收", new Pair<>((byte) 5, 10059));
		addField("成交量", new Pair<>((byte) 6, 10051));
		addField("成交额", new Pair<>((byte) 7, 10067));
		// Here 最高 and 最低 carry sort ids, unlike the extended list, so a matching sequence_id can
		// move them to index 1.
		addField("最高", new Pair<>((byte) 22, 10053));
		addField("最低", new Pair<>((byte) 23, 10054));
		addField("振幅", new Pair<>((byte) 10, 10070));
		addField("换手", new Pair<>((byte) 12, 10122));
		addField("量比", new Pair<>((byte) 13, 10060));
		// With sort id -1, 市盈率 and 市净率 are never matched from a sequence_id.
		addField("市盈率", new Pair<>((byte) 15, -1));
		addField("市净率", new Pair<>((byte) 16, -1));
	}

	@Override
	protected Pair<Byte, Integer> createCodeColumn() {
		return new Pair<>((byte) 1, -1);
	}
}
