/*
 * Lists fund orders that can be withdrawn and sends a withdraw request for the row the user picks.
 * loadData sends the list query (funcId 7630) to the inherited mHandler, and the rows are read
 * through tradeQuery. Each row's button uses the listener from getListener: a click records the
 * row index, asks for confirmation and sends one of two withdraw requests, chosen by
 * CommonUtils.isBrokerVariant4(). Replies 7404 and 7607 reach handleOtherData, which reports the
 * result and, once the success dialog is confirmed, removes the recorded row from the list.
 */
package com.wellebex.winner.fund;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.fund.EntrustQueryRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.winner.trade.request.TradePackets;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

public class FundPanHouWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	/**
	 * Position of the row whose withdraw button was last clicked. The success handler deletes this
	 * row, so it must still point at the withdrawn order when the reply arrives.
	 */
	private int withDrawIndex;
	/**
	 * Created once in getListener and shared by every row's button.
	 */
	private View.OnClickListener listener;
	private static boolean NEEDREQ = false;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
		
	}
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mTosatMessage = "没有可撤单！";
		funcId = 7630;
		NEEDREQ = true;
		mWithDraw = true;
		mTitleResId = "1-21-5-5";
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		// the after-hours orders query, whose reply is the list (funcId)
		MacsRequests.sendBusinessWith(TradePackets.packet(TradePackets.SUB_NORMAL, funcId), mHandler, true);
		return true;
	}

	@Override
	protected void handleOtherData(byte[] data, int functionid) {
		switch (functionid) {
		case 7404:
		case 7607:
			EntrustQueryRequest packet = new EntrustQueryRequest(data);
			// Success needs a dataset with at least one row. The reply's error info, when it is
			// non-empty, is appended to the success text, for example 基金撤单成功！ followed by that
			// info.
			if (packet.getRawDataset() != null && packet.getRowCount() != 0) {
				String info = packet.getErrorInfo();
				if (info != null && !info.equals("")) {
					info = "基金撤单成功！" + packet.getErrorInfo();
				} else {
					info = "基金撤单成功！";
				}
				DialogUtils.showEntrustResult(this, true, info, "", null, "确认", new EntrustResultDialog.OnResultClickListener() {
					
					@Override
					public void OnClick(Dialog dialog) {
						// Removes the row recorded at click time and rebinds the list, so the
						// order disappears only after the user confirms the result.
						tradeQuery.deleteRow(withDrawIndex);
						setListDataSet(tradeQuery);
					}
				});
			} else {
				// On failure only the reply's error text is shown, and the list is left as it is.
				DialogUtils.showEntrustResult(this, false, packet.getErrorInfo(), "确定", null, "", null);
			}

			break;
		default:break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public String getButtonName() {
		return "撤单";
	}

	@Override
	public View.OnClickListener getListener() {
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each row button carries its list position as an Integer tag. The position is
					// stored and moves tradeQuery to that row, which the confirm branch below
					// reads.
					withDrawIndex = (Integer) v.getTag();
					tradeQuery.setRowIndex(withDrawIndex);
					String entrustNo = tradeQuery.getStringValue("entrust_no");
					String message = "是否撤单?";
					// The entrust number is added to the prompt only when it is non-blank.
					if (entrustNo != null && entrustNo.trim().length() > 0) {
						message =  "是否撤单? 委托号：" + entrustNo; 
						}
					DialogUtils.showDialogFull(FundPanHouWithdrawActivity.this, "提示", message, "取消", new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					}, "确定", new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							// There are two request shapes. One sends entrust number, stock code
							// and exchange type; the other sends fund company, entrust number,
							// fund code and amount. Both need a non-blank entrust number.
							if (CommonUtils.isBrokerVariant4()) {
								String stockCode = tradeQuery.getStringValue("stock_code");
								String entrustNumber = tradeQuery.getStringValue("entrust_no");
								String exchangeType = tradeQuery.getStringValue("exchange_type");
								if (entrustNumber == null || entrustNumber.trim().equals("")) {
									CommonUtils.showToast("委托编号为空！");
									// Returning here skips dismiss, so the confirmation dialog
									// stays open.
									return;
								}
								showProgressDialog();
								TradeRequests.submitFundDetail(entrustNumber, stockCode, exchangeType, mHandler);
							} else {
								String fundCode = tradeQuery.getStringValue("fund_code");
								String entrustNumber = tradeQuery.getStringValue("entrust_no");
								String amount = tradeQuery.getStringValue("amount");
								String fundCompany = tradeQuery.getStringValue("fund_company");
								if (entrustNumber == null || entrustNumber.trim().equals("")) {
									CommonUtils.showToast("委托编号为空！");
									return;
								}
								showProgressDialog();
								TradeRequests.submitFundTransferAmount(fundCompany, entrustNumber, fundCode, amount, mHandler);
								}
							// Reached only after a request was sent, so the dialog closes while
							// the progress dialog waits for the reply.
							dialog.dismiss();
				}});
				}
			};
			
		}
		return listener;
	}

	/**
	 * Same withdraw step as the confirm button in getListener, but for a DialogInterface dialog.
	 * It acts only on the positive button and reads the current row of tradeQuery.
	 */
	private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (CommonUtils.isBrokerVariant4()) {
						String stockCode = tradeQuery.getStringValue("stock_code");
						String entrustNumber = tradeQuery.getStringValue("entrust_no");
						String exchangeType = tradeQuery.getStringValue("exchange_type");
						if (entrustNumber == null || entrustNumber.trim().equals("")) {
							CommonUtils.showToast("委托编号为空！");
						} else {
							showProgressDialog();
							TradeRequests.submitFundDetail(entrustNumber, stockCode, exchangeType, mHandler);
						}
					} else {
						String fundCode = tradeQuery.getStringValue("fund_code");
						String entrustNumber = tradeQuery.getStringValue("entrust_no");
						String amount = tradeQuery.getStringValue("amount");
						String fundcompany = tradeQuery.getStringValue("fund_company");
						if (entrustNumber == null || entrustNumber.trim().equals("")) {
							CommonUtils.showToast("委托编号为空！");
						} else {
							showProgressDialog();
							TradeRequests.submitFundTransferAmount(fundcompany, entrustNumber, fundCode, amount, mHandler);
						}
					}
				}
			}
		};
	}

	/**
	 * Returns a listener that ignores the click.
	 */
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};
	}
}
