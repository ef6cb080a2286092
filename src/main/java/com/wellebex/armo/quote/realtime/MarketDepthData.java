/*
 * Decodes a depth body: price and volume fields, five bid levels and then five ask levels of 8
 * bytes each through LevelEntry, then order and trade totals. The first level of each side is then
 * copied into the inherited best bid and ask fields. The 4-byte total money field appears only
 * when quote bits are not 64, which is why getSize returns two values.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * 最多返回5个买卖档 
 *
 */
public class MarketDepthData extends QuoteBody {

	public MarketDepthData(byte body[], int offset) throws Exception {
		int pos = offset;

		super.openPrice = ByteConverter.toInt(body, pos);
		pos += 4;
		super.maxPrice = ByteConverter.toInt(body, pos);
		pos += 4;
		super.minPrice = ByteConverter.toInt(body, pos);
		pos += 4;
		super.newPrice = ByteConverter.toInt(body, pos);
		pos += 4;
		super.totalVolume = ByteConverter.toUnsignedInt(body, pos);
		pos += 4;
		this.volume = ByteConverter.toUnsignedInt(body, pos);
		pos += 4;
		if (DtkConfig.getInstance().getQuoteBits() != 64) {
			super.totalMoney = ByteConverter.toUnsignedInt(body, pos);
			pos += 4;
		}
		// Bids are read before asks and each loop consumes 40 bytes, so swapping the loops would
		// swap the two sides of the book.
		for (int j1 = 0; j1 < 5; j1++) {
			bids[j1] = new LevelEntry(body, pos);
			pos += 8;
		}

		for (int j1 = 0; j1 < 5; j1++) {
			asks[j1] = new LevelEntry(body, pos);
			pos += 8;
		}

		bidVolume = ByteConverter.toInt(body, pos);
		pos += 4;

		askVolume = ByteConverter.toInt(body, pos);
		pos += 4;

		tradeNum = ByteConverter.toInt(body, pos);
		pos += 4;

		turnover = ByteConverter.toUnsignedInt(body, pos);
		pos += 4;

		dealAmount = ByteConverter.toUnsignedInt(body, pos);
		pos += 4;

		weightedPrice = ByteConverter.toInt(body, pos);
		pos += 4;

		super.lotSize = ByteConverter.toInt(body, pos);
		pos += 4;

		// 第一档买卖价量
		super.sellPrice1 = (int) asks[0].getPrice();
		// The unsigned level values are narrowed to int here, so a value above 2147483647 wraps to
		// a negative number.
		super.sellCount1 = (int) asks[0].getVolume();
		super.buyPrice1 = (int) bids[0].getPrice();
		super.buyCount1 = (int) bids[0].getVolume();
	}

	@Override
	public int getSize() {
		// In 64-bit mode the body is 24 bytes of price and volume fields, 80 bytes of levels and
		// 28 bytes of totals, giving 132 = 60 + 72; the extra total money field adds 4, giving
		// 136.
		return DtkConfig.getInstance().getQuoteBits() == 64 ? 60 + 72 : 60 + 76;
	}

	/**
	 * @return 总成交量
	 */
	public long getVolume() {
		return volume;
	}

	/**
	 * @return 买档
	 */
	public LevelEntry[] getBids() {
		return bids;
	}

	/**
	 * @return 卖档
	 */
	public LevelEntry[] getAsks() {
		return asks;
	}

	/**
	 * @return 委买总量
	 */
	public long getBidVolume() {
		return bidVolume;
	}

	/**
	 * @return 委卖总量
	 */
	public long getAskVolume() {
		return askVolume;
	}

	/**
	 * @return 成交笔数
	 */
	public long getTradeNum() {
		return tradeNum;
	}

	/**
	 * @return 成交量
	 */
	public long getDealAmount() {
		return dealAmount;
	}

	/**
	 * Sets the size of both level arrays; the parse loops use a literal 5, so the two must agree.
	 */
	private final int levelCount = 5;

	private LevelEntry bids[] = new LevelEntry[levelCount];

	private LevelEntry asks[] = new LevelEntry[levelCount];

	private long volume;

	private long bidVolume;

	private long askVolume;

	private long tradeNum;

	private long turnover;

	private long dealAmount;

	private long weightedPrice;

}
