/*
 * Collects an account's trade records and cost prices from the trading server and turns them into
 * per-date chart markers. Each public request method loads the selected account's KlineCache, then
 * calls queryExchangeType. When a stock's exchange type is unknown, that call sends a function 217
 * query, the method stores the query id in its own request-id field and returns, and the 217 reply
 * stores the type and re-enters the same method through dispatchRequest. The shared networkHandler
 * parses replies 402 and 411 into pointsByDate and tradePointsByDate, and reply 403 into
 * costPrices.
 */
package com.wellebex.winner.business.utils;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.model.TimedItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class KlineDataManager {

	/**
	 * Per-account store reached through getKlineCache: costPrices maps stock code to cost price,
	 * both point maps are keyed by date string, and pendingRanges holds daily ranges still
	 * awaiting a reply, null until prepareHistoryRanges builds it.
	 */
	private class KlineCache {
		HashMap<String, String> costPrices = new HashMap<String, String>();
		HashMap<String, ArrayList<TimedItem>> pointsByDate = new HashMap<String, ArrayList<TimedItem>>();
		HashMap<String, ArrayList<TimedItem>> tradePointsByDate = new HashMap<String, ArrayList<TimedItem>>();
		ArrayList<KlineRequest> pendingRanges;

		/**
		 * costPrices is kept; setting pendingRanges to null makes the next prepareHistoryRanges
		 * rebuild all ranges.
		 */
		public void clear() {
			if (tradePointsByDate != null) {
				tradePointsByDate.clear();
			}

			if (pointsByDate != null) {
				pointsByDate.clear();
			}

			pendingRanges = null;
		}
	}

	/**
	 * One range of a function 411 request; requestId comes from sendBusiness so that a reply or
	 * error can find and drop the range.
	 */
	private class KlineRequest {
		int requestId;
		String startDate;
		String endDate;
	}

	private static KlineDataManager instance = new KlineDataManager();

	public static KlineDataManager getInstance() {
		return instance;
	}

	public KlineDataManager() {
		exchangeTypes = new HashMap<String, String>();

		networkHandler = new HsHandler() {

			// A failed request drops its range just as a reply does, so later requestDailyKline
			// calls do not resend it.
			@Override
			public void error(INetworkEvent netEvent) {
				super.error(netEvent);
				removeHistoryRange(netEvent.getEventId());
			}

			@Override
			public void errorResult() {
			}

			@Override
			public void hsHandleMessage(Message msg) {
				if (msg.obj == null || !(msg.obj instanceof INetworkEvent)) {
					return;
				}

				INetworkEvent netEvent = (INetworkEvent) msg.obj;

				switch (netEvent.getFunctionId()) {
				case 217:
					StockInfoRequest request = new StockInfoRequest(
							netEvent.getMessageBody());
					// Only a one-row reply is used; otherwise the type stays unknown and the
					// waiting request is not resumed.
					if (request.getRowCount() == 1) {
						request.setRowIndex(0);
						String exchangeType = request.getExchangeType();
						exchangeTypes.put(request.getStockCode(), exchangeType);
						Stock stock = new Stock();
						short t = (short) request.getStockType();
						stock.setCodeInfo(new CodeInfo(request.getStockCode(), t));
						dispatchRequest(stock, netEvent.getEventId());
					}
					break;
				case 402:
					DatasetBizPacket packet = new DatasetBizPacket(
							netEvent.getMessageBody());
					packet.rewind();
					if (packet != null && packet.getRowCount() > 0) {
						parseTradeRecords(packet);
					}
					break;
				case 403:
					DatasetBizPacket costPacket = new DatasetBizPacket(
							netEvent.getMessageBody());
					if (costPacket != null && costPacket.getRowCount() > 0) {
						while (costPacket.moveToNext()) {
							cache.costPrices.put(
									costPacket.getStringValue("stock_code"),
									costPacket.getStringValue("cost_price"));
						}
					}
					break;
				case 411:
					DatasetBizPacket historyPacket = new DatasetBizPacket(
							netEvent.getMessageBody());
					// The range is removed before parsing, so it goes even when the reply has no
					// rows.
					removeHistoryRange(netEvent.getEventId());
					if (historyPacket != null && historyPacket.getRowCount() > 0) {
						parseTradeRecords(historyPacket);
					}
					break;
				}

			}
		};
	}

	private final String cacheKey = "klinePoints";
	/**
	 * Six ranges of 31 days each reach back 186 days from today.
	 */
	private final int batchCount = 6;
	private final int requestsPerStock = 3;

	/**
	 * Maps stock code to exchange type, is shared across accounts and is filled only by 217
	 * replies.
	 */
	private HashMap<String, String> exchangeTypes;

	// -1402 means no exchange-type query is pending for that request
	private int costRequestId = -1402;
	private int historyRequestId = -1402;
	private int klineRequestId = -1402;

	/**
	 * Cache of the account last used by a request method; the handler writes to this one and the
	 * getters read it.
	 */
	private KlineCache cache;

	@SuppressLint("HandlerLeak")
	private HsHandler networkHandler;

	/**
	 * Sends the 402 trade query and the 403 cost query; margin accounts use 112 instead of 103,
	 * and option accounts send neither. When the exchange type is unknown, the first call only
	 * starts the 217 query, and the reply calls this method again.
	 */
	public void requestStockInfo(Stock stock) {
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if (accountInfo == null) {
			return;
		}
		cache = getKlineCache(accountInfo);
		costRequestId = queryExchangeType(stock);
		if(costRequestId != -1402){
			return;
		}
		DatasetBizPacket dataPacket = new DatasetBizPacket(103, 402);

		if (accountInfo.isMarginAccount()) {
			dataPacket = new DatasetBizPacket(112, 402);
		} else if (accountInfo.isOptionAccount()) {
			return;
		}
		dataPacket.setStringValue("request_num", "1000");
		MacsRequests.sendBusiness(dataPacket, networkHandler);

		CodeQueryResponse response = new CodeQueryResponse(103, 403);
		if (accountInfo.isMarginAccount()) {
			response = new CodeQueryResponse(112, 403);
		} else if (accountInfo.isOptionAccount()) {
			return;
		}
		response.setStringValue("stock_code", stock.getCode());
		response.setStringValue("exchange_type", exchangeTypes.get(stock.getCode()));
		response.setStringValue("position_str", "");
		MacsRequests.sendBusinessWith(response, networkHandler, false);
	}

	/**
	 * Queries the eight days ending yesterday, for example D-8 to D-1 when run on day D, and its
	 * reply is parsed like any other 411 reply.
	 */
	public void requestHistoryKline(Stock stock) {
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if (accountInfo == null) {
			return;
		}
		cache = getKlineCache(accountInfo);
		historyRequestId = queryExchangeType(stock);
		if(historyRequestId != -1402){
			return;
		}
		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);
		Calendar lastDay = Calendar.getInstance();
		lastDay.setTime(currentDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		lastDay.add(Calendar.DAY_OF_MONTH, -1);
		String endDate = sdf.format(new Date(lastDay.getTimeInMillis()));

		lastDay.add(Calendar.DAY_OF_MONTH, -7);
		String beginDate = sdf.format(new Date(lastDay.getTimeInMillis()));

		EntrustRequest request = new EntrustRequest(103, 411);
		if (accountInfo.isMarginAccount()) {
			request = new EntrustRequest(112, 411);
		} else if (accountInfo.isOptionAccount()) {
			return;
		}

		request.setStringValue("start_date", beginDate);
		request.setStringValue("end_date", endDate);
		request.setStringValue("request_num", "1000");
		MacsRequests.sendBusiness(request, networkHandler);
	}

	/**
	 * Sends at most requestsPerStock pending ranges per call. Replies and errors remove ranges, so
	 * with six ranges a first call sends ranges 0 to 2, a call after those replies sends 3 to 5,
	 * and later calls find the list empty and return.
	 */
	public void requestDailyKline(Stock stock) {
		AccountInfo accountInfo = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount();
		if (accountInfo == null) {
			return;
		}
		cache = getKlineCache(accountInfo);
		klineRequestId = queryExchangeType(stock);
		if(klineRequestId != -1402){
			return;
		}
		prepareHistoryRanges();
		if (cache.pendingRanges == null || cache.pendingRanges.isEmpty()) {
			return;
		}
		for (int i = 0; i < requestsPerStock
				&& i < cache.pendingRanges.size(); i++) {
			KlineRequest req = cache.pendingRanges.get(i);
			EntrustRequest request = new EntrustRequest(103, 411);
			if (accountInfo.isMarginAccount()) {
				request = new EntrustRequest(112, 411);
			} else if (accountInfo.isOptionAccount()) {
				return;
			}
			request.setStringValue("start_date", req.startDate);
			request.setStringValue("end_date", req.endDate);
			request.setStringValue("request_num", "1000");
			req.requestId = MacsRequests.sendBusiness(request, networkHandler);
		}
	}


	// Splits the history before yesterday into consecutive 30-day ranges
	private void prepareHistoryRanges() {
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
			cache.clear();
			return;
		}
		// A built list, even an emptied one, is kept, so ranges are built once per cache until
		// clear runs.
		if (cache.pendingRanges != null) {
			return;
		}
		cache.pendingRanges = new ArrayList<KlineRequest>();

		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);
		Calendar lastDay = Calendar.getInstance();
		lastDay.setTime(currentDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Trace from today D: range 0 is D-31 to D-1 and range 1 is D-62 to D-32; the one-day step
		// before each end keeps the ranges from overlapping.
		for (int i = 0; i < batchCount; i++) {
			lastDay.add(Calendar.DAY_OF_MONTH, -1);
			String endDate = sdf.format(new Date(lastDay.getTimeInMillis()));

			lastDay.add(Calendar.DAY_OF_MONTH, -30);
			String beginDate = sdf.format(new Date(lastDay.getTimeInMillis()));

			KlineRequest range = new KlineRequest();
			range.startDate = beginDate;
			range.endDate = endDate;
			cache.pendingRanges.add(range);
		}
	}

	/**
	 * Resumes whichever request method stored this id; an id that matches none of the three fields
	 * is ignored.
	 */
	private void dispatchRequest(Stock stock, int requestID) {
		if (requestID == costRequestId) {
			requestStockInfo(stock);
		} else if (requestID == historyRequestId) {
			requestHistoryKline(stock);
		} else if (requestID == klineRequestId) {
			requestDailyKline(stock);
		}
	}
	/**
	 * Returns -1402 when a non-blank type is already known; otherwise sends a stock-info query and
	 * returns its id for the caller to keep.
	 */
	private int queryExchangeType(Stock stock){
		int rid = -1402;
		String type = exchangeTypes.get(stock.getCode());
		if (!CommonUtils.isBlank(type)) {
			return rid;
		}
		StockInfoRequest request = new StockInfoRequest();
		request.setCode(stock.getCode());
		request.setType(stock.getCodeType());
		request.setCount(20);
		rid = MacsNetManager.sendPacket(request, networkHandler);
		return rid;
	}
	/**
	 * Breaking right after remove stops iteration over the modified list and removes only the
	 * first match.
	 */
	private void removeHistoryRange(int requestId) {
		if (cache.pendingRanges == null) {
			return;
		}
		for (KlineRequest range : cache.pendingRanges) {
			if (range.requestId == requestId) {
				cache.pendingRanges.remove(range);
				break;
			}
		}
	}

	/**
	 * Each row becomes a TimedItem with the price in low, the exchange type in name and the side
	 * in value and high: B for entrust_bs 1, S for 2. Rows with a blank code or any other side are
	 * skipped.
	 */
	private void parseTradeRecords(DatasetBizPacket packet) {
		packet.rewind();
		while (packet.moveToNext()) {
			TimedItem newPoint = new TimedItem();
			newPoint.time = packet.getStringValue("business_time");
			newPoint.low = packet.getStringValue("business_price");
			newPoint.date = packet.getStringValue("date");
			newPoint.code = packet.getStringValue("stock_code");
			if (TextUtils.isEmpty(newPoint.code)
					|| TextUtils.isEmpty(newPoint.code.trim())) {
				continue;
			}
			if (TextUtils.isEmpty(packet.getStringValue("exchange_type"))) {
				newPoint.name = "";
			} else {
				newPoint.name = packet.getStringValue("exchange_type");
			}

			if (packet.getStringValue("entrust_bs").equals("1")) {
				newPoint.value = "B";
				newPoint.high = "B";
			} else if (packet.getStringValue("entrust_bs").equals("2")) {
				newPoint.value = "S";
				newPoint.high = "S";
			} else {
				continue;
			}

			// pointsByDate keeps one merged point per stock and exchange per date;
			// tradePointsByDate keeps every distinct record.
			ArrayList<TimedItem> list = null;

			if (cache.pointsByDate.containsKey(newPoint.date)) {
				list = cache.pointsByDate.get(newPoint.date);
			} else {
				list = new ArrayList<TimedItem>();
				cache.pointsByDate.put(newPoint.date, list);
			}

			ArrayList<TimedItem> tradeList = null;
			if (cache.tradePointsByDate.containsKey(newPoint.date)) {
				tradeList = cache.tradePointsByDate.get(newPoint.date);
			} else {
				tradeList = new ArrayList<TimedItem>();
				cache.tradePointsByDate.put(newPoint.date, tradeList);
			}
			// The first point for a stock on a date is the same object that mergeKlinePoint keeps,
			// so a later T on it also shows here; containsTrade compares high, which keeps the
			// side.
			if (!containsTrade(tradeList, newPoint)) {
				tradeList.add(newPoint);
			}

			mergeKlinePoint(list, newPoint);
		}
	}

	/**
	 * Two records are the same trade when code, exchange type, time, price and side all match.
	 */
	private boolean containsTrade(ArrayList<TimedItem> tradeList, TimedItem item) {
		for (TimedItem t : tradeList) {
			if (isSameStockPoint(t, item) && TextUtils.equals(t.time, item.time)
					&& TextUtils.equals(t.low, item.low)
					&& TextUtils.equals(t.high, item.high)) {
				return true;
			}
		}
		return false;
	}

	// A stock both bought and sold on the same date is marked "T"
	private void mergeKlinePoint(ArrayList<TimedItem> timedPoints,
			TimedItem newPoint) {
		// Example: a buy then a sell of one code on one exchange and date leave one point valued
		// T, while a second buy keeps B.
		boolean isMerged = false;


		for (TimedItem tmpPoint : timedPoints) {
			if (!isSameStockPoint(tmpPoint, newPoint)) {
				continue;
			}

			if (!tmpPoint.value.equals(newPoint.value)) {
				tmpPoint.value = "T";
			}

			isMerged = true;
			break;
		}

		if (!isMerged) {
			timedPoints.add(newPoint);
		}
	}

	/**
	 * Points match on code and exchange type only.
	 */
	private boolean isSameStockPoint(TimedItem src, TimedItem dst) {
		if (dst.code.equals(src.code) && dst.name.equals(src.name)) {
			return true;
		}
		return false;

	}

	/**
	 * Creates and stores an empty cache on an account's first use, so each account keeps its own
	 * points.
	 */
	private KlineCache getKlineCache(AccountInfo accountInfo) {
		KlineCache cache = (KlineCache) accountInfo.getCacheValue(cacheKey);
		if (cache == null) {
			cache = new KlineCache();
			accountInfo.putCacheValue(cacheKey, cache);
		}

		return cache;
	}

	/**
	 * Returns the live map, not a copy, or null when no account is selected or no request method
	 * has run yet.
	 */
	public HashMap<String, ArrayList<TimedItem>> getKlinePointsByDate() {
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null
				|| cache == null) {
			return null;
		}

		return cache.pointsByDate;
	}

	public HashMap<String, ArrayList<TimedItem>> getTradePointsByDate() {
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null
				|| cache == null) {
			return null;
		}

		return cache.tradePointsByDate;
	}

	public HashMap<String, String> getCostPriceMap() {
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null
				|| cache == null) {
			return null;
		}
		return cache.costPrices;
	}
}
