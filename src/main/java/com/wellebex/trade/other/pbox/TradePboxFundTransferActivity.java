/*
 * Moves money in one direction between a bank card and the trading account, with the direction
 * fixed by the page's activity id. Setup binds the views and loads bank cards from the selected
 * account's cached config. If nothing is cached it shows a progress dialog and requests the cards;
 * the reply is stored back on the account and the card list is rebuilt. Picking a card fills the
 * currency row and shows only the password fields that card needs for the current direction.
 * Submitting validates, asks for confirmation and sends a BankTransfer, and mHandler reports the
 * outcome in a result dialog.
 */
package com.wellebex.trade.other.pbox;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.balance.FundBalance;
import com.wellebex.armo.sdk.common.busi.trade2.BankTransfer;
import com.wellebex.armo.sdk.common.busi.trade2.BankTransferRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.BankCardInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.CurrencyNameUtil;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.views.TradeEntrustResultDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金一键转入、转出
 */
public class TradePboxFundTransferActivity extends AbstractTradeActivity {

	/** 银行卡 */
	private Spinner mBankCardSp;
	/** 币种 */
	private Spinner mMoneyTypeSp;
	/** 银行密码 */
	private EditText mBankPasswordEt;
	/** 资金密码 */
	private EditText mFundPasswordEt;
	/** 转账金额 */
	private EditText mBalanceEt;
	private Button mSubmitBtn;
	/**
	 * Cards behind mBankCardSp; spinner position i is index i here, because the adapter is built
	 * from this array in order. Null until cards are loaded.
	 */
	private BankCardInfo[] bankBodies;
	private LinearLayout mMoneyTypeLayout;

