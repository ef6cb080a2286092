/*
 * Shows the user's winning new-share allotments in a list and tells them how much they must pay
 * compared with their available funds. loadData sends the list query. handleMessageData fills the
 * list, sums quantity times price over all rows into pricePayNum, then asks for the fund balance.
 * handleOtherData takes that balance reply and writes the payment line, in red with the shortfall
 * when funds fall short. When configuration allows it, a row click toggles a checkbox that reveals
 * an action that opens IPOPayActivity for that row.
 */
package com.wellebex.trade.general.ipo.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.trade.base.NewStockTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.winner.trade.views.item.DataSetTableView;
import com.wellebex.winner.trade.views.item.SixNewStockInfoViewIncome;

public class IPOLuckyQueryGDZQActivity extends NewStockTradeListActivity<SixNewStockInfoViewIncome>{

	/**
	 * Checkbox of the row clicked last, kept so that clicking another row unchecks it and only one
	 * row's action layout stays open.
	 */
	private CheckBox lastCheckBox = null;
	private CodeQueryResponse currentQuery; 
	private String message = "参考缴费金额：你本次中签应缴纳金额：";
	private String moneyStr = "";
	private String payStr = "";
	private TextView infoText;
	/**
	 * Total amount due across all rows. It is reset and rebuilt each time list data arrives.
	 */
	private double pricePayNum = 0;
	/**
	 * Enable balance from the latest fund reply, compared against pricePayNum.
	 */
	private double moneyNum = 0;
	@Override
	protected void onSetContentView(Context context, ViewGroup mMainLayout) {
		View.inflate(context,
				R.layout.trade_newstock_zhongqian_gdzq_activity,
				getMainLayout());
	}
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		funcId = 414;
		mTosatMessage = "没有中签记录！";
		getListView().setOnCreateContextMenuListener(this);
		getListView().setTextFilterEnabled(false);
		getListView().requestFocus();
		getListView().requestFocusFromTouch();
		
		mTitleResId = "1-21-4-14-3";
		
        titles[0] = (TextView) findViewById(R.id.leftview);
        titles[1] = (TextView) findViewById(R.id.centerview);
        titles[2] = (TextView) findViewById(R.id.rightview);
        
        TextView lucyPay = (TextView)findViewById(R.id.trade_lucky_pay);
        TextView lucyFillPay = (TextView)findViewById(R.id.trade_lucky_fill_pay);
        infoText = (TextView)findViewById(R.id.info_text);
        
