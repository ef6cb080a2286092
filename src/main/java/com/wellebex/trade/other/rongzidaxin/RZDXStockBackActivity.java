/*
 * Lists contracts that can be redeemed (type "1") or bought back (type "2") and lets the user act
 * on one row. loadData sends a contract query with funder_no set to the type. handleOtherData
 * takes the 7786 reply, drops rows of the other kind or whose join_contract_id differs from
 * contract_id, and shows the rest. Each row's button opens a confirmation dialog whose 确定 sends a
 * ReturnCancelRequest for the row selected in tradeQuery. handleMessageData then reports the
 * result and reloads the list.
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
import com.wellebex.armo.sdk.common.busi.trade.margin.ReturnCancelRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

/**
 * 赎回/购回合约列表
 *
 */
public class RZDXStockBackActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	private View.OnClickListener listener ;
	/**
	 * Set from the "type" intent extra. It picks the button label, the empty-list message, the
	 * funder_no sent and the filter applied.
	 */
	private String type = "1";//1-赎回 2-购回
	private String buttonName = "赎回" ;//按钮名称
	/**
	 * Row position read from the tapped button's tag; the shared tradeQuery cursor is moved to it
	 * before the dialog is built.
	 */
	private int withDrawIndex ;
	
	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Default message, kept when type is neither "1" nor "2"; buttonName then stays 赎回.
		mTosatMessage = "当前您没有可购回订单！" ;
		this.type = this.getIntent().getStringExtra("type");
		mTitleResId = this.getIntent().getStringExtra("fromActivity");
		this.mShowButton = true ;
		if (type.equals("1")){
			buttonName = "赎回" ;//按钮名称
			mTosatMessage = "当前您没有可赎回订单！" ;
		} else if (type.equals("2")) {
			buttonName = "购回" ;//按钮名称
			mTosatMessage = "当前您没有可购回订单！" ;
		}
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		ContractQueryRequest packet = new ContractQueryRequest();
        packet.setQueryType("1");
        packet.setStringValue("query_range", "!");
        // funder_no carries the type string exactly as it came from the intent.
        packet.setStringValue("funder_no", type);
        MacsRequests.sendBusinessWith(packet, mHandler, true);
		return true;
	}

	/**
	 * 返回对话框的positive按钮的监听事件
	 * @return
	 */
	private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// 点击对话框的“确定”
					funcId = 7798;
					ReturnCancelRequest r = new ReturnCancelRequest() ;
					// Fields are read from tradeQuery's current row, which the button listener set
					// to withDrawIndex. Moving the cursor elsewhere before 确定 would submit a
					// different contract.
					r.setExchangeType(tradeQuery.getStringValue("exchange_type")) ;
					r.setDateBack(tradeQuery.getStringValue("date_back")) ;
					r.setJoinContractId(tradeQuery.getStringValue("join_contract_id")) ;
					r.setStringValue("srp_kind", tradeQuery.getStringValue("srp_kind")) ;
					MacsRequests.sendBusiness(r, mHandler);
				}
			}
		};
		return listener ;
	}
	 /**
     * 返回对话框的negative按钮的监听事件
     *
     * @return
     */

	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};

		return listener;
	}

	@Override
	public String getButtonName() {
		return buttonName ;
	}

	@Override
	public View.OnClickListener getListener() {
		// Created once and shared by every row's button; rows are told apart only by the view tag.
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					withDrawIndex = (Integer) view.getTag();
					tradeQuery.setRowIndex(withDrawIndex);
					AlertDialog.Builder alert = new AlertDialog.Builder(RZDXStockBackActivity.this);
					alert.setTitle("提示");
					String message = "是否" + getButtonName() + "?";
					String mConfirmWithdrawNum = tradeQuery.getStringValue("entrust_no");
					// The entrust number is appended only when it is non-blank.
					if (mConfirmWithdrawNum != null && mConfirmWithdrawNum.trim().length() > 0) {
						message += " 委托号：" + mConfirmWithdrawNum;
					}

					alert.setMessage(message);
					alert.setPositiveButton("确定", getPositiveButtonOnClickListener());
					// The positive listener is reused here. Its BUTTON_POSITIVE check means 取消 sends
					// nothing.
					alert.setNegativeButton("取消", getPositiveButtonOnClickListener());
					alert.show();
				}
			};
		}
		return listener;
	}

	/**
	 * 处理其它数据
	 * @param data
	 * @param functionID
	 */
	@Override
	protected void handleOtherData(byte[] data, int functionID) {
		// Only the 7786 contract-query reply is handled here; other ids are ignored.
		if (functionID == 7786) {
			tradeQuery = new CodeQueryResponse(data);
			tradeQuery.setFunctionId(functionID);
			if (tradeQuery != null && tradeQuery.getDataset() != null) {
				if (!CommonUtils.isEmptyText(tradeQuery.getErrorNo()) && !"0".equals(tradeQuery.getErrorNo())) {
					if (!TextUtils.isEmpty(tradeQuery.getErrorInfo())) {
						CommonUtils.showToast(tradeQuery.getErrorInfo());
					} else {
						CommonUtils.showToast(mTosatMessage);
					}
				} else {
					for (int i = 0; i < tradeQuery.getRowCount(); i++) {
						tradeQuery.setRowIndex(i);
						if (type.equals("1")) {
							//去掉 funder_no 为 2 或 join_contract_id 与 contract_id 不同的记录
							if (tradeQuery.getStringValue("funder_no").equals("2") || !tradeQuery.getStringValue("join_contract_id").equals(tradeQuery.getStringValue("contract_id"))) {
								// After the delete the next row moves into slot i, so stepping i
								// back makes the loop check it too.
								tradeQuery.deleteRow(i);
								i--;
							}
						} else if (type.equals("2")) {
							//去掉 funder_no 为 1 或 join_contract_id 与 contract_id 不同的记录
							if (tradeQuery.getStringValue("funder_no").equals("1") || !tradeQuery.getStringValue("join_contract_id").equals(tradeQuery.getStringValue("contract_id"))) {
								tradeQuery.deleteRow(i);
								i--;
							}
						}
					}

					setDefaultDataSet(tradeQuery);
					if (tradeQuery.getRowCount() == 0 && !CommonUtils.isEmptyText(mTosatMessage)) {
						CommonUtils.showToast(mTosatMessage);
					}
				}
			}
		}
	}

	@Override
	protected void handleMessageData(byte[] data, int functionID) {
		// Branches on the field funcId, not on the functionID argument. Every other case goes to
		// the base class handling.
		if (funcId == 7798) {
			ReturnCancelRequest r = new ReturnCancelRequest(data) ;
			// A non-empty error code other than "0" is a failure. Otherwise the success text
			// names the action for the current type.
			if (!"".equals(r.getStringValue("error_code")) && !"0".equals(r.getStringValue("error_code"))) {
				CommonUtils.showToast(r.getErrorInfo());
			} else {
				// The success text names the action for the current type, for example 赎回委托提交成功！
				// for type "1".
				CommonUtils.showToast(buttonName + "委托提交成功！");
			}
			//刷新
			loadData() ;
		} else {
			super.handleMessageData(data, functionID);
		}
	}
}
