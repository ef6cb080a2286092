/*
 * Collects the parameters and the lists of codes and field ids for a snapshot request, and
 * serialises them into one byte array. toByteArray writes a fixed 16-byte header and then the
 * codes and field ids in the order they were added.
 */
package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class SnapshotRequestBody implements IQuoteRequest {
	private int flags;
	private short pageNo;
	private short pageSize;
	private byte sortType;
	private byte sortOrder;
	/**
	 * These counters are incremented together with the lists, so they always equal codes.size()
	 * and fieldIds.size().
	 */
	private short codeCount = 0;
	private int fieldCount = 0;
	// 代码+字段id
	private List<CodeInfo> codes;
	private List<Integer> fieldIds;

	public SnapshotRequestBody() {
		codes = new ArrayList<CodeInfo>();
		fieldIds = new ArrayList<Integer>();
	}

	@Override
	public int getLength() {
		// The length is the 16-byte header plus 8 bytes per code and 4 per field id. For example,
		// 2 codes and 3 fields give 16 + 16 + 12 = 44.
		return 16 + codes.size() * 8 + fieldIds.size() * 4;
	}

	@Override
	public void check() throws Exception {
	}

	public void addFieldId(int fieldId) {
		fieldIds.add(fieldId);
		fieldCount++;
	}

	public void addCode(CodeInfo code) {
		codes.add(code);
		codeCount++;
	}

	@Override
	public byte[] toByteArray() {
		// Header layout: flags at 0, page number at 4, page size at 6, sort type at 8, sort order
		// at 9, code count at 10 and field count at 12.
		byte[] b = new byte[getLength()];
		System.arraycopy(ByteConverter.intToBytes(flags), 0, b, 0, 4);
		System.arraycopy(ByteConverter.shortToBytes(pageNo), 0, b, 4, 2);
		System.arraycopy(ByteConverter.shortToBytes(pageSize), 0, b, 6, 2);
		b[8] = sortType;
		b[9] = sortOrder;
		System.arraycopy(ByteConverter.shortToBytes(codeCount), 0, b, 10, 2);
		System.arraycopy(ByteConverter.intToBytes(fieldCount), 0, b, 12, 4);
		int pos = 16;
		// Each code copies CodeInfo.SIZE bytes, while getLength reserves 8 per code, so the two
		// must agree for the array to be exactly filled.
		for (int i = 0; i < codeCount; i++) {
			byte[] bcode = codes.get(i).toByteArray();
			System.arraycopy(bcode, 0, b, pos, CodeInfo.SIZE);
			pos += CodeInfo.SIZE;
		}
		for (int i = 0; i < fieldCount; i++) {
			System.arraycopy(ByteConverter.intToBytes(fieldIds.get(i)), 0, b, pos, 4);
			pos += 4;
		}

		return b;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setPageNo(short pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(short pageSize) {
		this.pageSize = pageSize;
	}

	public void setSortType(byte sortType) {
		this.sortType = sortType;
	}

	public void setSortOrder(byte sortOrder) {
		this.sortOrder = sortOrder;
	}

}
