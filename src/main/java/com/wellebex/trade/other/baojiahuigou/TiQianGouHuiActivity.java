/*
 * Lists rows fetched by an AdvanceBuyRequest and lets the user act on each row through buttons
 * whose clicks come back through mButtonHandler. A button message makes that row current in
 * tradeQuery, then opens a confirmation or date dialog. Confirming sends either an
 * EntrustSerialQuery or an EntrustDateQueryRequest built from the current row's fields. Replies
 * reach handleOtherData by function id: a list reply rebuilds the table, while 7704 and 7705
 * replies show a toast and reload the list. tradeQuery is shared by all these steps, so every
 * action reads whichever row was selected last.
 */
package com.wellebex.trade.other.baojiahuigou;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.account.EntrustSerialQuery;
import com.wellebex.armo.sdk.common.busi.account.AdvanceBuyRequest;
import com.wellebex.armo.sdk.common.busi.account.EntrustDateQueryRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.baojiahuigou.items.BjhgTiQianGouHuiViewItem;
import com.wellebex.trade.other.baojiahuigou.model.EntrustFlagHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog.OnDialogClickListener;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.Calendar;

/**
 * 提前购回
 */
public class TiQianGouHuiActivity extends AbstractTradeListActivity {

	/**
	 * Holds the latest list reply, and its current row index decides which record submit and
	 * yuYueSubmit read. It is only assigned in handleTradeQueryMessage, so it stays null until a
	 * reply with a dataset arrives.
	 */
	private CodeQueryResponse tradeQuery;
	/**
	 * Date field of the most recent date dialog. yuYueGouHui rebuilds it each time it shows that
	 * dialog, the dialog's confirm button reads it, and the date picker callback writes it.
	 */
	private EditText mDateEt;
	/**
	 * The table adapter receives this handler in createAdapter, and row actions come back here to
	 * be passed on to handleButtonClickMessage.
	 */
	private Handler  mButtonHandler  = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleButtonClickMessage(msg);
		}

	};

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		// These are set after super so they replace whatever the base page assigned. 7721 is also
		// the id that handleOtherData treats as a list reply.
		funcId = 7721;
		mTitleResId = "1-21-11-2";
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		View.inflate(context, R.layout.trade_bjhg_tiqiangouhui_activity, getMainLayout());
	}

	@Override
	public String getButtonName() {
		return "操作";
	}

	@Override
	protected boolean loadData() {
		AdvanceBuyRequest c = new AdvanceBuyRequest();
		c.setAdvanceBuyFlag("1");
		MacsRequests.sendBusinessWith(c, mHandler, true);
		return true;
	}

	@Override
	protected void handleMessageData(byte[] data, int functionId) {
		handleTradeQueryMessage(functionId, data);
	}

	@Override
	protected void handleOtherData(byte[] data, int functionId) {
		// 7721 rebuilds the list, and 7704 and 7705 confirm a submission, then reload so the table
		// shows the new server state. 7700 stores the packet as client info on the selected
		// trading account, and other ids are ignored.
		if (functionId == 7721) {
			handleTradeQueryMessage(functionId, data);
		} else if (7704 == functionId) {
			CommonUtils.showToast("请求提交成功！");
			loadData();
		} else if (7705 == functionId) {
			CommonUtils.showToast("预约成功！");
			loadData();
		} else if (7700 == functionId) {
			DatasetBizPacket bizPacket = new DatasetBizPacket(data);
			getWinnerApplication().getTradeLoginConfig().getSelectedAccount().setClientInfo(bizPacket);
		}
	}

	/**
	 * 立即购回
	 */
	private void liJiGouHui() {
		OnDialogClickListener positiveButtonClickListener = new OnDialogClickListener() {
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
				// With an empty amount, submit leaves entrust_amount off the request.
				submit("");
			}
		};
		OnDialogClickListener negativeButtonClickListener = new OnDialogClickListener() {
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
			}
		};
		DialogUtils.showConfirmDialog(this, "立即购回", "确定要进行立即购回操作?", "取消", negativeButtonClickListener,
				"确定", positiveButtonClickListener);
	}

	/**
	 * 预约购回
	 */
	private void yuYueGouHui() {
		// A flag of "0" from EntrustFlagHelper means no date is asked for, and the request goes
		// out without a pre date. Any other value, null included, takes the date dialog branch.
		if ("0".equals(getDateFlag())) {
			OnDialogClickListener positiveButtonClickListener = new OnDialogClickListener() {
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
					yuYueSubmit("0", null);
				}
			};
			OnDialogClickListener negativeButtonClickListener = new OnDialogClickListener() {
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
				}
			};
			DialogUtils.showConfirmDialog(this, "预约购回", "确定要进行预约购回操作?", "取消",
					negativeButtonClickListener, "确定", positiveButtonClickListener);
		} else {
   			Builder builder=new AlertDialog.Builder(this).setTitle("预约购回").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss();
					 // Sends whatever the field shows: today's date by default, or the last date
					 // picked.
					 yuYueSubmit("0", mDateEt.getText().toString());
				}
			})
			.setNegativeButton("取消", null)
			.setIcon(android.R.drawable.ic_menu_agenda);
			
			LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1f);
			params.setMargins(5, 5, 5, 5);
			LinearLayout layout=new LinearLayout(this);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
	        layout.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView tv1=new TextView(this);
			tv1.setText("请选择预约购回时间:");
			tv1.setPadding(20, 10, 10, 10);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
			tv1.setTextColor(-460552);
			layout.addView(tv1);
			mDateEt = new EditText(this);
			// TYPE_NULL keeps the soft keyboard from editing the text, so the date changes only
			// through the picker opened on click.
			mDateEt.setInputType(InputType.TYPE_NULL);
			LayoutParams textparams =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mDateEt.setLayoutParams(textparams);
			
			String today = TradeUtils.formatDate(Calendar.getInstance());
			mDateEt.setText(today);
			mDateEt.setPadding(20, 10, 20, 10);
			mDateEt.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {
	                Calendar calendar = Calendar.getInstance();
	                int year = calendar.get(Calendar.YEAR);
	                int month = calendar.get(Calendar.MONTH);
	                int day = calendar.get(Calendar.DAY_OF_MONTH);
	                String dateStr = mDateEt.getText().toString();
	                // An eight-character value is read back as yyyyMMdd, the form
	                // getDateSetListener writes. The month is lowered by one because
	                // DatePickerDialog months count from 0, and 2012, 1 and 1 are the defaults
	                // passed to NumberUtils.parseInt. Any other length opens the picker on today's
	                // date.
	                if (dateStr.length() == 8) {
	                	year = NumberUtils.parseInt(dateStr.substring(0, 4), 2012);
	                	month = NumberUtils.parseInt(dateStr.substring(4, 6), 1) - 1;
	                	day = NumberUtils.parseInt(dateStr.substring(6), 1);
				}    
	                new DatePickerDialog(
	                        TiQianGouHuiActivity.this, getDateSetListener(), year, month, day).show();
	                 
	            }
	        });
			layout.addView(mDateEt);
			builder.setView(layout);
			builder.show();
		}
	}

	private DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
				// The picker month starts at 0, so one is added. year*10000 + month*100 + day then
				// packs the date into eight digits; for example, month index 2 becomes 3 and adds
				// 300, filling the two middle digits.
				monthOfYear = monthOfYear + 1;
				mDateEt.setText(String.valueOf(year * 10000 + monthOfYear * 100 + dayOfMonth));
			}
		};
	}

	private void quXiaoYuYue() {
		OnDialogClickListener positiveButtonClickListener = new OnDialogClickListener() {
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
				// Sends pre type "1" with no pre date, where yuYueGouHui sends "0" to book.
				yuYueSubmit("1", null);
			}
		};
		OnDialogClickListener negativeButtonClickListener = new OnDialogClickListener() {
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
			}
		};
		DialogUtils.showConfirmDialog(this, "取消预约", "您确定要进行取消预约操作吗?", "取消",
				negativeButtonClickListener, "确定", positiveButtonClickListener);
	}
	/**
	 * Reads every field from the current row of tradeQuery, so handleButtonClickMessage must set
	 * the row index first. entrust_amount is added only for a non-null, non-empty amount, and the
	 * progress dialog appears after sending.
	 */
	private void submit(String entrustAmount) {
		EntrustSerialQuery  c = new EntrustSerialQuery();
		c.setSerialNo(tradeQuery.getStringValue("serial_no")); // 委托编号
		c.setEntrustDate(tradeQuery.getStringValue("entrust_date")); // 委托日期
		c.setExchangeType(tradeQuery.getStringValue("exchange_type")); // 市场类别
		c.setStockAccount(tradeQuery.getStringValue("stock_account")); // 股东代码
		c.setStringValue("stock_code", tradeQuery.getStringValue("stock_code"));
		c.setStringValue("entrust_balance", tradeQuery.getStringValue("entrust_balance"));
		if (entrustAmount != null && !entrustAmount.equals("")) {
			c.setStringValue("entrust_amount", entrustAmount);
		}
		MacsRequests.sendBusiness(c, mHandler);
		showProgressDialog();
	}

	/**
	 * Shows progress, then sends the current row with value as the pre type. The pre date is added
	 * only when entrustDate has text, so null or empty leaves it off.
	 */
	private void yuYueSubmit(String value, String entrustDate) {
		showProgressDialog();
		EntrustDateQueryRequest c = new EntrustDateQueryRequest();
		c.setSerialNo(tradeQuery.getStringValue("serial_no")); // 委托编号
		c.setEntrustDate(tradeQuery.getStringValue("entrust_date")); // 委托日期
		c.setExchangeType(tradeQuery.getStringValue("exchange_type")); // 市场类别
		c.setStockAccount(tradeQuery.getStringValue("stock_account")); // 股东代码
		c.setQrpPreType(value);
		c.setStringValue("stock_code", tradeQuery.getStringValue("stock_code"));
		if (!TextUtils.isEmpty(entrustDate)) {
			c.setPreDate(entrustDate);
		}
		MacsRequests.sendBusiness(c, mHandler);
	}

	/**
	 * Looks up the date flag by the current row's stock code, so tradeQuery must already be set.
	 */
	private String getDateFlag() {
		return EntrustFlagHelper.getDateFlag(tradeQuery.getStockCode());
	}
	private void handleTradeQueryMessage(final int functionType, final byte[] data) {
		// Runs on the UI thread because it replaces tradeQuery and the list adapter, which the
		// views use.
		runOnUiThread(new Runnable() {
			public void run() {
				CodeQueryResponse response = new CodeQueryResponse(data);
				// A response without a dataset returns here with the list and tradeQuery
				// untouched.
				if(response == null || response.getDataset() == null){
					return;
				}
				tradeQuery = response;
				// Titles are set from every reply that has a dataset, so a reply with no rows
				// still shows column headers.
				setListTitles(tradeQuery);
				// With zero rows, the adapter is cleared and a toast is shown instead of building
				// an empty table.
				if (tradeQuery.getRowCount() == 0) {
					CommonUtils.showToast("没有记录！");
					setListAdapter(null);
				} else {
					createAdapter();
				}
			}
		});
	}

	private void createAdapter() {
		// Each row is drawn by BjhgTiQianGouHuiViewItem over tradeQuery.
		DataSetTableAdapter<CodeQueryResponse> tableAdapter = new DataSetTableAdapter<CodeQueryResponse>(getApplicationContext(),
				BjhgTiQianGouHuiViewItem.class);
		tableAdapter.setDatas(tradeQuery, mButtonHandler);
		setListAdapter(tableAdapter);
	}

	private void handleButtonClickMessage(Message msg) {
		Bundle data = msg.getData();
		// The row index is applied to tradeQuery before dispatch because every action below, and
		// the submit calls they lead to, read fields from the current row.
		int rowIndex = data.getInt("index");
		tradeQuery.setRowIndex(rowIndex);
		int operationType = data.getInt("operation_type");
		switch (operationType) {
		case 1:
			liJiGouHui();
			break;
		case 2:
			yuYueGouHui();
			break;
		case 3:
			quXiaoYuYue();
			break;
		case 4:
			Intent intent = new Intent();
			intent.putExtra("dataset_index", rowIndex);
			// Passes the whole dataset plus the row index in the "dataset_index" extra, so the
			// opened page can find the same record.
			TradeActivityRouter.openWithRequest(this, tradeQuery, intent, "1-21-11-21");
			break;

		default:
			break;
		}

	}
}
