/*
 * Comprehensive ranking query with function 5003. The request is a RankingRequest, and the answer
 * is parsed into a list of RankingItem rows. setIndex selects a row and adapts the price format
 * and priceUnit to that row's code type, so units can differ between rows.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.ranking.RankingItem;
import com.wellebex.armo.quote.ranking.RankingPacket;
import com.wellebex.armo.quote.ranking.RankingRequest;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 综合排名查询
 */
public class RankingQuote extends BaseQuote {
	public RankingQuote() {
		super(109, 5003,
				5003);

		rankingFields = new RankingRequest();

		this.setRequest(rankingFields);
	}

	public RankingQuote(byte[] data) {
		super(data);
		this.unpack(data);
	}

	private List<RankingItem> rankingList;
	private RankingItem currentRanking;
	private CodeInfo currentCode;

	private DecimalFormat priceFormat = SecurityTypeConfig.TWO_DECIMAL;

	private RankingRequest rankingFields;

	@Override
	public boolean unpack(byte[] data) {
		try {
			this.quoteData = new RankingPacket(data);

			rankingList = ((RankingPacket)this.quoteData).getItems();

			refreshCodeInfo();
		} catch (Exception e) {
			setErrorInfo("\u7efc\u5408\u6392\u540d\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Needs a parsed answer, because rankingList is null before that.
	 */
	@Override
	public int getDataSize() {
		return rankingList.size();
	}

	@Override
	public void setIndex(int index) {
		// There is no bounds check, so index must lie in 0..getDataSize()-1.
		currentRanking = rankingList.get(index);
		currentCode = currentRanking.getCodeInfo();

		if(currentCode != null) {
			priceFormat = SecurityTypeConfig.getDecimalFormat(currentCode);
		}

		// If the configuration has no entry for this row's code type, priceUnit keeps the previous
		// row's value.
		if (currentCode != null && SecurityTypeConfig.getInstance() != null && SecurityTypeConfig.getInstance().getTypeInfo(currentCode.getCodeType()) != null) {
			priceUnit = SecurityTypeConfig.getInstance().getTypeInfo(currentCode.getCodeType()).priceUnit;
		}
	}

	/**
	 * Returns the parsed list field itself.
	 */
	public Object getRankingList() {
		return rankingList;
	}
}
