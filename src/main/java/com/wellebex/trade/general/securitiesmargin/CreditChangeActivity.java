/*
 * Lets the user apply for a new total credit quota. The page inflates its layout, wires a
 * single-entry type spinner, three amount fields and a date field, then hides three table rows.
 * Pressing OK checks that a type is selected and that the total is filled in, then shows a list
 * dialog summarising both; only that dialog's second listener calls submit. submit sends an
 * EntrustRequest built with 112 and 28572, and mHandler reports the 28572 reply in an alert.
 * mHandler is shared by the quota query started in loadViews and by submit, so every reply passes
 * through it.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 变更授信
 */
public class CreditChangeActivity extends AbstractTradeActivity  implements View.OnClickListener {
	
	@Override
	protected void onSetContentView(Context context, ViewGroup extendView) {
		View.inflate(context, R.layout.credit_change_layout, getMainLayout());
	}
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// All view lookups and listener wiring happen in loadViews, after the base class has set
		// up the page.
		loadViews();
	}
	private Spinner typeSpinner;
	/**
	 * newRZED and newRQED are bound to the custom keyboard, but only newAllBalance is validated in
	 * submitConfirm and sent in submit.
	 */
	private EditText newRZED, newRQED, newAllBalance;
	/**
	 * The date picker fills this field as yyyyMMdd; submit always sends an empty valid_date and
	 * does not read it.
	 */
	private EditText dateText;
	private void loadViews() {
		typeSpinner=(Spinner)findViewById(R.id.change_type);
		newRZED=(EditText)findViewById(R.id.new_rzed);
		newRQED=(EditText)findViewById(R.id.new_rqed);
		newAllBalance=(EditText)findViewById(R.id.new_all);
		newAllBalance.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// keep at most two decimal places
				String content=editable.toString();
				int index=content.indexOf(".");
				// index > 0 skips text that has no dot, and also text that starts with a dot, such
				// as ".123", which is left as typed.
				if(index>0){
					String decimalPart=content.substring(index+1);
					if(decimalPart.length()>2){
						// For "123.456" the dot is at 3 and decimalPart is "456", so the character
						// at 6 is deleted, giving "123.45". The deletion fires this watcher again,
						// and the shorter text then passes the check.
						editable.delete(index+3, index+4);
					}
				}
			}
		});
		
		dateText=(EditText)findViewById(R.id.date_text);
		// TYPE_NULL keeps the keyboard from editing the date directly, so the click listener's
		// picker is how the value gets set.
		dateText.setInputType(InputType.TYPE_NULL);
		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dateText.isEnabled()){
					showDataPicker(dateText);
				}
			}
		});

		// status_strs holds one entry, so once the adapter is set the spinner's selected item is
		// that entry, and submitConfirm reads its text.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status_strs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		
		((Button) findViewById(R.id.ok_btn)).setOnClickListener(CreditChangeActivity.this);
	
		final ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// Only the two quota fields are bound to the custom keyboard, with the scroll view as its
		// container; newAllBalance keeps its default input.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(newRZED);
		mSoftKeyBoardForEditText.bindEditText(newRQED);

		// The credit line query (28325): mHandler acts only on the application's reply (28572),
		// so this reply changes nothing on screen.
		TradeRequests.queryCreditQuota(mHandler);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				index=2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		LinearLayout tr2=(LinearLayout)findViewById(R.id.tableRow2);
		LinearLayout tr3=(LinearLayout)findViewById(R.id.tableRow3);
		LinearLayout tr5=(LinearLayout)findViewById(R.id.tableRow5);
		// These rows start hidden, and nothing in this class shows them again.
		tr2.setVisibility(View.GONE);
		tr3.setVisibility(View.GONE);
		tr5.setVisibility(View.GONE);
	}
	
	/**
	 * Sums the two quota fields into the total and clears the total when either is empty. For
	 * example, "100" and "50" give "150.0", because the doubles are added before the string is
	 * appended.
	 */
	private void calculate(EditText text, EditText text2) {
		String str="";
		if(!newRQED.getText().toString().equals("")&&!newRZED.getText().toString().equals("")){
			str=Double.parseDouble(newRZED.getText().toString())+Double.parseDouble(newRQED.getText().toString())+"";
		}
		newAllBalance.setText(str);
	}
	
	/**
	 * Opens the picker at the field's date only when the text is exactly 10 characters. Characters
	 * 0-3 are read as the year, 5-6 as the month and 8-9 as the day, whatever sits at 4 and 7.
	 * Otherwise, or when parsing fails, it opens at today.
	 */
	private void showDataPicker(TextView text) {
		int year = 0, monthOfYear = 0, dayOfMonth = 0;
		if (text != null) {
			String theTime = text.getText().toString();
			if (theTime.length() == 10) {
				try {
					year = Integer.parseInt(theTime.substring(0, 4));
					// Calendar months are zero-based, so the month read from the text is lowered
					// by one before it reaches the dialog.
					monthOfYear = Integer.parseInt(theTime.substring(5, 7)) - 1;
					dayOfMonth = Integer.parseInt(theTime.substring(8));
				} catch (Exception e) {
					// Resetting year to 0 sends the next block to today's date.
					dayOfMonth = 0;
					year = 0;
				}
			}
		}
		if (year == 0) {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			monthOfYear = c.get(Calendar.MONTH);
			dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog dlg = new DatePickerDialog(CreditChangeActivity.this, getDateSetListener(),year,monthOfYear,dayOfMonth);  
		// The dialog is its own click listener, so this only relabels the positive button;
		// pressing it still delivers the date to getDateSetListener().
		dlg.setButton("确定", dlg);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dlg.show();
	}
	private DatePickerDialog.OnDateSetListener getDateSetListener() {
		DatePickerDialog.OnDateSetListener datePickerListener   
		= new DatePickerDialog.OnDateSetListener() {  
			@Override
			public void onDateSet(DatePicker view, int year, int m,   
					int day) {  
				
				// 更新EditText控件日期 小于10加0 
				StringBuilder dateBuild = new StringBuilder();
				dateBuild.append(String.valueOf(year));
				// m is zero-based. Month index 2 with day 5 appends "03" and then "05" after the
				// year, giving an 8-digit value with no separators.
				int month = m+1;
				if(month < 10){
					dateBuild.append("0").append(month);
				}else{
					dateBuild.append(month);
				}
				if(day < 10){
					dateBuild.append("0").append(day);
				}else{
					dateBuild.append(day);
				}
				dateText.setText(dateBuild.toString());
			}  
		};  
		return datePickerListener;
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.ok_btn){
			submitConfirm();
		}
	}

	private void submitConfirm() {
		// With no selection the method returns without a message; an empty type text or an empty
		// total shows a toast instead.
		if(typeSpinner.getSelectedItem()==null){
			return;
		}
		if(CommonUtils.isEmptyText(typeSpinner.getSelectedItem().toString())){
			CommonUtils.showToast("变更授信类型不能为空");
			return;
		}
		if(CommonUtils.isEmptyText(newAllBalance.getText().toString())){
			CommonUtils.showToast("总额度不能为空");
			return;
		}
		String message="变更授信类型："+this.typeSpinner.getSelectedItem().toString()+"\n"
		 				+"申请总额度："+this.newAllBalance.getText().toString();
		ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
		list.add(new DialogListItem("申请类型", this.typeSpinner.getSelectedItem()
				.toString()));
		list.add(new DialogListItem("总额度", this.newAllBalance.getText().toString()));
		// The first listener only dismisses the dialog; the second dismisses it and then calls
		// submit, so nothing is sent until that button is pressed.
		DialogUtils.createListDialog(new OnDialogClickListener() {
		    @Override
		    public void onClickListener(MiddleRealMiddleList dialog) {
			dialog.dismiss();
		    }
		}, new OnDialogClickListener() {
		    @Override
		    public void onClickListener(MiddleRealMiddleList dialog) {
			dialog.dismiss();
			submit();
		    }
		}, CreditChangeActivity.this, list, null).show();
	}
	private void submit() {
		EntrustRequest request = new EntrustRequest(112, 28572);
		// crquota_type is fixed at "2", and the separate quotas and the valid date go as empty
		// strings, so total_apply_quota is the only value taken from the screen.
		request.setStringValue("crquota_type", "2");
		request.setStringValue("fin_apply_quota", "");
		request.setStringValue("slo_apply_quota", "");
		request.setStringValue("total_apply_quota", newAllBalance.getText().toString());
		request.setStringValue("valid_date", "");
		request.setStringValue("money_type", "0");
		// The reply comes back to mHandler, which acts only when the function id is 28572.
		MacsRequests.sendBusiness(request, mHandler);
	}
	

	private HsHandler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// Every reply, whatever its function id, first dismisses the progress dialog.
			dismissProgressDialog();
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] data = event.getMessageBody();
			switch (event.getFunctionId()) {
			case 28572:
				EntrustRequest response = new EntrustRequest(data);
				// An empty error info counts as success. The alert is shown and only the total is
				// cleared, so the quota fields keep their text.
				if(response.getErrorInfo().equals("")){
					DialogUtils.showAlert(CreditChangeActivity.this, "委托成功");
					clear();
				}else{
					DialogUtils.showAlert(CreditChangeActivity.this, "委托失败，错误信息：" + response.getErrorInfo());
				}
			break;
			}
		}
		
		@Override
		public void errorResult() {
			// On a network error the dialog is dismissed and no alert is shown.
			dismissProgressDialog();
		}
	};
	
	private void clear() {
		newAllBalance.setText("");
	}
	
	/**
	 * The spinner's only entry; its text is what the confirm dialog shows as the application type.
	 */
	private String[] status_strs = {"额度调整申请"};

	private int index;
	/**
	 * Returns the position of type in status_strs, or -1 if it is absent. The loop does not stop
	 * early, so with duplicate entries the last match wins.
	 */
	private int getStatusAtSpinnerSelection(String type) {
		int ret = -1;
		for (int i = 0; i < status_strs.length; i++) {
			if (status_strs[i].equals(type)) {
				ret = i;
			}
		}
		return ret;
	}
	private ArrayAdapter<String> codeAdapter;
	private DialogInterface.OnClickListener mAgreeBtnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button submits; any other button closes the dialog without
			// sending.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				submit();
			}
		}
	};
}
