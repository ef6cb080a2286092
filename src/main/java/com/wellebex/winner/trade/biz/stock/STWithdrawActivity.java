/*
 * Lists cancellable orders and cancels the one the user picks. loadData requests the list; replies
 * to 401 or 13005 become tradeQuery and fill the list, while replies to 304 or 13004 report the
 * cancel result and reload. A row's button moves tradeQuery to that row and opens a confirm
 * dialog. Confirming builds an EntrustCancel for account type 1 or an EntrustCancelRequest for
 * type 3 from that row's fields and sends it through mHandler.
 */
package com.wellebex.winner.trade.biz.stock;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.EntrustCancelRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustCancel;
import com.wellebex.armo.sdk.common.busi.trade2.FundAccountInsertRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

public class STWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {

    /**
     * Account type read once at init; only 1 and 3 send cancels or handle their replies, other
     * values make both do nothing.
     */
    private int type;
    private int withDrawIndex;
    private View.OnClickListener listener;

    @Override
    protected void onSetContentView(Context context, ViewGroup mMainLayout) {
	View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
	super.onWellebexInitPage();// 一定要执行
	funcId = 401;
	mTosatMessage = "当前您没有可撤单！";
	mTitleResId = "1-21-4-5";
	type = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
	mShowButton = true;
    }

    @Override
    protected boolean loadData() {
	showProgressDialog();
	// Always sends a new request and returns true, so every cancel reply also refreshes the list.
	TradeRequests.queryCashAccount(mHandler);

	return true;

    }

    @Override
    protected void handleMessageData(byte[] b, int functionId) {
	switch (functionId) {
	case 304:
	case 13004:

	    // Success rules differ by type: for 1 an empty or "0" error number counts as success and
	    // otherwise the server's error text is shown; for 3 any packet with a dataset counts as
	    // success. Both then reload.
	    if (type == 1) {
		FundAccountInsertRequest insertRequest = new FundAccountInsertRequest(b);
		if (insertRequest.getErrorNo().equals("") || insertRequest.getErrorNo().equals("0")) {
		    CommonUtils.showToast("撤单委托提交成功！");
		} else {
		    CommonUtils.showToast(insertRequest.getErrorInfo());
		}

		loadData();
	    } else if (type == 3) {
		EntrustCancelRequest insertRequest = new EntrustCancelRequest(b);

		if (insertRequest != null && insertRequest.getDataset() != null) {
		    insertRequest.getEntrustNo();
		    CommonUtils.showToast("撤单委托提交成功！");
		} else {
		    CommonUtils.showToast("撤单委托提交失败！");
		}

		loadData();
	    }
	    break;
	case 401:
	case 13005:
	    tradeQuery = new CodeQueryResponse(b);
	    setListDataSet(tradeQuery);
	    break;
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    /**
     * Reads entrust_no from the packet's current row, but the confirm listener reads tradeQuery
     * instead, so the packet must be tradeQuery at the same row.
     */
    public void withdraw(DatasetBizPacket packet) {
	CodeQueryResponse req = (CodeQueryResponse) packet;
	String entrustNo = req.getStringValue("entrust_no");

	String msg = "确认撤单？";
	if (entrustNo != null && entrustNo.trim().length() > 0) {
	    msg += "委托号：" + entrustNo;
	}

	ActivityUtils.showConfirmDialog(this, msg, getPositiveButtonOnClickListener(), getNegativeButtonOnClickListener());

    }

    /**
     * The row is the one set by setRowIndex when the item
     * was tapped, so tradeQuery must not be replaced between the tap and the confirm.
     */
    private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
	return new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		// 只处理确定按钮
		if (which == DialogInterface.BUTTON_POSITIVE) {
		    String entruNo = tradeQuery.getStringValue("entrust_no");
		    // A blank or missing entrust number sends nothing and shows an error toast.
		    if (entruNo != null && entruNo.trim().length() > 0) {
			if (type == 1) {
			    showProgressDialog();
			    EntrustCancel cancel = new EntrustCancel();

			    // Exchange type and account come from the same tapped row as the entrust number.
			    String exchangeType = tradeQuery.getStringValue("exchange_type");
			    String stockAccount = tradeQuery.getStringValue("stock_account");

			    cancel.setStockAccount(stockAccount);
			    cancel.setExchangeType(exchangeType);
			    cancel.setEntrustNo(entruNo);
			    MacsRequests.sendBusiness(cancel, mHandler);
			    return;
			} else if (type == 3) {
			    showProgressDialog();
			    EntrustCancelRequest cancel = new EntrustCancelRequest();

			    String exchangeType = tradeQuery.getStringValue("exchange_type");
			    String stockAccount = tradeQuery.getStringValue("stock_account");

			    cancel.setStockAccount(stockAccount);
			    cancel.setExchangeType(exchangeType);
			    cancel.setEntrustNo(entruNo);
			    MacsRequests.sendBusiness(cancel, mHandler);
			}

		    } else {
			CommonUtils.showToast("数据错误！缺少委托号");
		    }

		}
	    }
	};
    }

    private DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
	return new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		// 撤销按钮不做处理
	    }
	};
    }

    @Override
    public String getButtonName() {
	return "撤单";
    }

    @Override
    public View.OnClickListener getListener() {
	// Built once and shared by every row's button; the row index comes from the view's tag, which
	// must be an Integer.
	if (listener == null) {
	    listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    int index = (Integer) v.getTag();
		    withDrawIndex = index;
		    // Moves the reply to the tapped row so both the dialog text and the later cancel read
		    // that row.
		    tradeQuery.setRowIndex(index);
		    AlertDialog.Builder builder = new AlertDialog.Builder(STWithdrawActivity.this);
		    builder.setTitle("提示");
		    String entrustNo = tradeQuery.getStringValue("entrust_no");
		    String msg = "是否撤单?";
		    if (entrustNo != null && entrustNo.trim().length() > 0) {
			msg += " 委托号：" + entrustNo;
		    }
		    builder.setMessage(msg);
		    builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
		    // Cancel reuses the positive listener; the BUTTON_POSITIVE check makes it do nothing.
		    builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
		    builder.show();
		}
	    };
	}
	return listener;
    }

    @Override
    protected void handleOtherData(byte[] b, int functionId) {
	// Replies routed here go through the same function-id switch as handleMessageData.
	handleMessageData(b, functionId);
    }
}
