/*
 * Sets up the base presenter for a warrant list: column codes for the service, the display order
 * of 15 columns, and a field type and sort id for each, none of them -1. The default 涨跌幅 (sort id
 * 10057) is second in getFieldNames, so without a sequence_id it is selected at index 1, the same
 * slot a matched sequence_id would give.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.view.MarketList;

import java.util.Arrays;
import java.util.List;

/**
 * Description:
 * 权证列表的相关ui更新和数据定位
 */

public class WarrantListPresenter extends BaseMarketListPresenter {
	public WarrantListPresenter(MarketList view, Bundle arguments, MarketRowBuilder converter) {
		super(view, arguments, converter);
	}

	@Override
	protected String getDefaultSortField() {
		return "涨跌幅";
	}

	@Override
	protected byte[] getColumnCodes() {
		return new byte[]{1, 49, 2, 77, 72, 52, 53, 62, 63, 50, 98, -42, -43, -44, -40, 117};
	}

	@Override
	public List<String> getFieldNames() {
		return Arrays.asList("最新价", "涨跌幅", "涨跌值", "溢价率", "行权价", "买价", "买量",
				"卖价", "卖量", "总量", "持仓量", "杠杆率", "内在价值", "时间价值","到期日");
	}

	@Override
	protected void initFields() {
		// Field types 2, 3 and 4 and their sort ids are the same as in the other list presenters;
		// the warrant-specific columns use their own sort ids.
		addField("最新价", new Pair<>((byte) 2, 10049));
		addField("涨跌幅", new Pair<>((byte) 4, 10057));
		addField("涨跌值", new Pair<>((byte) 3, 10050));
		addField("溢价率", new Pair<>((byte) 83, 26023));
		addField("行权价", new Pair<>((byte) 47, 26003));
		addField("买价", new Pair<>((byte) 52, 26025));
		addField("买量", new Pair<>((byte) 53, 26026));
		addField("卖价", new Pair<>((byte) 62, 26027));
		addField("卖量", new Pair<>((byte) 63, 26028));
		// 总量 reuses field type 6, the volume column type of the other presenters, but sorts by its
		// own id 26029.
		addField("总量", new Pair<>((byte) 6, 26029));
		addField("持仓量", new Pair<>((byte) 19, 26024));
		addField("杠杆率", new Pair<>((byte) 84, 26030));
		addField("内在价值", new Pair<>((byte) 85, 26031));
		addField("时间价值", new Pair<>((byte) 86, 26032));
		addField("到期日",  new Pair<>((byte) 87, 26002));
	}


	@Override
	protected Pair<Byte, Integer> createCodeColumn() {
		return new Pair<>((byte) 1, -1);
	}

}
