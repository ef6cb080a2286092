/*
 * Parses a response with a 16-byte QuoteHeader and a body holding a 4-byte total count, a 4-byte
 * column count, a 2-byte code size, that many 8-byte column descriptors, and then code-size rows.
 * The column count comes from the data and is bounds-checked before the descriptor array is
 * allocated. Rows are parsed back to back, each starting where the previous DataRow's getSize left
 * the offset.
 */
package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.quote.QuoteData;
import com.wellebex.armo.quote.QuoteHeader;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class QuoteTableResponse extends QuoteData {
	private int totalCount;
	private int colCount;
	private ColumnDesc[] columns;
	private short codeSize;
	private final int headerSize = 32;

	private List<DataRow> rows = new ArrayList<DataRow>();

	public QuoteTableResponse(byte[] data, int offset) throws Exception {
		header=new QuoteHeader(data, offset);
		// The body starts 16 bytes after the header's start offset.
		parseBody(data, offset+16);
	}

	public QuoteTableResponse(byte[] data) throws Exception {
		this(data, 0);
	}

	protected void parseBody(byte[] data, int offset) throws Exception {
		totalCount = ByteConverter.bytesToInt(data, offset);
		offset += 4;
		colCount = ByteConverter.bytesToInt(data, offset);
		offset += 4;
		codeSize = ByteConverter.bytesToShort(data, offset);
		offset += 2;
		// Rejects negative counts, and counts whose descriptors could not fit in the remaining
		// bytes. For example, 40 bytes left allows at most 5 columns. This happens before the
		// array is allocated from an untrusted count.
		if (colCount < 0 || colCount > (data.length - offset) / ColumnDesc.SIZE) {
			throw new Exception("invalid column count: " + colCount);
		}
		columns = new ColumnDesc[colCount];
		for (int i = 0; i < colCount; i++) {
			ColumnDesc desc = new ColumnDesc(data, offset);
			offset += ColumnDesc.SIZE;
			columns[i] = desc;
		}
		// Here the code size, not a separate row count, is the number of rows that follow the
		// descriptors.
		for (int i = 0; i < codeSize; i++) {
			DataRow row = new DataRow(data, offset, columns);
			offset += row.getSize();
			rows.add(row);
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("colCount=").append(colCount).append(" codeSize=")
				.append(codeSize).append("\n");
		for (ColumnDesc desc : columns) {
			buffer.append("=").append(desc).append("\n");
		}
		for (DataRow row : rows) {
			buffer.append(row).append("\n");
		}
		return buffer.toString();
	}

	public List<DataRow> getRows() {
		return rows;
	}

}
