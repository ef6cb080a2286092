/*
 * Builds a fixed 16-byte quote request in the same layout as CodeFieldsRequest: a code area from
 * offset 0, then four 16-bit values at offsets 8, 10, 12 and 14. It has no setters, so every field
 * keeps Java's zero default.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;

public class CodeFieldsRequestReadOnly implements IQuoteRequest{
	
	private CodeInfo code;
	private short firstValue;
	private short secondValue;
	private short thirdValue;
	private short fourthValue;

	@Override
	public void check() throws Exception {
		
	}


	@Override
	public int getLength() {
		return 16;
	}


	@Override
	public byte[] toByteArray() {
		int unit = 1;
		
		byte[] array = new byte[getLength()];
		
		// No code is ever set here, so the first 8 bytes stay zero, as in CodeFieldsRequest.
		if(code!=null)
			System.arraycopy(code.toByteArray(), 0, array, 0, CodeInfo.SIZE);
		
		// Each value is written low byte first: 0x0102 becomes 0x02, 0x01, and -1 becomes 0xFF,
		// 0xFF.
		array[8] = (byte) ((firstValue * unit) & 0xff);
		array[9] = (byte) ((firstValue * unit >> 8) & 0xff);
		array[10] = (byte) ((secondValue * unit) & 0xff);
		array[11] = (byte) ((secondValue * unit >> 8) & 0xff);
		array[12] = (byte) ((thirdValue * unit) & 0xff);
		array[13] = (byte) ((thirdValue * unit >> 8) & 0xff);
		array[14] = (byte) ((fourthValue * unit) & 0xff);
		array[15] = (byte) ((fourthValue * unit >> 8) & 0xff);
		
		return array;
	}

}
