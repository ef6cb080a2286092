/*
 * Decodes a stock snapshot body made of a 2-byte version, a 2-byte length, a StockRealTimeData,
 * and then a TradeSummaryData that starts where the stock data's getSize says the stock data ends.
 * The common quote fields are copied from the stock data into the inherited QuoteBody fields.
 */
package com.wellebex.armo.quote.realtime;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;

public class StockSnapshotData extends QuoteBody {
	/**
	 * @param offset
	 * 			  在 body中的偏移量
	 */
	public StockSnapshotData(byte body[], int offset) throws Exception {
		int pos = offset;
		
		version = ByteConverter.toShort(body, pos);
		pos += 2;
		dataLength = ByteConverter.toShort(body, pos);
		pos += 2;
		stockData = new StockRealTimeData(body, pos);
		pos += stockData.getSize();
		reserved = stockData.getReserved();
        openPrice = stockData.getOpenPrice();
        maxPrice = stockData.getMaxPrice();
        minPrice = stockData.getMinPrice();
        newPrice = stockData.getNewPrice();
        buyPrice1 = stockData.getBuyPrice1();
        sellPrice1 = stockData.getSellPrice1();
        buyCount1 = stockData.getBuyCount1();
        sellCount1 = stockData.getSellCount1();
        totalVolume = stockData.getTotalVolume();
        totalMoney = stockData.getTotalMoney();
        lotSize = stockData.getLotSize();
        indexData = new TradeSummaryData(body, pos);
	}
	
	public StockRealTimeData getStockData() {
		return stockData;
	}
	public TradeSummaryData getIndexData() {
		return indexData;
	}

	@Override
	public int getSize() {
 		// 46 × 4 = 184 is 4 header bytes, 160 bytes of stock data and 20 bytes of trade summary;
 		// 34 × 4 = 136 is 4 + 112 + 20.
 		if (DtkConfig.getInstance().getQuoteBits() == 64){
 			return 46*4;
		} else {
			return 34*4;
		}
		
	}
	
	private TradeSummaryData indexData;
	private short version; // 版本号
	private short dataLength; // 数据长度
	private StockRealTimeData stockData;
}
