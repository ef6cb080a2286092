/*
 * Drives a stock-code search box and turns its results into a selected Stock. searchStock sends a
 * query, and handler reposts each reply so that dispatchEvent handles it on a later loop turn.
 * dispatchEvent passes function id 217 to handleStockQuery, which stores the parsed result in
 * stockQuery. selectStock later reads that stored result by row index. When the view's
 * click-complete flag is set, the row count decides whether a Stock is built and reported, the
 * dropdown is shown, or a toast appears, and the flag is then cleared. Without the flag, any rows
 * simply feed the suggestion dropdown.
 */
package com.wellebex.winner.trade.biz.newstock.presenter;

import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.biz.newstock.view.TradeStockEntrustView;
import com.wellebex.winner.trade.request.TradeRequests;

public class StockEntrustPresenter {
	
	
	
	private TradeStockEntrustView view;
	private StockInfoRequest stockQuery;
	private String stockCode;
	private String targetCode;
	private Stock stock;
	private boolean firstLoad=true;	//第一次载入的标志
	
	public StockEntrustPresenter(TradeStockEntrustView v){
		this.view = v;
	}
	
	private HsHandler handler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {

			final INetworkEvent event = (INetworkEvent)msg.obj;
			// Dispatch is posted back to the same handler so it runs in a later message-loop turn.
			// The runnable reads a local copy of the event, not msg.
			post(new Runnable() {

				@Override
				public void run() {

					dispatchEvent(event);
				}
			});
		}

		@Override
		public void errorResult() {
			
		}
	};
	
	
	/**
	 * @Description 搜索股票的接口
	 * void
	 * @param query
	 */
	public void searchStock(CharSequence query){
		
		// The query text and type 4 go to queryMacsPage, and the reply arrives on handler.
		TradeRequests.queryMacsPage(handler, 4, query.toString());
	}
	
	
	/**
	 * @Description 选择搜索下来列表中的某个股票
	 * void
	 * @param postition
	 */
	public void selectStock(int postition){
		// Needs an earlier 217 reply, because stockQuery is assigned only in handleStockQuery.
		// postition indexes the rows of that most recent reply.
		view.doClearData(false);
		stockQuery.setRowIndex(postition);
		stock = new Stock();
		stock.setCodeInfo(new CodeInfo(stockQuery.getStringValue("code"), (short) stockQuery.getStockType()));
		stock.setStockName(stockQuery.getStockName());
		stock.setStockNameLong(stockQuery.getStockNameLong());

		stockCode = stockQuery.getStockCode();
		view.setStockName(CommonUtils.getStockDisplayName(stockQuery));
		// A Stock is reported only when both its name and its code are non-blank. Otherwise the
		// view receives the stock type so it can show a toast.
		if (stockQuery.getStockName().trim().length() > 0 && stockCode.trim().length() > 0) {
			view.onCodeInfoLoaded(stock);
		} else {
			view.showNoCodeToast((short) stockQuery.getStockType());
		}
	}
	
	
	/**
	 * @Description 请请求进行事件分发处理
	 * void
	 * @param data
	 */
	private void dispatchEvent(INetworkEvent data) {
		// Null events are dropped, and only function id 217 is parsed as a code-search reply.
		if (data == null) {
			return;
		} else if (data.getFunctionId() == 217) {
			handleStockQuery(data); // 股票代码数据
		} else {
			handleOtherEvent(data);// 其他数据
		}

	}
	
	 private void handleStockQuery(INetworkEvent data) {
         stockQuery = new StockInfoRequest(data.getMessageBody());
         checkQuery(stockQuery);
         
         // On a missing dataset the click-complete flag is cleared before returning.
         if (stockQuery == null || stockQuery.getDataset() == null) {
                 view.setCodeClickcomplete(false);
                 return;
         }
         int count = stockQuery.getRowCount();
         if (view.isCodeClickcomplete()) {
                 // A single row is taken as the user's choice directly, following the same steps
                 // as selectStock on row 0.
                 if (count == 1) {
                         stockQuery.setRowIndex(0);
                         stock = new Stock();
                         stock.setCodeInfo(new CodeInfo(stockQuery.getStringValue("code"),
                                         (short) stockQuery.getStockType()));
                         stock.setStockName(stockQuery.getStockName());
                         stock.setStockNameLong(stockQuery.getStockNameLong());

                         stockCode = stockQuery.getStockCode();
                         view.setStockName(CommonUtils.getStockDisplayName(stockQuery));
                         if (stockQuery.getStockName().trim().length() > 0 && stockCode.trim().length() > 0) {

                                 view.onCodeInfoLoaded(stock);
                         } else {
                                 short exchangeType = (short) stockQuery.getStockType();
                                 view.showNoCodeToast(exchangeType);
                         }
                 } else if (targetCode != null) {// 输入的就是别的code
                         String temString = "";
                         // rewind puts the cursor before the first row, so moveToNext visits every
                         // row from the start. The loop stops when the text of exchangeType equals
                         // targetCode.
                         stockQuery.rewind();
                         long exchangeType = 0;
                         try {
                                 // A failure reading the stock type is only logged, and
                                 // exchangeType stays 0.
                                 exchangeType = stockQuery.getStockType();
                         } catch (Exception e) {
                                 LogUtils2.debug("HSEXCEPTION", e.getMessage());
                         }
                         while (stockQuery.moveToNext()) {
                                 temString = "" + exchangeType;
                                 if (temString.equals(targetCode))
                                         break;
                         }

                         stock = new Stock();
                         stock.setCodeInfo(new CodeInfo(stockQuery.getStringValue("code"),
                                         (short) exchangeType));
                         stock.setStockName(stockQuery.getStockName());
                         stock.setStockNameLong(stockQuery.getStockNameLong());

                         stockCode = stockQuery.getStockCode();
                         view.setStockName(CommonUtils.getStockDisplayName(stockQuery));
                         if (stockQuery.getStockName().trim().length() > 0 && stockCode.trim().length() > 0) {
                                 view.onCodeInfoLoaded(stock);
                         } else {
                                 view.showNoCodeToast((short) exchangeType);
                         }

                 } else {// 代码联想----正好输入想要的，就是搜索多只股票的情况
                         // At this point the count is 0 or above 1, because a single row was
                         // handled earlier. Several rows open the dropdown at a quarter of the
                         // screen height. Zero rows show a toast instead.
                         if (count > 1) {
                                 view.setCodeEtDropDownHeight(CommonUtils.getScreenHeight() / 4);
                                 view.doCodeAssociate(stockQuery);
                         } else {
                                 if (stockQuery.getRowCount() > 0) {
                                         return;
                                 } else {
                                         CommonUtils.showToast("输入的代码不存在！");
                                 }
                         }
                 }
                 // The flag is cleared after a handled reply. Later replies then take the else
                 // branch and only refresh the suggestions.
                 view.setCodeClickcomplete(false);
         } else {
                 // An empty reply here changes nothing in the view.
                 if (count > 0) {
                         view.doCodeAssociate(stockQuery);
                 }
         }
 }

	
	
	
	private void checkQuery(StockInfoRequest stockQuery2) {
		
	}

	private void handleOtherEvent(INetworkEvent data) {
		
	}
}
