/*
 * Money ETF subscription page. It fills an EtfBalanceRequest from the entry view, and the
 * inherited submit shows it for confirmation. The reply is turned into a single info dialog. On
 * success the form is reset, positions are refreshed and onEntrustSuccess runs.
 */
package com.wellebex.winner.etffund.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.fund.EtfBalanceRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.etffund.views.ETFMoneyshengouView;
import com.wellebex.winner.fund.R;

/**
 * 货币ETF申购
 */
public class MoneyShenGouActivity extends ETFMainActivity {

	private ETFMoneyshengouView etfMoneyshengouView;

	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		View.inflate(context, R.layout.trade_stock_money_shengou_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mEntrustBsName = "申购";
		mAutoQueryEnableAmount = false; // 是否查可用
		// The layout's entrust view must be an ETFMoneyshengouView, otherwise this cast throws.
		etfMoneyshengouView = (ETFMoneyshengouView) mTradeNormalEntrustView;
	}

	@Override
	public DatasetBizPacket getPacket() {
		EtfBalanceRequest request = new EtfBalanceRequest();
		request.setExchangeType(etfMoneyshengouView.getExchangeType());
		request.setStockAccount(etfMoneyshengouView.getStockAccount());
		request.setStockCode(etfMoneyshengouView.getCode());
		// The request is sized by a balance, and its value comes from the view's getPrice field.
		request.setEntrustBalance(etfMoneyshengouView.getPrice());
		return request;
	}

	@Override
	protected boolean handleResponseData(INetworkEvent pMessageEvent) {
		dismissProgressDialog();
		EtfBalanceRequest bizPacket = new EtfBalanceRequest(pMessageEvent.getMessageBody());
		// Stays empty when a success reply has no entrust number, so the dialog is then shown with
		// empty text.
		String message = "";
		// Failure only when the error number is non-empty and not "0".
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
			
			// Success resets the form first, then refreshes positions and runs the subclass hook.
			reset();
			requestChiCang(); // 成功后刷新持仓
			onEntrustSuccess(); // 处理相关业务逻辑
		}
		
		
		/**
		 * 对话框显示方式
		 */
		showInfoDialog(message);
		// Re-enables the order button whatever the outcome.
		setEntrustEnable(true);// 设置buttom可用
		
		return super.handleResponseData(pMessageEvent);
	}
}
