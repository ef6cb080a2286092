/*
 * Lists securities-lending contracts and lets the user request an extension on one of them.
 * loadData runs on each resume and after each extension reply, sending function 706 with
 * compact_postpone_status "0". A 706 reply replaces the shared tradeQuery and the list; a 771
 * reply toasts its result and reloads. A row button positions tradeQuery on the tagged row and
 * asks for confirmation. Confirming sends function 771 with a debit_str built from that row, only
 * when the account type id is 3.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 *         融券合约查询和展期委托界面
 */
public class MarginContractActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	/**
	 * 展期委托点击标签
	 */
	private int withDrawIndex;

	/**
	 * Account type id taken from the selected login account at init; the confirm handler sends the
	 * extension only for 3.
	 */
	private int type;

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 706;
		mTosatMessage = "当前您没有融券合约记录！";
		mTitleResId = "1-21-9-7-2";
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
	 * 发送融券合约查询
	 */
	private void requestFinaceContract() {
		// Only records with compact_postpone_status "0" are requested.
		CodeQueryResponse codeQuery = new CodeQueryResponse(112, 706);
		codeQuery.setStringValue("compact_postpone_status", "0");
		MacsRequests.sendBusinessWith(codeQuery, mHandler, true);
	}

	/**
	 * @param dateTime
	 * @return yyyyMMdd
	 */
	public static String getTime(long dateTime) {
		// Formats the instant in GMT+08:00, not the device zone, as yyyyMMdd. For example, 0L is
		// 08:00 on 1 January 1970 there and gives "19700101".
		Date d = new Date(dateTime);

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		calendar.setTime(d);

		// Calendar.MONTH counts from 0, so January gives 0 + 1 = 1, padded to "01".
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
		// Ids other than 706 and 771 are ignored.
		switch (id) {
		case 706:// 融券合约
			// The reply replaces tradeQuery, whose row cursor the click handler moves later.
			tradeQuery = new CodeQueryResponse(data);
			setListDataSet(tradeQuery);
			return;
		case 771:// 合约展期委托
			DatasetBizPacket packet = new DatasetBizPacket(data);
			// An empty error text is taken as success; any other text is shown as the toast.
			if (CommonUtils.isEmptyText(packet.getErrorInfo())) {
				CommonUtils.showToast("合约展期委托提交成功！");
			} else {
				CommonUtils.showToast(packet.getErrorInfo());
			}
			// The list is reloaded after either outcome of the extension request.
			loadData();
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume triggers a fresh contract query.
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
				// Any button other than the confirm button does nothing.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Other account types get no progress dialog and no request; the dialog simply
					// closes.
					if (type == 3) {// 融券合约展期
						showProgressDialog();
						// Values are read from tradeQuery's current row, which the row click set
						// just before the dialog opened.
						String serial_no = tradeQuery.getStringValue("serial_no");
						String init_date = tradeQuery.getStringValue("init_date");
						String exchange_type = tradeQuery.getStringValue("exchange_type");
						String debit_type = tradeQuery.getStringValue("debit_type");
						// One entry is init_date, exchange_type, serial_no and debit_type joined
						// by commas and ended by a pipe. For example, A, B, C, D give "A,B,C,D|".
						String debit_str = init_date + "," + exchange_type + "," + serial_no + ","
								+ debit_type + "|";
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
	 * Created lazily and reused for every row's button.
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
					// Every row button must carry its row index as an Integer tag; a missing or
					// non-Integer tag makes this line throw.
					withDrawIndex = (Integer) v.getTag();
					tradeQuery.setRowIndex(withDrawIndex);
					AlertDialog.Builder dialog = new AlertDialog.Builder(MarginContractActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("是否申请?");
					dialog.setPositiveButton("确定", getPositiveButtonOnClickListener());
					// The listener acts only on BUTTON_POSITIVE, so the cancel button leaves
					// without sending anything.
					dialog.setNegativeButton("取消", getPositiveButtonOnClickListener());
					dialog.show();
				}
			};
		}
		return listener;
	}

	@Override
	protected void handleOtherData(byte[] data, int functionId) {
		// Replies under other function ids go through the same switch as 706 and 771.
		handleMessageData(data, functionId);// 融券合约与合约展期委托一起处理
	}

}
