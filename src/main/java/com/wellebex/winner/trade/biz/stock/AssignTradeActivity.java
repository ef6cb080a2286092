/*
 * Shows a screen with one button that opens a confirmation dialog; confirming sends
 * TradeRequests.queryShareholderInfo, and the reply comes back through mHandler. The handler moves
 * to the UI thread and closes the progress dialog. For a zero return code, function id 302 and a
 * non-null body, it shows a toast saying whether the result set has rows.
 */
package com.wellebex.winner.trade.biz.stock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 指定
 */
public class AssignTradeActivity extends AbstractTradeActivity {

	private Button okBtn;

	/**
	 * msg.obj must be an INetworkEvent. A non-zero return code shows the server's error text, and
	 * the body is not parsed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					INetworkEvent networkEvent = (INetworkEvent) msg.obj;
					dismissProgressDialog();
					if (networkEvent.getReturnCode() != 0) {
						Toast.makeText(AssignTradeActivity.this, networkEvent.getErrorInfo(), Toast.LENGTH_SHORT).show();
					} else {
						int functionId = networkEvent.getFunctionId();
						byte[] data = networkEvent.getMessageBody();
						if (data != null) {
							switch (functionId) {
							case 302:
								EntrustOrderRequest ert = new EntrustOrderRequest(data);
								// Nothing is shown when result_set is absent or the body is null.
								// Replies with any other function id are ignored without a
								// message.
								if (ert.getStringValue("result_set") != null) {
									if (ert.getRowCount() > 0) {
										CommonUtils.showToast("委托成功！");
									} else {
										CommonUtils.showToast("委托失败！");
									}
								}
							}
						}
					}

				}
			});
		}
	};

	@Override
	protected void onSetContentView(Context mContext, ViewGroup vg) {
		View.inflate(mContext, R.layout.assign_trade_layout, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		okBtn = (Button) findViewById(R.id.ok_button);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				doTrade();
			}
		});
	}

	private void doTrade() {
		String msg = "交易代码：799999\n交易名称：登记指定";
		// The button stays disabled while the confirmation dialog is open, and each dialog button
		// turns it back on. After confirm it is re-enabled as soon as the request is sent, not
		// when the reply arrives.
		okBtn.setEnabled(false);
		DialogUtils.showDialogFull(AssignTradeActivity.this, "确认委托", msg, "取消", new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
				okBtn.setEnabled(true);
			}
		}, "确定", new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				showProgressDialog();
				TradeRequests.queryShareholderInfo(mHandler);
				okBtn.setEnabled(true);
				dialog.dismiss();
			}

		});
	}

}
