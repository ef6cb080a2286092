/*
 * Runs a batch subscription in two phases, both driven by one shared handler. start loads the
 * cached items and filters them by new_stock_type. It fills in each item's shareholder account and
 * sends one query per item, storing each request id in requestIdMap. Every function-301 event,
 * success or error, increments queriedCount, and successful ones write enable_amount into the
 * matching item. Once queriedCount reaches the item count, the dialog is dismissed and
 * submitBatchPurchase sends all items in one packet. Its 1731 or 302 reply marks failed items with
 * error text and shows the list. promptBulkPurchase separately refreshes the list and asks the
 * user, showing the filtered count.
 */
package com.wellebex.winner.trade.biz.newstock.presenter;


import com.wellebex.common.network.MacsRequests;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.network.BaseRequestAPI;
import com.wellebex.winner.trade.biz.newstock.view.PurchaseDialog;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurchasePresenter {
	private PurchaseDialog dialog;
	private Map<String, Integer> requestIdMap = new HashMap<String, Integer>();// key股票代码，value请求可用资金的requestId标识
	private Map<String, String> amountMap = new HashMap<String, String>();// key股票代码，value可用资金
	// 申购列表
	private List<IPOPurchaseItem> purchaseItems;

	/**
	 * Reset to 0 in loadPurchaseItems. Both the success path and the error path increment it, so
	 * the batch is sent once every item has answered. A failed query leaves that item's purchase
	 * amount as it was.
	 */
	private int queriedCount = 0;// 查询几次了

	public PurchasePresenter(PurchaseDialog view) {
		this.dialog = view;

	}

	/**
	 * Only replies with return code 0 and error number "0" reach the parsers. On the error path
	 * only function id 301 is handled, and it still counts toward queriedCount so a failed query
	 * cannot hold back the batch.
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			INetworkEvent data = (INetworkEvent) msg.obj;
			if (data.getReturnCode() == 0
					&& data.getErrorNo().equals("0")) {// 数据返回正确
				int eventID = data.getFunctionId();
				if (eventID == 1731 || eventID == 302) {
					LogUtils2.debug("----------->处理股票申购1"+eventID);
					dialog.dismiss();
					DatasetBizPacket response = new DatasetBizPacket(
							data.getMessageBody());
					handleEntrustResult(response);
				}else if(eventID == 301){
					handleBalanceQuery(data);
				}
			} else {// 出错
				if (data.getFunctionId() == 301) {
					LogUtils2.debug("------------------------>可用资金查询，目前第"
							+ queriedCount + ",总共 " + purchaseItems.size());
					queriedCount = queriedCount + 1;
					if (queriedCount >= purchaseItems.size()) {
						dialog.dismiss();
						submitBatchPurchase();
					}

				}

			}
		}

	};
	
	/**
	 * @Description 处理委托结果
	 * @param response	void
	 */
	private void handleEntrustResult(DatasetBizPacket response) {
		// A row whose entrust_no is "-1" marks a rejected item. Its error_result is stored on the
		// first item with the same stock code, or its entrust_result when error_result is empty.
		// Rows with any other entrust_no leave the items untouched.
		String stock_code = "";
		for (int i = 0; i < response.getRowCount(); i++) {
			response.setRowIndex(i);
			stock_code = response.getStringValue("stock_code");

			if ("-1".equals(response.getStringValue("entrust_no"))) {
				String info = "";
				if (!CommonUtils.isEmptyText(response.getStringValue("error_result"))) {
					info = response.getStringValue("error_result");
				} else {
					info = response.getStringValue("entrust_result");
				}

				for (int j = 0; j < purchaseItems.size(); j++) {
					IPOPurchaseItem itemNow = purchaseItems.get(j);
					if (itemNow.getStockCode().equals(stock_code)) {
						itemNow.setErrorInfo(info);
						break;
					}
				}
			}
		}
		dialog.showDataDialog(purchaseItems);
	}


	/**
	 * @Description 解析返回的可用余额
	 * void
	 */
	private void handleBalanceQuery(INetworkEvent data) {

		// The reply's event id is compared with the stored request ids to find which stock it
		// belongs to. queriedCount rises even when no entry matches.
		int eventID = data.getEventId();
		Iterator<Map.Entry<String, Integer>> it = requestIdMap.entrySet()
				.iterator();
		queriedCount = queriedCount + 1;
		while (it.hasNext()) {
			Map.Entry<String, Integer> entry = it.next();
			String stockCode = entry.getKey();
			// The Integer value is unboxed, so the ids are compared numerically, not by reference.
			if (entry.getValue() == eventID) {

				CodeQueryResponse res = new CodeQueryResponse(data
						.getMessageBody());
				String amount = res.getStringValue("enable_amount");
				amountMap.put(stockCode, amount);
				String amountResult = amountMap.get(stockCode);
				for (int i = 0; i < purchaseItems.size(); i++) {
					if (purchaseItems.get(i).getStockCode().equals(stockCode)) {
						purchaseItems.get(i).setPurchaseAmount(amountResult);
						break;
					}
				}
				break;
			}
		}
		LogUtils2.debug("------------------------>可用资金查询，目前第" + queriedCount
				+ ",总共 " + purchaseItems.size());
		// With 3 items, the third counted reply triggers dismissal and submission, whatever its
		// outcome.
		if (queriedCount >= purchaseItems.size()) {
			dialog.dismiss();
			submitBatchPurchase();
		}

	}

	
	/**
	 * @Description 查询可申购数量
	 * int
	 * @param stockCode
	 * @param entrustPrice
	 * @param exchangeType
	 * @param stockAccount
	 * @return
	 */
	private int placeOrder(String stockCode, String entrustPrice,
							String exchangeType, String stockAccount) {
		// The returned id is stored in requestIdMap and later matched against the reply's event
		// id. When neither account-type check holds, nothing is sent and 0 is returned.
		int requestId = 0;
		if (TradeAccountUtils.isThirdAccountType()) {// 两融普通账户
			EntrustEligibilityRequest requst = new EntrustEligibilityRequest();
			requst.setStockAccount(stockAccount);
			requst.setExchangeType(exchangeType);
			requst.setStockCode(stockCode);
			requst.setEntrustPrice(entrustPrice);
			requst.setEntrustProp("0");
			requst.setEntrustBs("1");
			requestId = MacsRequests.sendBusiness(requst, handler);
		} else if (TradeAccountUtils.isFirstAccountType()) {
			EntrustSubmitRequest request = new EntrustSubmitRequest();
			request.setStockAccount(stockAccount);
			request.setExchangeType(exchangeType);
			request.setStockCode(stockCode);
			request.setEntrustPrice(entrustPrice);
			request.setEntrustProp("0");
			request.setEntrustBs("1");
			requestId = MacsRequests.sendBusiness(request, handler);
		}

		return requestId;
	}


	
	/**
	 * @Description 提交批量申购
	 * void
	 */
	private void submitBatchPurchase() {
		// funcID becomes 112 only when a selected account has type id 3. Types 2 and 4, type 1, or
		// having no account all keep 103.
		int funcID = 103;

		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {

			int serviceID = AppConfigManager.getInstance().getTradeLoginConfig()
					.getSelectedAccount().getAccountInfo2().getTypeId();
			if (serviceID != 1) {
				int subservice = AppConfigManager.getInstance().getTradeLoginConfig()
						.getSelectedAccount().getAccountInfo2().getTypeId();
				if (subservice == 3) {
					funcID = 112;
				}
			}
		}
		
		
		DatasetBizPacket requestNew = new DatasetBizPacket(funcID,1731);

		String batchInfo = "";

		// Each item becomes seven comma-separated fields: market type, stock account, code, 1,
		// price, amount and 0. Items are joined by semicolons, so two items give
		// "a,b,c,1,p,n,0;d,e,f,1,q,m,0" once the trailing semicolon is cut. The amount is the one
		// filled in from enable_amount, if that item's query succeeded.
		for (int i = 0; i < purchaseItems.size(); i++) {

			IPOPurchaseItem itemNow = purchaseItems.get(i);
			batchInfo = batchInfo + itemNow.getMaketType() + ","
					+ itemNow.getStockAccount() + "," + itemNow.getStockCode()
					+ ",1," + itemNow.getPurchasePrice() + ","
					+ itemNow.getPurchaseAmount() + ",0;";
		}
		if (batchInfo.endsWith(";")) {
			batchInfo = batchInfo.substring(0, batchInfo.length() - 1);
		}
		requestNew.setStringValue("batch_entrust_info",batchInfo );
		LogUtils2.debug("--------------->发送 申购 申请");
		// 1731 in the packet above matches the handler case that parses the submission reply.
		MacsRequests.sendBusiness(requestNew, handler);

	}

	
	/**
	 * @Description 获取上海或者深圳股东账号
	 * @param makettype
	 * @return	String
	 */
	private String getShareholderAccount(String makettype) {
		// When no shareholder account exists for the market, a toast is shown and an empty string
		// is returned. That empty value is then stored on the item and sent in its query and in
		// the batch.
		String accoutTypeId = "";

		ArrayList<String> scholder = TradeAccountUtils.getAccountValues(makettype);
		if (scholder == null || scholder.size() == 0) {// 并没有这个股东账号
			CommonUtils.showToast("股东账号错误");
		} else {
			accoutTypeId = scholder.get(0);// 取第一个股东账号
		}
		return accoutTypeId;
	}
	
	
	/**
	 * @Description 加载数据
	 * void
	 */
	private void loadPurchaseItems() {
		// The cast yields the cached list object itself, so the removals below also change what is
		// held under new_stock_items.
		purchaseItems = (List<IPOPurchaseItem>) AppConfigManager.getInstance()
				.getWinnerDataManager().getCache().get(
						"new_stock_items");


		String newStockType = AppConfigManager.getInstance().getParamConfig().getString(
				"new_stock_type");
		if ("1".equals(newStockType)) // 只申购新股
		{
			// Decrementing i after a removal re-checks the slot the next element has shifted into.
			// For example, removing index 1 of four items moves the old index 2 to index 1, which
			// is then examined.
			for (int i = 0; i < purchaseItems.size(); i++) {
				IPOPurchaseItem item = purchaseItems.get(i);
				if (item.isBond()) {
					purchaseItems.remove(i);
					i--;
				}
			}
		} else if ("2".equals(newStockType))// 只申购新债
		{
			for (int i = 0; i < purchaseItems.size(); i++) {
				IPOPurchaseItem item = purchaseItems.get(i);
				if (!item.isBond()) {
					purchaseItems.remove(i);
					i--;
				}
			}
		}

		// 逐只查询可申购数量
		queriedCount = 0;
		// queriedCount was reset just above, so counts left from an earlier run cannot trigger an
		// early submission.
		if (purchaseItems != null) {
			for (int i = 0; i < purchaseItems.size(); i++) {

				IPOPurchaseItem itemNow = purchaseItems.get(i);

				itemNow
						.setStockAccount(getShareholderAccount(itemNow
								.getMaketType()));
				int requestId = placeOrder(itemNow.getStockCode(), itemNow
						.getPurchasePrice(), itemNow.getMaketType(), itemNow
						.getStockAccount());
				// The map is keyed by stock code, so two items with the same code keep only the
				// last request id.
				requestIdMap.put(itemNow.getStockCode(), requestId);
			}
		}
		
	}
	
	
	public void start(){
		
		loadPurchaseItems();
	}

	
	/**
	 * @Description 提示申购
	 * void
	 */
	public void promptBulkPurchase(){
		
		// On success, the cached list is filtered by new_stock_type as in loadPurchaseItems, which
		// again changes the cache. Nothing is shown when the list is missing or empty before
		// filtering. If filtering leaves it empty, the prompt still appears with a count of 0.
		BaseRequestAPI.requestIpoList(new BaseRequestAPI.IPOListCallback() {
			@Override
			public void callBack(boolean getSuccess) {
	
				if (getSuccess) {
					
					List<IPOPurchaseItem> data = null;
					Object cache = AppConfigManager.getInstance()
							.getWinnerDataManager().getCache()
							.get("new_stock_items");
					if (cache != null) {
						data = (List<IPOPurchaseItem>) cache;
					}
					if (data != null && (data.size() > 0)) {


						String newStockType = AppConfigManager
								.getInstance().getParamConfig().getString(
										"new_stock_type");
						if ("1".equals(newStockType)) // 只申购新股
						{
							for (int i = 0; i < data.size(); i++) {
								IPOPurchaseItem item = data.get(i);
								if (item.isBond()) {
									data.remove(i);
									i--;
								}
							}
						} else if ("2".equals(newStockType))// 只申购新债
						{
							for (int i = 0; i < data.size(); i++) {
								IPOPurchaseItem item = data.get(i);
								if (!item.isBond()) {
									data.remove(i);
									i--;
								}
							}
						}
						String s = "今日有" + data.size() + "只新股可申购,是否帮您满额申购？";
						SpannableStringBuilder builder = new SpannableStringBuilder(
								s);
						ForegroundColorSpan orangeSpan = new ForegroundColorSpan(0xFFF24957);
						// The span runs from index 3, just after the three leading characters, up
						// to the first "只", so it colours exactly the count. With 12 items it
						// covers the two digits.
						builder.setSpan(orangeSpan, 3, s.indexOf("只"),
								Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						dialog.showNumNewStockPurchase(builder);
					}
				}
			}
		});

	}
	
	
}
