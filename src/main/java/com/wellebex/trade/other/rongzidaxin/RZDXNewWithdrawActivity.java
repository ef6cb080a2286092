/*
 * Runs a cancel-order list. loadData sends a query-mode request (function 7787), and
 * handleMessageData filters its rows by funder_type as the type extra directs. Each row's button
 * opens a confirm dialog whose positive choice sends a cancel (28760) for that row's entrust
 * number. The funcId field records which reply is expected, and handleMessageData branches on it
 * rather than on its functionId argument. tradeQuery's row cursor is shared by the click handler
 * and the dialog listener.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade.margin.EntrustCancelRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.QueryModeRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

/**
 * 新版融资大信 委托撤销
 */

public class RZDXNewWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {

	private View.OnClickListener listener;
	/**
	 * Index of the clicked row, taken from the button's tag and used to position tradeQuery before
	 * the dialog opens.
	 */
	private int withDrawIndex;

	// 1:只保留 funder_type 为 01 的记录
	// 2:去掉 funder_type 为 01 的记录
	private String type = "1";

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context,
				R.layout.trade_withdraw_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mTosatMessage = "当前您没有可撤单！";
		type = getIntent().getStringExtra("type");
		mTitleResId = getIntent().getStringExtra("fromActivity");
		mShowButton= true;
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		// funcId is reset on every load so that the next reply is parsed as the list.
		funcId = 7787;
		QueryModeRequest packet = new QueryModeRequest();
		packet.setQueryMode("1");
		packet.setQueryType("0");
		packet.setStringValue("srp_kind", "!");
		MacsRequests.sendBusinessWith(
				packet, mHandler, true);
		return true;
	}


	private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if(which == DialogInterface.BUTTON_POSITIVE) {
					// Reads the row the click handler positioned tradeQuery on.
					String entrust_no = tradeQuery.getStringValue("entrust_no");
					if(entrust_no!=null&&entrust_no.trim().length()>0){
						// funcId is switched before sending so the reply is read as a cancel
						// result.
						funcId = 28760;
						EntrustCancelRequest packet = new EntrustCancelRequest();
						packet.setEntrustNo(entrust_no);
						MacsRequests.sendBusiness(packet, mHandler);
					}else{
						CommonUtils.showToast("数据错误！缺少委托号");
					}
				}
			}
		};
	}
	public DialogInterface.OnClickListener  getNegativeButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}

	@Override
	public String getButtonName() {
		return "撤单";
	}

	@Override
	public View.OnClickListener getListener() {
		// A single listener is created and shared by all rows; the tag on each clicked view, which
		// must be an Integer, identifies the row.
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					withDrawIndex = (Integer) v.getTag();
					tradeQuery.setRowIndex(withDrawIndex);
					AlertDialog.Builder builder = new AlertDialog.Builder(RZDXNewWithdrawActivity.this);
					builder.setTitle("提示");
					String entrust_no = tradeQuery.getStringValue("entrust_no");
					builder.setMessage((entrust_no!=null&&entrust_no.trim().length()>0)?"是否撤单? 委托号："+entrust_no:"是否撤单?");
					builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
					builder.setNegativeButton("取消",  getPositiveButtonOnClickListener());
					builder.show();
				}
			};
		}
		return listener;
	}

	@Override
	protected void handleOtherData(byte[] message, int functionId) {
		// Replies that arrive through this path are handled the same way, dispatched by funcId.
		handleMessageData(message, functionId);
	}

	@Override
	protected void handleMessageData(byte[] message, int functionId) {
		if (funcId == 28760) {
			EntrustCancelRequest tradequery = new EntrustCancelRequest(message);
			// An error number that is neither empty nor "0" is a failure. Only a success reloads
			// the list, which sets funcId back to 7787.
			if (!"".equals(tradequery.getErrorNo()) && !"0".equals(tradequery.getErrorNo())) {
				CommonUtils.showToast(tradequery.getErrorInfo());
			} else {
				CommonUtils.showToast("撤单委托提交成功！");
				loadData();
			}
		}else if (funcId == 7787) {

			tradeQuery = new CodeQueryResponse(message);
			tradeQuery.setFunctionId(functionId);

			if (tradeQuery == null || tradeQuery.getDataset() == null) {
				return;
			}
			if (!CommonUtils.isEmptyText(tradeQuery.getErrorNo())
					&& !"0".equals(tradeQuery.getErrorNo())) {
				if (!TextUtils.isEmpty(tradeQuery.getErrorInfo())) {
					CommonUtils.showToast(tradeQuery.getErrorInfo());
				} else {
					CommonUtils.showToast(mTosatMessage);
				}
			} else {

				int i = 0;
				// The same funder_type filter as in the history page. deleteRow shifts rows up, so
				// i-- then i++ re-checks the index a deleted row vacated.
				while (i < tradeQuery.getRowCount()) {
					tradeQuery.setRowIndex(i);
					if (type.equals("1")) {
						if (!"01".equals(tradeQuery.getStringValue("funder_type"))) {
							tradeQuery.deleteRow(i--);
						}
					} else if (type.equals("2")) {
						if ("01".equals(tradeQuery.getStringValue("funder_type"))) {
							tradeQuery.deleteRow(i--);
						}
					}

					i++;
				}

				setDefaultDataSet(tradeQuery);

				// Also shown when every row was removed by the filter.
				if (tradeQuery.getRowCount() == 0
						&& !CommonUtils.isEmptyText(mTosatMessage)) {
					CommonUtils.showToast(mTosatMessage);
				}
			}

		}

	}
}
