/*
 * Money ETF cancel page. loadData queries the cancellable entrusts, and the list reply (28529)
 * replaces tradeQuery and the list. Confirming the dialog sends a cancel for the current row's
 * entrust number. The cancel reply (28528) shows a toast and reloads the list on success.
 */
package com.wellebex.winner.etffund.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.DialogInterface;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.fund.EntrustCancelRequest;
import com.wellebex.armo.sdk.common.busi.h.fund.QueryActionRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.request.TradeRequests;

public class MoneySSCCActivity extends SSCCActivity {


	@Override
	protected boolean loadData() {

		QueryActionRequest packet = new QueryActionRequest();
		packet.setActionIn("1");
		packet.setQueryType("1");
		MacsRequests.sendBusinessWith(packet, mHandler, true);
		
		return true;
	}

	@Override
	protected void handleMessageData(byte[] pMessageData, int pWhat) {
		switch (pWhat) {
		case 28528: {
			DatasetBizPacket packet = new DatasetBizPacket(pMessageData);
			// A cancel reply counts as successful only when it carries a dataset.
			if (packet.getRawDataset() != null) {
				CommonUtils.showToast("撤单委托提交成功！");
				
				// The list is rebound to the rows already held, then reloaded so the cancelled
				// entrust can drop out when the new reply arrives.
				setListDataSet(tradeQuery);
				loadData(); // 刷新列表
			} else {
				CommonUtils.showToast("撤单委托提交失败！");
			}
			
		}
			break;
		case 28529: {

			// Each list reply replaces tradeQuery entirely, so later cancels read rows from this
			// new dataset.
			tradeQuery = new CodeQueryResponse(pMessageData);
			setListDataSet(tradeQuery);
		}
			break;
		}
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int position) {
				// Only the positive button sends a cancel; any other button just closes.
				if (position == DialogInterface.BUTTON_POSITIVE) {
					// 撤单
					String entrustNo = tradeQuery.getStringValue("entrust_no"); // 委托号
					// A null or blank entrust number shows an error toast, and no request or
					// progress dialog is started.
					if (entrustNo != null && entrustNo.trim().length() > 0) {
						showProgressDialog();
						String exchtype = tradeQuery.getStringValue("exchange_type");
						
						EntrustCancelRequest packet = new EntrustCancelRequest();
						packet.setExchangeType(exchtype);
						packet.setEntrustNo(entrustNo);
						packet.setStockCode(tradeQuery.getStringValue("stock_code"));
						
						
						MacsRequests.sendBusiness(packet, mHandler);
						
					} else {
						CommonUtils.showToast("数据错误！缺少委托号");
					}
				}

			}
		};
	}

}
