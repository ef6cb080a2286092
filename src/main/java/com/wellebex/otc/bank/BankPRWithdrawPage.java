/*
 * A withdraw page whose business object comes from OtcConfig, with its own confirm dialog.
 * showWithdrawDialog fills an EntrustConfirmView from mWithdrawBiz's query packet: account,
 * product code and name, and entrust balance. Pressing 确定 calls mWithdrawBiz.withdraw with the
 * chosen position and the page's handler; 取消 just closes the dialog.
 */
package com.wellebex.otc.bank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wellebex.otc.factory.OtcConfig;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawPage;
import com.wellebex.winner.trade.views.EntrustConfirmView;

/**
 * 
 * 商业银行达赎撤单Page
 */
public class BankPRWithdrawPage extends TradeWithdrawPage {

	public BankPRWithdrawPage(Context context, TabViewPagerController controller) {
		super(context, controller);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void inits() {
		// The key string is passed to OtcConfig unchanged. showWithdrawDialog dereferences
		// mWithdrawBiz, so this assignment must happen before any dialog opens.
		mWithdrawBiz = OtcConfig.getWithdrawBusiness("1-21-21-3-9");
	}
	
	@Override
	protected void showWithdrawDialog(final int position, String title, String msg, String btn1TxT, String btn2TxT, String amountHint, String amountTxT, String amountDefVal,
			String msgHint) {
		final EntrustConfirmView view = new EntrustConfirmView(getContext());
		view.setAccountLabel("资金账号");
		// Every field is read from mWithdrawBiz.getQueryPacket() without using position; position
		// is only passed on to withdraw.
		view.setAccount(mWithdrawBiz.getQueryPacket().getStringValue("fund_account"));
		view.setCodeLabel("产品代码");
		view.setCode(mWithdrawBiz.getQueryPacket().getStringValue("prod_code"));
		view.setNameLabel("产品名称");
		view.setName(mWithdrawBiz.getQueryPacket().getStringValue("prod_name"));
		// The prop, bs and amount slots are blanked. The entrust balance is shown in the price
		// slot under the 委托金额 label.
		view.setProp("");
		view.setBs("");
		view.setPriceLabel("委托金额");
		view.setPrice(mWithdrawBiz.getQueryPacket().getStringValue("entrust_balance"));
		view.setAmount("");
		new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mWithdrawBiz.withdraw(getContext(), position, handler);
					}
				}).setNegativeButton("取消", null).show();
	}
}
