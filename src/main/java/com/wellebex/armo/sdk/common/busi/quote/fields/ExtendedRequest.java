/*
 * Serializes a request as a length-prefixed body, a block of fixed numeric fields and a list of
 * shorts, written in that order to an in-memory stream through ByteConverter. setBody and
 * setShortList update bodyLength and listCount, which both getLength and the written count
 * prefixes use, so the declared length follows the data set through them.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExtendedRequest implements IQuoteRequest {
	private short bodyLength;
	private byte[] body;
	
	private short sizeA;
	private int intValue;
	private short shortValueB;
	private short shortValueC;
	private byte byteValueA;
	private byte byteValueB;
	private short listCount;
	private long longValue;
	private List<Short> shortList = new ArrayList<Short>();
	
	@Override
	public int getLength() {
		// The fixed part is 2+2+4+2+2+1+1+2+8 = 24 bytes; a 10-byte body and 3 shorts give 10 + 24
		// + 6 = 40. The second + before 2*listCount is a unary plus.
		return bodyLength+ 2 + 2 + 4 + 2 + 2 + 1 + 1+ 2 + 8 + +2*listCount;
	}

	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bos.write(ByteConverter.shortToBytes(bodyLength));
			if (null != body && body.length > 0) {
				bos.write(body);
			}
			bos.write(ByteConverter.shortToBytes(sizeA));
			bos.write(ByteConverter.intToBytes(intValue));
			bos.write(ByteConverter.shortToBytes(shortValueB));
			bos.write(ByteConverter.shortToBytes(shortValueC));
			// write(int) keeps only the low 8 bits, so each byte field takes exactly one byte.
			bos.write(byteValueA);
			bos.write(byteValueB);
			bos.write(ByteConverter.shortToBytes(listCount));
			bos.write(ByteConverter.longToBytes(longValue));
			for (Short s : shortList) {
				bos.write(ByteConverter.shortToBytes(s));
			}
		}
		catch (IOException e) {
			// OutputStream.write(byte[]) declares IOException, which is why the catch is needed;
			// ByteArrayOutputStream itself does not throw it.
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

	/** 设置body并更新其长度 */
	public void setBody(byte[] body) {
		if (body != null) {
			this.body = body;
			this.bodyLength = (short) this.body.length;
		}
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public void setShortValueB(short shortValueB) {
		this.shortValueB = shortValueB;
	}

	public void setShortValueC(short shortValueC) {
		this.shortValueC = shortValueC;
	}

	public void setByteValueA(byte byteValueA) {
		this.byteValueA = byteValueA;
	}

	public void setByteValueB(byte byteValueB) {
		this.byteValueB = byteValueB;
	}

	public void setLongValue(long longValue) {
		this.longValue = longValue;
	}

	public void setShortList(List<Short> shortList) {
		// A null list is ignored; otherwise listCount follows its size so the length matches the
		// loop in toByteArray.
		if (shortList != null) {
			this.shortList = shortList;
			listCount = (short) shortList.size();
		}
	}

	@Override
	public void check() throws Exception {

	}
}
