/*
 * A screen for moving money between a bank card and the trading account, in the direction picked
 * at start-up from the "next_activity_id" intent extra. Start-up sets the trade type from the
 * selected account, binds the form, then fills the bank spinner from cards cached on that account,
 * or sends a bank query whose reply goes to mHandler. mHandler parses the reply into bankBodies,
 * stores it back on the account and calls setBankInfo again. Picking a bank fills the currency row
 * and shows the password rows that card needs. The confirm button checks the input, builds a
 * request chosen by trade type and sends it, and mHandler later shows the result and clears the
 * form.
 */
package com.wellebex.trade.general.bank;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade.BankInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade.TransferRequest;
import com.wellebex.armo.sdk.common.busi.fund2.ErrorQuery;
import com.wellebex.armo.sdk.common.busi.status.StatusQuery;
import com.wellebex.armo.sdk.common.busi.trade2.BankAccountQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundTransferRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeTextUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fills the base trade screen through onSetContentView and onWellebexInitPage. bankBodies,
 * curMoneyTypes, balance and bankToStock are shared between the UI listeners and mHandler, all on
 * the UI thread.
 */
public class BankSecuritiesActivity extends AbstractTradeActivity {
	/** 普通银证委托 */
	public static final byte COMMON_YZ = 1;
	/** 多银行银证委托 */
	public static final byte MULTI_BANK_YZ = 2;
	private Spinner mBankSpinner, mMoneyTypeSpinner;
	/**
	 * Holds the cards in the same order as the bank spinner's items, so a spinner position indexes
	 * it directly. It is null until it is loaded, and an empty array means the account has no
	 * cards.
	 */
	private com.wellebex.common.model.BankCardInfo[] bankBodies;
	private EditText mBankPwdET, mSecuritiesPwdET, mBalanceET;
	private LinearLayout mBankPwdRow, mSecuPwdRow, moneyTypeRow;
	/**
	 * Set to 1 when no account is selected. Otherwise it is the account's type id, and the code
	 * branches on the values 1, 2, 3 and 4.
	 */
	private int mTradeType;
	/**
	 * Set by getCustomeTitle and reused by mHandler as the title of its error and confirm dialogs.
	 */
	private String titleMsg;
	/**
	 * true sends money from the bank to the trading side (transfer direction "1"); false sends it
	 * the other way ("2").
	 */
	private boolean bankToStock = false;// 银行转证券，银证转账
	/**
	 * Holds the raw currency codes in the same order as the currency spinner's display names. It
	 * is rebuilt on each bank selection and stays null until the first selection.
	 */
	private List<String> curMoneyTypes = null;

	// 请求成功后提示语句
	private final StringBuilder sucessInfo = new StringBuilder("已转入#,请及时查看确认");

	@Override
	public CharSequence getCustomeTitle() {
		// Uses a nested ternary on direction, then on type 4. Bank-to-stock with type 4 gives "
		// 银行转期权", and any other type takes the text from string resources. The result is also
		// cached in titleMsg.
		titleMsg = bankToStock ? mTradeType == 4 ? "   银行转期权"
				: getResources().getString(R.string.st_banktostock)
				: mTradeType == 4 ? "   期权转银行"
						: getResources().getString(R.string.st_stocktobank);
		return titleMsg;
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup clientLayout) {
		// The form is inflated into the base class's main layout.
		View.inflate(context, R.layout.trade_bank_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Prefixing "" turns a missing extra into the text "null", so equals never throws. An id
		// not listed here leaves bankToStock at its default of false.
		String nextActivityId = "" + getIntent().getStringExtra("next_activity_id");
		if (nextActivityId.equals("1-21-7-2") || nextActivityId.equals("1-21-6-1")) {
			bankToStock = true;
		} else if (nextActivityId.equals("1-21-7-3") || nextActivityId.equals("1-21-6-2")) {
			bankToStock = false;
		}
		// Calls getSelectedAccount twice. A null account falls back to type 1.
		mTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null ? 1
				: AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
		// loadViews must run first, because setBankInfo sets an adapter on mBankSpinner and the
		// keyboard binds the edit texts it finds.
		loadViews();
		setBankInfo();

		setSoftInputListener();
	}

	private void setSoftInputListener() {

		ScrollView sv = (ScrollView) findViewById(R.id.sv);

		// Routes the two password fields and the amount field through the custom soft keyboard,
		// scrolling inside the form's ScrollView.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(mBankPwdET);
		mSoftKeyBoardForEditText.bindEditText(mSecuritiesPwdET);
		mSoftKeyBoardForEditText.bindEditText(mBalanceET);
	}

	/**
	 * 获取请求的其他信息的条件，没有页面编号时按多银行处理
	 */
	private int getActivtyType() {
		// "1-21-6-1" and "1-21-6-2" map to COMMON_YZ (1), and "1-21-7-2" and "1-21-7-3" map to
		// MULTI_BANK_YZ (2). Any other non-null id maps to 0, and a null id maps to MULTI_BANK_YZ.
		String activityId = getActivityId();
		int type = MULTI_BANK_YZ;
		if (activityId != null) {
			if (activityId.equals("1-21-6-2") || activityId.equals("1-21-6-1")) {// 普通委托银证
				type = COMMON_YZ;
			} else if (!activityId.equals("1-21-7-3") && !activityId.equals("1-21-7-2")) {
				type = 0;
			}
		}
		return type;
	}

	private void setBankInfo() {
		// 先通过缓存获取银行信息
		bankBodies = getWinnerApplication().getTradeLoginConfig().getSelectedAccount()
				.getBankCards(getActivtyType());
		// When nothing is cached, types 1 and 2 show progress and query the server. Type 0 does
		// neither, so the spinner stays empty.
		if (bankBodies == null) {
			if (getActivtyType() == COMMON_YZ || getActivtyType() == MULTI_BANK_YZ) {
				showProgressDialog();
			}
			// 如果缓存中没有数据，则通过请求获取银行信息
			if (getActivtyType() == COMMON_YZ) {
				// mHandler receives the reply, stores the parsed cards on the account and calls
				// this method again to fill the spinner.
				TradeRequests.queryCommonBankInfo(mTradeType, mHandler);
			} else if (getActivtyType() == MULTI_BANK_YZ) {
				TradeRequests.queryMultiBankInfo(mHandler);
			}
		} else if (bankBodies.length == 0) {
			// An empty cached array only shows a message; no query is sent and the spinner stays
			// empty.
			DialogUtils.showMessage(getActivity(),
					"您没有银证转账相关银行！请确认");
		} else {
			// The names come from the account, not from bankBodies, and the selection listener
			// relies on both being in the same order.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getWinnerApplication()
							.getTradeLoginConfig().getSelectedAccount().getBankNames(getActivtyType()));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mBankSpinner.setAdapter(adapter);
		}
	}

