/*
 * Decodes a pushed batch of VcmData records that lie back to back after a record count. It keeps
 * the records in itemList and their codes, in the same order, in a CodeListData. selectCode needs
 * an equal CodeInfo, while containsCode and findItemByCode compare only getCode(), not the code
 * type.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.CodeListData;
import com.wellebex.armo.quote.ext.VcmData;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;

/**
 * 主推数据列表
 * 
 */

public class MainPushBatch extends QuoteListResponse {

	ArrayList<VcmData> itemList;
	VcmData currentItem;

	public MainPushBatch(byte[] data) {
		super(data);
		
		setFunctionId(203);
		unpack(data);
	}

	@Override
	public boolean unpack(byte[] data) {
		boolean bRet = false;
		
		if(data != null)
		{
			// The record count is a short at byte offset 4, and records start at offset 6. Each
			// record's own length moves index to the next one, so lengths 40, 40 and 52 put three
			// records at offsets 6, 46 and 86.
			this.quoteData = new CodeListData(0);				
			
			// 偏移4处为记录条数
			short count = ByteConverter.readShort(data, 4);		
			
			if (count <= 0)
			{
				count = 0;				
			}

			itemList = new ArrayList<VcmData>(count);
			int index = 6;
			for(int i = 0; i < count; i++)
			{
				try
				{
					VcmData item = new VcmData(data, index);

					this.quoteData.getCodeList().add(item.getCodeInfo());
					
					index += item.getLength();
					itemList.add(item);	
					
				}
				catch(Exception ex)
				{
					// A bad record stops decoding and returns false, leaving the records read so
					// far in itemList and the code list.
					this.setErrorInfo("主推数据解析失败！");
					
					return bRet;
				}
			}
			
			bRet = true;
		}
		
		return bRet;
	}
	
	@Override
	public boolean selectCode(CodeInfo ci) {
		
		// codeInfo is stored even when no record matches.
		this.codeInfo = ci;
		
		if (ci != null && itemList != null) {
			for(VcmData vcmData : itemList) {
				if (vcmData.getCodeInfo().equals(ci)) {
					currentItem = vcmData;
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean containsCode(CodeInfo ci) {
		boolean bRet = false;
		if (ci != null && itemList != null) {
			for(VcmData vcmData : itemList) {
				if (vcmData.getCodeInfo().getCode().equals(ci.getCode())) {
					bRet = true;
					break;
				}
			}
		}
		
		return bRet;
	}
	
	
	public VcmData findItemByCode(CodeInfo ci) {
		if (ci != null && itemList != null) {
			for(VcmData vcmData : itemList) {
				if (vcmData.getCodeInfo().getCode().equals(ci.getCode())) {
					return vcmData;
				}
			}
		}
		
		return null;
	}
	

	@Override
	public int getDataSize() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getDataList() {
		return this.itemList;
	}
}