	/**
	 * Set once in init; it picks the direction code sent, which password rule is read from a card,
	 * the page title and the result texts.
	 */
	private boolean isTransferIn = true;
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// init must run first: it finds mBankCardSp and sets its selection listener before
		// initBankCardInfo sets the adapter, so the first selection fills the currency and
		// password fields.
		init();
		initBankCardInfo();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup frame) {
		View.inflate(context, R.layout.trade_pbox_fund_transfer_activity, getMainLayout());
	}

	private void requestBankInfo() {
		final BankTransferRequest bankTransferRequest = new BankTransferRequest();
		MacsRequests.sendBusiness(bankTransferRequest, mHandler);
	}

	private void init() {

		mBankCardSp = (Spinner) this.findViewById(R.id.bank_card_sp);
		mMoneyTypeSp = (Spinner) this.findViewById(R.id.money_type_sp);
		mBankPasswordEt = (EditText) this.findViewById(R.id.bank_passwrod_et);
		mFundPasswordEt = (EditText) this.findViewById(R.id.fund_passwrod_et);
		mBalanceEt = (EditText) this.findViewById(R.id.balance_et);
		mMoneyTypeLayout = (LinearLayout) this.findViewById(R.id.money_type_layout);
		mSubmitBtn = (Button) this.findViewById(R.id.submit_btn);

		// This exact activity id selects transfer-in; any other id selects transfer-out.
		if("1-21-64-1-1".equals(this.getActivityId())) {
			isTransferIn = true;
		} else {
			isTransferIn = false;
		}

		// The currency row stays hidden until a card with a non-empty money type is selected.
		mMoneyTypeLayout.setVisibility(View.GONE);

		mBankCardSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (bankBodies != null) {
					String moneyType = bankBodies[position].getMoneyType();
					List<TypeName> moneyTypes = new ArrayList<TypeName>();
					// A card carries at most one money type, so this list holds zero or one entry.
					// When it is empty the adapter is cleared, getSelectedItem later returns null
					// and the transfer is sent without a money type.
					if (!TextUtils.isEmpty(moneyType)) {
						String currencyName = CurrencyNameUtil.getCurrencyName(bankBodies[position].getMoneyType());
						moneyTypes.add(new TypeName(moneyType, currencyName));

					}
					if (moneyTypes.size() > 0) {
						ArrayAdapter<TypeName> arrayAdapter = new ArrayAdapter<TypeName>(TradePboxFundTransferActivity.this,
								android.R.layout.simple_spinner_item, moneyTypes);
						arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mMoneyTypeSp.setAdapter(arrayAdapter);
						mMoneyTypeLayout.setVisibility(View.VISIBLE);
					} else {
						mMoneyTypeSp.setAdapter(null);
						mMoneyTypeLayout.setVisibility(View.GONE);
					}
					setDefaultPwd();
				}
				// Runs on every selection, even before cards are loaded, so passwords and amount
				// never carry over to another card.
				clear();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mMoneyTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called before any check, so it runs even when the click returns early below.
				CountDownButtonHelper.startCountdown(v, 2, false);
				int position = mBankCardSp.getSelectedItemPosition();
				// Nothing to submit when cards are not loaded or nothing is selected
				// (getSelectedItemPosition returns -1).
				if (bankBodies == null || position < 0 || position >= bankBodies.length) {
					return;
				}
				final BankCardInfo currentBankBody = bankBodies[position];
				// Captured as finals, so the confirm handler sends the values that were checked,
				// even if the fields change while the dialog is open.
				final String bankPwd = mBankPasswordEt.getText().toString();
				final String secuPwd = mFundPasswordEt.getText().toString();
				final String balance = mBalanceEt.getText().toString();
				if (checkInputs(currentBankBody, bankPwd, secuPwd)) {
					// The amount is checked only while its field is visible. For example "12.345"
					// has three decimal places and is rejected, while "12.3" passes.
					if (mBalanceEt.getVisibility() == View.VISIBLE) {
						if (!NumberUtils.isNumeric(balance)) {
							CommonUtils.showToast("转账金额不正确");
							return;
						} else {
							if (NumberUtils.getDecimalPlaces(balance) > 2) {
								CommonUtils.showToast("转账金额不要超过小数点后两位");
								return;
							}
						}
					}
					final AlertDialog dialog = new AlertDialog.Builder(TradePboxFundTransferActivity.this).create();
					SpannableStringBuilder msg = new SpannableStringBuilder("确认转账吗？");
					ActivityUtils.showDialog(TradePboxFundTransferActivity.this, dialog, "提示", msg, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String bankNo = currentBankBody.getBankNo();
							TypeName moneyTypeName = (TypeName) mMoneyTypeSp.getSelectedItem();
							//银证转账
							BankTransfer bankTransfer = new BankTransfer();
							// mHandler treats a reply with this same id, or with 500, as a
							// successful transfer.
							bankTransfer.setFunctionId(28428);
							bankTransfer.setBankNo(bankNo);
							bankTransfer.setBankPassword(bankPwd);
							bankTransfer.setFundPassword(secuPwd);
							if (moneyTypeName != null) {
								bankTransfer.setMoneyType(moneyTypeName.getType());
							}
							// The amount goes out as the raw typed text.
							bankTransfer.setOccurBalance(balance);
							//转账方向 1:转入 2:转出
							if (isTransferIn) {
								bankTransfer.setTransferDirection("1");
							} else {
								bankTransfer.setTransferDirection("2");
							}
							// The reply arrives in mHandler; the confirm dialog closes once the
							// request is sent.
							MacsRequests.sendBusiness(bankTransfer, mHandler);
							dialog.dismiss();
						}
					});
				}
			}
		});
		// One inherited soft keyboard serves all three input fields.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.bindEditText(mBankPasswordEt);
		mSoftKeyBoardForEditText.bindEditText(mFundPasswordEt);
		mSoftKeyBoardForEditText.bindEditText(mBalanceEt);
	}

	private void initBankCardInfo() {
		// Null means the cards are not loaded yet; an empty array means they were loaded and there
		// are none.
		bankBodies = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getBankCards(1);
		if (bankBodies == null) {
			showProgressDialog();
			// The reply handler stores the cards on the account and calls this method again on the
			// UI thread, which then takes the non-null branch.
			requestBankInfo();
		} else {
			if (bankBodies.length == 0) {
				// The dialog's button closes the page; the adapter below is still set, with zero
				// names.
				DialogUtils.showConfirmDialog(this, "您没有银行相关信息！请确认", new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						finish();
						dialog.dismiss();
					}
				});
			}
			CharSequence[] bankNames = new CharSequence[bankBodies.length];
			for (int i = 0; i < bankNames.length; i++) {
				bankNames[i] = bankBodies[i].getBankName();
			}
			ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, bankNames);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mBankCardSp.setAdapter(arrayAdapter);
		}
	}

	private void requestFetchMoney() {
		if (!isTransferIn) {
			TypeName typeName = (TypeName) mMoneyTypeSp.getAdapter().getItem(mMoneyTypeSp.getSelectedItemPosition());
			final FundBalance fundBalance = new FundBalance();
			fundBalance.setMoneyType(String.valueOf(typeName.getType()));
			MacsRequests.sendBusiness(fundBalance, mHandler);
		} 
	}
	private HsHandler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// The progress dialog is dismissed for every reply, whatever its id.
			dismissProgressDialog();
			final INetworkEvent event = (INetworkEvent) msg.obj;
			// enable_balance falls back to 0 when it can't be parsed. The hint shows "0" for zero
			// and the AmountFormatter output otherwise, and the view is updated through
			// runOnUiThread.
			if (event.getFunctionId() == 28380) {
				final DatasetBizPacket packet = new DatasetBizPacket(event.getMessageBody());
				final double enableBalance = NumberUtils.parseDouble(packet.getStringValue("enable_balance"), 0);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String enableBalanceStr = enableBalance == 0.0 ? "0" : AmountFormatter.format(enableBalance);
						mBalanceEt.setHint("可转余额为" + enableBalanceStr + "元");
					}
				});
			} else if(event.getFunctionId() == 500 || event.getFunctionId() == 28428){
				//一键转入 或 一键转出
				transSuccess();
				
			} else if(event.getFunctionId() == 452) {
				// The reply is read as a card list. A non-empty error number other than "0" shows
				// its error info; otherwise each row is copied into a BankCardInfo.
				final BankTransferRequest bankTransferRequest = new BankTransferRequest(event.getMessageBody());
				String errorNo = bankTransferRequest.getErrorNo();
				if ((!TextUtils.isEmpty(errorNo)) && (!errorNo.equals("0"))) {
					CommonUtils.showToast(bankTransferRequest.getErrorInfo());
				} else {
					int count = bankTransferRequest.getRowCount();
					// With zero rows nothing is stored and initBankCardInfo is not re-run, so the
					// spinner stays empty with the progress dialog already gone.
					if (count > 0) {
						// This local array shadows the field. The field is refreshed only when
						// initBankCardInfo reads the cards back from the account config.
						BankCardInfo[] bankBodies = new BankCardInfo[count];
						for (int i = 0; i < count; i++) {
							bankTransferRequest.setRowIndex(i);
							bankBodies[i] = new BankCardInfo();
							bankBodies[i].setBankName(bankTransferRequest.getBankName());
							bankBodies[i].setMoneyType(bankTransferRequest.getMoneyType());
							bankBodies[i].setBankNo(bankTransferRequest.getBankNo());
							bankBodies[i].setBankAccount(bankTransferRequest.getBankAccount());
							// The transfer-out rule comes from the fund_password_require column;
							// the transfer-in rule comes from the bank-password-require value.
							bankBodies[i].setTransferOutPwdType(bankTransferRequest.getStringValue("fund_password_require"));
							bankBodies[i].setTransferInPwdType(bankTransferRequest.getBankPasswordRequire());
						}
						AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setBankCards(bankBodies);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								initBankCardInfo();
							}
						});
					}
				}

			}

		}

		@Override
		public void error(INetworkEvent event) {
			dismissProgressDialog();
			// Only transfer failures get a dialog; any other failure just dismisses the progress
			// dialog.
			if (event.getFunctionId() == 500 || event.getFunctionId() == 28428) {
				showErrorDialog(event.getErrorInfo());
			} 
		}

		@Override
		public void errorResult() {

		}
	};

	/**
	 * 显示错误对话框
	 */
	private void showErrorDialog(final String message) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String title = "";
				// The title follows the direction of the page.
				if (!isTransferIn) {
					title = "转出失败";
				} else {
					title = "转入失败";
				}
				TradeEntrustResultDialog entrustResultDialog = new TradeEntrustResultDialog(TradePboxFundTransferActivity.this);
				entrustResultDialog.show(title, message);
			}
		});
	}
	private void transSuccess() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String title = "转入成功";
				StringBuffer message;
				if (isTransferIn) {
					message = new StringBuffer("已转入账户").append(mBalanceEt.getText().toString()).append(",请及时查看确认");
				} else {
					title = "转出成功";
					message = new StringBuffer("已转入银行卡").append(mBalanceEt.getText().toString()).append("元,请及时查看确认");
				}
				// The message is built before clear, because it reads the amount from mBalanceEt;
				// clearing first would show an empty amount.
				clear();
				TradeEntrustResultDialog entrustResultDialog = new TradeEntrustResultDialog(TradePboxFundTransferActivity.this);
				entrustResultDialog.show(title, TradeColors.applyColor(message.toString()));
			}
		});
	}
	/**
	 * 清空输入框内容
	 */
	private void clear() {
		mBankPasswordEt.setText("");
		mFundPasswordEt.setText("");
		mBalanceEt.setText("");
	}
	
	/**
	 * 设置银行密码与资金密码是否需要输入
	 */
	private void setDefaultPwd() {
		// Codes: 2 shows the bank password only, 1 the fund password only, 3 both, and 4 neither.
		// Any other value leaves visibility as it was. For example, a card whose rule is 3 shows
		// both fields.
		BankCardInfo bankBody = bankBodies[mBankCardSp.getSelectedItemPosition()];
		 int passwordRequire = bankBody.getTransferInPwdType();
		if (!isTransferIn) {
			passwordRequire = bankBody.getTransferOutPwdType();
		}
		if (passwordRequire == 2) {
			mBankPasswordEt.setVisibility(View.VISIBLE);
			mFundPasswordEt.setVisibility(View.GONE);
		} else if (passwordRequire == 1) {
			mBankPasswordEt.setVisibility(View.GONE);
			mFundPasswordEt.setVisibility(View.VISIBLE);
		} else if (passwordRequire == 3) {
			mBankPasswordEt.setVisibility(View.VISIBLE);
			mFundPasswordEt.setVisibility(View.VISIBLE);
		} else if (passwordRequire == 4) {
			mBankPasswordEt.setVisibility(View.GONE);
			mFundPasswordEt.setVisibility(View.GONE);
		}
		// each field's row (its caption) shows and hides with the field
		((View) mBankPasswordEt.getParent()).setVisibility(mBankPasswordEt.getVisibility());
		((View) mFundPasswordEt.getParent()).setVisibility(mFundPasswordEt.getVisibility());
	}
	/**
	 * @param bankPwd 银行密码
	 * @param fundPwd 资金密码
	 * @return true合法 false 非法
	 */
	private boolean checkInputs(BankCardInfo bankBody,String bankPwd, String fundPwd) {
		// Uses the same direction-based rule as setDefaultPwd, so a hidden field is never
		// demanded. Rule 4, or any value outside 1 to 3, passes with no check.
		int passwordRequire = bankBody.getTransferInPwdType();
		if (!isTransferIn) {
			passwordRequire = bankBody.getTransferOutPwdType();
		}
		if (passwordRequire == 2) {
			if (TextUtils.isEmpty(bankPwd)) {
				CommonUtils.showToast("银行密码不能为空！");
				return false;
			}
		} else if (passwordRequire == 1) {
			if (TextUtils.isEmpty(fundPwd)) {
				CommonUtils.showToast("资金密码不能为空！");
				return false;
			}
		} else if (passwordRequire == 3) {
			if (TextUtils.isEmpty(bankPwd)) {
				CommonUtils.showToast("银行密码不能为空！");
				return false;
			}
			if (TextUtils.isEmpty(fundPwd)) {
				CommonUtils.showToast("资金密码不能为空！");
				return false;
			}
		} 
		return true;
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		// The title follows the direction fixed in init.
		return isTransferIn ? "一键转入" : "一键转出";
	}

	@Override
	public void finish() {
		// Drops queued handler messages, so no pending reply touches the views after the page
		// closes.
		mHandler.removeCallbacksAndMessages(null);
		super.finish();
	}

}