        // The warning line shows the configured reminder text; when that key is null or empty, the
        // view is hidden.
        TextView tv = (TextView) findViewById(R.id.warn_text);
		String str = AppConfigManager.getInstance().getParamConfig()
				.getString("newstock_luckynum_remind_content");
		if (str != null&&!str.equals("")) {
			tv.setText(str);
		} else {
			tv.setVisibility(View.GONE);
		}
	}
	@Override
	protected boolean loadData() {
		// Picks the query function id from the selected account's type: type 3 gives 112, type 2
		// gives 111, and anything else, or no selected account, keeps 103.
		int counterType = 1;
		if (AppConfigManager.getInstance().getTradeLoginConfig()
				.getSelectedAccount() != null) {
			counterType = AppConfigManager.getInstance().getTradeLoginConfig()
					.getSelectedAccount().getAccountInfo2().getTypeId();
		}
		int functionId = 103;
		if (counterType == 3) {
			functionId = 112;
		} else if (counterType == 2) {
			functionId = 111;
		}
		CodeQueryResponse response = new CodeQueryResponse(functionId, 414);
		MacsRequests.sendBusinessWith(response, mHandler, true);
		return true;
	}
	
	private void requestMoney()
	{
		TradeRequests.queryMoneyFlow(false, mHandler);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Points the shared dataset at the clicked row, so the later getStringValue calls in the
		// click handler read this row.
		currentQuery = (CodeQueryResponse)((DataSetTableView)v).getDataSet();
		currentQuery.setRowIndex(position);
		if(AppConfigManager.getInstance().getParamConfig()
				.getString("waive_payment").equals("1")
				|| AppConfigManager.getInstance().getParamConfig()
				.getInt("counter_type") == 7){
			LinearLayout ope = (LinearLayout)v.findViewById(R.id.newstock_operation_layout);
			final LinearLayout newstock_operation_layout = ope;
			TextView cancel = (TextView)ope.findViewById(R.id.cancel);
			final CheckBox tradeCheckBox = (CheckBox)v.findViewById(R.id.trade_checkbox);
			if(lastCheckBox != null && lastCheckBox != tradeCheckBox){
				lastCheckBox.setChecked(false);				
			}
			// The listener is attached before the toggle below, so the toggle itself shows or
			// hides this row's operation layout.
			tradeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						newstock_operation_layout.setVisibility(View.VISIBLE);
					}else{
						newstock_operation_layout.setVisibility(View.GONE);
					}
				}
			});
			lastCheckBox = tradeCheckBox;		
			if(tradeCheckBox.isChecked()){
				tradeCheckBox.setChecked(false);
			}else {
				tradeCheckBox.setChecked(true);
			}
			cancel.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(IPOLuckyQueryGDZQActivity.this, IPOPayActivity.class);
					
					// Maps the row's ipo_lucky_amount and issue_price to the occur_amount and
					// business_price extras that the pay page receives.
					intent.putExtra("stock_code", currentQuery.getStringValue("stock_code"));
					intent.putExtra("exchange_type", currentQuery.getStringValue("exchange_type"));
					intent.putExtra("stock_name", currentQuery.getStringValue("stock_name"));
					intent.putExtra("occur_amount", currentQuery.getStringValue("ipo_lucky_amount"));
					intent.putExtra("business_price", currentQuery.getStringValue("issue_price"));
					PageNavigator.forwardWithClass(IPOLuckyQueryGDZQActivity.this, "1-21-4-14-3", IPOPayActivity.class, intent, -1);				
				}
			});
	   }	
	}
	@Override
	protected void handleOtherData(byte[] data,int flag){        
		// 405: available funds query
		if(flag == 405)
		{
			FundBalanceQuery flow = new FundBalanceQuery(data);
			// enableBalance must parse as a double; a non-numeric value throws here before any
			// text is updated.
			moneyNum = Double.parseDouble(flow.getEnableBalance());
			// Shortfall text, for example a due of 10000 and a balance of 6000 gives ",尚缺:"
			// followed by 4000 formatted.
			payStr =  ",尚缺:"+AmountFormatter.format(String.valueOf(pricePayNum - Double.parseDouble(flow.getEnableBalance())));
			moneyStr = ",您的资金:"+ AmountFormatter.format(flow.getEnableBalance());
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					if(moneyNum >= pricePayNum)
					{
						infoText.setText(message);
					}
					else
					{
						SpannableStringBuilder style =new SpannableStringBuilder(message+moneyStr+payStr);           
						 
				        style.setSpan(new ForegroundColorSpan(TradeColors.getColor(R.color._454545)),0,message.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        // The red span starts one character after message, so the leading comma of
				        // moneyStr keeps no color while the funds and shortfall parts turn red.
				        style.setSpan(new ForegroundColorSpan(TradeColors.getColor(R.color._e30412)), message.length()+1,(message+moneyStr+payStr).length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				        infoText.setText(style);
					}
				}
			});
		}
	}
	@Override
	protected void handleMessageData(byte[] data,int flag){

		tradeQuery=new CodeQueryResponse(data);
		tradeQuery.setFunctionId(flag);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 setListDataSet(tradeQuery);
			        // Sums occur_amount × business_price per row. For example, 1000 × 5.0 plus 500
			        // × 10.0 gives 10000. Each row must hold numeric values, or Double.valueOf
			        // throws.
			        pricePayNum = 0;
					for(int i = 0; i<tradeQuery.getRowCount();i++)
					{
						tradeQuery.setRowIndex(i);
						pricePayNum = pricePayNum+Double.valueOf(tradeQuery.getStringValue("occur_amount")) * Double.valueOf(tradeQuery.getStringValue("business_price"));
					}

					message = "参考缴费金额：你本次中签应缴纳金额：" + AmountFormatter.format(String.valueOf(pricePayNum));
					
					// The fund query is sent only after the new total is stored, so its reply in
					// handleOtherData compares against the current pricePayNum.
					requestMoney();
			}
		});

	}

	@Override
	protected void handleErrorResult(INetworkEvent networkEvent) {
		// Closes the progress dialog on any failure, and shows a toast only when the event carries
		// non-empty error text.
		dismissProgressDialog();
		if(!CommonUtils.isEmptyText(networkEvent.getErrorInfo()))
			CommonUtils.showToast(networkEvent.getErrorInfo());
	}

}
