/*
 * Quote message for function 1039 that sends a list of codes and reads back one row of field
 * values per code. The no-argument form fills its CodeListRequest through setCodeList or
 * setPayloadBytes, and each of these also updates the count or length in requestData. The
 * byte-array form parses a CodeListPacket. A row is chosen with setIndex or selectCode, and
 * getFieldValue then looks up a column of that row by field type.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListPacket.CodeListItem;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListRequest;

import java.util.ArrayList;
import java.util.List;

public class CodeSelectionQuery extends BaseQuote {
	public CodeSelectionQuery() {
		super(109, 1039,
				1039);

		codeListFields = new CodeListRequest();

		this.setRequest(codeListFields);
	}

	/**
	 * Only the no-argument form creates codeListFields, so setCodeList and setPayloadBytes do
	 * nothing on a parsed answer.
	 */
	public CodeSelectionQuery(byte[] data) {
		super(data);
		this.setFunctionId(1039);
		unpack(data);
	}

	private CodeListPacket codeFields;

	private CodeListRequest codeListFields;

	private CodeListItem selectedItem;

	public void setPayloadBytes(byte[] requestBuffer) {
		if(codeListFields != null && requestBuffer != null) {
			codeListFields.setData(requestBuffer);

			this.requestData.setDataLength(
					(short) codeListFields.getDataLength());
		}
	}

	@Override
	public void setIndex(int index) {
		// The loop stops at index, so an index at or beyond the item count leaves the selection
		// unchanged.
		if(codeFields != null && index >= 0) {
			List<CodeListItem> items = codeFields.getItems();

			for (int i = 0; i < items.size(); i++) {
				if(i == index) {
					selectedItem = items.get(i);
					break;
				}
			}
		}
	}

	public void setCodeList(ArrayList<CodeInfo> codeList) {
		if(codeListFields != null && codeList != null) {
			codeListFields.setCodes(codeList);

			this.requestData.
					setCodeCount((short) codeListFields.getCount());
		}
	}

	/**
	 * Selects the first item whose code matches. If none matches, it returns false and the
	 * previous selection stays.
	 */
	public boolean selectCode(CodeInfo codeInfo) {
		if(codeFields != null && codeInfo != null) {
			for (CodeListItem item :
					codeFields.getItems()) {
				if(item.matches(codeInfo)) {
					selectedItem = item;
					return true;
				}
			}
		}

		return false;
	}

	public CodeInfo getSelectedCode() {
		return selectedItem == null ? null : selectedItem.getCodeInfo();
	}

	@Override
	public int getDataSize() {
		return codeFields == null ? 0 : codeFields.getCount();
	}

	public Object getFieldValue(byte type) {
		if(codeFields != null && selectedItem != null) {
			// findFieldIndex maps the type to a column. A negative result means the type is
			// absent, and the method returns null.
			int index = codeFields.findFieldIndex(type);
			if(index >= 0) {
				return selectedItem.getValue(index);
			}
		}

		return null;
	}

	public String getFieldString(byte type) {
		Object ob = getFieldValue(type);
		return ob == null ? null : ob.toString();
	}

	@Override
	public boolean unpack(byte[] data) {
		// Any exception while parsing, including null data, is printed and returns false.
		// refreshCodeInfo runs only after a successful parse.
		try {
			codeFields = new CodeListPacket(data);

			this.quoteData = codeFields;
			refreshCodeInfo();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
