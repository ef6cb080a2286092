package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.t2sdk.core.util.bytes.ByteUtil;

public class ColumnDesc {
	public static int SIZE = 8;
	private int columnId;
	private short dataType;
	private short precision;

	public ColumnDesc(byte[] data, int offset) {
		columnId = ByteUtil.bytesToInt(data, offset);
		offset += 4;
		dataType = ByteUtil.bytesToShort(data, offset);
		offset += 2;
		precision = ByteUtil.bytesToShort(data, offset);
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
