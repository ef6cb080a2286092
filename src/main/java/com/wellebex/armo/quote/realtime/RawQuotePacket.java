/*
 * Parses a quote packet that puts version, data length and reserved fields ahead of code info, a
 * 24-byte extra info and a body from QuoteBody.create. Its packet length comes from the
 * data-length field rather than from the sizes of the parsed parts.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.QuoteExtraInfo;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class RawQuotePacket extends QuotePacket {

	public RawQuotePacket(byte bodybuf[], int offset) throws Exception {
		int pos = offset;
		
		this.version = ByteConverter.toShort(bodybuf, pos);
		pos += 2;
		this.dataLength = ByteConverter.toShort(bodybuf, pos);
		pos += 2;
		this.reserved = ByteConverter.toShort(bodybuf, pos);
		pos += 2;
		this.sessionId = new byte[8];
		System.arraycopy(bodybuf, pos, this.sessionId, 0, 8);
		
		CodeInfo codeInfo = new CodeInfo(bodybuf, pos);
		setCodeInfo(codeInfo);
		pos += 8;
		this.signature = new byte[24];
		System.arraycopy(bodybuf, pos, this.signature, 0, 24);
		
		QuoteExtraInfo extraInfo = new QuoteExtraInfo(bodybuf, pos, false);
		// The extra info is always read in its 24-byte form here, whatever the quote bits or code
		// type.
		headerLength = 24;
		setExtraInfo(extraInfo);
		pos += 24;
		
		QuoteBody body = QuoteBody.create(codeInfo, bodybuf, pos, true, true);
		setBody(body);
	}

	@Override
	public int getPacketLength() {
		// 38 is the number of bytes that pos advances before the body (2 + 2 + 2 + 8 + 24), so a
		// data length of 100 gives 138.
		return 38+this.dataLength;
	}
	
	private short version;
	
	private short dataLength;

	private short reserved;

	private byte[] sessionId;

	private byte[] signature;
}
