/*
 * Request side of the function 538 auction query. The no-argument form sends an AuctionRequest,
 * and answers fill the parent's record list.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.auction.AuctionPacket;
import com.wellebex.armo.quote.auction.AuctionRequest;

/**
 * 动态竞价报价
 */
public class DynAuctionTickDetail extends DynAuctionTick {
	private AuctionRequest auctionFields;

	public DynAuctionTickDetail() {
		super(109, 538,
				538);

		auctionFields = new AuctionRequest();

		this.setRequest(auctionFields);
	}

	public DynAuctionTickDetail(byte[] data) {
		super(data);
		this.setFunctionId(538);
		unpack(data);
	}

	@Override
	public boolean unpack(byte[] data) {
		// Same parse as the parent, but without the refreshCodeInfo call.
		try {
			this.quoteData = new AuctionPacket(data);
			auctionList = ((AuctionPacket)this.quoteData).getItems();
		} catch (Exception e) {
			this.setErrorInfo("\u52a8\u6001\u7ade\u4ef7\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
