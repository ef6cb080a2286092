/*
 * Works out whether the selected trading account has a registered cash product, and stores the
 * answer as the string "true" or "false" under that account's "cash_isreg" param.
 * queryCashRegister loads the fund code list into a static field, presets the flag and sends one
 * business request. The handler then decides from the reply, which is either one
 * status-and-balance record or rows of funds, and calls the callback once a reply or a network
 * error has set the flag.
 */
package com.wellebex.winner.trade.inter;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * 查询用户是否有现金资产，结果保存在当前用户的cash_isreg中
 *
 */
public class CashRegisterChecker {

	/**
	 * Shared with the response handler, which reads it only when the reply arrives, so it holds
	 * the list from the latest call.
	 */
	private static String fundCodes[];

	@SuppressLint("HandlerLeak")
	public static void queryCashRegister(final ITCallBack callBack){

		fundCodes = TradeUtils.getFinancialProducts(false);

		// Preset to false so the flag reads false until a reply proves otherwise.
		AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("cash_isreg","false");
		final EntrustRequest entrustRequest = new EntrustRequest(103, 7470);

			MacsRequests.sendBusiness(entrustRequest, new HsHandler() {
			@Override
			public void hsHandleMessage(Message msg) {
				INetworkEvent event = (INetworkEvent) msg.obj;
				int functionId = event.getFunctionId();
				if(functionId==10481){
					EntrustRequest request = new EntrustRequest(event.getMessageBody());

					String cash_status = request.getStringValue("prodcashacct_status");
					String prodcash_balance = request.getStringValue("prodcash_balance");

					boolean isFind = false;
					// Only status "0" can give true. For example, status "0" with balance
					// "1500.00" gives true, while any other status gives false whatever the
					// balance.
					if("0".equals(cash_status)){
						isFind = !prodcash_balance.startsWith("9000000000");
					}

					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().
							put("cash_isreg",String.valueOf(isFind));
					callBack.callback();
				}
				if(functionId==7470){
					EntrustRequest request = new EntrustRequest(event.getMessageBody());
					for(int i = 0;i<request.getRowCount();i++){
						request.setRowIndex(i);
						for(int j=0 ; j<fundCodes.length; j++){
							// The first listed fund whose cash account status is "0" sets the flag
							// to true and returns at once; if no row matches, the flag ends false.
							if(request.getStringValue("fund_code").equals(fundCodes[j])){
								if(!CommonUtils.isEmptyText(request.getStringValue("ofcashacct_status")) && (request.getStringValue("ofcashacct_status").equals("0"))){
									AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("cash_isreg","true");
									callBack.callback();
									return;
								}else {
									AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("cash_isreg","false");
								}
							}
						}
					}
					callBack.callback();
				}
			}

			@Override
			protected void netWorkError(INetworkEvent event) {
				errorResult();
				callBack.callback();
			}
				@Override
				public void errorResult() {
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("cash_isreg", "false");
				}
		});

	}
}
