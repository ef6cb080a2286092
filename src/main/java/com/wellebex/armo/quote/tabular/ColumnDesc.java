/*
 * Decodes one 8-byte column descriptor from a byte buffer: a 4-byte column id, a 2-byte data type
 * and a 2-byte precision, read in that order through ByteConverter.
 */
package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class ColumnDesc {
	/**
	 * Matches the 4 + 2 + 2 bytes the constructor reads; the response parsers step their offset by
	 * this after each descriptor.
	 */
	public static int SIZE = 8;
	private int columnId;
	private short dataType;
	private short precision;

	public ColumnDesc(byte[] data, int offset) {
		columnId = ByteConverter.bytesToInt(data, offset);
		offset += 4;
		dataType = ByteConverter.bytesToShort(data, offset);
		offset += 2;
		precision = ByteConverter.bytesToShort(data, offset);
	}

	public int getColumnId() {
		return columnId;
	}

	public short getDataType() {
		return dataType;
	}

	public short getPrecision() {
		return precision;
	}

	@Override
	public String toString() {
		return columnId + "==" + dataType + "==" + precision;
	}
}
