/*
 * Parses pushed quotes (function 107) the way QuoteListResponse does, but always builds
 * ExtendedQuotePacket records whatever the quote bits setting. It also reads pending volume and
 * amount from the selected snapshot.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeListData;
import com.wellebex.armo.quote.realtime.ExtendedQuotePacket;
import com.wellebex.armo.quote.realtime.QuotePacket;
import com.wellebex.armo.quote.realtime.StockSnapshotData;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

import java.util.ArrayList;

public class MainPushQuote extends QuoteListResponse {

	public MainPushQuote(byte[] buff) {
		super(buff);
		setFunctionId(107);
		// unpack has already run once from the QuoteListResponse constructor through dynamic
		// dispatch; this second call rebuilds quoteData and records from the same buffer.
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
		// Example: a count of 2 with a first packet 40 bytes long puts the second packet at offset
		// 46. A negative count is clamped to 0, so no records are read.
		short count = ByteConverter.readShort(buff, 4);
		if (count <= 0)
			count = 0;

		records = new ArrayList<QuotePacket>(count);

		int packetIndex = 0;
		int offset = 6;
		while (packetIndex < count) {
			try {
				ExtendedQuotePacket packet = new ExtendedQuotePacket(buff, offset);	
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
	
	
    @Override
    public long getPendingVolume(){
        // Both pending getters return 0 unless the selected snapshot is a StockSnapshotData.
        if(snapshot !=	null && snapshot instanceof StockSnapshotData){
            return ((StockSnapshotData)snapshot).getIndexData().getVolumeData().getPendingVolume();
        }
        return 0;
    }
   
    @Override
    public long getPendingAmount(){
        if(snapshot !=	null && snapshot instanceof StockSnapshotData){
            return ((StockSnapshotData)snapshot).getIndexData().getPendingAmount();
        }
        return 0;
    }

}
