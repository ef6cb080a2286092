package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;

/**
 * Fixed 16-byte request: an 8-byte code followed by four 16-bit values, each written low byte
 * first.
 */
public class CodeFieldsRequest implements IQuoteRequest{
	
	private CodeInfo code;
	private short firstValue;
	private short secondValue;
	private short thirdValue;
	private short fourthValue;
	
	/**
	 * @param code the code to set
	 */
	public void setCode(CodeInfo code) {
		this.code = code;
	}

	/**
	 * @param firstValue the firstValue to set
	 */
	public void setFirstValue(short firstValue) {
		this.firstValue = firstValue;
	}

	/**
	 * @param secondValue the secondValue to set
	 */
	public void setSecondValue(short secondValue) {
		this.secondValue = secondValue;
	}

	/**
	 * @param thirdValue the thirdValue to set
	 */
	public void setThirdValue(short thirdValue) {
		this.thirdValue = thirdValue;
	}

	/**
	 * @param fourthValue the fourthValue to set
	 */
	public void setFourthValue(short fourthValue) {
		this.fourthValue = fourthValue;
	}

	/* (non-Javadoc)
	 * @see com.wellebex.armo.quote.IQuoteRequest#check()
	 */
	@Override
	public void check() throws Exception {
		
	}

	/* (non-Javadoc)
	 * @see com.wellebex.armo.quote.IQuoteRequest#getLength()
	 */
	@Override
	public int getLength() {
		return 16;
	}

	/* (non-Javadoc)
	 * @see com.wellebex.armo.quote.IQuoteRequest#toByteArray()
	 */
	@Override
	public byte[] toByteArray() {
		int unit = 1;
		
		byte[] array = new byte[getLength()];
		
		// A null code leaves the first 8 bytes zero.
		if(code!=null)
			System.arraycopy(code.toByteArray(), 0, array, 0, CodeInfo.SIZE);
		
		// Little-endian: firstValue 0x0102 gives bytes 0x02, 0x01, and -1 gives 0xFF, 0xFF.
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
