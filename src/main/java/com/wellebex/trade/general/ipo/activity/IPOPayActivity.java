/*
 * Lets the user give up part or all of an IPO allotment. onWellebexInitPage reads the stock code,
 * exchange type, name, allotted amount and price from the intent extras before initView and
 * initData run, because initData copies those fields into the views. A pay-button tap validates
 * the typed quantity, shows a confirmation list, and then submit sends an IpoLuckyQuery through
 * MacsRequests. mHandler closes the progress dialog that submit opened and reports the reply in a
 * message dialog.
 */
package com.wellebex.trade.general.ipo.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.ipo.IpoLuckyQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.views.PurchaseAmountNumber;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;

public class IPOPayActivity extends AbstractTradeActivity {
	private String stockCode;
	private String stockName;
	private String occurAmount;
	private String businessPrice;
	private String exchangeType;
	private TextView codeTv;
	private TextView priceTv;
	private PurchaseAmountNumber amountNumber;
	private TextView luckPriceTV;
	private TextView codeNameTV;
	/**
	 * Calls submit only for BUTTON_POSITIVE; any other button index does nothing.
	 */
	private DialogInterface.OnClickListener mAgreeBtnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			if (i == DialogInterface.BUTTON_POSITIVE) {
				submit();
			}
		}
	};

	@Override
	protected void onSetContentView(Context context,ViewGroup viewGroup) {
		View.inflate(context, R.layout.trade_newstock_confirm_pay,getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		Intent intent = this.getIntent();
		if (intent != null) {
			stockCode = intent.getStringExtra("stock_code");
			exchangeType = intent.getStringExtra("exchange_type");
			stockName = intent.getStringExtra("stock_name");
			occurAmount = intent.getStringExtra("occur_amount");
			businessPrice = intent.getStringExtra("business_price");
		}
		((TextView) findViewById(R.id.amountTV)).setText("放弃数量");
		// initView must come before initData, because initData writes into the TextView fields
		// that initView finds.
		initView();
		initData();
	}

	private void initView() {
		codeNameTV = (TextView) findViewById(R.id.name_et);
		codeTv = (TextView) findViewById(R.id.code_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
		amountNumber = (PurchaseAmountNumber) findViewById(R.id.purchase_amoount);
		
		luckPriceTV = (TextView) findViewById(R.id.pay_tv);
		
		((TextView) findViewById(R.id.payButton)).setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if (checkAmount()) {
					submitConfirm();
				}
			}
		});
	}

	/**
	 * InputValidator.validateAmount returns 0 for a valid quantity, or a string resource id that
	 * is shown as a toast and blocks submitConfirm.
	 */
	private boolean checkAmount() {
		int errorResId = 0;
		errorResId = InputValidator.validateAmount(amountNumber
				.getAmount());
		if (errorResId != 0) {
			CommonUtils.showToastRes(errorResId);
			return false;
		}
		return true;
	}
	private void initData(){
		codeNameTV.setText(stockName);
		codeTv.setText(stockCode);
		priceTv.setText(businessPrice);
		// If occur_amount or business_price is missing or not numeric, the exception is swallowed
		// and the hint and total stay unset; name, code and price are already shown by then.
		try{
			// Drops the fractional part, so "1500.00" becomes "1500" and the hint reads
			// "当前中签数量1500".
			int dotIndex = occurAmount.indexOf(".");
			if (dotIndex >= 0) {
				occurAmount=occurAmount.substring(0,dotIndex);
			}
			amountNumber.setAmountHint("当前中签数量"+occurAmount);
			// The total is price times allotted amount, e.g. 10.5 × 1500 = 15750.0, formatted by
			// TradeUtils.formatAmount.
			double allPrice=Double.valueOf(businessPrice)*Double.valueOf(occurAmount);
			luckPriceTV.setText(TradeUtils.formatAmount(String.valueOf(allPrice)));
		}catch(NumberFormatException e){
			
		}catch(NullPointerException e){
			
		}
	}
	private void submitConfirm() {
		// Rows are read back from the displayed views and the typed quantity; cancel only
		// dismisses, confirm calls submit and then dismisses.
		ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
		list.add(new DialogListItem("申购代码", codeTv.getText().toString()));
		list.add(new DialogListItem("股票名称", codeNameTV.getText().toString()));
		list.add(new DialogListItem("放弃数量",amountNumber.getAmount()));
		DialogUtils.createListDialog("放弃操作只能操作一次，确定放弃?",
				new OnDialogClickListener() {
					
					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						dialog.dismiss();
					}
				}, new OnDialogClickListener() {
					
					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						submit();
						dialog.dismiss();
					}
				}, this, list, null).show();
	}

	private void submit(){
		showProgressDialog();
		int subSystemNo;
		// With no selected account the value starts at 1 and ends as 103; only account type id 3
		// maps to 112, and every other id maps to 103.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
			subSystemNo = 1;
		} else {
			subSystemNo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
		}
		if(subSystemNo ==3 ){
			subSystemNo = 112;
		}else{
			subSystemNo =103;
		}
		IpoLuckyQuery request=new IpoLuckyQuery();
		request.setExchangeType(exchangeType);
		request.setStockCode(stockCode);
		request.setIpoAccancelAmount(amountNumber.getAmount());
		request.setSubSystemNo(subSystemNo);
		MacsRequests.sendBusiness(request, mHandler);
	}

	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgressDialog();
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] data= event.getMessageBody();
			switch (event.getFunctionId()) {
			// Only replies with function id 356 are parsed; any other reply just closes the
			// progress dialog.
			case 356:
				IpoLuckyQuery request=new IpoLuckyQuery(data);
				// Reports success if the error number is "0" or empty, or if the error info is
				// empty; otherwise it shows the failure text with the error info.
				if(request.getErrorNo().equals("0")||request.getErrorInfo().equals("")||request.getErrorNo().equals("")){
					DialogUtils.showMessageDialog(IPOPayActivity.this,
							"委托成功,发生金额：" + request.getOccurBalance()+",主动放弃数量:"+request.getIpoAccancelAmount()+",中签数量"+request.getIpoLuckyAmount()+",中签金额"+request.getLuckyBalance());
				}else{
					DialogUtils.showMessageDialog(IPOPayActivity.this,
							"委托失败,错误信息：" + request.getErrorInfo());	
				}
				;break;
			}
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}

		@Override
		protected void netWorkError(INetworkEvent event) {
			// Shows the network error text only when it is non-blank; an exception such as a null
			// info on trim() is logged, and errorResult still closes the progress dialog.
			try {
				if (event.getErrorInfo().trim().length() != 0) {
					DialogUtils.showMessageDialog(IPOPayActivity.this,
							event.getErrorInfo());
				}
			} catch (Exception ex) {
				LogUtils2.error("HSEXCEPTION", ex.getMessage());
			}
			errorResult();
		}
	};

	@Override
	public CharSequence getCustomeTitle() {
		return "放弃中签";
	}
}
