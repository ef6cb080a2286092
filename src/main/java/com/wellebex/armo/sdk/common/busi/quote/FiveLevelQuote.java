/*
 * Parses a five-level order book reply into a FiveLevelPacket and exposes five buy and five sell
 * prices and volumes for one security. Prices are raw integers divided by the inherited priceUnit,
 * while volumes are returned as stored. Almost every accessor dereferences detail, so it needs the
 * unpack done in the constructor to have succeeded.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.packet.FiveLevelPacket;

/**
 * 五档行情。
 */
public class FiveLevelQuote extends QuoteListResponse {

	private FiveLevelPacket detail;
	private int volume;

	public FiveLevelQuote(byte[] aPacket) {
		super(aPacket);
		this.setFunctionId(205);
		// Sets function 205, then parses the bytes with the five-level unpack below.
		unpack(aPacket);
	}

	@Override
	public boolean unpack(byte[] packet) {
		try {
			// On failure detail keeps its previous value, which is null right after construction,
			// and false is returned.
			detail = new FiveLevelPacket(packet, 6);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("五档解析失败。。。");
			return false;
		}
		return true;
	}

	@Override
	public boolean updateCodeInfo(CodeInfo codeInfo) {
		// Only a matching code refreshes the cached volume and returns true; any other code is
		// rejected without changes.
		if (detail.getCodeInfo().equals(codeInfo)) {
			volume = detail.getData().getVolume();
			return true;
		} else
			return false;
	}

	@Override
	public float getBuyPrice1() {
		// Example: a raw buy price of 10500 with priceUnit 1000 gives 10.5; the sell prices
		// convert the same way.
		return (float) detail.getData().getBuyPrice1() / priceUnit;
	}

	@Override
	public float getBuyPrice2() {
		return (float) detail.getData().getBuyPrice2() / priceUnit;
	}

	@Override
	public float getBuyPrice3() {
		return (float) detail.getData().getBuyPrice3() / priceUnit;
	}

	@Override
	public float getBuyPrice4() {
		return (float) detail.getData().getBuyPrice4() / priceUnit;
	}

	@Override
	public float getBuyPrice5() {
		return (float) detail.getData().getBuyPrice5() / priceUnit;
	}

	public long getBuyVolume1() {
		// Volumes are not scaled by priceUnit.
		return detail.getData().getBuyVolume1();
	}

	public long getBuyVolume2() {
		return detail.getData().getBuyVolume2();
	}

	public long getBuyVolume3() {
		return detail.getData().getBuyVolume3();
	}

	public long getBuyVolume4() {
		return detail.getData().getBuyVolume4();
	}

	public long getBuyVolume5() {
		return detail.getData().getBuyVolume5();
	}
	@Override
	public float getSellPrice1() {
		return (float) detail.getData().getSellPrice1() / priceUnit;
	}

	@Override
	public float getSellPrice2() {
		return (float) detail.getData().getSellPrice2() / priceUnit;
	}

	@Override
	public float getSellPrice3() {
		return (float) detail.getData().getSellPrice3() / priceUnit;
	}

	@Override
	public float getSellPrice4() {
		return (float) detail.getData().getSellPrice4() / priceUnit;
	}

	@Override
	public float getSellPrice5() {
		return (float) detail.getData().getSellPrice5() / priceUnit;
	}

	public long getSellVolume1() {
		return detail.getData().getSellVolume1();
	}

	public long getSellVolume2() {
		return detail.getData().getSellVolume2();
	}

	public long getSellVolume3() {
		return detail.getData().getSellVolume3();
	}

	public long getSellVolume4() {
		return detail.getData().getSellVolume4();
	}

	public long getSellVolume5() {
		return detail.getData().getSellVolume5();
	}

	@Override
	public CodeInfo getCodeInfo() {
		if (detail != null)
			return detail.getCodeInfo();
		return null;
	}

	@Override
	public int getDataSize() {
		// One book snapshot counts as one record, or as none when the packet carried no data.
		if (detail.getData() != null)
			return 1;
		return 0;
	}

}
