/*
 * Lets the user pledge a stock to borrow an amount of money, always with funder number "2". After
 * a stock is chosen, codeOnload resets two flags and asks for the term data, and
 * processQixianQuery shows the interest ratio, keeps the term days and calls onConfirm. The first
 * detail reply fills the maximum, available and margin-ratio fields. Each later numeric edit of
 * the amount sends another query whose reply fills the pledge quantity and the date back. doTrade
 * then checks the amount and sends the quantity, amount and saved date back once the user
 * confirms.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.srp.SrpKindDaysRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.MarginReturnRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.MarginDetailQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;

public class RZDXStockInitActivity extends RZDXTradeBaseActivity {
	/**
	 * True until the first detail query is sent; that first query carries the term days as its
	 * date back and no balance.
	 */
	private boolean isFirst = true;
	/**
	 * Lets processInitQuery tell the first detail reply, which fills the limit fields, from later
	 * replies that fill the pledge quantity.
	 */
	private boolean isFirstLoad = true;
	String code = "";
	private String srpKindDays = "";
	/**
	 * Date back taken from the latest amount-driven reply and sent with the trade.
	 */
	private String dateBackStr = "";

	@Override
	protected void onSetContentView(Context context,
			ViewGroup group) {
		View.inflate(context, R.layout.trade_stock_init_activity,
				getMainLayout());
	}

	@Override
	protected void loadViews() {
		super.loadViews();
		useSpinner = (Spinner) findViewById(R.id.zijin_use_sp);
		// The spinner has one entry, so its position is 0 and the srp kind sent is "2" (0 + 2).
		useList.add("用途不限");
		setDataToSpinner(useList, useSpinner);
		useSpinner.setSelection(0);
		numberEditText = (EditText) findViewById(R.id.price_et);
		numberSub = (ImageView) findViewById(R.id.price_sub);
		numberAdd = (ImageView) findViewById(R.id.price_add);
		numberSub.setOnClickListener(moneyListener);
		numberAdd.setOnClickListener(moneyListener);
		zhiyaNumberTv = (TextView) findViewById(R.id.zhiya_number);
		numberEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text,
					int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text,
					int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any edit clears the old pledge quantity first, so a stale value cannot pass
				// checkInput before the new reply arrives.
				zhiyaNumberTv.setText("");
				String amount = numberEditText.getEditableText().toString();
				if (amount.length() > 0 && CommonUtils.isDouble(amount)) {
					if (mStock != null)
						onConfirm();
				}
			}
		});

		mSoftKeyBoardForEditText.bindEditText(numberEditText);
		maxNumberTv = (TextView) findViewById(R.id.max_zhiya_number);
		keyongTv = (TextView) findViewById(R.id.able_jiekuan);
		oldRatioTv = (TextView) findViewById(R.id.rongzi_rate);
		newRatioTv = (TextView) findViewById(R.id.lvyue_rate);
	}

	@Override
	protected void codeOnload() {
		isFirst = true;
		isFirstLoad = true;
		numberEditText.setText("");
		numberEditText.requestFocus();
		zhiyaNumberTv.setText("");
		maxNumberTv.setText("");
		keyongTv.setText("");
		// The term reply goes to processQixianQuery, which then makes the first detail query.
		SrpKindDaysRequest request = new SrpKindDaysRequest();
		request.setExchangeType(exchangeType);
		request.setSrpKind("!");
		request.setFunderNo("2");
		MacsRequests.sendBusiness(request, mHandler);
	}

	@Override
	protected void onConfirm() {
		MarginDetailQuery req = new MarginDetailQuery();
		req.setExchangeType(exchangeType);
		req.setStockCode(mStock.getCode());
		req.setFunderNo("2");
		req.setStringValue("srp_kind", "" + (useSpinner.getSelectedItemPosition() + 2));
		req.setStringValue("action_in", "0");
		req.setStringValue("srp_kind_days", srpKindDays);
		// Only amount-driven queries carry the typed amount as the entrust balance; the first
		// query sends none.
		if (!isFirst)
			req.setEntrustBalance(numberEditText.getText().toString());
		if (isFirst) {
			isFirst = false;
			req.setDateBack(srpKindDays);
			MacsRequests.sendBusinessWith(req, mHandler, false);
		} else if (numberEditText.getText().length() > 0 && !isFirst) {
			MacsRequests.sendBusinessWith(req, mHandler, false);
		}
	}

	@Override
	protected void reset() {
		super.reset();
		mStock = null;
		// Both flags go back to true, so the next stock starts again with a limit query and a
		// limit reply.
		isFirst = true;
		isFirstLoad = true;
		codeText.requestFocus();
		numberEditText.setText("");
		zhiyaNumberTv.setText("");
		keyongTv.setText("");
		oldRatioTv.setText("");
		newRatioTv.setText("");
		maxNumberTv.setText("");
	}

	@Override
	protected String getSubmitConfirmMessage() {
		String message = "";
		message = message + "资金用途:" + useList.get(useSpinner.getSelectedItemPosition());
		message = message + "\n";
		message = message + "股票代码:" + mStock.getCode();
		message = message + "\n";
		message = message + "股票名称:" + mNameTV.getText().toString();
		message = message + "\n";
		message = message + "借款金额:" + numberEditText.getText().toString();
		message = message + "\n";
		message = message + "质押数量:" + zhiyaNumberTv.getText().toString();
		return message;
	}

	@Override
	protected void doTrade() {
		if (checkInput())
			new AlertDialog.Builder(this)
					.setTitle("交易确认")
					.setMessage(getSubmitConfirmMessage())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mEntrustFuncId = 7797;
							MarginReturnRequest request = new MarginReturnRequest();
							request.setStockCode(mStock.getCode());
							request.setExchangeType(exchangeType);
							request.setFunderNo("2");
							request.setEntrustAmount(zhiyaNumberTv.getText()
									.toString());
							request.setEntrustBalance(numberEditText.getText()
									.toString());
							// The date back comes from the last quantity reply, not from the term
							// query.
							request.setDateBack(dateBackStr);
							request.setStringValue("entrust_date", TradeUtils.getTodayDateString());
							request.setSrpKind(""+(useSpinner.getSelectedItemPosition() + 2));
							MacsRequests.sendBusiness(request, mHandler);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					}).show();

	}

	@Override
	protected boolean checkInput() {
		boolean result = false;
		if (super.checkInput()) {
			if (numberEditText.getText().toString().length() <= 0) {
				CommonUtils.showToast("输入金额不能为空");
			} else {
				if (CommonUtils.isDouble(numberEditText.getText().toString())) {
					String amount = CommonUtils.formatDecimals(0, numberEditText.getText()
							.toString());
					// The amount must be a whole multiple of 100: "1500" rounds to "1500", ends
					// with "00" and has remainder 0, so it passes. "1550" fails and returns early.
					if (!amount.endsWith("00")
							|| Double.parseDouble(numberEditText.getText().toString()) % 100 != 0) {
						CommonUtils.showToast("最小变动单位为100元");
						return result;
					}
				} else {
					CommonUtils.showToast("最小变动单位为100元");
				}
				// The pledge quantity must come from a reply and must not be "0", because it is
				// the amount the trade pledges.
				if (zhiyaNumberTv.getText().toString().length() == 0) {
					CommonUtils.showToast("质押数量不能为空");
				} else if (zhiyaNumberTv.getText().toString().equals("0")) {
					CommonUtils.showToast("质押数量不正确");
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	protected void requestChiCang() {
		mStockHoldFuncId = 403;
		TradeRequests.queryPosition(mHandler, "",false);
	}

	@Override
	protected void processInitQuery(INetworkEvent event) {
		MarginDetailQuery req = new MarginDetailQuery(event.getMessageBody());
		req.rewind();
		while (req.moveToNext()) {
			// Replies are assumed to arrive in the order the queries were sent: the first fills
			// the limit fields, and later ones fill the quantity.
			if (isFirstLoad) {
				if (maxNumberTv != null) {
					String str = req.getEnableAmount();
					maxNumberTv.setText(CommonUtils.formatDecimals(0, str));
				}
				if (keyongTv != null) {
					keyongTv.setText(req.getEntrustBalance());
				}
				if (newRatioTv != null) {
					LogUtils2.debug("tzyj_pr",req.getStringValue("preend_back_balance"));
					Double d = Double.parseDouble(req.getMarginRatio());
					newRatioTv.setText(CommonUtils.formatDouble(d));
				}
				isFirstLoad = false;
			} else {
				if (zhiyaNumberTv != null) {
					zhiyaNumberTv.setText(CommonUtils.formatDecimals(0,
							req.getStringValue("entrust_amount")));
				}
				dateBackStr = req.getDateBack();
			}
		}
	}

	@Override
	protected void processQixianQuery(INetworkEvent event) {
		SrpKindDaysRequest req = new SrpKindDaysRequest(event.getMessageBody());
		req.rewind();
		while (req.moveToNext()) {
			// Each row overwrites the interest ratio and term days, so the last row wins; the
			// detail query is sent after all rows are read.
			Double d = Double.parseDouble(req.getSrpInterestRatio());
			oldRatioTv.setText(CommonUtils.formatDouble(d));
			srpKindDays = req.getSrpKindDays();
		}
		onConfirm();
	}

}
