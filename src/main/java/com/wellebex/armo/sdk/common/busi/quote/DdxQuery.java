/*
 * Parses a function 5008 answer as a CodeListPacket. This class sets no request body of its own.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListPacket;

/**
 * DDX查询数据报文 功能号：5008
 */
public class DdxQuery extends BaseQuote {
	public DdxQuery() {
		super(109, 5008,
				5008);
	}

	private CodeListPacket ddxData;

	public DdxQuery(byte[] data) {
		super(data);
		this.setFunctionId(5008);
		unpack(data);
	}

	@Override
	public boolean unpack(byte[] data) {
		// On any parse failure the error info is set and false is returned. refreshCodeInfo runs
		// only after a successful parse.
		try {
			this.quoteData = new CodeListPacket(data);
			ddxData = (CodeListPacket)this.quoteData;
			refreshCodeInfo();
		} catch (Exception e) {
			this.setErrorInfo("DDX\u67e5\u8be2\u6570\u636e\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
