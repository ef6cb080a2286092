/*
 * Lists cancellable fund orders taken from TradeActivityRouter's pending request -1, titled by the
 * "tid" extra. The confirm dialog handler reads entrust_no, fund_code, amount and fund_company
 * from tradeQuery's current row, checks the first two, and sends submitFundAmount. mHandler
 * handles the 7404 reply with a result dialog. On success it sets FundWithdrawActivity.NEEDREQ and
 * finishes.
 */
package com.wellebex.winner.fund;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.EntrustQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.inter.TradeInterface;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 基金交易，可取消的委托列表界面
 */
public class FundItemActivity extends AbstractTradeListActivity implements
		TradeInterface {

	/**
	 * The confirm handler reads this response's current row, so the cursor position when the user
	 * confirms decides which order is cancelled.
	 */
	private CodeQueryResponse tradeQuery = null;
	private int titleResId;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.winner_detail_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		Intent it = getIntent();
		mWithDraw = it.getBooleanExtra("withdrawable", false);
		tradeQuery = (CodeQueryResponse) TradeActivityRouter
				.getPendingRequest(-1);
		// Falls back to the app name as the title when no "tid" extra is given.
		titleResId = it.getIntExtra("tid", R.string.app_name);
		setListAdapter(CountDownButtonHelper.createListAdapter(
				getApplicationContext(), tradeQuery));
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(titleResId);
	}

	/**
	 * Returns the same listener as the positive button. That listener acts only on
	 * BUTTON_POSITIVE, so a negative press does nothing.
	 */
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return getPositiveButtonOnClickListener();
	}

	private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				/*
				 * 基金撤单中，点击确定按钮事件响应
				 */
				case DialogInterface.BUTTON_POSITIVE: {
					String fundcode = tradeQuery
							.getStringValue("fund_code");
					// status holds entrust_no and price holds amount. They are passed to
					// submitFundAmount after fundCompany, in that order.
					String status = tradeQuery
							.getStringValue("entrust_no");
					String price = tradeQuery
							.getStringValue("amount");
					String fundCompany = tradeQuery
							.getStringValue("fund_company");
					// A blank entrust number or fund code stops with a toast before any progress
					// dialog is shown.
					if (status == null || status.trim().equals("")) {
						CommonUtils.showToast("委托编号为空！");
						break;
					}
					if (fundcode == null || fundcode.trim().equals("")) {
						CommonUtils.showToast("基金代码为空！");
						break;
					}
					showProgressDialog();
					TradeRequests.submitFundAmount(fundCompany,status, fundcode,price,
							mHandler);
					break;
				}
				}
			}
		};
	}

	/**
	 * 处理异步回来的数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Progress is dismissed for every message, including those that are not network
			// events.
			dismissProgressDialog();
			if (!(msg.obj instanceof INetworkEvent)) {
				return;
			}
			dismissProgressDialog();
			final INetworkEvent obj = (INetworkEvent) msg.obj;
			byte[] data = obj.getMessageBody();
			if (MacsNetManager.isEventSuccess(obj)) {
				switch (obj.getFunctionId()) {
				case 7404:// 基金撤单
					final EntrustQueryRequest info = new EntrustQueryRequest(data);
					// An empty dataset counts as a failure and shows the server's error text.
					// Otherwise the success message gets any non-empty error text appended.
					if (info.getRawDataset() == null
							|| info.getRowCount() == 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								DialogUtils.showInfoDialog(FundItemActivity.this,
										"撤单结果", info.getErrorInfo());
							}
						});
						break;
					} else {
						String message = "基金撤单成功！";
						if (info.getErrorInfo() != null
								&& !info.getErrorInfo().equals("")) {
							message = message + info.getErrorInfo();
						}
						final String resultMessage = message;
						runOnUiThread(new Runnable() {
							public void run() {
								DialogUtils.showDialogWithButton(FundItemActivity.this,
										"撤单结果", resultMessage, "关闭",
										new CommonSelectDialog.OnDialogClickListener() {
											@Override
											public void onClickListener(CommonSelectDialog dialog) {
												// Sets the static FundWithdrawActivity.NEEDREQ flag,
												// then finishes this activity and closes the dialog.
												FundWithdrawActivity.NEEDREQ = true;
												finish();
												dialog.dismiss();
											}
										});
							}
						});
						break;
					}
				}
			} else {
				// Failed events show the server's error text in an info dialog.
				runOnUiThread(new Runnable() {
					public void run() {
						DialogUtils.showInfoDialog(FundItemActivity.this,
								"信息提示", obj.getErrorInfo());
					}
				});
			}
		}
	};
}
