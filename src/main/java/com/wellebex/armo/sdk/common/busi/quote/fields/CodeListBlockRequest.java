/*
 * Serializes a request made of a 16-byte header, a run of codes, a 2-byte extra-data length and
 * the extra bytes, with every number written low byte first. Setters fill the header; setCodes and
 * addCode keep codeCount equal to the list size, and setExtraData keeps extraLength equal to the
 * array length. getLength sizes the buffer from those counters at 8 bytes per code, and
 * toByteArray fills it in one pass with a running index.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;

import java.util.ArrayList;
import java.util.List;

public class CodeListBlockRequest implements IQuoteRequest {

	private int sequenceNo;
	private short typeCode;
	private short reserved;
	private byte flagA;
	private byte flagB;
	private short sizeField;
	private int timestamp;
	private short codeCount;//请求的代码个数
	private List<CodeInfo> codes;
	private short extraLength;//额外数据长度
	private byte[] extraData;

	public void setSequenceNo(int sequenceNo){
		this.sequenceNo = sequenceNo;
	}
	
	public void setTypeCode(short typeCode){
		this.typeCode = typeCode;
	}
	
	public void setReserved(short reserved){
		this.reserved = reserved;
	}
	
	public void setFlagA(byte flagA){
		this.flagA = flagA;
	}
	
	public void setFlagB(byte flagB){
		this.flagB = flagB;
	}
	
	public void setTimestamp(int timestamp){
		this.timestamp = timestamp;
	}
	
	/**
	 * 批量设置请求报文代码列表
	 * 
	 */
	public void setCodes(List<CodeInfo> codes) {
		// A null list is ignored and keeps the previous list and count; the list is kept by
		// reference, so adding to it afterwards does not update codeCount.
		if (codes != null) {
			this.codes = codes;
			codeCount = (short) codes.size();
		}
	}

	/**
	 * 新增代码
	 * 
	 * @param codeInfo
	 */
	public void addCode(CodeInfo codeInfo) {
		if (codeInfo != null) {

			if (codes == null)
				codes = new ArrayList<CodeInfo>();

			codes.add(codeInfo);

			codeCount = (short) codes.size();
		}
	}

	/**
	 * 设置额外数据
	 * 
	 * @param extraData
	 */
	public void setExtraData(byte[] extraData) {
		if (extraData != null) {
			this.extraData = extraData;
			this.extraLength = (short) this.extraData.length;
		}
	}	
	
	@Override
	public void check() throws Exception {
		
	}

	@Override
	public int getLength() {
		// 18 is the 16-byte header plus the 2-byte extra length; 3 codes and 5 extra bytes give 18
		// + 24 + 5 = 47.
		int retLength = 18 + codeCount*8;
		
		if(extraData != null){
			retLength += extraData.length;
		}
		
		return retLength;
	}

	@Override
	public byte[] toByteArray() {
		byte[] bytes = new byte[getLength()];
		
		int index =0;
		// Only the low 16 bits of the int are written: 70000 (0x11170) goes out as 0x70, 0x11.
		bytes[index++]=(byte)(sequenceNo & 0xff);
		bytes[index++]=(byte)(sequenceNo >>8 & 0xff);
			
		bytes[index++]=(byte)(typeCode & 0xff);
		bytes[index++]=(byte)((typeCode >>8) & 0xff);		

		bytes[index++]=(byte)(reserved & 0xff);
		bytes[index++]=(byte)((reserved >>8) & 0xff);		

		bytes[index++]=(byte)(flagA & 0xff);
		bytes[index++]=(byte)(flagB & 0xff);
		

		bytes[index++]=(byte)(sizeField & 0xff);
		bytes[index++]=(byte)((sizeField >>8) & 0xff);

		bytes[index++]=(byte)(timestamp & 0xff);
		bytes[index++]=(byte)((timestamp >>8) & 0xff);
		bytes[index++]=(byte)((timestamp >>16) & 0xff);
		bytes[index++]=(byte)((timestamp >>24) & 0xff);
		

		bytes[index++]=(byte)(codeCount & 0xff);
		bytes[index++]=(byte)((codeCount >>8) & 0xff);
	
		
		// 市场和代码序列
		for (int i = 0; codeCount > 0 && i < codeCount; i++) {
			// Reads the first codeCount entries, so the list must hold at least that many non-null
			// codes.
			CodeInfo codeInfo = codes.get(i);
			byte[] b = codeInfo.toByteArray();
			System.arraycopy(b, 0, bytes, index, CodeInfo.SIZE);
			index += CodeInfo.SIZE;
		}

		// The extra-data length follows directly after the last code and stays 0 until
		// setExtraData gets a non-null array.
		bytes[index++]=(byte)(this.extraLength & 0xff);
		bytes[index++]=(byte)((this.extraLength>>8)&0xff);
		
		// 额外数据
		if (null != extraData && extraData.length > 0) {
			System.arraycopy(extraData, 0, bytes, index, extraData.length);
		}

		return bytes;
	}

}
