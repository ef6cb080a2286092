/*
 * Parses pushed quotes (function 117) into one RawQuotePacket per record. The layout is the one
 * QuoteListResponse reads: a count at byte 4, then packets back to back from byte 6.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeListData;
import com.wellebex.armo.quote.realtime.QuotePacket;
import com.wellebex.armo.quote.realtime.RawQuotePacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;

public class MainPushExtQuote extends QuoteListResponse {

	/**
	 * No explicit unpack call is needed here: the QuoteListResponse constructor calls unpack,
	 * which dispatches to this override, and the 101 it sets is then replaced by 117.
	 */
	public MainPushExtQuote(byte[] buff) {
		super(buff);
		setFunctionId(117);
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
				RawQuotePacket packet = new RawQuotePacket(buff, offset);
				quoteData.getCodes().addCode(packet.getCodeInfo());				
				offset += packet.getPacketLength();
				records.add(packet);	
			} catch (Exception e) {
				setErrorInfo("主推数据解析失败！");
				return false;
			}
			packetIndex++;
		}
		return true;
	}
}
