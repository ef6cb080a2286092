/*
 * Parses a quote packet that starts with two 2-byte fields and then follows the QuotePacket
 * layout: 8-byte code info, 24- or 36-byte extra info, a body from QuoteBody.create and, for
 * market 4096, a tail. getPacketLength adds those 4 leading bytes to the inherited length.
 */
package com.wellebex.armo.quote.realtime;

import android.util.Log;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteExtraInfo;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class ExtendedQuotePacket extends QuotePacket {

	public ExtendedQuotePacket() {
	}

	/**
	 * The no-argument parent constructor runs implicitly, so every inherited part is filled here
	 * through the setters and headerLength rather than by QuotePacket's parsing constructor.
	 */
	public ExtendedQuotePacket(byte bodybuf[], int offset) throws Exception {
		int pos = offset;
		this.marketFlag = ByteConverter.toShort(bodybuf, pos);
		pos += 2;
		this.flags = ByteConverter.toShort(bodybuf, pos);
		pos += 2;
		CodeInfo codeInfo = new CodeInfo(bodybuf, pos);
		setCodeInfo(codeInfo);
		pos += 8;
		QuoteExtraInfo extraInfo;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			// In 64-bit quote mode the masked code type picks the 36-byte extra info; for example,
			// 4353 & 65280 = 4352 selects it, and any value not listed falls through to 24 bytes.
			switch (codeInfo.getCodeType() & 65280) {
			case 4352:
			case 4608:
			case 4864:
			case 24832:
			case 4099:
				extraInfo = new QuoteExtraInfo(bodybuf, pos, true);
				pos += 36;
				headerLength = 36;
				break;
			default:
				extraInfo = new QuoteExtraInfo(bodybuf, pos, false);
				pos += 24;
				headerLength = 24;
				break;
			}
		} else {
			extraInfo = new QuoteExtraInfo(bodybuf, pos, false);
			pos += 24;
			headerLength = 24;
		}
		setExtraInfo(extraInfo);
		QuoteBody body = QuoteBody.create(codeInfo, bodybuf, pos, true);
		setBody(body);
		pos += body.getSize();
		if (this.getCodeInfo().getMarket() == 4096){
			try {
				tail = new TailData(bodybuf, pos);
				tail.getSize();
			} catch (Exception e) {
				Log.e(this.toString(), "科创板盘后数据解析错误");
			}
			
		}
	}

	@Override
	public int getPacketLength() {
		// the two 2-byte fields before the code info
		return super.getPacketLength() + 4;
	}

	private short marketFlag;

	private short flags;

}
