/*
 * Builds a request body of 8-byte codes followed by a run of single field bytes. Codes accumulate
 * through setCodes or addCode, with count tracking the list size; field bytes accumulate through
 * appendByte or appendData, and each change goes through setData, which drops repeated values and
 * updates dataLength. getLength and toByteArray size and fill the buffer from count and
 * dataLength.
 */
package com.wellebex.armo.sdk.common.busi.quote.fields;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.IQuoteRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含了代码列表以及特定内容的请求报文
 */

public class CodeListRequest implements IQuoteRequest {

	private List<CodeInfo> codes;
	private byte[] data;

	private short count = 0;
	private short dataLength = 0;

	/**
	 * 批量设置请求报文中的代码
	 * 
	 */
	public void setCodes(List<CodeInfo> codes) {
		if (codes != null) {
			this.codes = codes;
			count = (short) codes.size();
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

			count = (short) codes.size();
		}
	}

	/**
	 * 获取代码的个数
	 * 
	 * @return
	 */
	public int getCount() {
		return count;
	}


	/**
	 * Keeps the first occurrence of each value in order, so {1, 72, 1, 5} becomes {1, 72, 5}; ==
	 * on boxed Byte matches equal values because autoboxing returns cached instances for every
	 * byte value.
	 */
	public byte[] dedupe(byte[] buffer){
		if(buffer == null)
			return null;

		List<Byte> list = new ArrayList<Byte>();
		for(int i = 0;i<buffer.length;i++){
			list.add(buffer[i]);
		}

		for(int i = 0;i<list.size();i++){
			for(int j = i+1;j<list.size();j++){
				if(list.get(i) == list.get(j)){
					list.remove(j);
					//比较原来的元素和后面的元素，如果相等，则删除后面的元素之后，j还要回退一位
					j--;
				}
			}
		}

		byte[] result = new byte[list.size()];
		for(int i = 0;i<result.length;i++){
			result[i] = list.get(i);
		}

		return result;
	}

	public void appendData(byte[] buffer){
		if(buffer == null)
			return;

		// Old and new bytes are joined before setData deduplicates them, so {1, 72} plus {72, 9}
		// yields {1, 72, 9}.
		byte[] reallyData = new byte[dataLength + buffer.length];

		if(data == null){
			System.arraycopy(buffer, 0, reallyData, 0,  buffer.length);
		}else{
			System.arraycopy(data, 0, reallyData, 0, dataLength);
			System.arraycopy(buffer, 0, reallyData, dataLength, buffer.length);
		}

		setData(reallyData);
	}


	public void setData(byte[] data) {
		// A null array is ignored; otherwise the stored data is a deduplicated array, so
		// dataLength can be smaller than the input length.
		if(data == null)
			return;

		this.data = dedupe(data);
		this.dataLength = (short) this.data.length;
	}

	public void appendByte(byte fieldName){
		if(dataLength<0)
			dataLength = 0;

		byte[] b = new byte[dataLength+1];

		if(dataLength == 0){
			b[0] = fieldName;
		}else if(dataLength > 0){
			System.arraycopy(data, 0, b, 0, dataLength);
			b[dataLength] = fieldName;
		}

		setData(b);
	}


	public int getDataLength() {
		return dataLength;
	}

	@Override
	public void check() throws Exception {
	}

	@Override
	public int getLength() {
		// Two codes and fields {1, 72} give 2*8 + 2 = 18 bytes.
		return count*8 + 0 + dataLength;
	}

	/**
	 * 获取代码列表的字节数组形式
	 * 
	 */
	@Override
	public byte[] toByteArray() {
		byte[] bytes = new byte[getLength()];

		int pos = 0;

		// 市场和代码序列
		for (int i = 0; count > 0 && i < count; i++) {
			CodeInfo codeInfo = codes.get(i);
			byte[] b = codeInfo.toByteArray();
			System.arraycopy(b, 0, bytes, pos, 8);
			pos += 8;
		}

		// item data
		if(null!=data&&data.length>0){
			System.arraycopy(data, 0, bytes, pos, data.length);
		}

		return bytes;
	}
}
