/*
 * Shows the result of a batch of submitted IPOPurchaseItem entries in EntrustResultDialog and
 * gives it the user's quota for each exchange type. queryRation picks a function id from the
 * selected account's type id and sends a request. The reply comes back on resultHandler, which
 * parses the rows and passes a two-slot array to setUserRation. showPurchaseResult counts the
 * items without errors for the dialog title. trackEntrustPage opens one of two routes, depending
 * on whether a margin account is selected.
 */
package com.wellebex.winner.trade.biz.newstock.presenter;


import com.wellebex.common.network.MacsRequests;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.ExchangeTypeQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.biz.newstock.view.EntrustResultDialog;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;

import java.util.List;

public class EntrustResultPresenter {
	
	
	private EntrustResultDialog dialog;
	
	
	public EntrustResultPresenter(EntrustResultDialog view) {
		this.dialog = view;
	}
	
	
	
	
	/**
	 * Only function id 28525 is parsed, and other ids fall through the switch. error only logs the
	 * id and never calls the dialog.
	 */
	private Handler resultHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {

			INetworkEvent event = (INetworkEvent)msg.obj;
			switch (event.getFunctionId()) {
			case 28525:
				ExchangeTypeQuery response = new ExchangeTypeQuery(event.getMessageBody());
				handleRationResponse(response);
				break;
			}
		}


		@Override
		public void error(INetworkEvent errData) {

			LogUtils2.debug(errData.getFunctionId()+"--->has something");
		}


		@Override
		public void errorResult() {
		}
	};
	
	public void queryRation(){
		
		// Type id 3 gives 112, 2 gives 111 and 4 gives 18. Any other type keeps 103, as does
		// having no selected account, which leaves the type at 1.
		int serviceID = 1;
		int funcID = 103;
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
			serviceID = AppConfigManager.getInstance().getTradeLoginConfig()
					.getSelectedAccount().getAccountInfo2().getTypeId();
		}

		if (serviceID == 3) {
			funcID = 112;
		} else if (serviceID == 2) {
			funcID = 111;
		} else if (serviceID == 4) {
			funcID = 18;
		}
		
		// 28525 must match the case in resultHandler, or the reply is never parsed.
		CodeQueryResponse request = new CodeQueryResponse(funcID, 28525);
		MacsRequests.sendBusinessWith(request, resultHandler, false);
	}
	
	
	private void handleRationResponse(ExchangeTypeQuery response) {
		// Slot 0 takes ration_amount from rows of exchange type "1", and slot 1 from rows of type
		// "2". A slot stays "--" when no such row has a non-empty amount. When a type repeats, the
		// last non-empty row wins.
		String[] rationStr = new String[2];
		rationStr[0] = "--";
		rationStr[1] = "--";
		if (response.getRowCount() > 0) {
			for (int i = 0; i < response.getRowCount(); i++) {

				response.setRowIndex(i);
				String s = response.getExchangeType();
				if (s.equals("1")) {
					if (!"".equals(response.getStringValue("ration_amount")))
						rationStr[0] = response.getStringValue("ration_amount");

				} else if (s.equals("2")) {
					if (!"".equals(response.getStringValue("ration_amount")))
						rationStr[1] = response.getStringValue("ration_amount");
				}

			}
		}
		dialog.setUserRation(rationStr);
	}
	
	
	/**
	 * @Description 申请成功的数量--接着显示相应的dialog	void
	 * @param dataList
	 */
	public void showPurchaseResult(List<IPOPurchaseItem> dataList) {
		
		
		// An item with null error info counts as a success: three items with one error set give 2.
		// A null list gives 0 but is still passed to the dialog.
		int num = 0;
		if (dataList != null) {
			
			for (int i = 0; i < dataList.size(); i++) {
				
				if (dataList.get(i).getErrorInfo() == null) {
					
					num = num + 1;
				}
			}
		}
		String title = "今日成功委托"+num+"只新股";
		dialog.showData(TradeColors.highlight(title), dataList);
		
	}
	
	public void trackEntrustPage(){
		AccountInfo ai = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// A missing account takes the non-margin route.
		if(ai==null || !ai.isMarginAccount()){
			TradeActivityRouter.open(dialog.getBaseContext(), "1-21-4-9", null);
		}else{
			TradeActivityRouter.open(dialog.getBaseContext(), "1-21-9-1-8", null);
		}
	}
	
}
