/*
 * Decodes one table row: an 8-byte CodeInfo prefix followed by one field per ColumnDesc, where the
 * column's data type gives both the field's width and how it is read. Each field fills one slot in
 * two parallel lists, a numeric value and its raw bytes, kept at the same index as its column so
 * the lookups by column id can map the id to a position. getSize reports how many bytes the row
 * used, so a caller parsing many rows from one buffer can find where the next one starts.
 */
package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DataRow {
	/**
	 * Numeric slot stored for zero-width columns and for text columns, so they hold -1 rather than
	 * a parsed number.
	 */
	private int nullMarker = -1;
	private List<Long> values = new ArrayList<Long>();
	/**
	 * Raw bytes per column, parallel to values and to columns; getStringValue decodes from here.
	 */
	private List<byte[]> rawValues = new ArrayList<byte[]>();
	private int totalSize = 0;
	private ColumnDesc[] columns;
	private CodeInfo codeInfo;

	/**
	 * Columns are stored before CodeInfo is built, so if that parse throws, the exception is
	 * printed, codeInfo stays null, and the fields are still read.
	 */
	public DataRow(byte[] data, int offset, ColumnDesc[] columns) {

		try {
			this.columns = columns;
			codeInfo = new CodeInfo(data, offset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Skips the 8-byte CodeInfo prefix no matter whether its parse succeeded.
		offset += 8;
		for (ColumnDesc desc : this.columns) {
			// Types 1, 2, 4 and 8 are signed integers of that many bytes, widened to long; the
			// type value is also the byte count added to offset and totalSize.
			if (desc.getDataType() == 1) {
				byte value = data[offset];
				values.add(Long.valueOf(value));
				rawValues.add(new byte[] { value });
				offset++;
				totalSize += desc.getDataType();
			} else if (desc.getDataType() == 2) {
				long value = ByteConverter.bytesToShort(data, offset);
				values.add(Long.valueOf(value));
				byte[] arr = new byte[2];
				System.arraycopy(data, offset, arr, 0, 2);
				rawValues.add(arr);
				offset += 2;
				totalSize += desc.getDataType();
			} else if (desc.getDataType() == 4) {
				long value = ByteConverter.bytesToInt(data, offset);
				values.add(Long.valueOf(value));
				byte[] arr = new byte[4];
				System.arraycopy(data, offset, arr, 0, 4);
				rawValues.add(arr);
				offset += 4;
				totalSize += desc.getDataType();
			} else if (desc.getDataType() == 8) {
				long value = ByteConverter.bytesToLong(data, offset);
				values.add(Long.valueOf(value));
				byte[] arr = new byte[8];
				System.arraycopy(data, offset, arr, 0, 8);
				rawValues.add(arr);
				offset += 8;
				totalSize += desc.getDataType();
			}else if (desc.getDataType() == 0) {
				values.add(Long.valueOf(nullMarker));
				rawValues.add(new byte[0]);
				continue;
			}  else {
				values.add(Long.valueOf(nullMarker));
				byte[] arr = new byte[desc.getDataType()];
				System.arraycopy(data, offset, arr, 0, desc.getDataType());
				int pos = indexOf(arr, (byte) 0);
				if (pos >= 0) {
					byte[] valueBytes = new byte[pos];
					System.arraycopy(arr, 0, valueBytes, 0, pos);
					rawValues.add(valueBytes);
				} else {
					byte[] valueBytes = new byte[desc.getDataType()];
					System.arraycopy(arr, 0, valueBytes, 0, desc.getDataType());
					rawValues.add(valueBytes);
				}
				offset += desc.getDataType();
				totalSize += desc.getDataType();
			}
		}
	}

	public int indexOf(byte[] arr, byte value) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == value)
				return i;
		}
		return -1;
	}

	/**
	 * Adds the 8-byte CodeInfo prefix to the field bytes. For example, columns of types 4, 8 and 6
	 * give 18 + 8 = 26.
	 */
	public int getSize() {
		return totalSize + 8;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("codeinfo=" + codeInfo + " fieldsize=");
		for (Long v : values) {
			buffer.append(v).append(",");
		}
		return buffer.toString();
	}
	
	/**
	 * Decodes the raw bytes of the first column with a matching id as GBK text. Numeric columns
	 * return their raw bytes decoded as text too. Returns null when no column has that id.
	 */
	public String getStringValue(int columnId) {

		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getColumnId() == columnId) {
				try {
					return new String(rawValues.get(i), "GBK");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		}

		return null;
	}
	
	/**
	 * Integer-divides the stored value by 10^precision. For example, 12345 with precision 2 gives
	 * 123. Returns -1 for an unknown id, which is indistinguishable from a real -1 result.
	 */
	public long getScaledValue(int columnId) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getColumnId() == columnId) {
				return values.get(i).longValue() / (int) Math.pow(10.0, columns[i].getPrecision());
			}
		}
		return -1;
	}
}
