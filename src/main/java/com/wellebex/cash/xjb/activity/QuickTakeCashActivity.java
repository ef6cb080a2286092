/*
 * Runs a quick cash withdrawal. Typing a 6-character code sends a product info query (7413); a
 * single-row reply shows the name, stores the fund company and queries the available amount
 * (7472). The OK button checks the input, asks for confirmation, and submit sends an entrust
 * request (7488) whose result is shown in an alert before the name and amount are cleared. mCode
 * holds the last code queried, so the same code is not sent twice.
 */
package com.wellebex.cash.xjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 快速取现
 */
public class QuickTakeCashActivity extends AbstractTradeActivity implements View.OnClickListener {

	private EditText code;
	private TextView codeName;
	private TextView cashEnableTake;
	private EditText cashRealtimeTake;
	private String fund_company;
	private String client_type;
	private String mCode; // 基金代码

	/**
	 * Passes the code watcher's text on to mCodeChangeOnClickListenerDo.
	 */
	private TextSizeListener mCodeChangeOnClickListener = new TextSizeListener() {

		@Override
		public void handler(CharSequence sequence) {
			// 业务处理放放到这里
			mCodeChangeOnClickListenerDo(sequence);
		}
	};

	/**
	 * The "是" button closes the dialog if it is still showing and then submits.
	 */
	private CommonSelectDialog.OnDialogClickListener mAgreeBtnClickListener = new CommonSelectDialog.OnDialogClickListener() {

		@Override
		public void onClickListener(CommonSelectDialog p_commonSelectDialog) {
			if (p_commonSelectDialog != null && p_commonSelectDialog.isShowing()) {
				p_commonSelectDialog.dismiss();
			}
			submit();
		}
	};

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Each reply is handled on the UI thread; a non-zero return code shows the error text,
			// and the body is not parsed.
			QuickTakeCashActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					INetworkEvent response = (INetworkEvent) msg.obj;
					QuickTakeCashActivity.this.dismissProgressDialog();
					if (response.getReturnCode() != 0) {
						Toast.makeText(QuickTakeCashActivity.this, response.getErrorInfo(), Toast.LENGTH_SHORT).show();
					} else {
						byte[] data = response.getMessageBody();
						if (data != null) {
							int functionId = response.getFunctionId();
							if (functionId == 7413) { //verify fundcode
								FundInfoQuery fundRequset = new FundInfoQuery(data);
								// Exactly one row is required; otherwise fund_company is cleared
								// and no amount query is sent.
								if (fundRequset.getRowCount() == 1) {
									codeName.setText(fundRequset.getFundName());
									fund_company = fundRequset.getFundCompany();
									queryEnableAmount(mCode, fund_company);
								} else {
									fund_company = null;
									CommonUtils.showToast("找不到此产品代码!");
								}
								// 获取可取金额
							} else if (functionId == 7472) {
								EnableAmountRequest amountRequest = new EnableAmountRequest(data);
								if (amountRequest.getRowCount() == 1) {
									cashEnableTake.setText(amountRequest.getEnableAmount());
								}
							} else if (functionId == 7488) {
								final FundEntrustRequest fundentrust = new FundEntrustRequest(data);
								// An error number of "0" or "" counts as success.
								if ("0".equals(fundentrust.getErrorNo()) || "".equals(fundentrust.getErrorNo())) {
									DialogUtils.showAlert(QuickTakeCashActivity.this, "委托成功,委托号：" + fundentrust.getEntrustNo());
								} else {
									DialogUtils.showAlert(QuickTakeCashActivity.this, "委托失败,错误信息：" + fundentrust.getErrorInfo());
								}
								// doReset(false) keeps the typed code but clears the name and
								// amount and sets mCode to "".
								doReset(false);

							} else if (functionId == 415) {
								ClientInfoRequest fundEntrust = new ClientInfoRequest(data);
								client_type = fundEntrust.getStringValue("client_type");
							}
						}
					}
				}
			});
		}
	};

	private void mCodeChangeOnClickListenerDo(CharSequence sequence) {
		// A query goes out only when the code reaches 6 characters and either nothing has been
		// queried (mCode null) or the text differs from mCode. Since doReset leaves mCode as "",
		// any 6-character code typed after a reset counts as different and is queried again.
		if (sequence.length() == 6) {
			if ((mCode == null && isValidCode()) || (mCode != null && !code.getText().toString().equals(mCode))) {
				mCode = code.getText().toString();
				// 联网查询
				showProgressDialog();
				codeName.setText("");
				cashEnableTake.setText("");

				FundInfoQuery fundRequest = new FundInfoQuery();
				fundRequest.setFundCode(mCode);
				fundRequest.setStringValue("ofund_type", "m");
				MacsRequests.sendBusiness(fundRequest, mHandler);
			}
		} else {
			// doReset then overwrites this null with "".
			mCode = null;
			doReset(false);
		}
	}

	/**
	 * 重置界面数据
	 */
	private void doReset(boolean isAll) {
		// "" rather than null sends later checks to the comparison branch in
		// mCodeChangeOnClickListenerDo.
		mCode = ""; // 设置为空,用来做判断
		if (isAll) {
			code.setText("");
		}
		codeName.setText("");
		cashEnableTake.setText("");
	}

	/**
	 * 设置SoftInputListener
	 */
	private void setSoftInputListener() {
		ScrollView mScrollView = (ScrollView) findViewById(R.id.sv);
		// One custom keyboard serves both the code field and the amount field, with the scroll
		// view as its container.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(QuickTakeCashActivity.this, 0);
		mSoftKeyBoardForEditText.setContainer(mScrollView);
		mSoftKeyBoardForEditText.bindEditText(code);
		mSoftKeyBoardForEditText.bindEditText(cashRealtimeTake);
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.cash_quick_take_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		loadViews();
	}

	private void loadViews() {
		this.code = (EditText) findViewById(R.id.cash_code);
		this.codeName = (TextView) findViewById(R.id.cash_name);
		cashRealtimeTake = (EditText) findViewById(R.id.cash_realtime_take);
		cashEnableTake = (TextView) findViewById(R.id.cash_enable_take);

		((Button) findViewById(R.id.ok_btn)).setOnClickListener(this);

		TextViewWatcher textViewWatcher;
		textViewWatcher = new TextViewWatcher(1, 6);
		textViewWatcher.setTextSizeListener(this.mCodeChangeOnClickListener);
		this.code.addTextChangedListener(textViewWatcher);
		this.setSoftInputListener();

		"所有产品- ".split("-");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ok_btn) {
			submitConfirm();
		}
	}

	private void submitConfirm() {
		// The checks run in order: code not empty, code exactly 6 characters, amount not empty,
		// amount parses as a double. The first one that fails shows a toast and stops.
		if (CommonUtils.isEmptyText((CharSequence) this.code.getText().toString())) {
			CommonUtils.showToast("产品代码不能为空");
			return;
		} else if (!isValidCode()) {
			CommonUtils.showToast("输入基金代码无效");
			return;
		} else {
			String realtimeTake = cashRealtimeTake.getText().toString();
			if (CommonUtils.isEmptyText((CharSequence) realtimeTake)) {
				CommonUtils.showToast("取现份额不能为空");
				return;
			} else {
				try {
					// The parsed value is discarded; any string Double.parseDouble accepts passes.
					Double.parseDouble(realtimeTake);
				} catch (Exception e) {
					CommonUtils.showToast("预留金额输入错误");
					return;
				}

				// "否" only closes the dialog; "是" goes to mAgreeBtnClickListener and then to
				// submit.
				DialogUtils.showSelectDialog(this, "提示", "是否取现?", "否", new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog p_commonSelectDialog) {
						if (p_commonSelectDialog != null && p_commonSelectDialog.isShowing()) {
							p_commonSelectDialog.dismiss();
						}
					}
				}, "是", this.mAgreeBtnClickListener);
			}

		}

	}

	/**
	 * 提交数据
	 */
	private void submit() {
		String productCode = QuickTakeCashActivity.this.code.getText().toString();
		String takePrice = cashRealtimeTake.getText().toString();

		showProgressDialog();

		FundEntrustRequest fundRequest = new FundEntrustRequest();
		fundRequest.setFundCode(productCode);
		// fund_company is whatever the last 7413 lookup stored, or null if it found no product.
		fundRequest.setFundCompany(fund_company);
		// The amount is sent as the raw text from the field.
		fundRequest.setStringValue("amount", takePrice);

		MacsRequests.sendBusiness(fundRequest, mHandler);
	}

	private boolean isValidCode() {
		String text = code.getText().toString();
		// Only the length is checked, not the characters.
		if (text != null && text.length() == 6) {
			return true;
		}

		return false;
	}

	/**
	 * The parameters shadow the fields of the same name; the caller passes mCode and the company
	 * just stored.
	 */
	private void queryEnableAmount(String fundCode, String fund_company) {
		EnableAmountRequest fundQuery = new EnableAmountRequest();
		fundQuery.setFundCode(fundCode);
		fundQuery.setFundCompany(fund_company);
		MacsRequests.sendBusiness(fundQuery, mHandler);
	}

}
