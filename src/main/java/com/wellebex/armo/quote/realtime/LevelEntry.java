/*
 * Reads one 8-byte price level as two unsigned 32-bit values and keeps them in longs, so values
 * above 2147483647 stay positive; callers step 8 bytes per entry.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * 
 * 档
 *
 */
public class LevelEntry {
	public LevelEntry(byte readBuffer[], int offset) throws Exception {
		int pos = offset;

		price = ByteConverter.toUnsignedInt(readBuffer, pos);
		pos += 4;

		volume = ByteConverter.toUnsignedInt(readBuffer, pos);
		pos += 4;
	}

	/**
	 * 价格
	 */
	public long getPrice() {
		return price;
	}

	/**
	 * 数量
	 */
	public long getVolume() {
		return volume;
	}

	private long price;

	private long volume;

}
