/*
 * Bundles several quote requests into one message with function 36862 and splits the combined
 * answer. Each BaseQuote passed to setSourceMessage or addPacket has its request data appended to
 * a QuoteRequestBuilder, which pack serialises. unpack accepts data whose first int is 36862 and
 * wraps it as a QuoteBody. getCount and getBytes then read the sub-answers from it by index.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.QuoteBody;
import com.wellebex.armo.quote.QuoteRequestBuilder;
import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

/**
 * 包装子请求请求报文。
 */
public class CombinedPacket extends BizPacket {

	protected QuoteBody quoteResponse;
	protected QuoteRequestBuilder bodyPacker;

	public CombinedPacket() {
		super(109, 36862);
		bodyPacker = new QuoteRequestBuilder();
	}

	/**
	 * bodyPacker stays null here, so setSourceMessage ignores requests added to a parsed answer.
	 */
	public CombinedPacket(byte[] data) {
		super(data);
		this.setFunctionId(36862);
		unpack(data);
	}

	/**
	 * 打包组合请求报文
	 */
	@Override
	public final byte[] pack() {
		byte[] buff = null;

		try {
			// On a serialisation failure the error info is set and callers get null rather than an exception.
			buff = bodyPacker.toBytes();
		} catch (Exception e) {
			this.setErrorInfo("\u7ec4\u5408\u5305\u6253\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
		}

		return buff;
	}

	@Override
	public boolean unpack(byte[] data) {
		try {
			// The function id is read from offset 0. Any other id returns false without setting
			// error info.
			int functionId = ByteConverter.readInt(data, 0);
			if (functionId == 36862) {
				//行情多域包
				quoteResponse = new QuoteBody(data);
				return true;
			}

		} catch (Exception e) {
			this.setErrorInfo("\u7ec4\u5408\u5305\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
		}

		return false;
	}

	public void setSourceMessage(BaseQuote source) {
		if(source != null && bodyPacker != null) {
			bodyPacker.appendRequestData(source.getRequestData());
		}
	}

	/**
	 * Needs a successful unpack, because quoteResponse is null before that.
	 */
	public int getCount() {
		return quoteResponse.getCount();
	}

	public byte[] getBytes(int index) {
		byte[] buff = null;

		// Any failure, including a bad index, yields null.
		try {
			buff = quoteResponse.getBytes(index);
		} catch (Exception e) {
		}

		return buff;
	}

	public Object getQuoteResponse() {
		return quoteResponse;
	}

	/** Adds a quote request to the combined request (see setSourceMessage). */
	public void addPacket(BaseQuote packet) {
		setSourceMessage(packet);
	}
}
