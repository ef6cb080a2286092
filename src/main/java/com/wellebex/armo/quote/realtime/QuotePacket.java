/*
 * Parses a quote packet laid out as 8-byte code info, extra info, a body and, for market 4096, a
 * tail, and records the extra-info length for getPacketLength. The extra info is 36 bytes only in
 * 64-bit quote mode for three code-type groups, and 24 bytes otherwise. Subclasses that read a
 * different prefix use the no-argument constructor and the setters instead.
 */
package com.wellebex.armo.quote.realtime;

import android.util.Log;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteExtraInfo;
import com.wellebex.armo.sdk.common.config.DtkConfig;

public class QuotePacket {
	public QuotePacket() {

	}

	public QuotePacket(byte bodybuf[], int offset) throws Exception {
		int pos = offset;

		codeInfo = new CodeInfo(bodybuf, pos);
		pos += 8;
		if (DtkConfig.getInstance().getQuoteBits() == 64) {
			if (codeInfo != null) {
				// The mask keeps bits 8 to 15 of the code type; for example, 4610 & 65280 = 4608,
				// which selects the 36-byte extra info.
				switch (codeInfo.getCodeType() & 65280) {
				case 4352:
				case 4608:
				case 4864:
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
			}
		} else {
			extraInfo = new QuoteExtraInfo(bodybuf, pos, false);
			pos += 24;
			headerLength = 24;
		}
		body = QuoteBody.create(codeInfo, bodybuf, pos);
		// The body's own getSize moves pos to where the tail begins.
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
	
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public QuoteExtraInfo getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(QuoteExtraInfo extraInfo) {
		this.extraInfo = extraInfo;
	}

	public QuoteBody getBody() {
		return body;
	}

	public void setBody(QuoteBody body) {
		this.body = body;
	}
	
	/**
	 * Code info (8) plus extra info (24 or 36) plus body, and the tail that market 4096 packets carry.
	 */
	public int getPacketLength() {
		return this.headerLength+8+this.body.getSize()+(this.tail == null ? 0 : this.tail.getSize());
	}
	
	public TailData getTail(){
		return this.tail;
	} 

	/**
	 * Holds the extra-info length only; getPacketLength adds the 8 code-info bytes separately.
	 */
	protected int headerLength = 0;
	private CodeInfo codeInfo;
	private QuoteExtraInfo extraInfo;
	private QuoteBody body;
	protected TailData tail;
}
