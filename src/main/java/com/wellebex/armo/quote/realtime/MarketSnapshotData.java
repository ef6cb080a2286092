/*
 * Decodes a snapshot body made of a 2-byte version, a 2-byte length, a QuoteSnapshot and then a
 * TradeSummaryData. The common quote fields are copied from the snapshot into the inherited
 * QuoteBody fields, so callers can read them without knowing the snapshot type.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class MarketSnapshotData extends QuoteBody {
	/**
	 * @param offset
	 *            在body中的偏移量
	 */
	public MarketSnapshotData(byte body[], int offset) throws Exception {
		int pos = offset;
		version = ByteConverter.toShort(body, pos);
		pos += 2;
		dataLength = ByteConverter.toShort(body, pos);
		pos += 2;
		snapshot = new QuoteSnapshot(body, pos);
		// The step past the snapshot is fixed by quote bits rather than taken from
		// snapshot.getSize, so the trade summary starts 164 or 116 bytes after offset.
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			pos += 160;
		} else {
			pos += 112;
		}
		reserved = snapshot.getReserved();
		openPrice = snapshot.getOpenPrice();
		maxPrice = snapshot.getMaxPrice();
		minPrice = snapshot.getMinPrice();
		newPrice = snapshot.getNewPrice();
		buyPrice1 = snapshot.getBuyPrice1();
		sellPrice1 = snapshot.getSellPrice1();
		buyCount1 = snapshot.getBuyCount1();
		sellCount1 = snapshot.getSellCount1();
		totalVolume = snapshot.getTotalVolume();
		totalMoney = snapshot.getTotalMoney();
		lotSize = snapshot.getLotSize();
		indexData = new TradeSummaryData(body, pos);

	}

	public QuoteSnapshot getSnapshot() {
		return snapshot;
	}

	/**
	 * Header 4 + snapshot + TradeSummaryData 20: 184 in 64-bit mode, 136 otherwise.
	 */
	@Override
	public int getSize() {
		return 4 + snapshot.getSize() + 20;
	}

	private TradeSummaryData indexData;
	private short version;
	private short dataLength;
	private QuoteSnapshot snapshot;
}
