/*
 * Lets the user add collateral to an existing financing contract, as one of two page variants
 * chosen by the "type" intent extra, which is also sent as the funder number. Loading the views
 * sends a contract query, and processHetongQuery fills parallel lists that share the contract
 * spinner's positions. Choosing a stock, or leaving the quantity field with a number, calls
 * onConfirm, whose detail query is shown by processInitQuery. doTrade checks the input and, after
 * the user confirms a dialog, sends the margin request built from the selected contract's entries
 * in those lists.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.MarginReturnRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.MarginDetailQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.request.TradeRequests;

public class RZDXStockDanbaoActivity extends RZDXTradeBaseActivity {

	private String pageName;
	private boolean isFisrtLoad = true;
	/**
	 * Sent as the entrust balance of the trade; nothing in this class changes it from "0".
	 */
	private String entrustBalance = "0";
	/**
	 * Funder number copied from the intent; it filters contracts and is sent with every query and
	 * trade.
	 */
	private String type = "1";

	@Override
	protected void onSetContentView(Context context,
			ViewGroup group) {
		View.inflate(context, R.layout.trade_stock_buchongzhiya_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Picks the label shown in the confirmation dialog: "1" selects one page name, and any
		// other value selects the pledge variant.
		type = getIntent().getStringExtra("type");
		if (type.equals("1")) {
			pageName = "补充担保品";
		} else {
			pageName = "补充质押(补券)";
		}

	}

	@Override
	protected void loadViews() {
		super.loadViews();
		numberEditText = (EditText) findViewById(R.id.number_et);
		numberSub = (ImageView) findViewById(R.id.price_sub);
		numberAdd = (ImageView) findViewById(R.id.price_add);
		numberSub.setOnClickListener(moneyListener);
		numberAdd.setOnClickListener(moneyListener);
		dateBackTv = (TextView) findViewById(R.id.dateback);
		guanlianSp = (Spinner) findViewById(R.id.guanlian_sp);
		maxZhiyaTv = (TextView) findViewById(R.id.able_zhiya);
		guanlianSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing contract clears the chosen stock and the derived fields, because the
				// earlier query results belong to the old contract.
				reset();
				if (newRatioTv != null) {
					// Shows the selected contract's ratio, scaled by the back balance over the
					// entrust balance unless either string is exactly "0". Example: margin ratio
					// 1.5, back balance 800, entrust 1000 gives 1.5*800/1000 = 1.2. If the back
					// balance is "0", the result is 1.5.
					double d = realBackBalanceList.get(
							guanlianSp.getSelectedItemPosition()).equals(
							"0")
							|| entrutList.get(
									guanlianSp.getSelectedItemPosition())
									.equals("0") ? Double
							.parseDouble(avMarginRatioList.get(guanlianSp
									.getSelectedItemPosition()))
							: (Double.parseDouble(avMarginRatioList
									.get(guanlianSp
											.getSelectedItemPosition()))
									* Double
											.parseDouble(realBackBalanceList
													.get(guanlianSp
															.getSelectedItemPosition())) / (Double
									.parseDouble(entrutList.get(guanlianSp
											.getSelectedItemPosition()))));
					newRatioTv.setText(CommonUtils.formatDouble(d));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		numberEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						String amount = numberEditText
								.getEditableText().toString();
						if (!hasFocus) {
							// The first focus loss after the page starts or after reset is
							// skipped, such as the one reset causes by moving focus to the code
							// field. Later losses with a numeric amount re-run the detail query.
							if (!isFisrtLoad) {
								if (amount.length() > 0
										&& CommonUtils.isDouble(amount)) {
									onConfirm();
								}
							}
							isFisrtLoad = false;
						}
					}
				});
		mSoftKeyBoardForEditText.bindEditText(numberEditText);
		oldRatioTv = (TextView) findViewById(R.id.shuLiang);
		newRatioTv = (TextView) findViewById(R.id.rongzi_rate);
		// Loads the contracts for this funder number; the reply is handled by processHetongQuery.
		ContractQueryRequest request = new ContractQueryRequest();
		request.setSrpKind("!");
		request.setQueryType("1");
		request.setStringValue("funder_no", type);
		MacsRequests.sendBusinessWith(request, mHandler, true);
	}

	@Override
	protected void codeOnload() {
		// Moves focus into the quantity field, so the user's next move away from it can trigger
		// the focus-loss query.
		numberEditText.requestFocus();
		dateBackTv.setText("");
		maxZhiyaTv.setText("");
		oldRatioTv.setText("");
		// Runs a detail query at once for the new stock; an empty quantity is sent as "0".
		onConfirm();
	}

	@Override
	protected String getSubmitConfirmMessage() {
		String message = "";
		// The contract is read at the spinner's current position, so the hetongList entry matches
		// what the user sees.
		message = message + "关联合同号:" + hetongList.get(guanlianSp.getSelectedItemPosition());
		message = message + "\n";
		message = message + "操作类别:" + pageName;
		message = message + "\n";
		message = message + "股票代码:" + mStock.getCode();
		message = message + "\n";
		message = message + "股票名称:" + mNameTV.getText().toString();
		message = message + "\n";
		message = message + "质押数量:" + numberEditText.getText().toString();
		return message;
	}

	@Override
	protected void reset() {
		super.reset();
		mStock = null;
		// Re-arms the skip of the first focus loss, so reset's own focus move does not send a
		// query.
		isFisrtLoad = true;
		codeText.requestFocus();
		maxZhiyaTv.setText("");
		oldRatioTv.setText("");
		numberEditText.setText("");
		dateBackTv.setText("");
	}
	
	@Override
	protected void doTrade() {
		if (checkInput())
			new AlertDialog.Builder(this).setTitle("交易确认")
					.setMessage(getSubmitConfirmMessage())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The function id is set on mEntrustFuncId before sending so the base
							// class can match the reply to this trade.
							mEntrustFuncId = 7797;
							MarginReturnRequest request = new MarginReturnRequest();
							request.setStockAccount(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
									.getStockAccount(exchangeType,0));
							request.setJoinContractId(hetongList.get(guanlianSp
									.getSelectedItemPosition()));
							request.setStockCode(mStock.getCode());
							request.setExchangeType(exchangeType);
							request.setFunderNo(type);
							request.setEntrustAmount(numberEditText.getText()
									.toString());
							// The date back is read from the text view that processInitQuery
							// fills, not from dateList.
							request.setEntrustBalance(entrustBalance);
							request.setDateBack(dateBackTv.getText().toString());
							// The srp kind comes from the same spinner position as the contract
							// id, keeping both on one contract row.
							request.setSrpKind(srpKindList.get(guanlianSp
									.getSelectedItemPosition()));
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
	protected void onConfirm() {
		// With no contract loaded there is nothing to index, so only a toast is shown; without a
		// chosen stock the query is skipped silently.
		if (dateList.size() > 0 && hetongList.size() > 0) {
			if (mStock != null) {
				MarginDetailQuery req = new MarginDetailQuery();
				req.setExchangeType(exchangeType);
				req.setStockCode(mStock.getCode());
				req.setFunderNo(type);
				String str = numberEditText.getText().toString();
				if (str.length() == 0)
					str = "0";
				req.setEntrustAmount(str);
				// The query is sent with action_in "1", a fixed srp_kind_days of "365" and a
				// request count of "1", while the contract id, date back and srp kind come from
				// the selected contract.
				req.setStringValue("action_in", "1");
				req.setJoinContractId(hetongList.get(guanlianSp
						.getSelectedItemPosition()));
				req.setDateBack(dateList.get(guanlianSp
						.getSelectedItemPosition()));
				req.setEntrustBalance("0");
				req.setStringValue("srp_kind",
						srpKindList.get(guanlianSp.getSelectedItemPosition()));
				req.setStockAccount(
						AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
								.getStockAccount(exchangeType,0));
				req.setStringValue("srp_kind_days", "365");
				req.setRequestNum("1");
				MacsRequests.sendBusinessWith(req, mHandler, false);
			}
		} else {
			CommonUtils.showToast("当前没有关联合同号");
		}
	}

	@Override
	protected boolean checkInput() {
		boolean result = false;
		if (super.checkInput())
			if (numberEditText.getText().toString().length() == 0) {
				CommonUtils.showToast("委托数量不能为空");
			} else if (hetongList.size() == 0) {
				CommonUtils.showToast("当前没有关联合同号");
			} else {
				result = true;
			}
		return result;
	}

	@Override
	protected void requestChiCang() {
		mStockHoldFuncId = 403;
		TradeRequests.queryPosition(mHandler,"", false);
	}

	@Override
	protected void processHetongQuery(INetworkEvent event) {
		// Every parallel list is cleared before refilling, so entries from an earlier reply cannot
		// shift the indexes the spinner uses.
		hetongList.clear();
		dateList.clear();
		alertList.clear();
		entrutList.clear();
		srpKindList.clear();
		realBackBalanceList.clear();
		avMarginRatioList.clear();
		ContractQueryRequest request = new ContractQueryRequest(
				event.getMessageBody());
		request.rewind();
		while (request.moveToNext()) {
			// Only rows whose joined contract id equals their own contract id, and whose funder
			// matches this page's type, become spinner entries.
			if ((request.getJoinContractId().equals(request.getContractId()))
					&& (request.getFunderNo().equals(type))) {
				hetongList.add(request.getJoinContractId());
				dateList.add(request.getDateBack());
				alertList.add(request.getMarginAlertRatio());
				avMarginRatioList.add(request.getAvMarginRatio());
				entrutList.add(request.getEntrustBalance());
				srpKindList.add(request.getSrpKind());
				realBackBalanceList.add(request
						.getStringValue("preend_back_balance"));
				types.add(request.getExchangeType());
			}
		}
		// The spinner starts at position 0, so the first contract's ratio is shown here with the
		// same formula as on selection.
		if ((newRatioTv != null) && (hetongList.size() > 0)) {
			double d = realBackBalanceList.get(0).equals("0")
					|| entrutList.get(0).equals("0") ? Double
					.parseDouble(avMarginRatioList.get(0))
					: (Double.parseDouble(avMarginRatioList.get(0))
							* Double.parseDouble(realBackBalanceList.get(0))
							/ (Double.parseDouble(entrutList.get(0))));
			newRatioTv.setText(CommonUtils.formatDouble(d));
		}
		if (guanlianSp != null) {
			if (hetongList.size() == 0) {
				CommonUtils.showToast("当前没有关联合同号");
			}
			setDataToSpinner(hetongList, guanlianSp);
		}
	}

	@Override
	protected void processInitQuery(INetworkEvent event) {
		MarginDetailQuery req = new MarginDetailQuery(event.getMessageBody());
		req.rewind();
		// Each row overwrites the views, so the last row of the reply decides what is shown.
		while (req.moveToNext()) {
			if (maxZhiyaTv != null) {
				String str = req.getEnableAmount();
				maxZhiyaTv.setText(CommonUtils.formatDecimals(0, str));
			}
			if (dateBackTv != null) {
				dateBackTv.setText(dateList
						.get(guanlianSp.getSelectedItemPosition()));
			}

			// The ratio field shows the selected contract's alert ratio from the contract query,
			// not a value from this reply.
			if (oldRatioTv != null) {
				double d = Double.parseDouble(alertList.get(guanlianSp
						.getSelectedItemPosition()));
				oldRatioTv.setText(CommonUtils.formatDouble(d));
			}
		}
	}
}
