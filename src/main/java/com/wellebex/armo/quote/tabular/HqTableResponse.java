/*
 * Parses a response that has a 16-byte QuoteHeader followed by a body holding a 4-byte total
 * count, exactly eight column descriptors, a 2-byte row count, a 2-byte code size and then the
 * rows. The rows are laid out back to back. Each DataRow is built at the running offset, and its
 * getSize advances to the next, so rows must be parsed in order. All rows share the one descriptor
 * array.
 */
package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.quote.QuoteData;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class HqTableResponse extends QuoteData {
	private int totalCount;
	private short codeSize;
	private final int headerSize = 8;
	private byte[] payload;
	/**
	 * The column count is fixed at 8 and is not read from the data. parseBody fills every slot.
	 */
	private ColumnDesc[] columns = new ColumnDesc[headerSize];
	private List<DataRow> rows;
	private short rowCount = 0;

	/**
	 * The body starts 16 bytes after the header's start offset.
	 */
	public HqTableResponse(byte[] data, int offset) throws Exception {
		header=new QuoteHeader(data, offset);
		parseBody(data, offset+16);
	}

	public HqTableResponse(byte[] data) throws Exception {
		this(data, 0);
	}

	protected void parseBody(byte[] data, int offset) throws Exception {
		totalCount = ByteConverter.bytesToInt(data, offset);
		offset += 4;
		// Eight descriptors of 8 bytes each occupy 64 bytes after the 4-byte total count.
		for (int i = 0; i < columns.length; i++) {
			ColumnDesc desc = new ColumnDesc(data, offset);
			columns[i] = desc;
			offset += ColumnDesc.SIZE;
		}
		rowCount = ByteConverter.bytesToShort(data, offset);
		offset += 2;
		codeSize = ByteConverter.bytesToShort(data, offset);
		offset += 2;
		rows = new ArrayList<DataRow>();

		// The row count read above drives the loop. The code size is stored but not used while
		// parsing.
		for (int i = 0; i < rowCount; i++) {
			DataRow row = new DataRow(data, offset, columns);
			offset += row.getSize();
			rows.add(row);
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("hqcolCount=").append(totalCount).append(" size=")
				.append(rowCount).append("\n");
		for (ColumnDesc desc : columns) {
			buffer.append("=").append(desc).append("\n");
		}
		for (DataRow row : rows) {
			buffer.append(row).append("\n");
		}
		return buffer.toString();
	}

	@Override
	public byte[] getPayload() {
		return payload;
	}

	public List<DataRow> getRows() {
		return rows;
	}

}
