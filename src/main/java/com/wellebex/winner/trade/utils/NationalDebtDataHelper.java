/*
 * Keeps a fixed list of eighteen StockItems in two groups of nine terms from 1 to 182 days. It
 * subscribes to quote snapshots for all of them and reports the top item to a single listener.
 * initDebtBonds builds the list and codeInfoMap, and getTermByCode and subscribeQuotes call it
 * lazily. On each 1039 snapshot, quoteHandler updates the tag and change rate of every matched
 * item. It then sorts the list in place by change rate, largest first, and sends the first item's
 * name and rate. unsubscribeQuotes only drops the listener, and refreshQuotes resubscribes while a
 * listener is held.
 */
package com.wellebex.winner.trade.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.winner.business.model.StockItem;
import com.wellebex.winner.trade.request.TradeRequests;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class NationalDebtDataHelper {

	public interface NationalDebtListener {

		void debtPriceChange(String changing);

	}

	private static NationalDebtDataHelper instance;
	/**
	 * Null until the first initDebtBonds; the same list is returned by getDebtBonds and re-sorted
	 * in place on every snapshot, so callers see the latest order.
	 */
	private ArrayList<StockItem> debtBonds;
	/**
	 * Mirrors debtBonds, keyed by code and market type, and is rebuilt on every initDebtBonds.
	 */
	private Map<CodeInfo, StockItem> codeInfoMap = new HashMap<>();
	private NationalDebtListener listener;

	public static NationalDebtDataHelper getInstance() {
		if (instance == null) {
			instance = new NationalDebtDataHelper();
		}
		return instance;
	}

	private NationalDebtDataHelper() {
	}

	/**
	 * Rebuilds both collections from scratch, discarding any quote values already stored; each
	 * item's second argument is its term in days, which getDigits returns later.
	 */
	public void initDebtBonds() {
		debtBonds = new ArrayList<StockItem>();
		debtBonds.clear();
		codeInfoMap.clear();
		StockItem item = new StockItem("1天期", 1, "204001", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("2天期", 2, "204002", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("3天期", 3, "204003", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("4天期", 4, "204004", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("7天期", 7, "204007", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("14天期", 14, "204014", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("28天期", 28, "204028", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("91天期", 91, "204091", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("182天期", 182, "204182", 4355);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("1天期", 1, "131810", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("2天期", 2, "131811", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("3天期", 3, "131800", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("4天期", 4, "131809", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("7天期", 7, "131801", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("14天期", 14, "131802", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("28天期", 28, "131803", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("91天期", 91, "131805", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
		item = new StockItem("182天期", 182, "131806", 4611);
		debtBonds.add(item);
		codeInfoMap.put(new CodeInfo(item.getCode(), item.getMarketType()), item);
	}

	public ArrayList<StockItem> getDebtBonds() {
		return debtBonds;
	}

	/**
	 * Returns the term as text, for example "131801" gives "7"; an unknown code gives an empty
	 * string.
	 */
	public String getTermByCode(String code) {
		if (debtBonds == null)
			initDebtBonds();
		String term = "";
		for (StockItem stockItem : debtBonds) {
			if (stockItem.getCode().equals(code)) {
				term = Integer.toString(stockItem.getDigits());
				break;
			}
		}
		return term;
	}

	/**
	 * Passed unchanged to every subscription made by this class.
	 */
	public static byte[] subscribeFlags = { 2, 49 };

	/**
	 * Replaces any previous listener, then requests snapshots for every item in the list.
	 */
	public void subscribeQuotes(NationalDebtListener listener) {

		if (debtBonds == null || debtBonds.size() <= 0)
			initDebtBonds();

		this.listener = listener;

		ArrayList<CodeInfo> subscribeCodes = new ArrayList<CodeInfo>();
		for (StockItem stockItem : debtBonds)
			subscribeCodes.add(new CodeInfo(stockItem.getCode(), stockItem.getMarketType()));

		TradeRequests.subscribeCodeList(subscribeCodes, subscribeFlags, null, quoteHandler);

	}

	/**
	 * Drops the listener if it is still the one kept, so a closed screen is not held; quotes then
	 * reach no one until subscribeQuotes is called again.
	 */
	public void unsubscribeQuotes(NationalDebtListener listener) {
		if (this.listener == listener)
			this.listener = null;
	}

	/**
	 * Does nothing without a listener; a listener is set only through subscribeQuotes, which has
	 * already built debtBonds.
	 */
	public void refreshQuotes() {
		if (listener != null) {
			ArrayList<CodeInfo> subscribeCodes = new ArrayList<CodeInfo>();
			for (StockItem stockItem : debtBonds)
				subscribeCodes.add(new CodeInfo(stockItem.getCode(), stockItem.getMarketType()));
			TradeRequests.subscribeCodeList(subscribeCodes, subscribeFlags, null, quoteHandler);
		}
	}

	public Handler quoteHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			// Messages not carrying an INetworkEvent, and any function id other than 1039, are
			// ignored.
			if (msg.obj instanceof INetworkEvent) {
				INetworkEvent event = (INetworkEvent) msg.obj;
				switch (event.getFunctionId()) {
				case 1039:
					// 批量快照事件
					QuoteSnapshotPacket packet = new QuoteSnapshotPacket(event.getMessageBody());
					if (debtBonds != null) {
						for (int i = 0; i < debtBonds.size(); i++) {
							// selectCode positions the packet on the item's code, and only items
							// found in this packet are updated.
							if (packet.selectCode(debtBonds.get(i).getCodeInfo())) {
								StockItem item = debtBonds.get(i);
								item.setTag(packet.getStockName());
								// The stored value is the new price rounded to three places, or
								// the previous close when the new price is 0.
								item.setChangeRate(toRoundedPrice(packet.getNewPrice(), packet.getPreClosePrice()));
							}
						}
					}
					// Items are updated even with no listener, so later readers of getDebtBonds
					// still see fresh values.
					if (listener == null)
						break;
					if (debtBonds != null && debtBonds.size() > 0) {
						// Sorting reorders the shared list, so index 0 is the item with the
						// largest change rate.
						Collections.sort(debtBonds, new YieldComparator());
						StockItem tItem = debtBonds.get(0);
						listener.debtPriceChange(tItem.getName() + "  " + String.valueOf(tItem.getChangeRate()) + "%");
					} else {
						listener.debtPriceChange("");
					}
					break;
				}
			}
		}
	};

	/**
	 * Returns 1 when the first item's change rate is smaller, placing larger rates first; equal
	 * rates give -1.
	 */
	class YieldComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			StockItem newdata = (StockItem) o1;
			StockItem olddata = (StockItem) o2;
			return newdata.getChangeRate() < olddata.getChangeRate() ? 1 : -1;
		}
	}

	/**
	 * Rounds half up to three places from the float's exact binary value; for example, price 0
	 * with a previous close of 2.25 gives 2.25, and both 0 give 0.
	 */
	public double toRoundedPrice(float price, float preClosePrice) {
		if (price == 0)
			if (preClosePrice == 0)
				return 0;
			else
				return new BigDecimal(preClosePrice).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		else
			return new BigDecimal(price).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
