/*
 * Decodes a real-time stock body field by field, and quote bits decide whether each volume or
 * amount is 8 or 4 bytes. The layout is four prices, total volume and total money, then ten price
 * and quantity pairs from buyPrice1 to lastAmount, then lot size and a reserved word. After
 * parsing, the constructor regroups those pairs into five-entry bid and ask arrays. getSize must
 * match the bytes read, because StockSnapshotData steps past this body by it.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class StockRealTimeData extends QuoteBody {

	public StockRealTimeData(byte[] readBuffer, int offset) throws Exception {
		// Throws when fewer than 112 bytes remain after offset, which is the full length of the
		// body in 32-bit mode.
		if (readBuffer.length < offset + 112) {
			throw new Exception("Can't Constructs StockRealTimeData Object");
		}

		// The offset parameter itself serves as the cursor, so its starting value is not kept.
		openPrice = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		maxPrice = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		minPrice = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		newPrice = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			totalVolume = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			// In 32-bit mode the totals are read unsigned, so a raw all-ones word gives
			// 4294967295, not -1.
			totalVolume = ByteConverter.toUnsignedInt(readBuffer, offset);
			offset += 4;
		}
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			totalMoney = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			totalMoney = ByteConverter.toUnsignedInt(readBuffer, offset);
			offset += 4;
		}
		buyPrice1 = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			buyCount1 = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			// From here on, the 32-bit quantities are read signed with toInt, unlike the unsigned
			// totals above.
			buyCount1 = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		// Each price slot is 4 bytes in both modes; only the quantity that follows it widens to 8
		// bytes.
		tradeCount = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			tradeAmount = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			tradeAmount = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		bidCount = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			bidAmount = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			bidAmount = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		askCount = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			askAmount = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			askAmount = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		highCount = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			highAmount = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			highAmount = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		// The first ask pair comes after five bid pairs and before the other four ask pairs, and
		// the regrouping below depends on that order.
		sellPrice1 = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			sellCount1 = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			sellCount1 = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		lowCount = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			lowAmount = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			lowAmount = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		openCount = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			openAmount = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			openAmount = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		closeCount = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			closeAmount = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			closeAmount = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		lastCount = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			lastAmount = ByteConverter.toLong(readBuffer, offset);
			offset += 8;
		} else {
			lastAmount = ByteConverter.toInt(readBuffer, offset);
			offset += 4;
		}
		lotSize = ByteConverter.toInt(readBuffer, offset);
		offset += 4;
		// The reserved word is the last field, so offset is not advanced past it, but its 4 bytes
		// are still counted in getSize.
		reserved = ByteConverter.toInt(readBuffer, offset);
		// the pairs after each first level are levels 2 to 5 of that side of the book
		int[] bids = {buyPrice1, tradeCount, bidCount, askCount, highCount};
		long[] bidLots = {buyCount1, tradeAmount, bidAmount, askAmount, highAmount};
		int[] asks = {sellPrice1, lowCount, openCount, closeCount, lastCount};
		long[] askLots = {sellCount1, lowAmount, openAmount, closeAmount, lastAmount};
		// Each copy moves five entries, so a destination array shorter than five makes
		// System.arraycopy throw.
		System.arraycopy(bids, 0, bidPrices, 0, 5);
		System.arraycopy(bidLots, 0, bidVolumes, 0, 5);
		System.arraycopy(asks, 0, askPrices, 0, 5);
		System.arraycopy(askLots, 0, askVolumes, 0, 5);
	}

	/**
	 * @return 成交笔数
	 */
	public int getTradeCount() {
		return tradeCount;
	}

	/**
	 * @return 成交量
	 */
	public long getTradeAmount() {
		return tradeAmount;
	}

	/**
	 * @return bidCount
	 */
	public int getBidCount() {
		return bidCount;
	}

	/**
	 * @return bidAmount
	 */
	public long getBidAmount() {
		return bidAmount;
	}

	/**
	 * @return askCount
	 */
	public int getAskCount() {
		return askCount;
	}

	/**
	 * @return askAmount
	 */
	public long getAskAmount() {
		return askAmount;
	}

	/**
	 * @return highCount
	 */
	public int getHighCount() {
		return highCount;
	}

	/**
	 * @return highAmount
	 */
	public long getHighAmount() {
		return highAmount;
	}

	/**
	 * @return lowCount
	 */
	public int getLowCount() {
		return lowCount;
	}

	/**
	 * @return lowAmount
	 */
	public long getLowAmount() {
		return lowAmount;
	}

	/**
	 * @return openCount
	 */
	public int getOpenCount() {
		return openCount;
	}

	/**
	 * @return openAmount
	 */
	public long getOpenAmount() {
		return openAmount;
	}

	/**
	 * @return closeCount
	 */
	public int getCloseCount() {
		return closeCount;
	}

	/**
	 * @return closeAmount
	 */
	public long getCloseAmount() {
		return closeAmount;
	}

	/**
	 * @return lastCount
	 */
	public int getLastCount() {
		return lastCount;
	}

	/**
	 * @return lastAmount
	 */
	public long getLastAmount() {
		return lastAmount;
	}

	@Override
	public int getSize() {
		// In 64-bit mode the body is 16 bytes of prices, 16 of totals, ten pairs of 4 + 8 = 120,
		// and 8 for lot size and reserved, giving 160; with 4-byte quantities the same sum is 16 +
		// 8 + 80 + 8 = 112.
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			return 40 * 4;
		} else {
			return 112;
		}
	}

	/**
	 * Each int field is a price slot and the long after it is that slot's quantity; both are
	 * exposed under these names and again through the level arrays.
	 */
	private int tradeCount;
	private long tradeAmount;

	private int bidCount;
	private long bidAmount;

	private int askCount;
	private long askAmount;

	private int highCount;
	private long highAmount;

	private int lowCount;
	private long lowAmount;

	private int openCount;
	private long openAmount;

	private int closeCount;
	private long closeAmount;

	private int lastCount;
	private long lastAmount;

}
