/*
 * Lists ETF subscription or redemption entrusts, or ordinary entrusts, and lets the user cancel
 * one per row. On init the launch extra "activity_id" is mapped to a mode string in type: "4" for
 * subscription cancel, "5" for redemption cancel, "1" otherwise. loadData sends the query that
 * matches the mode, and handleMessageData loads the reply into tradeQuery and the list. A row
 * button click moves tradeQuery's row cursor to that row. Modes 4 and 5 then ask for a quantity
 * before confirming, while ordinary mode confirms and sends withdrawEntrust. A cancel reply shows
 * a toast and, on success, re-runs the query.
 */
package com.wellebex.winner.etffund.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsNameForETF;

/**
 * 
 * ETF申购、赎回撤单
 *
 */
public class SSCCActivity extends TradeListActivity<SixInfoButtonViewBsNameForETF> {

	/**
	 * Created on the first getListener call and reused for every row.
	 */
	private View.OnClickListener	listener;
	/**
	 * Row index taken from the clicked button's tag; the quantity dialog's OK handler sets it on
	 * tradeQuery again before reading fields.
	 */
	private int						withDrawIndex;
	/**
	 * Mode code as a string; each decision point re-parses it with Integer.valueOf.
	 */
	private String type;
	/**
	 * Quantity input of the most recently opened quantity dialog; reassigned each time one opens.
	 */
	private EditText entrustNum;
	private TextView canCancelNum;
	@Override
	protected void onSetContentView(Context context, ViewGroup viewGroup) {
		// Inflates into getMainLayout(), not into the viewGroup argument.
		View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
		
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
        funcId = 7723;
		mShowButton = true;
		((TextView) findViewById(R.id.operate)).setText("操作");
		
		Intent intent = getIntent();
		type = intent.getStringExtra("activity_id");
		// Example: "1-21-13-2-7" gives "4", "1-21-13-2-8" gives "5", and any other id gives "1".
		if(type.equals("1-21-13-2-7")){
			type = "4";//申购撤单
		}else if(type.equals("1-21-13-2-8")){
			type = "5";//赎回撤单
		}else{
			type = "1";
		}

	}

	@Override
	protected boolean loadData() {
		// funcId is set to the code of the query being sent (9838, 9836 or 7723), the same codes
		// handleMessageData treats as query replies.
		showProgressDialog();
		int modeValue = Integer.valueOf(type).intValue();
		if (modeValue == 4) {// 申购委托查询 申购撤单
			funcId = 9838;
			TradeRequests.querySubscribeEntrusts(mHandler, null);
		} else if (modeValue == 5) {// 赎回委托查询 赎回撤单
			funcId = 9836;
			TradeRequests.queryRedeemEntrusts(mHandler, null);
		} else {
			funcId = 7723;
			TradeRequests.queryEntrusts(mHandler, null);
		}
		// Returns right after sending; the reply is processed later in handleMessageData.
		return true;
	}

