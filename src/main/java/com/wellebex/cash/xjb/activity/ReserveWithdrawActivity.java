package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade2.BalanceAdjustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.BalanceUpdateRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ReserveQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockCodeRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ValidDateRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 预约提取
 */
public class ReserveWithdrawActivity extends AbstractTradeActivity {

	/**列表*/
	private ListView lv;
	/**发送id*/
	private int SendID;
	/**预约日*/
	private Spinner reserveWithdrawDay;
	/**预约变更日*/
	private TextView reserveWithdrawChangeDay;
	/**证券代码*/
	private String stockCode;

	// 查询协议状态
	private void reqeustAgreementStatus() {
		// Every request shows the progress dialog, and the handler closes it on any reply or
		// error.
		showProgressDialog();
		// The reply arrives as function 7470, which sets stockCode from the first row.
		MacsRequests.sendBusinessWith(new FundQueryRequest(), mHandler, false);
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_cash_reserve_withdraw, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		Button button = (Button) findViewById(R.id.btn_reservew_withdraw);
		lv = (ListView) findViewById(R.id.listView1);
		// Both queries go out without waiting. The fund reply sets stockCode, and the list reply
		// only fills it while it is still empty.
		requestReserveRegisterData();// 查询预约登记
		reqeustAgreementStatus();

		//响应申请预约按钮
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog and sends a new valid-date query.
				showReserveApplyDialog();
			}

			protected void showReserveApplyDialog() {
				//查询可用日期
				requestReservePermitData();
				
				//弹出申请预约窗口
				View view = LayoutInflater.from(ReserveWithdrawActivity.this).inflate(R.layout.dialog_reserve_withdraw_view, null);
				// The field always points to the spinner of the newest apply dialog, so the date
				// reply fills that one.
				reserveWithdrawDay = (Spinner) view.findViewById(R.id.sp_reserve_withdraw_day);
				
				final EditText reserveWithdrawMoneyAmount = (EditText) view.findViewById(R.id.et_reserve_withdraw_money_amount);
				AlertDialog.Builder builder = new AlertDialog.Builder(ReserveWithdrawActivity.this)
				.setTitle("预约取款").setView(view)
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestReserveApply();
					}

