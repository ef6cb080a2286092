/*
 * Parses a push response holding several quote records and lets callers look one up by code.
 * unpack reads a record count from byte 4, then reads packets one after another from byte 6, each
 * packet's own length giving the next offset. It adds each packet's code to a CodeListData.
 * selectCode loads the matching record's body, extra info and tail into the shared current-record
 * fields, along with that code's decimal format and price unit, and later getters read those
 * fields.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.CodeListData;
import com.wellebex.armo.quote.realtime.ExtendedQuotePacket;
import com.wellebex.armo.quote.realtime.QuotePacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;

/**
 * 主推实时数据的解析类，提供遍历整个Response记录的功能，实现多组数据的请求和显示
 * 
 */
public class QuoteListResponse extends RealtimeQuotePacket {

	/**
	 * 通过报文数据构造并解析
	 * 
	 */
	public QuoteListResponse(byte[] buff) {
		super(buff);
		setFunctionId(101);
		unpack(buff);
	}


	/**
	 * 用于报文解包 Function
	 * 
	 * @param buff
	 *            待解析数据
	 * @return 解析结果
	 */
	@Override
	public boolean unpack(byte[] buff) {
		if (buff == null)
			return false;

		quoteData = new CodeListData(0);
		short count = ByteConverter.readShort(buff, 4);
		if (count <= 0)
			count = 0;

		records = new ArrayList<QuotePacket>(count);

		int packetIndex = 0;
		int offset = 6;
		while (packetIndex < count) {
			try {
			    QuotePacket packet = null;
			    // The packet class is chosen per record from the global quote bits setting: 64
			    // gives ExtendedQuotePacket, anything else gives QuotePacket.
			    if (DtkConfig.getInstance().getQuoteBits() == 64){
			        //服务器类型为64时，实例扩展包
			        packet = new ExtendedQuotePacket(buff, offset);
			    }else{
			        //其他情况，实例普通行情包
			        packet = new QuotePacket(buff, offset);
			    }
				quoteData.getCodes().addCode(packet.getCodeInfo());				
				offset += packet.getPacketLength();
				records.add(packet);				
			} catch (Exception e) {
				// Parsing stops at the first bad packet; records keeps the packets read before it
				// and unpack returns false.
				setErrorInfo("主推数据解析失败！");
				return false;
			}
			packetIndex++;
		}
		return true;
	}

	/**
	 * 在主推数据中查找指定的代码类型，定位于后续的分析操作
	 * @param codeInfo 待查的代码
	 * @return 如果找到，返回true，否则为false
	 */
	@Override
	public boolean selectCode(CodeInfo codeInfo){
		// codeInfo is stored even when no record matches, and in that case the current-record
		// fields keep whatever they held before.
		this.codeInfo = codeInfo;
		if(codeInfo !=null && records !=null){
			for(QuotePacket packet:records){
				if(packet.getCodeInfo().equals(codeInfo)){
					currentRecord = packet;
					snapshot = currentRecord.getBody();
					tradeStats = currentRecord.getExtraInfo();
					statusInfo = currentRecord.getTail();
					format =SecurityTypeConfig.getDecimalFormat(codeInfo);
					updatePriceUnit(codeInfo);
					return true;					
				}
			}
			return false;
		}else
			return false;
	}
	
	/**
	 * 在推送的数据中查找指定的代码是否存在
	 * @param codeInfo 待查找的代码
	 * @return 如果找到，返回true，否则返回false
	 */
	public boolean hasCode(CodeInfo codeInfo){
		if(codeInfo !=null && records !=null){
			for(QuotePacket packet:records){
				// Only the code strings are compared, so a record with the same code but a
				// different code type still counts. selectCode and containsCode instead compare
				// whole CodeInfo objects with equals.
				if(packet.getCodeInfo().getCode().equals(codeInfo.getCode())){
					return true;
				}
			}
			return false;
		}else
			return false;
	}
	
	/**
	 * 在推送的数据中查找指定的代码
	 * @param codeInfo 待查找的代码
	 * @return 返回找到的对应代码行情包，否则返回null
	 */
	public QuotePacket findByCode(CodeInfo codeInfo){
		if(codeInfo !=null && records !=null){
			for(QuotePacket packet:records){
				if(packet.getCodeInfo().getCode().equals(codeInfo.getCode())){
					return packet;
				}
			}
		}
		return null;
	}
	
	/**
	 * 主推数据条目个数
	 * @return 主推数据条目个数
	 */
	@Override
	public int getDataSize() {
		return records == null ? 0 : records.size();
	}
	
    /**
     * 返回数据对象
     * 
     * @return 数据对象
     */
    @Override
    public Object getData() {
        return records;
    }
	

	/** Whether a pushed record is about the given code. */
	public boolean containsCode(CodeInfo ci) {
		if (ci != null && records != null) {
			for (QuotePacket packet : records) {
				if (ci.equals(packet.getCodeInfo())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The pushed records. */
	public Object getDataList() {
		return records;
	}
}
