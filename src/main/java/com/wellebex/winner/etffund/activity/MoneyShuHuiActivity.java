/*
 * Money ETF redemption page. It reuses the redemption view from ShuHuiActivity, but builds an
 * EtfEntrustRequest sized by amount. It answers the reply with one info dialog, and on success
 * resets the form and refreshes positions.
 */
package com.wellebex.winner.etffund.activity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.fund.EtfEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;

/**
 * 货币ETF赎回
 */
public class MoneyShuHuiActivity extends ShuHuiActivity {

	@Override
	public DatasetBizPacket getPacket() {
		EtfEntrustRequest request = new EtfEntrustRequest();
		request.setExchangeType(mTradeETFshuhuiView.getExchangeType());
		request.setStockAccount(mTradeETFshuhuiView.getStockAccount());
		request.setStockCode(mTradeETFshuhuiView.getCode());
		// Redemption is sized by the view's amount, not by a balance as in subscription.
		request.setEntrustAmount(mTradeETFshuhuiView.getAmount());
		return request;
	}
	
	@Override
	protected boolean handleResponseData(INetworkEvent pMessageEvent) {
		dismissProgressDialog();
		EtfEntrustRequest bizPacket = new EtfEntrustRequest(pMessageEvent.getMessageBody());
		// Remains empty on a success reply with no entrust number, and that empty text is still
		// shown.
		String message = "";
		if (!CommonUtils.isEmptyText((CharSequence) bizPacket.getErrorNo()) && !"0".equals(bizPacket.getErrorNo())) {
			// 输错单
			if (!CommonUtils.isEmptyText((CharSequence) bizPacket.getErrorInfo())) {
				message = bizPacket.getErrorInfo();
			} else {
				message = "委托失败！";
			}

		} else {
			// 委托成功
			
			if (!CommonUtils.isEmptyText((CharSequence) getEntrustNo(pMessageEvent))) {
				message = " 委托号：" + getEntrustNo(pMessageEvent);
			}
			// Runs only on success: the form is reset, positions are refreshed, then the success
			// hook runs.
			reset();
			requestChiCang(); // 成功后刷新持仓
			onEntrustSuccess(); // 处理相关业务逻辑
		}
		
		/**
		 * 对话框显示方式
		 */
		showInfoDialog(message);
		setEntrustEnable(true);// 设置buttom可用
		return super.handleResponseData(pMessageEvent);
	}

}
