/*
 * Books a cash withdrawal for one fixed fund. On page init it sends a fund-info query, and all
 * replies come back through mHandler. The fund-info reply is stored in fundInfoQuery and triggers
 * an available-amount request; that reply fills enableSell and the input hint. submit needs both
 * of those earlier replies: it validates the typed amount and sends an entrust request. That reply
 * re-enables the button, shows the outcome and, on success, queries the available amount again.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.common.busi.macs.trade2.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.TipsToastDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * 取现
 */
public class HtzqCashTakeMoneyActivity extends AbstractTradeActivity implements View.OnClickListener {

	private TextView getAll;
	private Button submitBtn;
	/**
	 * Null until the fund-info reply arrives; submit refuses to send while it is null.
	 */
	private FundInfoQuery fundInfoQuery;
	private EditText enableAmount;
	/**
	 * Stays empty until the available-amount reply sets it. An empty value makes the limit check
	 * in submit fail to parse, so submit shows the network-error toast instead of sending.
	 */
	private String enableSell = "";

	@Override
	protected void onSetContentView(Context context, ViewGroup contentLayout) {
		View.inflate(context, R.layout.cash_take_money_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		enableAmount = (EditText) findViewById(R.id.ET_enable_num);
		getAll = (TextView) findViewById(R.id.TV_get_all);
		getAll.setOnClickListener(this);
		submitBtn = (Button)findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		
		// Starts the reply chain that fills fundInfoQuery and enableSell.
		queryEnableAmount();
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return "预约取现";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.TV_get_all) {
			// Copies the available amount into the input. The cursor is moved to the end only when
			// there is text, since an empty field has no position past zero.
			enableAmount.setText(enableSell);
			if (!TradeUtils.isNullOrBlank(enableSell)) {
				enableAmount.setSelection(enableSell.length());
			}
		} else if (v.getId() == R.id.submit_btn) {
			submit();
		}
	}
	
	/**
	 * Checks run in order: cut-off time, fund info loaded, non-blank input, a number above zero,
	 * then no more than the available amount. If the available amount itself does not parse, the
	 * request is not sent.
	 */
	public void submit() {
		// Only the time of day is checked: anything at or after 15:00 on the device clock is
		// refused.
		if (! isTradeTime()) {
			CommonUtils.showToast("该时间段不能进行取现操作哦！");
			return;
		}
		if (fundInfoQuery == null) {
			CommonUtils.showToast("网络异常，请退出页面重新进入后再试");
			return;
		}
		String toCashAmountStr = enableAmount.getText().toString();
		if (TradeUtils.isNullOrBlankSequence(toCashAmountStr)) {
			CommonUtils.showToast("请输入取现金额");
			return;
		}
		try {
			// The first parse only detects a non-number; for example "abc" throws and reaches the
			// input-error toast.
			Double.parseDouble(toCashAmountStr);
			if (Double.parseDouble(toCashAmountStr) <= 0) {
				CommonUtils.showToast("取现金额必须大于0");
				return;
			}
		} catch (Exception e) {
			CommonUtils.showToast("取现金额输入错误");
			return;
		}
		try {
			// For example, an input of 150 with enableSell "100.00" is rejected. A blank
			// enableSell throws here and is reported as a network error.
			if (Double.parseDouble(toCashAmountStr) > Double.parseDouble(enableSell)) {
				CommonUtils.showToast("超过可预约限额!");
				return;
			}
		} catch (Exception e) {
			LogUtils2.debug("HSEXCEPTION", e.getMessage());
			CommonUtils.showToast("网络异常，请退出页面重新进入后再试");
			return;
		}
		
		showProgressDialog();
		
		// Blocks repeat submits until the entrust reply or errorResult makes the button clickable
		// again.
		submitBtn.setClickable(false);
		findViewById(R.id.submit_btn).setClickable(false);

		EntrustRequest request = new EntrustRequest();
		request.setFundCode(fundInfoQuery.getFundCode());
		request.setFundCompany(fundInfoQuery.getFundCompany());
		request.setEntrustAmount(toCashAmountStr);
		MacsRequests.sendBusiness(request, mHandler);
	}

