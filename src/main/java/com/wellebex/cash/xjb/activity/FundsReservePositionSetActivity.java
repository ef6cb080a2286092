/*
 * Lets the user view and change the reserved amount and deadline for a registered cash product. On
 * start it sends a registration query, and the handler fills the code spinner, the current amount,
 * the entrust number and the deadline from that reply. Picking a spinner item sends a product info
 * query that fills in the name. The set button runs requestConfirm to check the input, then
 * showConfirmCommitDialog builds a FundExpiryRequest and sends it only when the user confirms; a
 * success reply clears the amount and queries again. CommonUtils.isReserveAmountMode decides which
 * rows are shown and whether the deadline comes from the user.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundExpiryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 保留金额设置
 */
public class FundsReservePositionSetActivity extends AbstractTradeActivity implements View.OnClickListener {

	private Spinner registerCode;
	private TextView registerName;
	private FundQueryRequest cashProductRegQuery;
	private String fundCode;
	private ArrayAdapter<String> codeAdapter;
	private String mFundCode;
	private String entrustNo;
	private TextView currentFundsReservePosition;
	private TextView mEtFundsReservePosition;
	private EditText mEtQiXian;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	private CheckBox cb;

	/**
	 * One handler serves all three requests; it tells replies apart by function id, and every
	 * reply, of any id, closes the progress dialog first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent response = (INetworkEvent) msg.obj;
			int functionId = response.getFunctionId();
			byte[] data = response.getMessageBody();

			dismissProgressDialog();
			// 产品登记查询
			if (functionId == 7470) {
				cashProductRegQuery = new FundQueryRequest(data);
				codeAdapter = new ArrayAdapter<String>(FundsReservePositionSetActivity.this, android.R.layout.simple_spinner_item);
				codeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Only the row the query currently points at is read, so the spinner holds a
				// single code; with zero rows the adapter stays empty and fundCode keeps whatever
				// it held before, which is null on the first load.
				if (cashProductRegQuery.getRowCount() > 0) {

					fundCode = cashProductRegQuery.getFundCode();
					codeAdapter.add(fundCode);
					cashProductRegQuery.getStringValue("deadline");
					entrustNo = cashProductRegQuery.getStringValue("entrust_no");
					currentFundsReservePosition.setText(cashProductRegQuery.getStringValue("reserve_amount"));
					// A deadline of "" or one that parses to 0 checks the long-term box; any other
					// value is shown as the deadline text.
					if (!cashProductRegQuery.getStringValue("deadline").equals("") && Integer.parseInt(cashProductRegQuery.getStringValue("deadline")) != 0) {
						mEtQiXian.setText(cashProductRegQuery.getStringValue("deadline"));
					} else {
						cb.setChecked(true);
					}
				}
				// The adapter is set on the UI thread; once the spinner has an item, its selection
				// listener fires for position 0 and that sends the product info query.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						registerCode.setAdapter(codeAdapter);
					}
				});
			// 保留金额设置结果
			} else if (functionId == 28503) {
				CommonUtils.showToast(getResources().getString(R.string.success));
				mEtFundsReservePosition.setText("");
				// Querying again refreshes the displayed current reserve amount after a successful
				// set.
				requestCurrentFundsReservePosition();
			// 产品信息查询
			} else if (functionId == 7413) {
				FundInfoQuery fundInfo = new FundInfoQuery(data);
				registerName.setText(fundInfo.getFundName());
			}
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}

	};

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_cash_protect_funds_reserve_position_set_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// In reserve amount mode the deadline rows and the notice are shown and tableRow3 and
		// tableRow4 are hidden; otherwise the layout defaults stay.
		TableRow tableRowQixian = (TableRow) findViewById(R.id.tableRow6);
		TableRow tableRowQixian2 = (TableRow) findViewById(R.id.tableRow5);
		if (CommonUtils.isReserveAmountMode()) {
			tableRowQixian.setVisibility(View.VISIBLE);
			tableRowQixian2.setVisibility(View.VISIBLE);
			findViewById(R.id.rappelle).setVisibility(View.VISIBLE);
			findViewById(R.id.tableRow3).setVisibility(View.GONE);
			findViewById(R.id.tableRow4).setVisibility(View.GONE);
		}
		registerName = (TextView) findViewById(R.id.cash_register_name);
		registerCode = (Spinner) findViewById(R.id.cash_register_code);
		registerCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// cashProductRegQuery stays null until the first registration reply, so selection
				// events before that send nothing.
				if (cashProductRegQuery != null) {
					cashProductRegQuery.setRowIndex(position);
					mFundCode = cashProductRegQuery.getFundCode();
					TradeRequests.queryFundInfo(mHandler, mFundCode);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		currentFundsReservePosition = (TextView) findViewById(R.id.tv_xyzjbled);
		mEtFundsReservePosition = (TextView) findViewById(R.id.et_funds_reserve_position);

		mEtFundsReservePosition.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming the Editable calls this watcher again, so pasted text is cut back one
				// character at a time; 16 characters pass through twice and end at 14, with a
				// toast each time.
				if (s.length() > 14) {
					s.delete(s.length() - 1, s.length());
					CommonUtils.showToast("输入超过限制");
				}
			}
		});

		((Button) findViewById(R.id.btn_sheding)).setOnClickListener(this);
		mEtQiXian = (EditText) findViewById(R.id.et_qixian);
		// TYPE_NULL keeps the soft keyboard away, so the deadline changes only through the date
		// picker that onClick opens.
		mEtQiXian.setInputType(InputType.TYPE_NULL);
		mEtQiXian.setOnClickListener(this);
		// The deadline starts as today's date in yyyyMMdd form, matching what the date picker
		// writes.
		Calendar calendar = Calendar.getInstance();
		String time = simpleDateFormat.format(calendar.getTime());
		mEtQiXian.setText(time);

		cb = (CheckBox) findViewById(R.id.cb_changqiyouxiao);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Disabling the field does not clear it; when the box is checked,
				// showConfirmCommitDialog ignores the deadline text.
				if (isChecked) {
					mEtQiXian.setEnabled(false);
				} else {
					mEtQiXian.setEnabled(true);
				}
			}
		});

		requestCurrentFundsReservePosition();
	}

	private void requestCurrentFundsReservePosition() {
		showProgressDialog();
		// This local request is separate from the field; the field is replaced only when the reply
		// is parsed in the handler.
		FundQueryRequest cashProductRegQuery = new FundQueryRequest();
		MacsRequests.sendBusinessWith(cashProductRegQuery, mHandler, false);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.et_qixian) {
			EditText editText = (EditText) view;
			ActivityUtils.showDatePicker(this, editText, getDateSetListener());
		} else if (id == R.id.btn_sheding) {
			requestConfirm();
		}
	}

	/**
	 * 时间选择器
	 */
	private DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// Calendar months are zero-based like monthOfYear, so the picker values go in
				// unchanged.
				calendar.set(year, monthOfYear, dayOfMonth);
				String time = simpleDateFormat.format(calendar.getTime());
				mEtQiXian.setText(time);
			}
		};
	}

	private void requestConfirm() {
		// fundCode is non-null only after a registration reply with at least one row.
		if (fundCode != null) {
			if(CommonUtils.isReserveAmountMode()){
				// In reserve amount mode only the amount is required, because the deadline sent is
				// fixed.
				if ("".equals(mEtFundsReservePosition.getText().toString())) {
					DialogUtils.showAlert(this, "请设置金额后在提交。");
					return;
				}
			}else {
				// 期限为空并且不是长期有效 或保留仓位为空
				if ((!cb.isChecked() && mEtQiXian.getText().toString().equals("")) || "".equals(mEtFundsReservePosition.getText().toString())) {

					DialogUtils.showAlert(this, "请设置期限和金额后在提交。");

					return;
				}
			}

			showConfirmCommitDialog();
		} else {
			DialogUtils.showAlert(this, "未查到产品信息");
		}

	}

	/**
	 * 获得并显示确定数据
	 */
	private void showConfirmCommitDialog() {
		ArrayList<DialogListItem> listItems = new ArrayList<DialogListItem>();
		final FundExpiryRequest expiryRequest = new FundExpiryRequest();
		expiryRequest.setFundCode(fundCode);
		// Reserve amount mode sends the stored entrust_no and a fixed deadline string instead of
		// user input.
		if (CommonUtils.isReserveAmountMode()) {
			expiryRequest.setStringValue("entrust_no", entrustNo);
			expiryRequest.setStringValue("deadline", "29991230");
			listItems.add(new DialogListItem("产品代码：", fundCode));
			listItems.add(new DialogListItem("产品名称：", registerName.getText().toString()));
			listItems.add(new DialogListItem("保留金额：", mEtFundsReservePosition.getText().toString()));
		} else {
			// When long-term is checked, no deadline field is set on the request.
			if (cb.isChecked()) {
				String funds = "期限：长期有效" + "\r\n\r\n" + "保留金额：" + mEtFundsReservePosition.getText().toString();
				listItems.add(new DialogListItem("期限：", "长期有效"));
				listItems.add(new DialogListItem("保留金额：", mEtFundsReservePosition.getText().toString()));
			} else {
				listItems.add(new DialogListItem("期限：", mEtQiXian.getText().toString()));
				listItems.add(new DialogListItem("保留金额：", mEtFundsReservePosition.getText().toString()));
				expiryRequest.setStringValue("deadline", mEtQiXian.getText().toString());
			}
		}
		// The amount is sent as typed, with no numeric check, in every mode.
		expiryRequest.setStringValue("reserve_amount", mEtFundsReservePosition.getText().toString());
		// The first listener only closes the dialog; the second closes it, shows progress and
		// sends the request, whose reply comes back as function id 28503.
		DialogUtils.createListDialog(new OnDialogClickListener() {
			@Override
			public void onClickListener(MiddleRealMiddleList dialog) {
				dialog.dismiss();
			}
		}, new OnDialogClickListener() {
			@Override
			public void onClickListener(MiddleRealMiddleList dialog) {
				dialog.dismiss();
				showProgressDialog();
				MacsRequests.sendBusinessWith(expiryRequest, mHandler, false);
			}
		}, this, listItems, "").show();
	}
}
