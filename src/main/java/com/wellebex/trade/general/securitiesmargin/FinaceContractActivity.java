/*
 * Lists financing contracts and lets the user request an extension on one of them. loadData runs
 * on every resume and after each extension reply, sending function 720 with
 * compact_postpone_status "0". A 720 reply replaces tradeQuery and the list; a 771 reply shows a
 * success or error toast and reloads. A row button moves tradeQuery's cursor to the row in its
 * view tag and opens a confirm dialog. Confirming reads that row, builds debit_str and sends
 * function 771, but only when the account type id is 3.
 */
package com.wellebex.trade.general.securitiesmargin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 融资合约查询和展期委托界面
 */
public class FinaceContractActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	/**
	 * 展期委托点击标签
	 */
	private int withDrawIndex;

	/**
	 * Type id of the selected login account, read once at page init; the extension request is sent
	 * only when it equals 3.
	 */
	private int type;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 720;
		mTosatMessage = "当前您没有融资合约记录！";
		mTitleResId = "1-21-9-7-1";
		type = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
		mShowButton = true;
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		requestFinaceContract();
		return true;
	}

	/**
	 * 发送融资合约查询
	 */
	private void requestFinaceContract() {
		// The request asks only for records whose compact_postpone_status is "0".
		CodeQueryResponse codeQuery = new CodeQueryResponse(112, 720);
		codeQuery.setStringValue("compact_postpone_status", "0");
		MacsRequests.sendBusinessWith(codeQuery, mHandler, true);
	}

	/**
	 * @param dateTime
	 * @return yyyyMMdd
	 */
	public static String getTime(long dateTime) {
		// Formats in GMT+08:00 whatever the device zone. For example, 0L is 08:00 on 1 January
		// 1970 there, so it returns "19700101"; month and day are zero-padded, the year is not.
		Date d = new Date(dateTime);

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		calendar.setTime(d);

		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);

		StringBuilder builder = new StringBuilder();
		builder.append(calendar.get(Calendar.YEAR))
				.append(month > 9 ? Integer.toString(month) : ("0" + month))
				.append(date > 9 ? Integer.toString(date) : "0" + date);
		return builder.toString();
	}

	@Override
	protected void handleMessageData(byte[] data, int id) {
		// Any other id falls through the switch and is ignored.
		switch (id) {
		case 720:// 融资合约
			// tradeQuery is the shared field that the row click positions and the confirm handler
			// reads.
			tradeQuery = new CodeQueryResponse(data);
			setListDataSet(tradeQuery);
			return;
		case 771:// 融资合约展期委托
			DatasetBizPacket packet = new DatasetBizPacket(data);
			// An empty error info counts as success.
			if (CommonUtils.isEmptyText(packet.getErrorInfo())) {
				CommonUtils.showToast("合约展期委托提交成功！");
			} else
				CommonUtils.showToast(packet.getErrorInfo());
			// Reloads on success and on error alike, so the list is fetched again after every
			// extension reply.
			loadData();
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume, not only on first display.
		loadData();
	}

	@Override
	protected void onSetContentView(Context ctx, ViewGroup container) {
		View.inflate(ctx, R.layout.trade_withdraw_activity, getMainLayout());
	}

	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the confirm button submits.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// For any other type, confirming closes the dialog without a progress dialog
					// or a request.
					if (type == 3) {// 融资合约展期
						showProgressDialog();
						// Fields come from whichever row tradeQuery's cursor is on, which the row
						// click set just before the dialog opened.
						String serial_no = tradeQuery.getStringValue("serial_no");
						String init_date = tradeQuery.getStringValue("init_date");
						String exchange_type = tradeQuery.getStringValue("exchange_type");
						String debit_type = tradeQuery.getStringValue("debit_type");
						// Fields are joined as init_date, exchange_type, serial_no, debit_type
						// with a trailing pipe. For example, values A, B, C, D give "A,B,C,D|".
						String debit_str = init_date + "," + exchange_type + "," + serial_no + "," + debit_type + "|";
						DatasetBizPacket br771 = new DatasetBizPacket(112, 771);
						br771.setStringValue("debit_str", debit_str);
						MacsRequests.sendBusinessWith(br771, mHandler, false);
					}
				}

			}
		};
	}

	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		};
	}

	/**
	 * 获取按钮显示的文字
	 * 
	 * @return 按钮文字
	 */
	@Override
	public String getButtonName() {
		return "申请";
	}

	/**
	 * Built on the first getListener call and then shared by every row button.
	 */
	private View.OnClickListener listener;

	/**
	 * 获取点击事件
	 * 
	 * @return 按钮点击事件
	 */
	@Override
	public View.OnClickListener getListener() {
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each row button must carry an Integer tag holding its row index; any other
					// tag makes the cast throw.
					withDrawIndex = (Integer) v.getTag();
					tradeQuery.setRowIndex(withDrawIndex);

					AlertDialog.Builder dialog = new AlertDialog.Builder(FinaceContractActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("是否申请?");
					dialog.setPositiveButton("确定", getPositiveButtonOnClickListener());
					// The shared listener acts only on BUTTON_POSITIVE, so pressing cancel sends
					// nothing.
					dialog.setNegativeButton("取消", getPositiveButtonOnClickListener());
					dialog.show();
				}
			};
		}
		return listener;
	}

	@Override
	protected void handleOtherData(byte[] data, int functionId) {
		// Replies under other function ids go through the same switch as 720 and 771.
		handleMessageData(data, functionId);// 融资合约与融资合约展期委托一起处理
	}

}