	/**
	 * Builds today's date at 15:00:00 in the device's time zone and returns true only when now is
	 * strictly earlier. For example, 14:59 passes and 15:00 fails.
	 */
	public boolean isTradeTime() {
		Calendar curDateCal = Calendar.getInstance();
		Date curDate = new Date();
		curDateCal.setTime(curDate);

		Calendar maxDateCal = Calendar.getInstance();
		maxDateCal.set(curDateCal.get(Calendar.YEAR), curDateCal.get(Calendar.MONTH), curDateCal.get(Calendar.DAY_OF_MONTH), 15, 0, 0);

		// 如果当前时间在15点之前
		if (curDateCal.before(maxDateCal)) {
			return true;
		}

		return false;
	}
	
	
	
	//-----------------------网络请求---------------------------
	private HsHandler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// Dismissed for every reply, including the chained fund-info and amount queries.
			dismissProgressDialog();
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] body = event.getMessageBody();
			int functionId = event.getFunctionId();
			switch (functionId) {
			case 7413:
				// The available-amount request below needs this fund's code and company, so it can
				// only be sent from here.
				fundInfoQuery = new FundInfoQuery(body);
				EnableAmountRequest enableAmountRequest = new EnableAmountRequest();
				enableAmountRequest.setFundCode(fundInfoQuery.getFundCode());
				enableAmountRequest.setFundCompany(fundInfoQuery.getFundCompany());
				MacsRequests.sendBusiness(enableAmountRequest, mHandler);
				break;
			case 7472:
				EnableAmountRequest enableAmountQuery = new EnableAmountRequest(body);
				enableSell = enableAmountQuery.getEnableSell();
				// A blank value becomes "0.00", so the hint shows a number and the limit check in
				// submit can parse it.
				if(TradeUtils.isNullOrBlank(enableSell)){
					enableSell="0.00";
				}
				enableAmount.setHint("可取" + enableSell);
				break;
			case 7473:
				submitBtn.setClickable(true);
				EntrustRequest entrustRequest = new EntrustRequest(body);
				// A blank or "0" error number counts as success.
				if (TradeUtils.isNullOrBlankSequence(entrustRequest.getErrorNo()) || "0".equals(entrustRequest.getErrorNo())) {
					new TipsToastDialog(HtzqCashTakeMoneyActivity.this, "预约成功，预计下一个交易日可取。如需取消预约请前往预约明细！", null).show();
					EnableAmountRequest enableRequest = new EnableAmountRequest();
					enableRequest.setFundCode(fundInfoQuery.getFundCode());
					enableRequest.setFundCompany(fundInfoQuery.getFundCompany());
					// After a successful booking the available amount has changed, so it is
					// queried again to refresh enableSell and the hint.
					MacsRequests.sendBusiness(enableRequest, mHandler);
				}else{
					new ToastDialog(HtzqCashTakeMoneyActivity.this, "预约失败", R.drawable.fail_bg, null).show();
				}
				// The input is cleared after both success and failure.
				enableAmount.setText("");
				break;
			default:
				break;
			}
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
			submitBtn.setClickable(true);
		}

		@Override
		protected void netWorkError(INetworkEvent event) {
			// If getErrorInfo returns null, trim throws and the catch only logs it, so the
			// error-number branch is not reached.
			errorResult();
			try {
				if (event.getErrorInfo().trim().length() != 0) {
					new ToastDialog(HtzqCashTakeMoneyActivity.this, "预约失败", R.drawable.fail_bg, null).show();
				} else if (!TradeUtils.isNullOrBlank(event.getErrorNo())) {
					new ToastDialog(HtzqCashTakeMoneyActivity.this, "预约失败", R.drawable.fail_bg, null).show();
				}
			} catch (Exception e) {
				LogUtils2.debug("HSEXCEPTION", e.getMessage());
			}
			enableAmount.setText("");
		};
	};
	
	/**
	 * Sends the fund-info query with fund type "m" and a fixed fund code; its reply drives the
	 * rest of the chain in mHandler.
	 */
	public void queryEnableAmount() {
		FundInfoQuery currentFund = new FundInfoQuery();
		currentFund.setStringValue("ofund_type", "m");
		currentFund.setFundCode("000434");
		MacsRequests.sendBusiness(currentFund, mHandler);
	}
	
}
