/*
 * Shows a table of entrusted orders and lets the user act on a selected row: renew, change a
 * renewal, cancel a renewal, withdraw, or, on page "1-21-11-16", the dialog built in
 * buzaixuzuoyuyue. Table buttons post messages to mButtonHandler, which moves tradeQuery to the
 * clicked row and opens a confirm dialog. When getDateFlag is not "0", the dialog instead asks for
 * a date. Confirming calls submit, or sends a SessionEntrustQuery for a withdrawal, and the
 * replies arrive in handleMessageData or handleOtherData. Any reply whose function number differs
 * from funcId, other than 7700 in handleOtherData, shows a success toast and reloads.
 */
package com.wellebex.trade.other.baojiahuigou;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.account.ClientInfoQuery;
import com.wellebex.armo.sdk.common.busi.account.EndDateQueryRequest;
import com.wellebex.armo.sdk.common.busi.account.SessionEntrustQuery;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.baojiahuigou.items.BjhgTradeViewItem;
import com.wellebex.trade.other.baojiahuigou.model.EntrustFlagHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog.OnDialogClickListener;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.Calendar;

public class TDEntrustQueryActivity extends TradeListActivity<BjhgTradeViewItem> {

	protected void onSetContentView(Context context, ViewGroup parent) {
		LayoutInflater.from(context)
				.inflate(R.layout.trade_bjhg_tiqiangouhui_activity,
						this.getMainLayout());
	}

	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// handleMessageData compares reply function numbers with funcId, so only replies numbered
		// 7720 are parsed as the list data.
		funcId = 7720;
		mShowButton = true;
		mTitleResId = "1-21-11-8";
	}

	protected boolean loadData() {
		// Asks for client info. handleOtherData stores its 7700 reply on the selected account.
		MacsRequests.sendBusinessWith(new ClientInfoQuery(), mHandler,
				true);
		return true;
	}

	private int mRowId;
	/**
	 * Row clicks move tradeQuery's cursor, so later getStringValue calls read the clicked row.
	 */
	private final OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			int rowId = (Integer) v.getTag();
			mRowId = rowId;
			tradeQuery.setRowIndex(rowId);
		}
	};

	@Override
	public OnClickListener getListener() {
		return listener;
	}

	/**
	 * Builds the request from the row tradeQuery currently points at, so the row index must be set
	 * before this call. operationType is "0" from xuYueCaoZuo, "1" from quXiaoCaoZuo, and "2" from
	 * bianGengCaoZuo and buzaixuzuoyuyue.
	 */
	private void submit(String operationType, String newDate) {
		EndDateQueryRequest entrustOperationRequest = new EndDateQueryRequest();
		String serialNo = tradeQuery.getStringValue("serial_no");
		// Uses serial_no when the row has one, otherwise falls back to entrust_no.
		entrustOperationRequest
				.setSerialNo(TextUtils.isEmpty(serialNo) ? tradeQuery
						.getStringValue("entrust_no") : serialNo);
		entrustOperationRequest.setStockCode(tradeQuery.getStringValue("stock_code"));
		// Prefers entrust_date and falls back to init_date.
		String date = (CommonUtils.isEmptyText(tradeQuery
				.getStringValue("entrust_date")) ? tradeQuery.getStringValue("init_date")
				: tradeQuery.getStringValue("entrust_date"));
		// An empty date is passed through unchanged. Otherwise dashes are removed, so YYYY-MM-DD
		// becomes YYYYMMDD.
		entrustOperationRequest
				.setEntrustDate(CommonUtils.isEmptyText(date) ? date : date
						.replace("-", ""));
		entrustOperationRequest.setExchangeType(tradeQuery.getStringValue("exchange_type"));
		entrustOperationRequest.setStockAccount(tradeQuery.getStringValue("stock_account"));
		entrustOperationRequest.setEntrustNo(tradeQuery.getStringValue("entrust_no"));
		entrustOperationRequest.setQrpChangeType(operationType);

		// The end date is only set when a date was picked, so the plain confirm paths (null) leave
		// it unset.
		if (!TextUtils.isEmpty(newDate)) {
			entrustOperationRequest.setEndDate(newDate);
		}
		MacsRequests.sendBusiness(entrustOperationRequest, mHandler);
		showProgressDialog();
	}

	/**
	 * 添加编辑框。 编辑框中输入的就是要变更的日子。
	 */
	private EditText mDateEt;

	private void addEditText(LinearLayout inputView) {
		TextView textview = new TextView(this);
		textview.setText("请选择时间:");
		textview.setPadding(20, 10, 10, 10);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textview.setTextColor(0xFFF8F8F8);
		inputView.addView(textview);
		mDateEt = new EditText(this);
		// TYPE_NULL keeps the soft keyboard away, so the date can only be changed through the
		// picker opened on click.
		mDateEt.setInputType(InputType.TYPE_NULL);
		mDateEt.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mDateEt.setText(TradeUtils.formatDate(Calendar.getInstance()));
		mDateEt.setPadding(20, 10, 20, 10);
		mDateEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				// The picker defaults to today. It only uses the field's text when that text is
				// exactly 8 characters, read as YYYYMMDD.
				Calendar c = Calendar.getInstance();
				int year, month, day;
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				// 设置上次的时间
				String dateStr = mDateEt.getText().toString();
				if (dateStr.length() == 8) {
					year = NumberUtils.parseInt(dateStr.substring(0, 4), 2012);
					// Calendar months are zero-based, so the two-digit month is reduced by one.
					// Pieces that do not parse fall back to the defaults given.
					month = NumberUtils.parseInt(dateStr.substring(4, 6), 1) - 1;
					day = NumberUtils.parseInt(dateStr.substring(6), 1);
				}
				new DatePickerDialog(TDEntrustQueryActivity.this,getDateSetListener(),year,month,day).show();
			}
		});
		inputView.addView(mDateEt);
	}
	
	private DatePickerDialog.OnDateSetListener getDateSetListener() {
		return  new OnDateSetListener() {			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				// Packs the date as YYYYMMDD digits. Year y, monthOfYear 0 and dayOfMonth 9 give
				// y*10000 + 100 + 9, which reads y0109; the +1 undoes the zero-based month.
				mDateEt.setText(String.valueOf(year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth));
			}
		};
	}

	private void bianGengCaoZuo() {
		// A flag of "0" for the row's stock code means no date is needed. Any other value,
		// including null, takes the date dialog path.
		if("0".equals(getDateFlag())){
			// 普通的操作
			DialogUtils.showConfirmDialog(this, "变更续约", "确定要进行变更续约操作?", "取消",
					new OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					}, "确定", new OnDialogClickListener() {

						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							// null newDate means submit leaves the end date unset.
							submit("2",null);
						}
					});
		}else{
			// 变更日期
			AlertDialog.Builder sd = new AlertDialog.Builder(this)
					.setTitle("变更续约")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Sends whatever date text the editor holds, which is today's
									// formatted date if the picker was never used.
									submit("2",mDateEt.getText().toString());
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda);

			LinearLayout inputView = new LinearLayout(this);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
			infoParams.setMargins(5, 5, 5, 5);
			inputView.setLayoutParams(infoParams);
			inputView.setOrientation(LinearLayout.VERTICAL);
			inputView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			addEditText(inputView);

			sd.setView(inputView);
			sd.show();
		}
		
	}

	private void xuYueCaoZuo() {
		// Same split as bianGengCaoZuo, but with operation type "0".
		if("0".equals(getDateFlag())){
			// 普通的操作
			DialogUtils.showConfirmDialog(this, "续约", "确定要进行续约操作?", "取消",
					new OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					}, "确定", new OnDialogClickListener() {

						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							// null newDate means submit leaves the end date unset.
							submit("0",null);
						}
					});
		}else{
			// 变更日期
			AlertDialog.Builder sd = new AlertDialog.Builder(this)
					.setTitle("续约")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Sends the date text the editor holds when the button is
									// pressed.
									submit("0",mDateEt.getText().toString());
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda);

			LinearLayout inputView = new LinearLayout(this);
			LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
			infoParams.setMargins(5, 5, 5, 5);
			inputView.setLayoutParams(infoParams);
			inputView.setOrientation(LinearLayout.VERTICAL);
			inputView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			addEditText(inputView);

			sd.setView(inputView);
			sd.show();
		}
		
	}

	/**
	 * Always a plain confirm with no date input, sending operation type "1".
	 */
	private void quXiaoCaoZuo() {
		DialogUtils.showConfirmDialog(this, "取消续约", "确定要进行取消续约操作?", "取消",
				new OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
					}
				}, "确定", new OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
						submit("1",null);
					}
				});
	}

	private void cheDanCaoZuo() {
		DialogUtils.showConfirmDialog(this, "撤单", "确定要进行撤单操作?", "取消",
				new OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
					}
				}, "确定", new OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();

						// 撤单的功能号就跟操作功能号不一样了
						SessionEntrustQuery query = new SessionEntrustQuery();
						query.setExchangeType(tradeQuery.getStringValue("exchange_type"));
						query.setStockAccount(tradeQuery.getStringValue("stock_account"));
						String serialNo = tradeQuery.getStringValue("serial_no"); 
						// Same serial_no then entrust_no fallback as submit.
						query.setEntrustNo(TextUtils.isEmpty(serialNo) ? tradeQuery.getStringValue("entrust_no") : serialNo);
						showProgressDialog();
						MacsRequests.sendBusiness(query, mHandler);
					}
				});
	}

	/**
	 * The table adapter posts its button messages here. Message 101 means scroll the list by arg1
	 * pixels; every other message is treated as a button click.
	 */
	private Handler mButtonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 101) {
				final int offset = msg.arg1;
				// Delays the scroll by 100 ms, posted on mHandler, instead of scrolling while the
				// message is being handled.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						mList.scrollBy(0, offset);
					}
				}, 100);
			} else {
				handleButtonClickMessage(msg);
			}
		}
	};

	/**
	 * 处理点击了按钮后的message。 对点击事件进行过滤，
	 */
	private void handleButtonClickMessage(Message msg) {
		Bundle data = msg.getData();
		// Sets the row before the switch so the dialogs and later submits read this row's fields.
		int positon = data.getInt("index");
		// index代表的是界面中的row。
		tradeQuery.setRowIndex(positon);

		// Codes 1 to 4 come from the button message. Any other code is ignored.
		switch (data.getInt("operation_type")) {
		case 2:// 变更续约
			this.bianGengCaoZuo();
			break;
		case 4:// 撤単
			this.cheDanCaoZuo();
			break;
		case 3:// 取消续约，在"1-21-11-16"页面中为不再续做预约
               // The same button code opens a different dialog on page "1-21-11-16".
               if(getActivityId().equals("1-21-11-16")){
            	   buzaixuzuoyuyue();
			}else{
               this.quXiaoCaoZuo();
			}
			break;
		case 1:// 续约
			this.xuYueCaoZuo();
			break;
		default:
			break;
		}
	}
     /**
      * Always asks for a date, whatever getDateFlag returns, and submits operation type "2" with
      * it.
      */
     private void buzaixuzuoyuyue(){
    	 AlertDialog.Builder sd = new AlertDialog.Builder(this)
			.setTitle("不再续做预约")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							  // Sends the date text the editor holds when the button is pressed.
							  submit("2",mDateEt.getText().toString());
						}
					}).setNegativeButton("取消", null)
			.setIcon(android.R.drawable.ic_menu_agenda);

        LinearLayout inputView = new LinearLayout(this);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
        infoParams.setMargins(5, 5, 5, 5);
        inputView.setLayoutParams(infoParams);
        inputView.setOrientation(LinearLayout.VERTICAL);
        inputView.setGravity(Gravity.CENTER_HORIZONTAL);

        addEditText(inputView);

        sd.setView(inputView);
        sd.show();
     }
	protected void handleMessageData(byte[] data, int funcId) {
		// Only replies numbered funcId (7720) replace the list. Any other reply counts as a
		// finished order operation, so the page reloads starting again from the client info
		// request.
		if (this.funcId == funcId) {
			// 查询数据返回
			tradeQuery = new CodeQueryResponse(data);
			setListDataSet(tradeQuery);
		} else {
			CommonUtils.showToast("委托提交成功！");
			loadData();
		}
	}

	protected void handleOtherData(byte[] data, int funcId) {
		// 7700 is the client info reply. It is stored on the selected account and does not trigger
		// a reload.
		if (7700 == funcId) {
			DatasetBizPacket datasetBizPacket = new DatasetBizPacket(data);
			getWinnerApplication().getTradeLoginConfig().getSelectedAccount()
					.setClientInfo(datasetBizPacket);
		} else {
			CommonUtils.showToast("委托提交成功！");
			loadData();
		}
	}

	// 这个是生成查询列表的方法
	@Override
	protected void createAdapter(CodeQueryResponse datas) {

		// Passing mButtonHandler ties the row buttons to handleButtonClickMessage and the 101
		// scroll messages.
		DataSetTableAdapter t = new DataSetTableAdapter<BjhgTradeViewItem>(
				getApplicationContext(), BjhgTradeViewItem.class);

		t.setOperationTypeButtonName(this.getOperationTypeButtonName());
		t.setDatas(datas, mButtonHandler);
		this.setListAdapter(t);
	}
	
	private String getDateFlag(){
		// Keyed on the current row's stock_code, so the flag follows whichever row tradeQuery
		// points at.
		return EntrustFlagHelper.getDateFlag(tradeQuery.getStringValue("stock_code"));
	}
}
