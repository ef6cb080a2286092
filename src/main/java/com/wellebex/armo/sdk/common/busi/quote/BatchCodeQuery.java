/*
 * Quote message for function 2066. The no-argument form is an outgoing request to which
 * sendCodeQuery appends one code item per call. The byte-array form parses an answer at
 * construction, and getDataSize, setIndex and getItem then read its rows.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.ext.VcmData;
import com.wellebex.armo.quote.ext.HkBreakerData;
import com.wellebex.armo.quote.ext.RequestCodeItem;

/**
 * Builds the batch code query. Answers are read as a HkBreakerData; each row is selected with setIndex
 * or fetched with getItem.
 */
public class BatchCodeQuery extends BaseQuote {
	public BatchCodeQuery() {
		super(109, 2066,
				2066);
	}

	private HkBreakerData items;
	private VcmData currentItem;

	public BatchCodeQuery(byte[] data) {
		super(data);
		this.setFunctionId(2066);

		this.unpack(data);
	}

	/**
	 * Reports 0 until an answer has been parsed.
	 */
	@Override
	public int getDataSize() {
		return items == null ? 0 : (int) items.getCount();
	}

	@Override
	public void setIndex(int index) {
		// An index outside 0..getDataSize()-1, or no parsed answer, leaves the previous selection
		// unchanged.
		if(items != null && index >= 0 && index < items.getCount()) {
			currentItem = items.getData(index);
		}
	}

	@Override
	public boolean unpack(byte[] data) {
		if(data == null) {
			return false;
		}

		try {
			this.quoteData = new HkBreakerData(data);
			items = (HkBreakerData)this.quoteData;
			return true;
		} catch (Exception e) {
			setErrorInfo("HkBreaker error");
			return false;
		}
	}

	/**
	 * Unlike setIndex this has no checks, so it needs a parsed answer and a valid index.
	 */
	public VcmData getItem(int index) {
		return items.getData(index);
	}

	public void sendCodeQuery(CodeInfo code) {
		RequestCodeItem request = new RequestCodeItem();
		request.setCodeInfo(code);

		this.requestData.addRequest(request);
	}
}
