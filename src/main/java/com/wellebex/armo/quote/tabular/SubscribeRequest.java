/*
 * Builds a quote request with function id 534 carrying a SubscribeRequestBody, and reads its reply
 * as an HqTableResponse. The no-arg constructor creates the body that addCode and addValue forward
 * to. The byte-array constructor parses a reply immediately and creates no body.
 */
package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;

import java.util.List;

public class SubscribeRequest extends BaseQuote {
	private SubscribeRequestBody body;

	public SubscribeRequest() {
		super(109, 534, 534);
		body = new SubscribeRequestBody();
		setRequest(body);
	}

	/**
	 * No body is created on this path, so addCode's null check skips it, while addValue
	 * dereferences body.
	 */
	public SubscribeRequest(byte[] data) {
		super(data);
		setFunctionId(534);
		unpack(data);
	}

	public void addCode(CodeInfo code) {
		if (code != null && body != null) {
			body.addCode(code);
			setRequestCode(code);
		}
	}

	public void addValue(int value) {
		body.addValue(value);
	}

	/**
	 * On a parse failure, sets error info, prints the exception and returns false.
	 */
	@Override
	public boolean unpack(byte[] data) {
		try {
			quoteData = new HqTableResponse(data);
		} catch (Exception e) {
			this.setErrorInfo("实时数据报文解包失败！");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public List<DataRow> getRows() {
		return ((HqTableResponse) this.quoteData).getRows();
	}
}
