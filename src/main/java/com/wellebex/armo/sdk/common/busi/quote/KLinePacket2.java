/*
 * K-line packet variant. Its no-arg constructor turns on adjust-on-unpack, and unpackBytes decodes
 * KLineData and then runs normalizeBars, mergeByPeriod and recalculate, in that order, on the
 * extracted bars. The gzip flag is ignored, and any exception yields false with an error message.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.kline.KLineData;

/**
 * <p> 功能说明: K线协议2 </p>
 */

public class KLinePacket2 extends KLinePacket {

	public KLinePacket2(){
		super(109, 1043, 1043);
		setAdjustOnUnpack(true);
	}

	public KLinePacket2(byte[] data) {
		super(data, 1043, true);
	}

	@Override
	public boolean unpackBytes(byte[] data, boolean gzip) {
		boolean result = false;
		
		try {
			quoteData = new KLineData(data);
			refreshCodeInfo();
			kLines = ((KLineData)quoteData).getKLines();
			normalizeBars();
			mergeByPeriod();
			recalculate();
			result = true;
		}
		catch (Exception e) {
			setErrorInfo("K\u7ebf\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
		}
	
		return result;
	}
	
}