	/**
	 * 加载各控件对象
	 */
	private void loadViews() {
		mMoneyTypeSpinner = (Spinner) findViewById(R.id.moneytypespinner);
		mBankPwdET = (EditText) findViewById(R.id.bankpwd);
		mSecuritiesPwdET = (EditText) findViewById(R.id.securitiespwd);
		mBankPwdRow = (LinearLayout) findViewById(R.id.bankpwdRow);
		mSecuPwdRow = (LinearLayout) findViewById(R.id.securitiespwdRow);
		mBalanceET = (EditText) findViewById(R.id.balance);
		// Restricts the amount field to decimal input.
		TradeUtils.limitDecimalInput(mBalanceET);
		moneyTypeRow = (LinearLayout) findViewById(R.id.moneyTypeRow);
		mBankSpinner = (Spinner) findViewById(R.id.bankTypeSpinner);
		// The bank password row stays hidden until setDefaultPwd decides which rows the selected
		// card needs.
		mBankPwdRow.setVisibility(View.GONE);
		mBankSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// Adds a currency only when the clicked row's text matches the card at that
					// position and the card's code is non-blank and maps to a non-blank display
					// name, so the currency spinner holds at most one entry.
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// If no cards are loaded yet, the currency and password rows are left as
						// they are, but the fields are still cleared.
						if (bankBodies != null) {
							String curBankName = ((TextView) view).getText()
									.toString();
							List<String> strMoneyTypes = new ArrayList<String>();
							// Replaced on each selection and filled in step with strMoneyTypes, so
							// position j in the currency spinner maps to curMoneyTypes.get(j).
							curMoneyTypes = new ArrayList<String>();
							if (curBankName
									.equals(bankBodies[position].getBankName())) {
								if (bankBodies[position].getMoneyType() != null
										&& bankBodies[position].getMoneyType().trim()
												.length() > 0) {
									String moneyTypeStr = TradeUtils
											.getCurrencyName(bankBodies[position].getMoneyType());
									if (moneyTypeStr != null
											&& moneyTypeStr.trim().length() > 0) {
										strMoneyTypes.add(moneyTypeStr);
										curMoneyTypes
												.add(bankBodies[position].getMoneyType());
									}
								}
							}

							// Shows the currency row only when a code was added and hides it
							// otherwise. The submit handler then sends an empty money type.
							if (curMoneyTypes.size() > 0) {
								String[] strTypes = new String[strMoneyTypes
										.size()];
								strMoneyTypes.toArray(strTypes);
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(
										BankSecuritiesActivity.this,
										android.R.layout.simple_spinner_item,
										strTypes);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								mMoneyTypeSpinner.setAdapter(adapter);
								moneyTypeRow.setVisibility(View.VISIBLE);
							} else {
								moneyTypeRow.setVisibility(View.GONE);
							}

							// Reads the spinner's selected position, which at this point is the
							// position just chosen.
							setDefaultPwd();
						}
						// Clears the amount and both passwords on every bank change, so nothing
						// typed for one card is sent with another.
						reset();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		Button confirmButton = (Button) findViewById(R.id.submit_ok_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			// Passwords are checked first, then the amount, then a request is built by trade type.
			// Each failed check shows a dialog and returns before any request is sent.
			public void onClick(View v) {
				String bankPassword = mBankPwdET.getText().toString();
				String fundPassword = mSecuritiesPwdET.getText().toString();
				int i = mBankSpinner.getSelectedItemPosition();
				// Stays empty when the selected card added no currency.
				String moneyType = "";
				if (curMoneyTypes != null && curMoneyTypes.size() > 0) {
					int j = mMoneyTypeSpinner.getSelectedItemPosition();
					if (j == AdapterView.INVALID_POSITION
							&& curMoneyTypes != null
							&& j > curMoneyTypes.size() - 1) {
						DialogUtils.showMessage(getActivity(), "币种选择错误！");
						return;
					}
					// Maps the currency spinner position back to the raw code stored in
					// curMoneyTypes.
					moneyType = curMoneyTypes.get(j);
				}

				if (i == AdapterView.INVALID_POSITION) {
					DialogUtils.showMessage(getActivity(), "银行选择错误！");
				} else {
					// The spinner position indexes bankBodies directly, because both lists share
					// their order.
					com.wellebex.common.model.BankCardInfo bankBody = bankBodies[i];
					String bankId = bankBody.getBankNo();
					String fundAccount = bankBody.getFundAccount();
					String moneyAccount = bankBody.getBankAccount();
					// 先判断密码是否填了，如果填了才请求接口
					if (bankToStock) {// 银证转账判断会缺少什么密码，下面以此为参照依照此思路判断
						if (bankBody.getTransferInPwdType() == 2) {// 只输入银行密码
							if (bankPassword.trim().length() <= 0) {
								DialogUtils.showResultDialog(getActivity(), false, "转入失败",
										"银行密码不能为空！", "",
										null, "确认",
										new EntrustResultDialog.OnResultClickListener() {
											@Override
											public void OnClick(Dialog dialog) {
												dialog.dismiss();
											}
										});
								return;
							}
						} else if (bankBody.getTransferInPwdType() == 1) {//只输入资金密码
							if (fundPassword.trim().length() <= 0) {
								DialogUtils.showResultDialog(getActivity(), false, "转入失败",
										"资金密码不能为空！", "",
										null, "确认",
										new EntrustResultDialog.OnResultClickListener() {
											@Override
											public void OnClick(Dialog dialog) {
												dialog.dismiss();
											}
										});
								return;
							}
						} else if (bankBody.getTransferInPwdType() == 3) {// 两个密码都要输入
							if (bankPassword.trim().length() <= 0) {
								DialogUtils.showResultDialog(getActivity(), false, "转入失败",
										"银行密码不能为空！", "",
										null, "确认",
										new EntrustResultDialog.OnResultClickListener() {
											@Override
											public void OnClick(Dialog dialog) {
												dialog.dismiss();
											}
										});
								return;
							} else if (fundPassword.trim().length() <= 0) {
								DialogUtils.showResultDialog(getActivity(), false, "转入失败",
										"资金密码不能为空！", "",
										null, "确认",
										new EntrustResultDialog.OnResultClickListener() {
											@Override
											public void OnClick(Dialog dialog) {
												dialog.dismiss();
											}
										});
								return;
							}
						}
					} else {// 证券转银行判断，逻辑与上个方法一样
						if (bankBody.getTransferOutPwdType() == 2) {
							if (bankPassword.trim().length() <= 0) {
								DialogUtils.showResultDialog(getActivity(), false, "转出失败",
										"银行密码不能为空！", "",
										null, "确认",
										new EntrustResultDialog.OnResultClickListener() {
											@Override
											public void OnClick(Dialog dialog) {
												dialog.dismiss();
											}
										});
								return;
							}
						} else if (bankBody.getTransferOutPwdType() == 1) {
							if (fundPassword.trim().length() <= 0) {
								DialogUtils.showResultDialog(getActivity(), false, "转出失败",
										"资金密码不能为空！", "",
										null, "确认",
										new EntrustResultDialog.OnResultClickListener() {
											@Override
											public void OnClick(Dialog dialog) {
												dialog.dismiss();
											}
										});
								return;
							}
						} else if (bankBody.getTransferOutPwdType() == 3) {
							if (bankPassword.trim().length() <= 0) {
								DialogUtils.showResultDialog(getActivity(), false, "转出失败",
										"银行密码不能为空！", "",
										null, "确认",
										new EntrustResultDialog.OnResultClickListener() {
											@Override
											public void OnClick(Dialog dialog) {
												dialog.dismiss();
											}
										});
								return;
							} else if (fundPassword.trim().length() <= 0) {
								DialogUtils.showResultDialog(getActivity(), false, "转出失败",
										"资金密码不能为空！", "",
										null, "确认",
										new EntrustResultDialog.OnResultClickListener() {
											@Override
											public void OnClick(Dialog dialog) {
												dialog.dismiss();
											}
										});
								return;
							}
						}
					}
					// Kept in a field because mHandler puts this amount into its success text
					// after the input field has been cleared.
					balance = mBalanceET.getText().toString();
					try {
						// The parse only validates the amount; the raw string is what gets sent.
						// An empty field or "abc" throws and shows "请输入金额".
						Double.parseDouble(balance);
					} catch (NumberFormatException e) {
						if (bankToStock) {
							DialogUtils.showResultDialog(getActivity(), false, "转入失败",
									"请输入金额", "", null, "确认",
									new EntrustResultDialog.OnResultClickListener() {
										@Override
										public void OnClick(Dialog dialog) {
											dialog.dismiss();
										}
									});
							return;
						} else {
							DialogUtils.showResultDialog(getActivity(), false, "转出失败",
									"请输入金额", "", null, "确认",
									new EntrustResultDialog.OnResultClickListener() {
										@Override
										public void OnClick(Dialog dialog) {
											dialog.dismiss();
										}
									});
							return;
						}

					}
					// Types 1 and 4 send a FundTransferRequest and type 3 sends a TransferRequest.
					// No request is built for any other type, yet the fields are still cleared
					// below.
					if (mTradeType == 1 || mTradeType == 4) {

						FundTransferRequest bankSRq = new FundTransferRequest();
						// Attaches only the passwords the card's password type calls for,
						// mirroring the checks above. A card of type 4 sends none.
						if (bankToStock) {
							if (bankBody.getTransferInPwdType() == 2) {// 只有银行密码
								bankSRq.setBankPassword(bankPassword);
							} else if (bankBody.getTransferInPwdType() == 1) {// 只有资金密码
								bankSRq.setFundPassword(fundPassword);
							} else if (bankBody.getTransferInPwdType() == 3) {// 银行密码和资金密码都有
								bankSRq.setBankPassword(bankPassword);
								bankSRq.setFundPassword(fundPassword);
							}
						} else {
							if (bankBody.getTransferOutPwdType() == 2) {// 只有银行密码
								bankSRq.setBankPassword(bankPassword);
							} else if (bankBody.getTransferOutPwdType() == 1) {// 只有资金密码
								bankSRq.setFundPassword(fundPassword);
							} else if (bankBody.getTransferOutPwdType() == 3) {// 银行密码和资金密码都有
								bankSRq.setBankPassword(bankPassword);
								bankSRq.setFundPassword(fundPassword);
							}
						}
						bankSRq.setMoneyType(moneyType);
						bankSRq.setBankNo(bankId);
						bankSRq.setOccurBalance(balance);
						// Uses the card's fund account when the query returned one, and otherwise
						// falls back to the selected account's fund account.
						if (fundAccount == null || "".equals(fundAccount)) {
							bankSRq.setFundAccount(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getFundAccount());
						} else {
							bankSRq.setFundAccount(fundAccount);// 如果通过查询得到了资金账户则改此
						}
						bankSRq.setBankAccount(moneyAccount);
						bankSRq.setTransferDirection(bankToStock ? "1" : "2");
						// Type 4 also sets subsystem number 18. Both branches write the target and
						// amount into sucessInfo.
						if (mTradeType == 4) {
							bankSRq.setSubSystemNo(18);
							if (bankToStock && CommonUtils.isBrokerVariant12()) {
								sucessInfo.replace(3, 4, "期权"
										+ mBalanceET.getText().toString() + "元");
							} else {
								sucessInfo.replace(3, 4, "银行"
										+ mBalanceET.getText().toString() + "元");
							}

						} else {
							if (bankToStock && CommonUtils.isBrokerVariant12()) {
								sucessInfo.replace(3, 4, "证券"
										+ mBalanceET.getText().toString() + "元");
							} else {
								sucessInfo.replace(3, 4, "银行"
										+ mBalanceET.getText().toString() + "元");
							}
						}

						// mHandler hides the progress dialog when a reply or a network error
						// arrives.
						showProgressDialog();
						MacsRequests.sendBusiness(bankSRq, mHandler);

					} else if (mTradeType == 3) {
						TransferRequest bankTransRq = new TransferRequest();
						if (bankToStock) {
							if (bankBody.getTransferInPwdType() == 2) {// 只有银行密码

								bankTransRq.setBankPassword(bankPassword);
							} else if (bankBody.getTransferInPwdType() == 1) {// 只有资金密码

								bankTransRq.setFundPassword(fundPassword);
							} else if (bankBody.getTransferInPwdType() == 3) {// 银行密码和资金密码都有
								bankTransRq.setBankPassword(bankPassword);
								bankTransRq.setFundPassword(fundPassword);
							}
						} else {
							if (bankBody.getTransferOutPwdType() == 2) {// 只有银行密码

								bankTransRq.setBankPassword(bankPassword);
							} else if (bankBody.getTransferOutPwdType() == 1) {// 只有资金密码

								bankTransRq.setFundPassword(fundPassword);
							} else if (bankBody.getTransferOutPwdType() == 3) {// 银行密码和资金密码都有
								bankTransRq.setBankPassword(bankPassword);
								bankTransRq.setFundPassword(fundPassword);
							}
						}
						bankTransRq.setMoneyType(moneyType);
						bankTransRq.setBankNo(bankId);
						bankTransRq.setOccurBalance(balance);
						// Sets bank_account by key and always uses the selected account's fund
						// account, whatever the card holds.
						bankTransRq.setStringValue("bank_account", bankBody.getBankAccount());
						bankTransRq.setFundAccount(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getFundAccount());
						bankTransRq.setTransferDirection(bankToStock ? "1" : "2");
						showProgressDialog();
						MacsRequests.sendBusiness(bankTransRq, mHandler);
					}
					// The fields are cleared as soon as the request is sent, without waiting for
					// the reply; the amount survives in balance.
					mBalanceET.setText("");
					mBankPwdET.setText("");
					mSecuritiesPwdET.setText("");

				}
			}
		});
	}

	/**
	 * Handles the replies to both the bank queries and the transfers. It picks a branch by
	 * mTradeType together with the reply's function id, so a reply whose pair matches no branch is
	 * ignored.
	 */
	private HsHandler mHandler = new HsHandler() {

		public void errorResult() {
			dismissProgressDialog();
		}

		// 如果有错误的处理
		protected void netWorkError(final INetworkEvent event) {

			try {
				if (!(event.getErrorInfo().trim().length() == 0)) {
					post(new Runnable() {
						public void run() {
							DialogUtils.showResultDialog(
									getActivity(), false, "委托提交失败",
									event.getErrorInfo(), "", null, "确认",
									new EntrustResultDialog.OnResultClickListener() {
										@Override
										public void OnClick(Dialog dialog) {
											dialog.dismiss();
										}
									});
						}
					});

				} else if (!CommonUtils.isEmptyText(event.getErrorNo())) {

					post(new Runnable() {
						public void run() {
							DialogUtils.showResultDialog(
									getActivity(), false, "委托提交失败", "请求异常",
									"", null, "确认",
									new EntrustResultDialog.OnResultClickListener() {
										@Override
										public void OnClick(Dialog dialog) {
											dialog.dismiss();
										}
									});
						}
					});

				}
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
			errorResult();
		}

		public void hsHandleMessage(Message msg) {
			// Hops to the UI thread before touching views or the dialogs.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only INetworkEvent payloads are handled, and any such reply first dismisses
					// the progress dialog.
					if (msg.obj != null && (msg.obj instanceof INetworkEvent)) {
						dismissProgressDialog();
						INetworkEvent event = (INetworkEvent) msg.obj;
						// 如果传回的信息码错误则调用此方法
						if (event.getReturnCode() != 0) {
							String originMessage = event.getErrorInfo();
							DialogUtils.showErrorDialog(
									getActivity(), titleMsg,
									originMessage);
							// 信息码正确执行下面代码
						} else {
							int functionId = event.getFunctionId();
							byte[] messageBody = event.getMessageBody();
							// 银行信息查询返回，主推银行排在最前
							if ((mTradeType == 1 || mTradeType == 4 || mTradeType == 3)
									&& functionId == 9601) {
								if (messageBody != null) {
									com.wellebex.armo.sdk.common.busi.bank.BankAccountQuery bankAccountRes = new com.wellebex.armo.sdk.common.busi.bank.BankAccountQuery(
											messageBody);
									int rowCount = bankAccountRes.getRowCount();
									// With no rows, the confirm dialog closes the screen once it
									// is tapped.
									if (rowCount == 0 || bankAccountRes == null
											|| bankAccountRes.getRawDataset() == null) {
										DialogUtils.showConfirmDialog(
												getActivity(),
												titleMsg,
												"您没有银证转账相关银行！请确认",
												new CommonSelectDialog.OnDialogClickListener() {

													@Override
													public void onClickListener(
															CommonSelectDialog dialog) {
														if (dialog != null
																&& dialog.isShowing()) {
															dialog.dismiss();
														}
														finish();
													}
												});
										return;
									}
									// Rewinds the dataset so that each moveToNext lands on the
									// next row, starting at the first.
									bankAccountRes.rewind();
									List<com.wellebex.common.model.BankCardInfo> bankBodyList = new LinkedList<com.wellebex.common.model.BankCardInfo>();
									for (int k = 0; k < rowCount; k++) {
										bankAccountRes.moveToNext();
										com.wellebex.common.model.BankCardInfo bankBody = new com.wellebex.common.model.BankCardInfo();
										bankBody.setBankName(bankAccountRes.getBankName());
										bankBody.setMoneyType(bankAccountRes.getMoneyType());
										bankBody.setBankNo(bankAccountRes.getBankNo());
										bankBody.setBankAccount(bankAccountRes.getBankAccount());
										bankBody.setFundAccount(bankAccountRes.getFundAccount());
										// Uses bank_password_require when it is non-blank, and
										// otherwise falls back to the showpassword field.
										String requestPassword = bankAccountRes.getStringValue("bank_password_require");
										if (requestPassword == null
												|| requestPassword.trim()
														.length() <= 0) {
											requestPassword = bankAccountRes.getStringValue("showpassword");
										}
										bankBody.setPasswordRequire(requestPassword);
										// Cards flagged "1" are inserted at the head. Rows A(0),
										// B(1), C(0) become B, A, C, and two flagged rows M1 then
										// M2 end up as M2, M1.
										if (bankAccountRes.getMainFlag()
												.equals("1")) {
											bankBodyList.add(0, bankBody);// 主推信息的保存
										} else {
											bankBodyList.add(bankBody);
										}
									}
									bankBodies = bankBodyList
											.toArray(new com.wellebex.common.model.BankCardInfo[0]);
									// Stored as the account's unified card list, then setBankInfo
									// is run again to refill the spinner.
									getWinnerApplication().getTradeLoginConfig()
											.getSelectedAccount()
											.setUnifiedBankCards(bankBodies);
									setBankInfo();// 显示银行信息列表
								}
							}

							else if ((mTradeType == 1 || mTradeType == 4)
									&& functionId == 452) {
								if (messageBody != null) {
									BankAccountQuery bankAccountRes = new BankAccountQuery(
											messageBody);
									int rowCount = bankAccountRes.getRowCount();
									if (rowCount == 0 || bankAccountRes == null
											|| bankAccountRes.getRawDataset() == null) {
										DialogUtils.showConfirmDialog(
												getActivity(),
												titleMsg,
												"您没有银证转账相关银行！请确认",
												new CommonSelectDialog.OnDialogClickListener() {

													@Override
													public void onClickListener(
															CommonSelectDialog dialog) {
														if (dialog != null
																&& dialog.isShowing()) {
															dialog.dismiss();
														}
														finish();

													}
												});
										return;
									}
									bankAccountRes.rewind();
									bankBodies = new com.wellebex.common.model.BankCardInfo[rowCount];
									for (int k = 0; k < bankBodies.length; k++) {
										bankAccountRes.moveToNext();
										bankBodies[k] = new com.wellebex.common.model.BankCardInfo();
										bankBodies[k].setBankName(bankAccountRes.getBankName());
										bankBodies[k].setMoneyType(bankAccountRes.getMoneyType());
										bankBodies[k].setBankNo(bankAccountRes.getBankNo());
										bankBodies[k].setBankAccount(bankAccountRes.getBankAccount());
										bankBodies[k].setFundAccount(bankAccountRes.getFundAccount());
										String requestPassword = bankAccountRes.getBankPasswordRequire();
										if (requestPassword == null
												|| requestPassword.trim()
														.length() <= 0) {
											requestPassword = bankAccountRes.getShowpassword();
										}
										bankBodies[k].setPasswordRequire(requestPassword);
									}
									getWinnerApplication().getTradeLoginConfig()
											.getSelectedAccount()
											.setBankCards(bankBodies);
									setBankInfo();
								}

							}

							// 银证委托发送钱数 接口成功后执行函数体
							else if ((mTradeType == 1 || mTradeType == 4)
									&& functionId == 500) {
								FundTransferRequest myRes = new FundTransferRequest(
										messageBody);
								if (myRes.getErrorNo().equals("0")) {
									String orgContent;
									if (bankToStock) {
										orgContent = "已转入证券" + balance
												+ "元，请到转账流水界面查询";
									} else {
										orgContent = "已转入银行卡" + balance
												+ "元，请到转账流水界面查询";
									}
									String entrustNum = myRes.getStringValue("entrust_no");
									String showContent = orgContent;
									if (!TextUtils.isEmpty(entrustNum)) {
										showContent += ",委托编号:" + entrustNum;
									}
									DialogUtils.showResultDialog(
											getActivity(), true, "转账成功",
											showContent, "", null, "确认",
											new EntrustResultDialog.OnResultClickListener() {
												@Override
												public void OnClick(Dialog dialog) {
													dialog.dismiss();

												}
											});
								} else {
									// 获取银证委托后返回的错误信息
									String errorInfoStr = myRes.getErrorInfo();
									// Falls back to a fixed message when the server sent no error
									// text.
									if (TextUtils.isEmpty(errorInfoStr))
										errorInfoStr = "转账委托失败！";
									DialogUtils.showResultDialog(
											getActivity(), false, "转入失败",
											errorInfoStr, "", null, "确认",
											new EntrustResultDialog.OnResultClickListener() {
												@Override
												public void OnClick(Dialog dialog) {
													dialog.dismiss();
												}
											});
								}
								reset();
							}

							else if (mTradeType == 1 && functionId == 1011) {
								StatusQuery myStatusRes = new StatusQuery(messageBody);
								String orgContent;
								if (bankToStock) {
									orgContent = "已转入证券" + balance
											+ "元，请及时查看确认";
								} else {
									orgContent = "已转入银行卡" + balance
											+ "元，请及时查看确认";
								}
								String entrustNum = myStatusRes.getStringValue("entrust_no");
								String showContent = orgContent;
								if (!TextUtils.isEmpty(entrustNum)) {
									showContent += ",委托编号:" + entrustNum;
								}
								DialogUtils.showThreeButtonDialog(
										getActivity(), "转账成功",
										TradeTextUtils.formatContent(showContent), "", null, "", null, "确认",
										new CommonSelectDialog.OnDialogClickListener() {
											@Override
											public void onClickListener(
													CommonSelectDialog dialog) {
												if (dialog != null
														&& dialog.isShowing()) {
													dialog.dismiss();
												}
											}
										});
								reset();
							}

							else if (mTradeType == 3 && functionId == 452) {
								if (messageBody != null) {
									BankInfoRequest bankInfoRes = new BankInfoRequest(
											messageBody);
									int rowCount = bankInfoRes.getRowCount();
									if (rowCount == 0 || bankInfoRes == null
											|| bankInfoRes.getRawDataset() == null) {
										DialogUtils.showConfirmDialog(
												getActivity(),
												titleMsg,
												"您没有银证转账相关银行！请确认",
												new CommonSelectDialog.OnDialogClickListener() {

													@Override
													public void onClickListener(
															CommonSelectDialog dialog) {
														if (dialog != null
																&& dialog.isShowing()) {
															dialog.dismiss();
														}
														finish();
													}
												});
										return;
									}
									bankInfoRes.rewind();
									bankBodies = new com.wellebex.common.model.BankCardInfo[rowCount];
									for (int k = 0; k < bankBodies.length; k++) {
										bankInfoRes.moveToNext();
										bankBodies[k] = new com.wellebex.common.model.BankCardInfo();
										bankBodies[k].setBankName(bankInfoRes.getBankName());
										bankBodies[k].setMoneyType(bankInfoRes.getMoneyType());
										bankBodies[k].setBankNo(bankInfoRes.getBankNo());
										bankBodies[k].setBankAccount(bankInfoRes.getBankAccount());
										bankBodies[k].setFundAccount(bankInfoRes.getStringValue("fund_account"));
										String requestPassword = bankInfoRes.getBankPasswordRequire();
										if (requestPassword == null
												|| requestPassword.trim()
														.length() <= 0) {
											requestPassword = bankInfoRes.getStringValue("showpassword");
										}
										bankBodies[k].setPasswordRequire(requestPassword);
									}
									getWinnerApplication().getTradeLoginConfig()
											.getSelectedAccount()
											.setBankCards(bankBodies);
									setBankInfo();
								}
							}

							else if (mTradeType == 3 && functionId == 500) {
								TransferRequest myTransRes = new TransferRequest(
										messageBody);
								// Success is read from the "error_no3" field. Failure shows a
								// fixed message rather than the server's text.
								if (myTransRes.getStringValue("error_no3").equals("0")) {
									String orgContent = "";

									if (bankToStock) {
										orgContent = "已转入证券" + balance
												+ "元，请到转账流水界面查询";
									} else {
										orgContent = "已转入银行卡" + balance
												+ "元，请到转账流水界面查询";
									}

									String entrustNum = myTransRes.getEntrustNo();
									String showContent = orgContent;
									if (!TextUtils.isEmpty(entrustNum)) {
										showContent += ",委托编号:" + entrustNum;
									}
									DialogUtils.showResultDialog(
		                                     getActivity(), true, "转账成功",
		                                     showContent, "", null, "确认",
		                                     new EntrustResultDialog.OnResultClickListener() {
		                                             @Override
		                                             public void OnClick(Dialog dialog) {

		                                                     dialog.dismiss();

		                                             }
		                                     }

		                     );

								} else {
									DialogUtils.showResultDialog(
			                             		 getActivity(), false,
			                             		"转入失败",
			                                     "转账委托失败！", "", null, "确认",
			                                     new EntrustResultDialog.OnResultClickListener() {
			                                             @Override
			                                             public void OnClick(Dialog dialog) {

			                                                     dialog.dismiss();

			                                             }
			                                     }
			                     );
								}

								reset();
							}

							else if (mTradeType == 2 && functionId == 452) {
								if (messageBody != null) {
									com.wellebex.armo.sdk.common.busi.fund2.BankAccountQuery bankAccountRes = new com.wellebex.armo.sdk.common.busi.fund2.BankAccountQuery(
											messageBody);
									int rowCount = bankAccountRes.getRowCount();
									if (rowCount == 0 || bankAccountRes == null
											|| bankAccountRes.getRawDataset() == null) {
										DialogUtils.showConfirmDialog(
												getActivity(),
												titleMsg,
												"您没有银证转账相关银行！请确认",
												new CommonSelectDialog.OnDialogClickListener() {

													@Override
													public void onClickListener(
															CommonSelectDialog dialog) {
														if (dialog != null
																&& dialog.isShowing()) {
															dialog.dismiss();
														}
														finish();
													}
												});
										return;
									}
									bankAccountRes.rewind();
									bankBodies = new com.wellebex.common.model.BankCardInfo[rowCount];
									for (int k = 0; k < bankBodies.length; k++) {
										bankAccountRes.moveToNext();
										bankBodies[k] = new com.wellebex.common.model.BankCardInfo();
										bankBodies[k].setBankName(bankAccountRes.getBankName());
										bankBodies[k].setMoneyType(bankAccountRes.getMoneyType());
										bankBodies[k].setBankNo(bankAccountRes.getBankNo());
										bankBodies[k].setBankAccount(bankAccountRes.getBankAccount());
										bankBodies[k].setFundAccount(bankAccountRes.getStringValue("fund_account"));
										String requestPassword = bankAccountRes.getBankPasswordRequire();
										if (requestPassword == null
												|| requestPassword.trim()
														.length() <= 0) {
											requestPassword = bankAccountRes.getStringValue("showpassword");
										}
										bankBodies[k].setPasswordRequire(requestPassword);
									}
									getWinnerApplication().getTradeLoginConfig()
											.getSelectedAccount()
											.setBankCards(bankBodies);
									setBankInfo();
								}

							}

							else if (mTradeType == 2 && functionId == 1011) {
								ErrorQuery myErrorRes = new ErrorQuery(messageBody);
								// Success needs "error_code" to equal "0", and only then is the
								// form reset. Otherwise an error dialog is shown with titleMsg.
								if (myErrorRes.getStringValue("error_code").equals("0")) {
									String orgContent;
									if (bankToStock) {
										orgContent = "已转入证券" + balance
												+ "元，请及时查看确认";
									} else {
										orgContent = "已转入银行卡" + balance
												+ "元，请及时查看确认";
									}
									String entrustNum = myErrorRes.getStringValue("entrust_no");
									String showContent = orgContent;
									if (!TextUtils.isEmpty(entrustNum)) {
										showContent += ",委托编号:" + entrustNum;
									}
									DialogUtils.showThreeButtonDialog(
											getActivity(), "转账成功",
											TradeTextUtils.formatContent(showContent), "", null, "", null, "确认",
											new CommonSelectDialog.OnDialogClickListener() {
												@Override
												public void onClickListener(
														CommonSelectDialog dialog) {
													if (dialog != null
															&& dialog.isShowing()) {
														dialog.dismiss();
													}
												}
											});
									reset();
								} else {
									DialogUtils.showErrorDialog(
											getActivity(), titleMsg,
											"转账委托失败！");
								}
							}

						}
					}
				}
			});
		}
	};

	/**
	 * 设置账号默认显示的密码
	 */
	private void setDefaultPwd() {
		// Requires bankBodies to be non-null and in spinner order; the only caller checks for null
		// first. Password type 4 hides both rows. Any value not listed leaves both rows as they
		// were.
		com.wellebex.common.model.BankCardInfo bankBody = bankBodies[mBankSpinner
		                .getSelectedItemPosition()];

		if (bankToStock) {
			if (bankBody.getTransferInPwdType() == 2) {// 只有银行密码
				mBankPwdRow.setVisibility(View.VISIBLE);
				mSecuPwdRow.setVisibility(View.GONE);
			} else if (bankBody.getTransferInPwdType() == 1) {// 只有资金密码
				mBankPwdRow.setVisibility(View.GONE);
				mSecuPwdRow.setVisibility(View.VISIBLE);
			} else if (bankBody.getTransferInPwdType() == 3) {// 银行密码和资金密码都需要
				mBankPwdRow.setVisibility(View.VISIBLE);
				mSecuPwdRow.setVisibility(View.VISIBLE);
			} else if (bankBody.getTransferInPwdType() == 4) {
				mBankPwdRow.setVisibility(View.GONE);
				mSecuPwdRow.setVisibility(View.GONE);
			}

		} else {
			if (bankBody.getTransferOutPwdType() == 2) {// 只有银行密码
				mBankPwdRow.setVisibility(View.VISIBLE);
				mSecuPwdRow.setVisibility(View.GONE);
			} else if (bankBody.getTransferOutPwdType() == 1) {// 只有资金密码
				mBankPwdRow.setVisibility(View.GONE);
				mSecuPwdRow.setVisibility(View.VISIBLE);
			} else if (bankBody.getTransferOutPwdType() == 3) {// 银行密码和资金密码都需要
				mBankPwdRow.setVisibility(View.VISIBLE);
				mSecuPwdRow.setVisibility(View.VISIBLE);
			} else if (bankBody.getTransferOutPwdType() == 4) {
				mBankPwdRow.setVisibility(View.GONE);
				mSecuPwdRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Written on submit before the request goes out, and read by mHandler when it builds the
	 * success text.
	 */
	private String balance;

	// 清除金额和密码
	private void reset() {
		// Clears only the three text fields; the spinner selections and the balance field stay as
		// they are.
		mBankPwdET.setText("");
		mSecuritiesPwdET.setText("");
		mBalanceET.setText("");
	}
}
