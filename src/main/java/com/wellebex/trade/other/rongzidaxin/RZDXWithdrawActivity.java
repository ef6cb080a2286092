/*
 * Lists the open entrusts that can be cancelled and puts a cancel button on each row. Pressing a
 * row's button asks for confirmation, and a confirmed cancel sends a cancel request for that row.
 * loadData sends the list query. The button listener selects the row in tradeQuery, and the
 * confirm listener reads the entrust number from that row. The shared funcId field records which
 * request went out last, so handleMessageData can tell a cancel reply from a list reply. Every
 * cancel reply triggers a fresh list query.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.h.srp.QueryModeRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.EntrustCancelRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

/**
 * 撤单
 */
public class RZDXWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
	private View.OnClickListener listener;
	/**
	 * Row index taken from the clicked button's tag. It is also set on tradeQuery, which is where
	 * the confirm listener reads the row from.
	 */
	private int withDrawIndex;
	@Override
	protected void onSetContentView(Context packageContext,
			ViewGroup parent) {
		View.inflate(packageContext, R.layout.trade_withdraw_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		
		mTosatMessage = "当前您没有可撤单！";
		
		mShowButton = true;
	}
	
	@Override
	protected boolean loadData() {
		showProgressDialog();
		// funcId is reset to the list query number, so replies go to the superclass handler; this
		// also restores list handling after a cancel reply calls loadData.
		funcId = 7787;
		
		QueryModeRequest queryRequest=new QueryModeRequest();
		queryRequest.setQueryMode("1");
		queryRequest.setQueryType("0");
		queryRequest.setStringValue("srp_kind", "1");
		
		MacsRequests.sendBusinessWith(queryRequest, mHandler, true);
		return true;
	}

	private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == AlertDialog.BUTTON_POSITIVE) {
					// Reads the entrust number from the row selected by the button listener. A
					// null or blank number sends nothing and only shows an error toast.
					String entrustNo = tradeQuery.getStringValue("entrust_no");

					if (entrustNo != null && entrustNo.trim().length() > 0) {
						//填充请求参数
						funcId = 28760;
						
						EntrustCancelRequest request = new EntrustCancelRequest();
						request.setEntrustNo(entrustNo);
						
						MacsRequests.sendBusiness(request, mHandler);
					}else{
						CommonUtils.showToast("数据错误！缺少委托号");
					}
				}
			}
		};
	}
	
	//取消撤单
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		return new AlertDialog.OnClickListener() {
			@Override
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
		if(listener == null){
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag must be an Integer row index, or the cast fails.
					withDrawIndex = (Integer)v.getTag();
					tradeQuery.setRowIndex(withDrawIndex);
					AlertDialog.Builder builder = new AlertDialog.Builder(RZDXWithdrawActivity.this);
					builder.setTitle("提示");

					String entrustNo = tradeQuery.getStringValue("entrust_no");

					// The entrust number is added to the prompt only when it is non-blank.
					String mensge = (entrustNo != null && entrustNo.trim().length() > 0) ? ("是否撤单? 委托号："
							+ entrustNo)
							: "是否撤单?";

					builder.setMessage(mensge);
					builder.setPositiveButton("确定",
							getPositiveButtonOnClickListener());
					builder.setNegativeButton("取消", getPositiveButtonOnClickListener());

					builder.show();
				}
				
			};
		}
		return listener;
	}

	@Override
	protected void handleOtherData(byte[] data, int functionId) {
		handleMessageData(data, functionId);
	}
	
	@Override
	protected void handleMessageData(byte[] data, int functionId) {
		// funcId, not the functionId argument, picks the branch, so the branch follows the last
		// request this screen sent.
		if (funcId == 28760) {
			EntrustCancelRequest request = new EntrustCancelRequest(data);
			
			// An empty or "0" error number counts as success; any other value shows the server's
			// error text.
			if ("".equals(request.getErrorNo())
					|| "0".equals(request.getErrorNo())) {
				CommonUtils.showToast("撤单委托提交成功！");
			} else {
				CommonUtils.showToast(request.getErrorInfo());
			}
			// Reloading sets funcId back to the query number and refreshes the list after either
			// outcome.
			loadData();
		} else {
			super.handleMessageData(data, functionId);
		}
	}
}
