/*
 * Builds a quote request with function id 8728 whose body is a SnapshotRequestBody, and reads its
 * reply as a QuoteTableResponse. The no-arg constructor creates the body that every setter and
 * adder forwards to. The byte-array constructor instead parses a reply straight away through
 * unpack, and that instance has no body.
 */
package com.wellebex.armo.quote.tabular;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;

import java.util.List;

public class SnapshotRequest extends BaseQuote{

	private SnapshotRequestBody body;

	public SnapshotRequest() {
		super(109, 8728, 8728);
		body = new SnapshotRequestBody();
		setRequest(body);
	}

	/**
	 * body stays null here, so addCode's null check makes it a no-op on this instance.
	 */
	public SnapshotRequest(byte[] data) {
		super(data);
		setFunctionId(8728);
		unpack(data);
	}

	/**
	 * A null code is ignored. Otherwise it is added to the body and also passed to setRequestCode.
	 */
	public void addCode(CodeInfo code) {
		if (code != null && body != null) {
			body.addCode(code);
			setRequestCode(code);
		}
	}

	public void addFieldId(int fieldId) {
		body.addFieldId(fieldId);
	}

	public void setFlags(int flags) {
		body.setFlags(flags);
	}

	public void setPageNo(short pageNo) {
		body.setPageNo(pageNo);
	}

	public void setPageSize(short pageSize) {
		body.setPageSize(pageSize);
	}

	public void setSortType(byte sortType) {
		body.setSortType(sortType);
	}

	public void setSortOrder(byte sortOrder) {
		body.setSortOrder(sortOrder);
	}

	/**
	 * On a parse failure, sets error info, prints the exception and returns false, leaving
	 * quoteData as it was.
	 */
	@Override
	public boolean unpack(byte[] data) {
		try {
			quoteData = new QuoteTableResponse(data);
		} catch (Exception e) {
			this.setErrorInfo("实时数据报文解包失败！");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Assumes quoteData was set by a successful unpack to a QuoteTableResponse.
	 */
	public List<DataRow> getRows() {
		return ((QuoteTableResponse) this.quoteData).getRows();
	}

}
