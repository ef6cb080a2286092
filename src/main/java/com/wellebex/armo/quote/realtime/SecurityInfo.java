/*
 * Reads three 8-byte text fields, decoded with the platform default charset, then two unsigned
 * 32-bit share counts held in longs, 32 bytes in all. Trailing zero bytes inside the text fields
 * are not trimmed from the strings.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * 证券信息
 *
 */

public class SecurityInfo {
	public SecurityInfo(byte[] readBuffer, int offset) throws Exception {
		int index = offset;

		code = new String(readBuffer, offset, 8);
		index += 8;

		name = new String(readBuffer, index, 8);
		index += 8;

		status = new String(readBuffer, index, 8);
		index += 8;

		
		totalShares = ByteConverter.toUnsignedInt(readBuffer, index);
		index += 4;
		
		floatShares = ByteConverter.toUnsignedInt(readBuffer, index);
		index += 4;
		
	}
	private String code;

	private String name;

	private String status;

	private long totalShares;

	private long floatShares;
	
}
