/*
 * Builds a quote list request for function 1040. Its body is a RequestItemList registered with
 * setRequest and filled through setRequestItems.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.request.RequestItem;
import com.wellebex.armo.quote.request.RequestItemList;

/**
 * <p>
 * Description:行情列表请求
 * </p>
 */
public class QuoteListRequest extends KLinePacket {

	public QuoteListRequest() {
		super(109, 1040,
				1040, false);
		this.packet = new RequestItemList();
		this.setRequest(packet);
	}

	public QuoteListRequest(byte[] packet) {
		super(packet);
		this.setFunctionId(1040);
		unpack(packet);
	}

	/**
	 * 设置请求项
	 * 
	 * @param requestItems
	 */
	public void setRequestItems(RequestItem[] requestItems) {
		int requestCount = requestItems.length;
		// The count is set only for a non-empty array, while the items are always replaced; a null
		// array throws when its length is read.
		if (requestCount > 0)
			((RequestItemList) packet).setCount(requestCount);
		((RequestItemList) packet).setItems(requestItems);
	}
}