	@Override
	protected void handleMessageData(byte[] data, int msgtype) {
			switch (msgtype) {
			case 7723: // 普通委托查询
			case 9836: // 赎回委托查询 赎回撤单
			case 9838: // 申购委托查询 申购撤单
				// Each query reply replaces tradeQuery, so the row indexes used by later clicks
				// refer to this new result set.
				tradeQuery = new CodeQueryResponse(data);
				setListDataSet(tradeQuery);
				break;
			case 7711: // 撤单委托提交
			case 28430:
			case 28431:
				
				// Success is judged only by whether the reply carries a dataset; no error code is
				// checked.
				DatasetBizPacket packet = new DatasetBizPacket(data);
				if (packet.getRawDataset() != null) {
					CommonUtils.showToast("撤单委托提交成功！");
					// Re-binds the current data, then loadData sends a fresh query whose reply
					// replaces tradeQuery again.
					setListDataSet(tradeQuery);
					loadData();
				} else {
					CommonUtils.showToast("撤单委托提交失败！");
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void handleOtherData(byte[] data, int msgtype) {
		// Replies that arrive on this path get the same handling as normal messages.
		handleMessageData(data, msgtype);
	}

	public void withdraw(final DatasetBizPacket packet) {
		String message;
		// The packet must be a CodeQueryResponse or the cast throws. The confirm listener reads
		// tradeQuery rather than this packet, so tradeQuery must already be on the same row.
		CodeQueryResponse response = (CodeQueryResponse) packet;
		String entrustNo = response.getStringValue("entrust_no");
		// A null or whitespace-only entrust number is left out of the message.
		if (entrustNo != null && entrustNo.trim().length() > 0) {
			message = "确认撤单？委托号：" + entrustNo;
		} else {
			message = "确认撤单？";
		}
		final DialogInterface.OnClickListener positiveListener = getPositiveButtonOnClickListener();
		final DialogInterface.OnClickListener negativeListener = getNegativeButtonOnClickListener();
		ActivityUtils.showConfirmDialog(this, message, positiveListener, negativeListener);
	}

	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE: {
						String entrustNo = tradeQuery.getStringValue("entrust_no");
						int modeValue = Integer.valueOf(type).intValue();
						// Modes 4 and 5 go ahead even without an entrust number; ordinary mode
						// needs a non-blank one.
						if (modeValue == 4 || modeValue == 5 || (entrustNo != null && entrustNo.trim().length() > 0)) {
							showProgressDialog();
							String exchangeType = tradeQuery.getStringValue("exchange_type");
							// Cancels the row's full amount: "300" gives 300, and an empty or
							// unparsable value gives 0.
							long num = NumberUtils.parseLong(tradeQuery.getStringValue("entrust_amount"), 0);
							if (modeValue == 4) {// 申购撤单
								TradeRequests.withdrawSubscribe(mHandler, String.valueOf(num), exchangeType, entrustNo, tradeQuery);
							} else if (modeValue == 5) {// 赎回撤单
								TradeRequests.withdrawRedeem(mHandler, String.valueOf(num), exchangeType, entrustNo, tradeQuery);
							} else {
								// 	普通取消委托请求
								TradeRequests.withdrawEntrust(mHandler, exchangeType, entrustNo, tradeQuery);
							}
						} else {
							CommonUtils.showToast("数据错误！缺少委托号");

							return;
						}
						break;
					}
					case DialogInterface.BUTTON_NEGATIVE: {
						break;
					}
				}
			}
		};
	}
	
	private DialogInterface.OnClickListener getNegativeButtonOnClickListener() {

		// Handles neither button; its switch has no actions.
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE: {

						break;
					}
					case DialogInterface.BUTTON_NEGATIVE: {
						break;
					}
				}
			}
		};
	}

	@Override
	public String getButtonName() {
		// Label shown on each row's action button.
		return "撤单";
	}

	@Override
	public View.OnClickListener getListener() {
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mode chooses between the quantity-dialog flow (4, 5) and the plain
					// confirm flow.
					int modeValue = Integer.valueOf(type).intValue();
					if (modeValue == 4 || modeValue == 5) {// 申购撤单  赎回撤单
						// The button's tag must be an Integer row index, or the cast fails.
						withDrawIndex = (Integer) v.getTag();
						tradeQuery.setRowIndex(withDrawIndex);
						final AlertDialog dialog = new AlertDialog.Builder(SSCCActivity.this).create();
						final View dialogView = View.inflate(SSCCActivity.this, R.layout.cancle_etf_entrust, null);
						dialog.setView(dialogView, 0, 0, 0, 0);
						// The row's amount is read once here and kept as the upper bound for the
						// OK handler.
						final String entrustAmount = tradeQuery.getStringValue("entrust_amount");
						canCancelNum = (TextView) dialogView.findViewById(R.id.can_cancel_num);
						// Appends the amount to the label text already in the layout.
						canCancelNum.setText(canCancelNum.getText()+entrustAmount);
						entrustNum = (EditText) dialogView.findViewById(R.id.entrust_num);
						Button ok = (Button) dialogView.findViewById(R.id.btn_ok);
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tradeQuery.setRowIndex(withDrawIndex);
								// Input defaults to 0 and the amount bound defaults to 1. With an
								// amount of "500", an input of 200 passes, while 0, 600 or
								// non-numeric text (which becomes 0) is rejected.
								long entrustNumData = NumberUtils.parseLong(entrustNum.getText().toString().trim(),0);
								long turnOutAmount = NumberUtils.parseLong(entrustAmount,1);
								if(!(entrustNumData>0&&entrustNumData<=turnOutAmount)){
									CommonUtils.showToast("委托数量有误，请重新输入");
									return;
								}
								// The quantity dialog closes before the second confirmation opens.
								dialog.dismiss();
								DialogUtils.showDialogFull(SSCCActivity.this, "撤单确认", "是否撤单", "取消",
										new CommonSelectDialog.OnDialogClickListener() {
											@Override
											public void onClickListener(CommonSelectDialog dialog) {
												dialog.dismiss();
											}
										}, "确认", new CommonSelectDialog.OnDialogClickListener() {
											@Override
											public void onClickListener(CommonSelectDialog dialog) {
												dialog.dismiss();
												// The entrust number is read from tradeQuery's
												// current row when the user confirms, not when the
												// dialog opened.
												String entrustNo = tradeQuery.getStringValue("entrust_no");
												int modeValue = Integer.valueOf(type).intValue();
												if (modeValue == 4 || modeValue == 5 || (entrustNo != null && entrustNo.trim().length() > 0)) {
													showProgressDialog();
													String exchangeType = tradeQuery.getStringValue("exchange_type");
													if (modeValue == 4) {// 申购撤单
														// Sends the quantity the user entered, not the full
														// row amount that the positive listener sends.
														TradeRequests.withdrawSubscribe(mHandler, String.valueOf(entrustNumData), exchangeType, entrustNo, tradeQuery);
													} else if (modeValue == 5) {// 赎回撤单
														TradeRequests.withdrawRedeem(mHandler, String.valueOf(entrustNumData), exchangeType, entrustNo, tradeQuery);
													} 
												} else {
													CommonUtils.showToast("数据错误！缺少委托号");
												}
											}
										});
							}
						});
						
						Button cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						// Width is set after show(). For example, a display 1080 px wide gives a
						// dialog 864 px wide.
						dialog.show();
						Display display = SSCCActivity.this.getWindowManager().getDefaultDisplay();
						WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
						p.width = (int) (display.getWidth() * 0.8);
						dialog.getWindow().setAttributes(p);
					} else {// 普通撤单
						// Ordinary mode: confirm, then send withdrawEntrust with no quantity.
						withDrawIndex = (Integer) v.getTag();
						tradeQuery.setRowIndex(withDrawIndex);
						String entrustNo = tradeQuery.getStringValue("entrust_no");
						String message;
						if (entrustNo != null && entrustNo.trim().length() > 0) {
							message = "是否撤单? 委托号：" + entrustNo;
						} else {
							message = "是否撤单?";
						}
						DialogUtils.showDialogFull(SSCCActivity.this, "提示", message, "取消", new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								dialog.dismiss();
							}
						}, "确定", new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								String entrustNo = tradeQuery.getStringValue("entrust_no");
								int modeValue = Integer.valueOf(type).intValue();
								// type is neither 4 nor 5 in this branch, so in practice the test
								// only checks for a non-blank entrust number.
								if (modeValue == 4 || modeValue == 5 || (entrustNo != null && entrustNo.trim().length() > 0)) {
									showProgressDialog();
									String exchangeType = tradeQuery.getStringValue("exchange_type");
									// 	普通取消委托请求
									TradeRequests.withdrawEntrust(mHandler, exchangeType, entrustNo, tradeQuery);
								} else {
									CommonUtils.showToast("数据错误！缺少委托号");
								}
								// Dismisses after either outcome, including the missing-number
								// toast.
								dialog.dismiss();
								
							}
						});
					}
				}
			};
		}
		return listener;
	}

}
