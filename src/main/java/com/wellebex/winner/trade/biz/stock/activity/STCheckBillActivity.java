/*
 * Queries statement records for the date range in the page's start and end fields. The page setup
 * supplies the empty-result toast, function number, tag and title, and loadSearchData sends the
 * request.
 */
package com.wellebex.winner.trade.biz.stock.activity;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.trade.base.TradeWithDateActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 对账单查询
 */
public class STCheckBillActivity extends TradeWithDateActivity {
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mTosatMessage = "没有对账单记录！";
		funcId = 308;
		mTag = "checkbill";
		mTitleResId = "1-21-4-16";
	}
	@Override
	protected boolean loadSearchData()
	{
		// The progress dialog is shown before the request goes out, and this method does not
		// dismiss it.
		super.showProgressDialog();
		// The dates are sent exactly as the text in the two fields, with no parsing or range check
		// here.
		String sbeginDate = startdateET.getText().toString();
		String sendDate = enddateET.getText().toString();
		// Margin accounts query under subsystem 112 and all others under 103. The function number
		// 308 matches the funcId set in onWellebexInitPage.
		int subSysId = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount() ? 112 : 103;
		
		// 发送请求获取对账单
		CodeQueryResponse reqContainer = new CodeQueryResponse(subSysId, 308);
		reqContainer.setStringValue("start_date", sbeginDate);
		reqContainer.setStringValue("end_date", sendDate);
		reqContainer.setStringValue("deliver_type", "1");
		// The reply is delivered to mHandler, so this method only dispatches the request and
		// returns true without waiting for it.
		MacsRequests.sendBusiness(reqContainer,mHandler);
		
		return true;
	}

}
