/*
 * Quote model whose price, trade and valuation field lists come from FieldLabels, and whose
 * inherited values map is filled first from a realtime packet and then from HLTBasicData.
 */
package com.wellebex.quote.integration.quotation.model;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.common.model.Stock;
import com.wellebex.quote.model.HLTBasicData;

public class HltDataModel extends AbstractQuoteModel {

	@Override
	public String[] getPriceFieldNames() {
		return FieldLabels.basicPriceFields;
	}

	@Override
	public String[] getTradeFieldNames() {
		return FieldLabels.limitTradeFields;
	}

	@Override
	public String[] getValuationFieldNames() {
		return FieldLabels.depositaryFields;
	}

	/**
	 * Clears values before refilling, so fillBasicData must run after this or its entries are
	 * lost.
	 */
	@Override
	public void fillQuote(Stock stock, RealtimeQuotePacket packet) {
		values.clear();
		fillValuationValues(stock, packet);
	}

	/**
	 * Adds six labelled entries to values without clearing it; a label already present is
	 * overwritten.
	 */
	public void fillBasicData(HLTBasicData hltBasicData) {
		values.put("前收盘价份额", hltBasicData.getHLTTotalCirculation());
		values.put("当前份额", hltBasicData.getHLTCurrentQuotient());
		values.put("转换基数", hltBasicData.getHLTBasicConvert());
		values.put("累计变更", hltBasicData.getHLTChangeCount());
		values.put("存托机构", hltBasicData.getHLTDepositortyName());
		values.put("有效日期", hltBasicData.getHLTEffectiveDate());
	}
}
