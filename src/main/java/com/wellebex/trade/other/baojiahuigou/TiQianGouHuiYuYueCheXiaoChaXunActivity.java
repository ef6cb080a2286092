/*
 * Lists records loaded through a ClientSessionRequest and lets the user cancel one from its row
 * button. The tap makes that row current in tradeQuery, and a confirmation dialog follows.
 * Confirming sends an EntrustDateQueryRequest with pre type "1" and the row's own pre_date, and a
 * 7705 reply shows a toast and reloads the list.
 */
package com.wellebex.trade.other.baojiahuigou;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.account.ClientSessionRequest;
import com.wellebex.armo.sdk.common.busi.account.EntrustDateQueryRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog.OnDialogClickListener;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 预约撤销查询
 */
public class TiQianGouHuiYuYueCheXiaoChaXunActivity extends AbstractTradeListActivity {

	/**
	 * Row index from the tapped view's tag, applied to tradeQuery before the dialog opens.
	 */
	private int mRowId;
	private android.view.View.OnClickListener listener;

	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		View.inflate(context, R.layout.trade_bjhg_tiqiangouhui_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mShowButton = true;
		// loadData queries through ClientSessionRequest rather than building a packet from this id.
		funcId = 28352;
		mTitleResId = "1-21-11-4";
	}
	
	@Override
	public String getButtonName() {
		return "撤销";
	}
	
	@Override
	protected boolean loadData() {
		MacsRequests.sendBusinessWith(new ClientSessionRequest(), mHandler, true);
		return true;
	}

	@Override
	public android.view.View.OnClickListener getListener() {
		// Built once and shared by every row. The tag must be an Integer row index.
		if (listener == null) {
			listener = new View.OnClickListener() {
				public void onClick(View v) {
					mRowId = (Integer) v.getTag();
					tradeQuery.setRowIndex(mRowId);
					cheXiaoYuYue();
				}
			};
		}
		return listener;
	}
	/**
	 * 撤销预约
	 */
	private void cheXiaoYuYue() {
		OnDialogClickListener negativeButtonClickListener = new OnDialogClickListener() {
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
			}
		};
		OnDialogClickListener positiveButtonClickListener = new OnDialogClickListener() {
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
				// Sends pre type "1", the same value quXiaoYuYue sends.
				yuYueSubmit("1");
			}
		};
		DialogUtils.showConfirmDialog(this, "撤销预约", "您确定要进行撤销预约操作吗?", "取消",
				negativeButtonClickListener, "确定", positiveButtonClickListener);
	}
	private void yuYueSubmit(String value) {
		showProgressDialog();
		EntrustDateQueryRequest c = new EntrustDateQueryRequest();
		c.setSerialNo(tradeQuery.getStringValue("serial_no")); // 委托编号
		// Falls back to init_date when entrust_date is empty, then removes dashes so only digits
		// are sent.
		String today = tradeQuery.getStringValue("entrust_date");
		if (CommonUtils.isEmptyText(today)) {
		 today = tradeQuery.getStringValue("init_date");
		}
		if (!CommonUtils.isEmptyText(today)) {
			today = today.replace("-", "");
		}
		c.setEntrustDate(today); // 委托日期
		c.setExchangeType(tradeQuery.getStringValue("exchange_type")); // 市场类别
		c.setStockAccount(tradeQuery.getStringValue("stock_account")); // 股东代码
		c.setQrpPreType(value);
		// There is no picker here: the pre date always comes from the row's own pre_date field.
		c.setPreDate(tradeQuery.getStringValue("pre_date"));
		MacsRequests.sendBusiness(c, mHandler);
	}
	
	@Override
	protected void handleOtherData(byte[] data, int functionId) {
		// Other function ids are ignored. On 7705 the list is reloaded so the cancelled record
		// shows its new state.
		if(7705 == functionId){
			CommonUtils.showToast("撤销提交成功！");
			loadData();
		}
	}
}
