/*
 * Lists records loaded with a plain DatasetBizPacket for function 28351, with one button per row.
 * Tapping a row's button makes that row current in tradeQuery. It then asks for confirmation, or,
 * when the stock's date flag is not "0", shows a dialog with a picker-driven date field.
 * Confirming sends an EntrustDateQueryRequest with pre type "0" built from the current row, and a
 * 7705 reply shows a toast and reloads the list.
 */
package com.wellebex.trade.other.baojiahuigou;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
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
import com.wellebex.armo.sdk.common.busi.account.EntrustDateQueryRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.baojiahuigou.model.EntrustFlagHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog.OnDialogClickListener;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.Calendar;

/**
 * 预约查询
 */
public class TiQianGouHuiYuYueChaXunActivity extends AbstractTradeListActivity {

	/**
	 * Row index taken from the tapped view's tag and applied before each dialog opens.
	 */
	private int mRowId;
	private View.OnClickListener listener;
	/**
	 * Date field that addEditText creates each time the date dialog opens. The confirm button
	 * reads it and the date picker listener writes it.
	 */
	private EditText mDateEt;
	

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// loadData builds its packet from funcId, so it must be set here before the first load.
		funcId = 28351;
		mShowButton = true;
		mTitleResId = "1-21-11-3";
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		View.inflate(context, R.layout.trade_bjhg_tiqiangouhui_activity, getMainLayout());
	}

	@Override
	public String getButtonName() {
		return "预约";
	}
	
	@Override
	protected boolean loadData() {
		MacsRequests.sendBusinessWith(new DatasetBizPacket(103, funcId), mHandler, true);
		return true;
	}

	@Override
	public View.OnClickListener getListener() {
		// Created once and reused for every row. The view's tag must hold the row index as an
		// Integer, since it is unboxed into mRowId.
		if (listener == null) {
			listener = new View.OnClickListener() {
				public void onClick(View v) {
					mRowId = (Integer) v.getTag();
					tradeQuery.setRowIndex(mRowId);
					tiQianYuYue();
				}
			};
		}
		return listener;
	}
	
	
	/**
	 * 提前预约
	 */
	private void tiQianYuYue() {
		// "0" from EntrustFlagHelper sends the booking without a pre date after a plain
		// confirmation. Any other value, null included, asks for a date first.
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
			DialogUtils.showConfirmDialog(this, "提前预约", "您确定要进行提前预约操作吗?", "取消",
					negativeButtonClickListener, "确定", positiveButtonClickListener);
		} else {
			AlertDialog.Builder builder=new AlertDialog.Builder(this)
			.setTitle("提前预约")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Sends whatever the date field shows, which is today by default.
					yuYueSubmit("0",mDateEt.getText().toString());
				}
			})
			.setNegativeButton("取消", null)
			.setMessage("您确定要进行提前预约操作吗？")
			.setIcon(android.R.drawable.ic_menu_agenda);
			
			LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1f);
			params.setMargins(5, 5, 5, 5);
			LinearLayout layout=new LinearLayout(this);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
	        layout.setGravity(Gravity.CENTER_HORIZONTAL);
	        addEditText(layout);
			builder.setView(layout);
			builder.show();
		}
	}
	private void addEditText(LinearLayout layout) {
		TextView tv1=new TextView(this);
		tv1.setText("请选择预约时间:");
		tv1.setPadding(20, 10, 10, 10);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		tv1.setTextColor(-460552);
		layout.addView(tv1);
		mDateEt = new EditText(this);
		// TYPE_NULL blocks keyboard input, so the picker is the only way to change the date.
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
                // An eight-character value is parsed back as yyyyMMdd, with the month lowered by
                // one for DatePickerDialog's zero-based months. Otherwise the picker opens on
                // today.
                if (dateStr.length() == 8) {
                	year = NumberUtils.parseInt(dateStr.substring(0, 4), 2012);
                	month = NumberUtils.parseInt(dateStr.substring(4, 6), 1) - 1;
                	day = NumberUtils.parseInt(dateStr.substring(6), 1);
			}    
                new DatePickerDialog(
                        TiQianGouHuiYuYueChaXunActivity.this, getDateSetListener(), year, month, day).show();
                 
            }
        });
		layout.addView(mDateEt);
	}

	private DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
				// Adds one to the zero-based picker month, then year*10000 + month*100 + day gives
				// eight digits; month index 0 becomes 1 and adds 100.
				monthOfYear = monthOfYear + 1;
				mDateEt.setText(String.valueOf(year * 10000 + monthOfYear * 100 + dayOfMonth));
			}
		};
	}
	
	private String getDateFlag() {
		return EntrustFlagHelper.getDateFlag(tradeQuery.getStockCode());
	}
	private void yuYueSubmit(String value, String entrustDate) {
		showProgressDialog();
		EntrustDateQueryRequest c = new EntrustDateQueryRequest();
		c.setSerialNo(tradeQuery.getStringValue("serial_no")); // 委托编号
		// entrust_date falls back to init_date when empty, and dashes are stripped so only digits
		// are sent. If both are empty, that empty value is sent unchanged.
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
		c.setQrpPreType(value);// 0:预约委托、1:取消预约
		// A blank date leaves the pre date off the request.
		if (!CommonUtils.isBlank(entrustDate)) {
			c.setPreDate(entrustDate);
		}
		MacsRequests.sendBusiness(c, mHandler);
	}
	
	@Override
	protected void handleOtherData(byte[] data, int functionId) {
		// Only 7705 is handled, and reloading refreshes the list after a successful booking. Other
		// ids are ignored.
		if(7705 == functionId){
			CommonUtils.showToast("预约提交成功！");
			loadData();
		}
	}
}
