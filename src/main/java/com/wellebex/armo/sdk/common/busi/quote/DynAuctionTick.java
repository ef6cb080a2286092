/*
 * Reads a function 538 answer as a list of AuctionItem records. setIndex picks the current record,
 * which getDate, getTime and getPrice read. getPrice divides the raw price by priceUnit, and
 * setAnsCodeInfo updates priceUnit and dateFormat from the answer's code. The protected
 * constructor lets subclasses build the request side.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.auction.AuctionItem;
import com.wellebex.armo.quote.auction.AuctionPacket;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DynAuctionTick extends BaseQuote implements
		QuoteDynAuctionTickInterface {

	protected DynAuctionTick(int functionClass, int requestFunction, int answerFunction) {
		super(functionClass, requestFunction, answerFunction);
	}

	public DynAuctionTick(byte[] data) {
		super(data);
		this.setFunctionId(538);
		unpack(data);
	}

	protected DecimalFormat dateFormat = SecurityTypeConfig.TWO_DECIMAL;

	/**
	 * Starts empty, so getDataSize is 0 before any parse.
	 */
	protected List<AuctionItem> auctionList = new ArrayList<AuctionItem>();
	protected AuctionItem currentAuction;

	@Override
	public boolean unpack(byte[] data) {
		try {
			this.quoteData = new AuctionPacket(data);

			auctionList = ((AuctionPacket)this.quoteData).getItems();

			refreshCodeInfo();
		} catch (Exception e) {
			this.setErrorInfo("\u6210\u4ea4\u660e\u7ec6\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public int getDataSize() {
		return auctionList.size();
	}

	@Override
	public void setIndex(int index) {
		// There is no bounds check, so index must lie in 0..getDataSize()-1. The getters below
		// need this call first.
		currentAuction = auctionList.get(index);
	}

	/**
	 * 在确认返回的报文数据代码后，修改到 相应的业务对象中。
	 * @param codeInfo CodeInfo
	 * @return boolean
	 */
	@Override
	public boolean setAnsCodeInfo(CodeInfo codeInfo) {
		if(codeInfo != null)
		{
			dateFormat = SecurityTypeConfig.getDecimalFormat(codeInfo);
			this.updatePriceUnit(codeInfo);

			return true;
		}

		return false;
	}

	/**
	 * 竞价日期
	 * @return long
	 */
	@Override
	public long getDate() {
		return currentAuction.getDate();
	}

	/**
	 * 竞价时间
	 * @return long
	 */
	@Override
	public long getTime() {
		return currentAuction.getTime();
	}

	/**
	 * 竞价价格
	 * @return float
	 */
	@Override
	public float getPrice() {
		// With priceUnit 1000, a raw price of 10500 reads as 10.5.
		return currentAuction.getPrice() / priceUnit;
	}
}
