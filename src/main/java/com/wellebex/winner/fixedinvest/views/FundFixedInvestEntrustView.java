/*
 * Entry form for setting up a fund fixed-investment plan, built on the common trade entrust view.
 * Typing a full fund code sends a fund detail query, and the replies arriving in processOtherData
 * fill the fund name, net value, suggested amount and start date. A spinner picks one of three
 * plan end conditions (end date, accumulated amount limit, success count), and showThreeLayout
 * shows only the matching input. Date fields open a DatePickerDialog, and in broker variant 6
 * builds mPayDate decides which field receives the result. setKeyBoard must be called before the
 * picker-driven fields are tapped, because their click handlers use the keyboard.
 */
package com.wellebex.winner.fixedinvest.views;


import com.wellebex.common.network.MacsRequests;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.pickerview.OptionsPickerView;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.fixedinvest.activity.FundFixedUnInvestSettingActivity;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FundFixedInvestEntrustView extends HsTradeNormalEntrustView {
	public AutoCompleteTextView codeEt;
	private DatasetBizPacket packet;
	public EditText fundNav, payDate, balance, upLimitPrice,countLimit;// 基金净值,每期扣款日,每期定投金额,累计金额上限,累计成功次数
	public TextView startDate,endDate;
	public String minTimerBalance;
	public Spinner rationType;
	public LinearLayout agencyEndDate,fundUplimitPrice,fundCountLimit;
	private TextView agreemntTv;
	private ImageView agreementIv;
	/**
	 * Whether the agreement box is ticked. Each tap on agreementIv flips it and swaps the
	 * select/unselect drawable.
	 */
	public boolean isSeclected;
	/***
	 * 基金风险提示等级
	 */
	public String mFundRiskName;
	/**
	 * Index of the chosen end condition in rationType: 0 is end date, 1 is accumulated amount
	 * limit, 2 is success count.
	 */
	public int position;
	private Context context;
	private MySoftKeyBoard keyboard;
	private String activityId;
	private String totalMoney;

	public FundFixedInvestEntrustView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FundFixedInvestEntrustView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FundFixedInvestEntrustView(Context context) {
		this(context, null);
	}
	@Override
	protected void inflate(Context context) {
		this.context = context;
		inflate(context, R.layout.fund_fixed_uninvest_settingview_activity, this);
		loadViews();
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * In broker variant 6 builds, chooses which field a picked date is written to and re-enabled
	 * on dismiss: 0 is endDate, 1 is payDate (day number only), 2 is startDate.
	 */
	private int mPayDate;

	/**
	 * Sends a packet built with 112 and 100 through mHandler. The function-id-100 branch of
	 * processOtherData puts the reply's curr_date into startDate.
	 */
	private void requestCurrentDate() {
		DatasetBizPacket packet = new DatasetBizPacket(112, 100);
		MacsRequests.sendBusiness(packet, mHandler);
	}

	@Override
	protected void loadViews() {
		super.loadViews();
		codeEt = (AutoCompleteTextView) findViewById(R.id.code_et);
		fundNav = (EditText) findViewById(R.id.fund_nav);
		payDate = (EditText) findViewById(R.id.pay_date);
		balance = (EditText) findViewById(R.id.balance);
		startDate = (TextView) findViewById(R.id.fund_start_date);
		rationType = (Spinner) findViewById(R.id.ration_type);
		endDate = (EditText) findViewById(R.id.end_date_tv);
		// endDate takes no typed input and is filled only from the date picker opened by its click
		// listener.
		endDate.setFocusable(false);
		endDate.setInputType(InputType.TYPE_NULL);
		upLimitPrice = (EditText) findViewById(R.id.uplimit_price);
		countLimit = (EditText) findViewById(R.id.count_limit);
		agreementIv = (ImageView) findViewById(R.id.fund_invest_agreement);
		agreemntTv = (TextView) findViewById(R.id.fund_invest_agreement_text);
		agencyEndDate = (LinearLayout) findViewById(R.id.agency_end_date);
		 fundUplimitPrice = (LinearLayout) findViewById(R.id.fund_uplimit_price);
		 fundCountLimit = (LinearLayout) findViewById(R.id.fund_count_limit);
		// Only the end-date row starts visible, which matches spinner index 0.
		fundUplimitPrice.setVisibility(View.GONE);
		fundCountLimit.setVisibility(View.GONE);
		
	  // The spinner entries are in the same order as the position cases in showThreeLayout.
	  final String[] mStringList = {"设定结束日期","累计金额上限","累计成功次数"};
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_item_mktbuy,mStringList);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rationType.setAdapter(spinnerAdapter);
		rationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int index, long id) {
				position = index;
				showThreeLayout(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		// The whole risk_note text becomes one clickable span, placed between two plain text
		// pieces. LinkMovementMethod is needed for the span to receive clicks, and highlight
		// colour 0 hides the press highlight.
		final String agreementText = (String) getContext().getText(R.string.risk_note);
		SpannableString spstr = new SpannableString(agreementText);
		ContractLinkSpan clickSpan = new ContractLinkSpan(getContext(), spstr);
		spstr.setSpan(clickSpan, 0, agreementText.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		agreemntTv.append("我已仔细阅读");
		agreemntTv.append(spstr);
		agreemntTv.append("的相关条款，并充分了解开放式基金定投业务的相关风险提示");
		agreemntTv.setMovementMethod(LinkMovementMethod.getInstance());
		agreemntTv.setHighlightColor(0);
		agreementIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isSeclected) {
					isSeclected = false;
					agreementIv.setBackgroundResource(R.drawable.unselect);
				} else {
					isSeclected = true;
					agreementIv.setBackgroundResource(R.drawable.select);
				}
			}
		});
		/**
		 * 小数点限制它只能输入两位
		 */
		balance.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Limits the amount to two decimals by cutting the text two digits after the dot:
				// 12.345 has 3 digits after the dot at index 2, so it becomes 12.34 with the
				// cursor at the end. Each setText re-enters this watcher, but the rewritten text
				// passes every check, so it settles after one more pass.
				if(s.toString().contains(".")){ 
					if(s.length()-1-s.toString().indexOf(".") >2){ 
					s = s.toString().subSequence(0, s.toString().indexOf(".")+3); 
					balance.setText(s); 
					balance.setSelection(s.length());} 
					} 
					// A lone dot becomes 0. with the cursor placed after it.
					if(s.toString().trim().substring(0).equals(".")){ 
					s = "0" + s; 
					balance.setText(s); 
					balance.setSelection(2);} 
					// A leading zero not followed by a dot is dropped: 05 becomes 5, and 007
					// becomes 07 and then 7 on the re-entered call.
					if(s.toString().startsWith("0") 
					&& s.toString().trim().length()>1){ 
					if(!s.toString().substring(1, 2).equals(".")){ 
					balance.setText(s.subSequence(1, s.length())); 
					balance.setSelection(1);} 
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 每期扣款日通过选择器选择
		if (CommonUtils.isBrokerVariant6()) {
			payDate.setFocusable(false);
			startDate.setFocusable(false);
			payDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (keyboard.isKeyboardShowing()) {
						keyboard.closeKeyboard();
					}
					final List<String> days = new ArrayList<String>();
					// Offers days 1 to 31 as strings. The chosen level_1 index maps straight back
					// to that list, so index 0 gives 1.
					for (int i = 1; i <= 31; i++) {
						days.add(i+"");
					}
					final OptionsPickerView pvOptions = new OptionsPickerView.OptionsPickerBuilder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
								/**
								 * 应用于没有三级的情况
								 */
								@Override
								public void onOptionsSelect(int level_1,int level_2, int level_3, View v) {
									payDate.setText(days.get(level_1));
								}
							}).setTitleText("选择扣款日")
							.build();
					pvOptions.setPicker(days);
					pvOptions.show(Gravity.BOTTOM);
				}
			});
			startDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (keyboard.isKeyboardShowing()) {
						keyboard.closeKeyboard();
					}
					// Marks startDate as the target before opening the picker. Disabling the field
					// blocks a second dialog until the dismiss listener enables it again.
					mPayDate = 2;
					showDataPicker(startDate);
					startDate.setEnabled(false);
				}
			});
		}
	}
	/**
	 * Switches the visible end-condition input and clears the inputs of the other two, so only the
	 * chosen condition keeps a value. Mode 0 binds the endDate click listener again on each
	 * selection. Mode 1 sends queryCapitalFlow, and the function-id-405 branch of processOtherData
	 * writes into upLimitPrice.
	 */
	private void showThreeLayout(int position) {
		this.position = position;
		if (position == 0) {
			upLimitPrice.setText("");
			countLimit.setText("");
			agencyEndDate.setVisibility(View.VISIBLE);
			fundUplimitPrice.setVisibility(View.GONE);
			fundCountLimit.setVisibility(View.GONE);
			endDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.isBrokerVariant6()) {
						if (keyboard.isKeyboardShowing()) {
							keyboard.closeKeyboard();
						}
					}
					// The enabled check stops a second dialog from opening while one from this
					// field is still showing.
					if (endDate.isEnabled()) {
						if (CommonUtils.isBrokerVariant6()) {
							mPayDate = 0;
						}
						showDataPicker(endDate);
						endDate.setEnabled(false);
					}
				}
			});
		} else if(position == 1) {
			endDate.setText("");
			countLimit.setText("");
			agencyEndDate.setVisibility(View.GONE);
			fundUplimitPrice.setVisibility(View.VISIBLE);
			fundCountLimit.setVisibility(View.GONE);
			TradeRequests.queryCapitalFlow(0,mHandler);
		} else if (position == 2) {
			endDate.setText("");
			upLimitPrice.setText("");
			agencyEndDate.setVisibility(View.GONE);
			fundUplimitPrice.setVisibility(View.GONE);
			fundCountLimit.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Formats the picked date as yyyyMMdd with zero padding, because DatePicker months count from
	 * 0: year 2024, month 2, day 5 gives 20240305.
	 */
	private DatePickerDialog.OnDateSetListener getDateSetListener() {
	    return new DatePickerDialog.OnDateSetListener() {
	        @Override
	        public void onDateSet(DatePicker view, int year, int month, int date) {
	        	String text = String.valueOf(year);
	        	int m = month + 1;
	        	if(m < 10){
	        		text += "0";
	        	}
	        	text += m;
	        	if(date < 10){
	        		text += "0";
	        	}
	        	text += date;
	        	// In broker variant 6 builds, mPayDate picks the target field, and payDate gets
	        	// only the day number. Other builds write endDate.
	        	if (CommonUtils.isBrokerVariant6()) {
	        		//如果是每期扣款日获取date
	        		if (mPayDate == 1) {
	        			payDate.setText(date+"");
	        		} else if(mPayDate == 2) {
	            		startDate.setText(text);
	            	} else if (mPayDate == 0) {
	            		endDate.setText(text);
	            	}
				} else {
					endDate.setText(text);
				}
	        }
	    };
	}
	
	/**
	 * Text of exactly 10 characters is read as a 4-digit year at 0-4, month at 5-7 and day from 8.
	 * Text of exactly 8 characters is read as year at 0-4, month at 4-6 and day from 6.
	 * Any other length, or a parse failure, opens the picker on today.
	 */
	private void showDataPicker(TextView changeText) {
		int year = 0;
		int month = 0;
		int date = 0;
		if(changeText != null){
			String time = changeText.getText().toString();
			if(time.length() == 10 || time.length() == 8){
				int off = (time.length() - 8) / 2;
				try{
					year = Integer.parseInt(time.substring(0, 4));
					// The picker expects a zero-based month, hence the minus one: 20240315 gives
					// year 2024, month 2, day 15.
					month = Integer.parseInt(time.substring(4 + off, 6 + off)) - 1;
					date = Integer.parseInt(time.substring(6 + 2 * off));
				}catch(Exception e){
					year = 0;
					month = 0;
					date = 0;
				}
			}
		}
		// A year of 0 means nothing usable was parsed, so the dialog opens on today's date.
		if(year == 0){
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			date = c.get(Calendar.DAY_OF_MONTH);
		}

		DatePickerDialog d = new DatePickerDialog(getContext(),getDateSetListener(), year, month, date);
	    d.setButton("确定",d);
	    // Re-enables the field that was disabled when the dialog opened, chosen by mPayDate the
	    // same way as in onDateSet.
	    d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (CommonUtils.isBrokerVariant6()) {
					if (mPayDate == 1) {
						payDate.setEnabled(true);
					} else if(mPayDate == 2) {
		        		startDate.setEnabled(true);
		        	} else if (mPayDate == 0) {
		        		endDate.setEnabled(true);
		        	}
				} else {
					endDate.setEnabled(true);
				}
				
			}
		});
	    d.show();
	}
	/**
	 * Clickable span over the risk note text that opens the electronic contract page. It draws
	 * itself in the link colour without an underline.
	 */
	class ContractLinkSpan extends ClickableSpan {
		private Context context;
		private SpannableString string;

		public ContractLinkSpan(Context context, SpannableString string) {
			this.context = context;
			this.string = string;
		}
		@Override
		public void onClick(View view) {
			// Takes the first ;-separated entry of the trade_electronic_contract config and its
			// second |-separated part. It replaces xxxx with the current code and opens the result
			// as key_url through route 1-90. An empty config does nothing.
			String protocolXX = AppConfigManager.getInstance().getParamConfig().getString("trade_electronic_contract");
			if (!TextUtils.isEmpty(protocolXX)) {
				String[] urls = protocolXX.split(";");
				
				String url = urls[0];
				String[] entryParts = url.split("\\|");
				String code = getCode();
				url = entryParts[1].replace("xxxx", code);
				Intent intent = new Intent();
				intent.putExtra("key_url",url);
				TradeActivityRouter.open(getContext(), "1-90", intent);
				return;
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(getResources().getColor(R.color._328deb));
			ds.setUnderlineText(false);
		}
	}

	@Override
	public void setKeyBoard(MySoftKeyBoard keyboard) {
		this.keyboard = keyboard;
		keyboard.bindEditText(mCodeET);
		if (!CommonUtils.isBrokerVariant6()) {
			keyboard.bindEditText(payDate);
		}
		keyboard.bindEditText(balance);
		keyboard.bindEditText(upLimitPrice);
		keyboard.bindEditText(countLimit);
	}

	@Override
	public void doClearData(boolean isSuccess) {
		super.doClearData(isSuccess);
		clearText(fundNav);
		clearText(payDate);
		clearText(balance);
		clearText(upLimitPrice);
		clearText(countLimit);
	}

	@Override
	protected void requestCode(CharSequence seq) {
		// The fund detail query is sent only once the code reaches the length returned by
		// getCodeWatcherLength, so partial codes send nothing.
		if(seq.length() == getCodeWatcherLength()){
			TradeRequests.queryFundDetail(mCodeET.getText().toString(), mHandler);
		}
	}

	@Override
	protected void processOtherData(final INetworkEvent msg) {
		final byte[] buf = msg.getMessageBody();
		// A 7413 reply without a body shows the no-such-fund toast. Otherwise the parsed fund info
		// is applied through post, on the view's message queue.
		if (msg.getFunctionId() == 7413) {
			if (buf == null) {
				showToast("无此基金代码");
			} else {
				final FundInfoQuery fundQuoteQuery = new FundInfoQuery(buf);
				post(new Runnable() {
					@Override
					public void run() {
						setFundInfo(fundQuoteQuery);
					}
				});
			}
		}else if(msg.getFunctionId() == 100){
			CodeQueryResponse p = new CodeQueryResponse(buf);
			if(p != null && p.getDataset() != null){
				p.setRowIndex(0);
				String currDate = p.getStringValue("curr_date");
				if(currDate != null){
					startDate.setText(currDate);
				}
			}
		} else if (msg.getFunctionId() == 405) {
			// The enable_balance column of a 405 reply becomes totalMoney, and an empty value is
			// treated as 0.
			CodeQueryResponse p = new CodeQueryResponse(buf);
			if (p != null && p.getDataset() != null) {
				p.setRowIndex(0);
				totalMoney = p.getStringValue("enable_balance");
				if ("".equals(totalMoney)) {
					totalMoney = "0";
				}
				post(new Runnable() {
					@Override
					public void run() {
						// Under activity id 1-21-54-2, the same id the list page opens for a
						// tapped plan, the limit comes from the max_ration_balance extra instead.
						// That path casts the context to FundFixedUnInvestSettingActivity.
						if (activityId != null && activityId.equals("1-21-54-2")) {
							Intent activityIntent = ((FundFixedUnInvestSettingActivity) getContext()).getIntent();
							String maxRationBalance = activityIntent.getStringExtra("max_ration_balance");
							upLimitPrice.setText(maxRationBalance);
						} else {
							upLimitPrice.setText(totalMoney);
						}
					}
				});
			}
		} 
		
	}

	/*设置信息*/
	public FundInfoQuery fundQuoteQuery;
	/**
	 * Reads row 0 of the fund info. The name goes to the code field's right text, the net value
	 * into fundNav, and the risk level name and minimum amount into public fields. The amount is
	 * prefilled from the launching activity's balance extra under activity id 1-21-54-2, and from
	 * min_timer_balance otherwise. A current-date request then follows so that startDate gets
	 * filled.
	 */
	private void setFundInfo(FundInfoQuery fundQuoteQuery){
		this.fundQuoteQuery = fundQuoteQuery;
		if(fundQuoteQuery != null && fundQuoteQuery.getRowCount() > 0){
			this.fundQuoteQuery.setRowIndex(0);
			String nav = this.fundQuoteQuery.getNav();
			String fundName = this.fundQuoteQuery.getFundName();
			mCodeET.setRightText(fundName);
			fundNav.setText(nav);
			mFundRiskName = this.fundQuoteQuery.getStringValue("ofund_risklevel_name");
			minTimerBalance = this.fundQuoteQuery.getStringValue("min_timer_balance");
			if (activityId != null && activityId.equals("1-21-54-2")) {
				Intent activityIntent = ((FundFixedUnInvestSettingActivity) getContext()).getIntent();
				String userBalance = activityIntent.getStringExtra("balance");
				balance.setText(userBalance);
			} else {
				balance.setText(minTimerBalance);
			}
			requestCurrentDate();
		}else{
			// An empty result clears the shown fund name and shows the no-such-fund toast.
			mCodeET.setRightText("");
			showToast(R.string.nullsuchfund);
		}
	}
}
