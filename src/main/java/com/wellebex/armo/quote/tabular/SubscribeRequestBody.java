/*
 * Serialises a subscription body from up to eight int values and a list of codes. The layout is a
 * count, all eight value slots, a code count in a 4-byte field, and then each code's bytes. The
 * values are held in a fixed-size array, and the codes list is created on the first addCode.
 */
package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class SubscribeRequestBody implements IQuoteRequest {

	private final int capacity = 8;
	private int count = 0;
	/**
	 * Unused slots stay 0 and are still written, so the value section is always 32 bytes.
	 */
	private int[] values = new int[capacity];
	private short codeCount = 0;
	private List<CodeInfo> codes;

	public SubscribeRequestBody() {
	}

	// once full, further values overwrite the last slot
	public void addValue(int value) {
		// For example, the ninth call writes to index 7 and count stays 8.
		values[count < capacity ? count : capacity - 1] = value;
		if (count < capacity)
			count++;
	}

	public void addCode(CodeInfo code) {
		if (codes == null) {
			codes = new ArrayList<CodeInfo>();
		}
		codes.add(code);
		codeCount++;
	}

	@Override
	public int getLength() {
		// The length is the 4-byte count, 32 bytes of values, a 4-byte code count field and 8 per
		// code. For example, 3 codes give 4 + 32 + 4 + 24 = 64.
		return 4 + 4 * capacity + 4 + codeCount * 8;
	}

	@Override
	public byte[] toByteArray() {
		byte[] b = new byte[getLength()];
		System.arraycopy(ByteConverter.intToBytes(count), 0, b, 0, 4);
		int pos = 4;
		if (values != null) {
			// Writes the entire capacity, not just the first count values.
			for (int value : values) {
				byte[] bv = ByteConverter.intToBytes(value);
				System.arraycopy(bv, 0, b, pos, 4);
				pos += 4;
			}
		}
		System.arraycopy(ByteConverter.shortToBytes(codeCount), 0, b, pos, 2);
		// Only 2 bytes of the code count are written, but 4 are skipped, so the upper 2 bytes of
		// the field stay zero.
		pos += 4;
		if (codes != null) {
			for (CodeInfo code : codes) {
				byte[] bv = code.toByteArray();
				System.arraycopy(bv, 0, b, pos, code.getLength());
				pos += code.getLength();
			}
		}
		return b;
	}

	@Override
	public void check() throws Exception {
	}

}