					private void requestReserveApply() {
						showProgressDialog();
						
						// With no dates loaded the selection is null, so nothing is sent and the
						// progress dialog is closed.
						String reserveWithdrawChangeDayStr = (String) reserveWithdrawDay.getSelectedItem();
						if (reserveWithdrawChangeDayStr == null) {
							dismissProgressDialog();
							return;
						}
						// The amount is sent as typed; it is not checked here.
						String reserveWithdrawMoneyAmountStr = reserveWithdrawMoneyAmount.getText().toString();
						BalanceAdjustRequest balanceAdjustRequest = new BalanceAdjustRequest();
						balanceAdjustRequest.setValidDate(reserveWithdrawChangeDayStr);
						balanceAdjustRequest.setReserveBalance(reserveWithdrawMoneyAmountStr);
						// This code comes from the fund reply or, failing that, the list reply. It
						// is still null if neither reply has arrived yet.
						balanceAdjustRequest.setStockCode(stockCode);
						SendID = MacsRequests.sendBusinessWith(balanceAdjustRequest, mHandler, false);
					}
				}).setNegativeButton(R.string.cancel_btn_text, null);
				AlertDialog ad = builder.create();
				ad.show();
			}
		});
	}

	/**
	 * 查询允许预约取款
	 */
	private void requestReservePermitData() {
		showProgressDialog();
		ValidDateRequest validDateRequest = new ValidDateRequest();
		// Uses the shared stockCode, so dates are asked for the fund code known at that moment.
		validDateRequest.setStockCode(stockCode);
		SendID = MacsRequests.sendBusinessWith(validDateRequest, mHandler, false);
	}

	/**
	 * 查询预约登记
	 */
	private void requestReserveRegisterData() {
		showProgressDialog();
		ReserveQueryRequest regeistRequest = new ReserveQueryRequest();
		// The reply comes back as 513. The handler then builds a new adapter, so each reload
		// replaces the whole list.
		SendID = MacsRequests.sendBusinessWith(regeistRequest, mHandler, false);
	}
	
	/**
	 * 响应cancel
	 */
	class OnCancelClickListener implements View.OnClickListener
	{
		/**
		 * The date with dashes already removed, as built by the adapter.
		 */
		String validDateStr;
		
		/**
		 * Set by the adapter after construction; the confirm action sends it.
		 */
		String rowStockCode;

		public OnCancelClickListener(String validDateStr) {
			this.validDateStr = validDateStr;
		}


		@Override
		public void onClick(View v) {
			showConfirmCancelDialog();
			
		}

		private void showConfirmCancelDialog() {
			// Cancel only dismisses. Confirm sends the cancel request, whose reply 512 reloads the
			// list.
			DialogUtils.showDialogFull(ReserveWithdrawActivity.this, "预约取消", "是否取消此预约?", getResources()
					.getString(R.string.cancel_btn_text),
					new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}, getResources().getString(R.string.button_confirm),
					new CommonSelectDialog.OnDialogClickListener() {

						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							showProgressDialog();

							StockCodeRequest stockCodeRequest = new StockCodeRequest();
							stockCodeRequest.setStockCode(rowStockCode);
							// The date is set as the raw field "valid_date" on the request.
							stockCodeRequest.setStringValue("valid_date", validDateStr);
							SendID = MacsRequests.sendBusinessWith(stockCodeRequest, mHandler, false);
						}
					});
		}
		
	}

	/**
	 * 响应change
	 */
	class OnChangeClickListener implements View.OnClickListener
	{

		String validDateStr;
		
		String rowStockCode;

		public OnChangeClickListener(String validDate) {
			this.validDateStr = validDate;
		}


		@Override
		public void onClick(View v) {
			showChangeReserveDialog();
			
		}

		private void showChangeReserveDialog() {
			View view = LayoutInflater.from(ReserveWithdrawActivity.this).inflate(R.layout.dialog_reserve_withdraw_change_view, null);
			// The field points to the newest change dialog's text, which is read when confirm is
			// tapped.
			reserveWithdrawChangeDay = (TextView) view.findViewById(R.id.tv_reserve_withdraw_change_day);
			reserveWithdrawChangeDay.setText(validDateStr);
			final EditText reserveWithdrawChangeMoneyAmount = (EditText) view.findViewById(R.id.et_reserve_withdraw_change_money_amount);
			AlertDialog.Builder builder = new AlertDialog.Builder(ReserveWithdrawActivity.this)
			.setTitle("预约变更").setView(view)
			.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestReserveApply();
				}

				private void requestReserveApply() {
					showProgressDialog();
					
					
					// The date comes from the row and is shown as plain text, so the user can only
					// change the amount.
					String reserveWithdrawChangeDayStr = (String) reserveWithdrawChangeDay.getText();
					String reserveWithdrawChangeMoneyAmountStr = reserveWithdrawChangeMoneyAmount.getText().toString();
					BalanceUpdateRequest balanceUpdateRequest = new BalanceUpdateRequest();
					// The row's own code is sent, not the shared stockCode.
					balanceUpdateRequest.setStockCode(rowStockCode);
					balanceUpdateRequest.setValidDate(reserveWithdrawChangeDayStr);
					balanceUpdateRequest.setReserveBalance(reserveWithdrawChangeMoneyAmountStr);
					SendID = MacsRequests.sendBusinessWith(balanceUpdateRequest, mHandler, false);
				}
			}).setNegativeButton(R.string.cancel_btn_text, null);
			AlertDialog ad = builder.create();
			ad.show();
			
		}
		
	}
	
	/***
	 * MyADapter ListView适配器
	 */
	class MyBaseAdapter extends BaseAdapter {
		ReserveQueryRequest tradeQuery;

		public MyBaseAdapter(ReserveQueryRequest tradeQuery) {
			this.tradeQuery = tradeQuery;
		}

		@Override
		public int getCount() {
			// One list row for each row in the query reply.
			return tradeQuery.getRowCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Views are reused. Text and both listeners are set again on every call, so a reused
			// view carries the current row's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(ReserveWithdrawActivity.this).inflate(R.layout.reserve_withdraw_item_view, null);
			}

			TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
			Button btn_change = (Button) convertView.findViewById(R.id.btn_change);
			Button btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);

			
			// Moves the shared cursor of the reply; the three reads below belong to this position.
			tradeQuery.setRowIndex(position);
			String reserveBalanceStr = tradeQuery.getReserveBalance();
			String validDateStr = tradeQuery.getValidDate();
			// Each row keeps its own code, which is the code its change and cancel dialogs send.
			String rowStockCode = tradeQuery.getStockCode();
			
			//去掉日期中间的横线
			String validDateStrFormat = "";
			// Splitting on "-" and joining drops the dashes, so "1234-56-78" becomes "12345678". A
			// date without dashes stays as is.
			for(String str : validDateStr.split("-"))
			{
				validDateStrFormat += str;
			}
			
			tv_date.setText(validDateStrFormat);
			tv_balance.setText(reserveBalanceStr);
			
			//变更预约取款
			OnChangeClickListener changeListener = new OnChangeClickListener(validDateStrFormat);
			changeListener.rowStockCode = rowStockCode;
			btn_change.setOnClickListener( changeListener );
			
			//取消预约取款
			OnCancelClickListener cancelListener = new OnCancelClickListener(validDateStrFormat);
			cancelListener.rowStockCode = rowStockCode;
			btn_cancel.setOnClickListener( cancelListener );

			return convertView;

		}
	}

	//响应内容 
	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent m_notifyEvent = (INetworkEvent) msg.obj;
			int serviceID = m_notifyEvent.getFunctionId();

			m_notifyEvent.getEventId();

			// Closed for every reply before the id is checked.
			dismissProgressDialog();

			byte[] data = m_notifyEvent.getMessageBody();
			
			// 查询预约登记回调
			if (serviceID == 513) {
				ReserveQueryRequest tradeQuery = new ReserveQueryRequest(data);
				// The code is read from the reply only while no fund code is known yet.
				if (TextUtils.isEmpty(stockCode)) {
					stockCode = tradeQuery.getStockCode();
				}
				// A new adapter per reply replaces the previous list.
				MyBaseAdapter myBaseAdapter = new MyBaseAdapter(tradeQuery);
				lv.setAdapter(myBaseAdapter);
			} 
			//提交预约的回调
			else if (serviceID == 28412) {
				// After a successful apply the list is queried again to show the new entry; the
				// change (511) and cancel (512) replies do the same.
				CommonUtils.showToast("提交成功");
				requestReserveRegisterData();
			} 
			//修改预约
			else if (serviceID == 511) {
				CommonUtils.showToast("提交成功");
				requestReserveRegisterData();
			}
			//取消预约
			else if (serviceID == 512) {
				CommonUtils.showToast("提交成功");
				requestReserveRegisterData();
			} 
			//查询预约可用日返回
			else if (serviceID == 28413) {
				ValidDateRequest validDateRequest = new ValidDateRequest(data);
				// The array is sized by the row count and filled from index 0 by moveToNext. For
				// example, 3 rows fill indices 0 to 2.
				String validDateArray[] = new String[validDateRequest.getRowCount()];
				int i = 0;
				while (validDateRequest.moveToNext()){
					validDateArray[i] = validDateRequest.getValidDate();
					i++;
				}
				
				//将可用日装入adapter
				ArrayAdapter<String> dateAdap = new ArrayAdapter<String>(
				ReserveWithdrawActivity.this, R.layout.spinner_item_mktbuy,
				validDateArray);
				dateAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Null while no apply dialog has been opened on this screen.
				if(reserveWithdrawDay != null)
				reserveWithdrawDay.setAdapter(dateAdap);
			}
			// 查询协议状态的返回
			else if (serviceID == 7470) {
				FundQueryRequest balanceRequest = new FundQueryRequest(data);
				// Only the first row's fund code is taken. An empty reply leaves stockCode
				// unchanged.
				if (balanceRequest.moveToNext()) {
					stockCode = balanceRequest.getFundCode();
				}
			}
			

		}

		@Override
		public void errorResult() {
			// On failure only the progress dialog is closed; the list and stockCode stay as they
			// were.
			dismissProgressDialog();

		}
	};
	

}
