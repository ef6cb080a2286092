/*
 * Lets the user query a bank account balance from a bank transfer screen. On init the screen reads
 * bank cards cached on the selected account, or requests them and waits for the reply. It then
 * fills a bank spinner, and on submit checks the passwords each card's password type requires
 * before sending a typed request. Every reply passes through mHandler, which clears the password
 * fields and routes successful bodies to doPacket by mTradeType and function id. A balance reply
 * with a balance is shown at once; one without a balance but with a serial number goes to
 * checkSerialNo, whose flow reply handleQueryFlowResult matches against SerialNo. bankBodies must
 * stay in the same order as the bank spinner, because spinner positions index it directly.
 */
package com.wellebex.trade.general.bank;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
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
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.BankAccountQuery;
import com.wellebex.armo.sdk.common.busi.fund2.BankTransfer;
import com.wellebex.armo.sdk.common.busi.trade.BankTransferRequest;
import com.wellebex.armo.sdk.common.busi.trade2.SerialNoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.BankCardInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.common.network.HsHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 银行余额查询
 */
public class BankPostBalanceActivity extends AbstractTradeActivity 
{
	/**
	 * Set from a balance reply that carried no usable balance; handleQueryFlowResult matches
	 * entrust_no against it, and the messages in handleQueryFlowResult and error() quote it.
	 */
	private String SerialNo ;
	/**
	 * 转账类型
	 */
	private int mTradeType;
	/** 银行卡信息数据 */
	private BankCardInfo[] bankBodies;
	/**
	 * Its items are built in step with curMoneyTypes, so its selected position is used as an index
	 * into curMoneyTypes on submit.
	 */
	private Spinner mMoneyTypeSpinner;
	/**当前选择的银行转账方式支持的币种列表**/
	private List<String> curMoneyTypes = null;

	/** 输入银行帐号相关 */
	private EditText mBankPwdET;
	private EditText mSecuritiesPwdET;
	/**
	 * These two rows are shown or hidden by setDefaultPwd according to the selected card's
	 * password type.
	 */
	private LinearLayout mBankPwdRow;
	private LinearLayout mSecuPwdRow;
	private Spinner mBankSpinner;
	private Button mBtnSubmit;
	/**
	 * Read only through getActivtyType, which turns it into the 0/1/2 type that picks the card
	 * source and the fund account.
	 */
	private String fromActivity;	//来自于哪个界面
	private LinearLayout moneyTypeRow;
	private boolean retry=true;

	/**
	 * Uses the "title" intent extra when it is non-empty, otherwise the st_bankbalance string
	 * resource.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		String title = getIntent().getStringExtra("title");
		if (CommonUtils.isEmptyText(title)) {
			return getResources().getString(R.string.st_bankbalance);
		} else {
			title = getIntent().getStringExtra("title");
			return title;
		}
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		// Inflates into the container returned by getMainLayout rather than replacing the whole
		// content view.
		View.inflate(context, R.layout.trade_bank_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Defaults to 1 and is replaced by the selected account's type id when an account is
		// selected; doPacket and checkSerialNo branch on this value.
		mTradeType = 1;
		fromActivity = getIntent().getStringExtra("fromActivity");					//得到其父Activity
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
			mTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId();
		}
		// loadViews must run first, because setBankInfo fills mBankSpinner and
		// setSoftInputListener binds the password fields that loadViews looks up.
		loadViews();
		setBankInfo();
		setSoftInputListener();
	}
	
	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// Both password fields are bound to the same keyboard instance, which uses the scroll view
		// sv as its container.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(mBankPwdET);
		mSoftKeyBoardForEditText.bindEditText(mSecuritiesPwdET);
	}
	
	/**
	 * 设置银行信息数据.
	 */
	private void setBankInfo() {
		// A null array means the cards are not loaded yet. Activity types 1 and 2 then show
		// progress and request them, while type 0 sends nothing. When a reply arrives, doPacket
		// stores the cards on the account and calls this method again, so the second pass reaches
		// the else branch.
		bankBodies = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getBankCards(getActivtyType());
		if (bankBodies == null) {
			if (getActivtyType() == 1 || getActivtyType() == 2) {
				this.showProgressDialog();
			}
			if (getActivtyType() == 1) {
				TradeRequests.queryCommonBankInfo(mTradeType, mHandler);
			} else if (getActivtyType() == 2) {
				TradeRequests.queryMultiBankInfo(mHandler);
			}
		} else {
			if (bankBodies.length == 0) {
				// With an empty list the spinner gets no adapter, so no selection listener fires
				// and the password rows stay as the layout set them.
				DialogUtils.showMessage(this.getActivity(), "您没有转账相关银行！请确认");
				return;
			}
			// The names come from the account rather than from bankBodies, so getBankNames must
			// return them in the same order as getBankCards or the spinner positions will index
			// the wrong card.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getBankNames(getActivtyType()));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mBankSpinner.setAdapter(adapter);
		}
	}
	
	//来自于哪个界面
	private int getActivtyType() {
		// The result defaults to 2 when fromActivity is null. "1-21-6-4" gives 1 and "1-21-7-8"
		// keeps 2; any other non-null value gives 0. For example, "1-21-6-1" yields 0.
		int type = 2;
		if (fromActivity != null) {
			if (fromActivity.equals("1-21-6-4")) {
				type = 1;
			} else if (!fromActivity.equals("1-21-7-8")) {
				type = 0;
			}
		}
		return type;
	}
	/**
	 * 加载控件到xml.
	 */
	private void loadViews() {
		mMoneyTypeSpinner = (Spinner) this.findViewById(R.id.moneytypespinner);
		mBankPwdET = (EditText) this.findViewById(R.id.bankpwd);
		mSecuritiesPwdET = (EditText) this.findViewById(R.id.securitiespwd);
		mBankPwdRow = (LinearLayout) this.findViewById(R.id.bankpwdRow);
		mSecuPwdRow = (LinearLayout) this.findViewById(R.id.securitiespwdRow);
		// The balance row is always hidden on this screen. The money type row starts hidden and is
		// only shown once a card with a known currency is selected.
		this.findViewById(R.id.balanceRow).setVisibility(View.GONE);
		mBankSpinner = (Spinner) this.findViewById(R.id.bankTypeSpinner);
		moneyTypeRow = (LinearLayout) this.findViewById(R.id.moneyTypeRow);
		moneyTypeRow.setVisibility(View.GONE);
		// 选择银行时,更新币种列表和密码输入行

		mBankSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Rebuilds curMoneyTypes on each selection, and it never holds more than one
				// entry. That entry comes from the selected card only if the shown text equals the
				// card's bank name, the card's money type is non-blank and TradeUtils gives a
				// non-blank currency name for it. Otherwise the list stays empty and the row is
				// hidden.
				if (bankBodies != null) {
					//显示银行支持的币种
					String bankName = ((TextView)view).getText().toString();
					List<String> temhslist = new ArrayList<String>();
					curMoneyTypes = new ArrayList<String>();
					if(bankName.equals(bankBodies[position].getBankName()) 
							&& bankBodies[position].getMoneyType() != null && bankBodies[position].getMoneyType().trim().length() > 0){
						String str = TradeUtils.getCurrencyName(bankBodies[position].getMoneyType());
						if(str != null && str.trim().length() > 0){
							temhslist.add(str);
							curMoneyTypes.add(bankBodies[position].getMoneyType());
						}
					}
					if(curMoneyTypes.size() > 0){
						String[] moneyTypes = new String[temhslist.size()];
						temhslist.toArray(moneyTypes);// 将list转化为数组.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(BankPostBalanceActivity.this,android.R.layout.simple_spinner_item, moneyTypes);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mMoneyTypeSpinner.setAdapter(adapter);
						moneyTypeRow.setVisibility(View.VISIBLE);
					}else{
						moneyTypeRow.setVisibility(View.GONE);
					}

					// The password rows are refreshed on every bank change, because each card can
					// require different passwords.
					setDefaultPwd();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mBtnSubmit = (Button) this.findViewById(R.id.submit_ok_button);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountDownButtonHelper.preventFastClick(v, 2, false);
				// 银行密码
				String bankPwd = mBankPwdET.getText().toString();
				// 资金密码
				String securittyPwd = mSecuritiesPwdET.getText().toString();
				// 银行位置
				int index = mBankSpinner.getSelectedItemPosition();
				// An empty currency is sent when the selected card offered none; otherwise the
				// code at the money spinner position is sent.
				String monetType = "";
				if(curMoneyTypes != null && curMoneyTypes.size()>0){
					int currIndex = mMoneyTypeSpinner.getSelectedItemPosition();
					if(currIndex == -1 && curMoneyTypes != null && currIndex > curMoneyTypes.size()-1){
						DialogUtils.showMessage(getActivity(), "币种选择错误！");
						return ;
					}
					monetType = curMoneyTypes.get(currIndex);
				}
				// A position of -1 means no bank is selected, so a dialog is shown and no request
				// is sent.
				if (index == -1) {
					DialogUtils.showSelectDialog(getActivity(), "提示", "银行选择错误！",
							new CommonSelectDialog.OnDialogClickListener(){
						public void onClickListener(CommonSelectDialog dialog) {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
						}
					});
				} else {
					BankCardInfo info = bankBodies[index];
					String bankNo = info.getBankNo();
					String clienCode = info.getBankAccount();
					String fundAcc = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getFundAccount();
					// For activity type 2 each card carries its own fund account, which replaces
					// the selected account's fund account.
					if (getActivtyType() == 2) {
						fundAcc = info.getFundAccount();
					}
					// Password type 2 needs the bank password, 1 needs the fund password and 3
					// needs both; any other value, including 0 for a missing type, skips the
					// checks. Example: with type 3, both fields empty gives the combined message,
					// while bank filled and fund empty gives "请输入资金密码！".
					int checkpass = passwordType(info);
					if (checkpass == 2) {
						if (bankPwd == null || bankPwd.equals("")) {
							DialogUtils.showMessage(getActivity(), "请输入银行密码！");
							return;
						}
					} else if (checkpass == 1) {
						if (securittyPwd == null || securittyPwd.equals("")) {
							DialogUtils.showMessage(getActivity(), "请输入资金密码！");
							return;
						}
					} else if (checkpass == 3) {
						if (bankPwd == null || bankPwd.equals("")) {
							if (securittyPwd == null || securittyPwd.equals("")) {
								DialogUtils.showMessage(getActivity(), "请输入银行和资金密码！");
								return;
							}
						}
						if (bankPwd == null || bankPwd.equals("")) {
							DialogUtils.showMessage(getActivity(), "请输入银行密码！");
							return;
						}
						if (securittyPwd == null || securittyPwd.equals("")) {
							DialogUtils.showMessage(getActivity(), "请输入资金密码！");
							return;
						}
					}
					// 发送请求
					showProgressDialog();
					// The checked password type, bank account and fund account go along with the
					// passwords, so the request can carry whichever passwords the card needs; the
					// reply comes back through mHandler.
					TradeRequests.sendTypedRequest(bankNo, bankPwd, securittyPwd, monetType,mTradeType,
							mHandler, checkpass, clienCode,fundAcc);
	                // Only the bank password is cleared here; reset() clears both fields again
	                // when any reply arrives.
	                mBankPwdET.setText("");
				}
			}
		});
	}

	/**处理异步请求返回的数据**/
	private HsHandler mHandler = new HsHandler() {
		// Callbacks are moved onto the UI thread. Progress is dismissed and the passwords are
		// cleared before the return code is checked, so a failed or successful reply both leave
		// the fields empty.
		public void hsHandleMessage(final Message msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (msg.obj == null || !(msg.obj instanceof INetworkEvent))
						return;
					dismissProgressDialog();
					reset();
					INetworkEvent event = (INetworkEvent) msg.obj;
					if (event.getReturnCode() != 0) {
						String strInfo = event.getErrorInfo();
						DialogUtils.showMessage(getActivity(), strInfo);
						return;
					} else {
						int functionId = event.getFunctionId();
						byte[] data = event.getMessageBody();
						doPacket(functionId, data);
					}
				}
			});
		}

		@Override
		public void error(INetworkEvent event) {
			reset();
			String errorMsg;
			// 501 and 1012 are the function ids that doPacket routes flow replies on. A failure on
			// them still reports the entrust as accepted and quotes SerialNo, instead of passing
			// the error to the base handler.
			if (event.getFunctionId() == 501 || event.getFunctionId() == 1012) {
				errorMsg = "委托成功, 请到转账流水界面查询, 委托编号:" + SerialNo;
				DialogUtils.showMessage(getActivity(), errorMsg);
				return;
			}
			super.error(event);	
		}

		@Override
		public void errorResult() {
			// Closes the progress dialog and clears the passwords without showing any message.
			dismissProgressDialog();
			reset();
		}
	};

	/**
	 * A reply with no rows is reported as an accepted entrust with its serial number. Otherwise
	 * every row is scanned for an entrust_no equal to SerialNo. Status "2" shows that row's
	 * occur_balance, and any other status shows an alert quoting the serial number. If several
	 * rows match, each one opens its own dialog.
	 */
	private void handleQueryFlowResult(byte[] data) {
		if (data == null) {
			return;
		}

		CodeQueryResponse flowRequest = new CodeQueryResponse(data);
		int length = flowRequest.getRowCount();
		if (length <= 0 || flowRequest == null || flowRequest.getDataset() == null) {
			String msg = "委托成功, 请到转账流水界面查询, 委托编号:" + SerialNo;
			if(retry){
				DialogUtils.showMessage(getActivity(), msg);
			}else{
				DialogUtils.showMessage(getActivity(), msg);
			}
			return;
		}
		// 如果流水表里有此笔流水，就是实际的转账结果。
		flowRequest.rewind();
		// Set by any matching row whatever its status, so the no-match alert below only appears
		// when no row carries SerialNo.
		boolean flag = false;
		for (int i = 0; i < length; i++) {
			flowRequest.moveToNext();
			String serisonum = flowRequest.getStringValue("entrust_no");
			String entrust_status = flowRequest.getStringValue("entrust_status");
			if (serisonum.equals(SerialNo)) {//委托结果为2 已成交, 其他结果为委托编号, 请到转账流水界面查询
				if ("2".equals(entrust_status)) {
					String balance = flowRequest.getStringValue("occur_balance");
					altertBalance(balance);
					flag = true;
				} else {
					String msg = "委托成功, 请到转账流水界面查询, 委托编号:" + SerialNo;
					DialogUtils.showAlert(getActivity(), "余额查询", msg );
					flag = true;
				}
			}
		}
		//没匹配到查询到的流水
		if (!flag) {
			String msg = "委托成功, 请到转账流水界面查询, 委托编号:" + SerialNo;
			if(retry){
				DialogUtils.showAlert(getActivity(), "余额查询", msg);
			}else{
				DialogUtils.showAlert(getActivity(), "余额查询", msg);
			}
		}
	}

	/**
	 * Example: a balance of "1234.56" is shown as "余额：1234.56"; the confirm button only dismisses
	 * the dialog.
	 */
	private void altertBalance(String balance) {
		String msg = "余额：" + balance;
		DialogUtils.showEntrustResultDialog(getActivity(), true, "余额查询", msg, "", null ,"确定", new EntrustResultDialog.OnResultClickListener(){
			public void OnClick(Dialog dialog) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Dispatches first on mTradeType and then on function id, so the same id is parsed differently
	 * per type. For id 452, types 1 and 4 parse a BankTransferRequest, type 2 a fund2
	 * BankAccountQuery and type 3 a BankInfoRequest. Null data, unknown types and unknown ids do
	 * nothing.
	 */
	private void doPacket(int functionId, byte[] data) {
		switch (mTradeType) {
		case 1:
		case 4:

			if (functionId == 9601) {// 统一银证接口返回包分析
				if (data == null) {
					break;
				}
				
				BankAccountQuery bacQueryReq = new BankAccountQuery(data);
				// 银行资金账号个数
				int len = bacQueryReq.getRowCount();
				if (len == 0 || bacQueryReq == null || bacQueryReq.getDataset() == null) {
					// The confirm button also finishes the activity, because the screen is useless
					// without a bank.
					DialogUtils.showSelectDialog(getActivity(), "余额查询", "您没有银证转账相关银行！请确认",
							new CommonSelectDialog.OnDialogClickListener() {
								public void onClickListener(CommonSelectDialog dialog) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									BankPostBalanceActivity.this.finish();
								}
							});
					return;
				}
				bacQueryReq.rewind();
				// Rows whose bank_type is "1" are inserted at the head, and the others are
				// appended. Example: rows A (0), B (1), C (1) end up as C, B, A.
				LinkedList<BankCardInfo> linkedlist = new LinkedList<BankCardInfo>();
				// 分析银行取款帐号列表
				for (int i = 0; i < len; i++) {
					bacQueryReq.moveToNext();
					BankCardInfo bankCardInfo = new BankCardInfo();
					bankCardInfo.setBankName(bacQueryReq.getBankName());// 银行名称
					bankCardInfo.setMoneyType(bacQueryReq.getMoneyType());// 币种
					bankCardInfo.setBankNo(bacQueryReq.getBankNo());// 银行代码
					bankCardInfo.setBankAccount(bacQueryReq.getBankAccount());// 银行账号
					bankCardInfo.setFundAccount(bacQueryReq.getFundAccount());//资金账号
					
					// The password type comes from bank_password_require, falling back to
					// showpassword when that value is blank.
					String checkbrank =  bacQueryReq
					.getStringValue("bank_password_require");
					if(checkbrank==null || checkbrank.trim().length()<=0){
						checkbrank =  bacQueryReq	.getStringValue("showpassword");
					}
					bankCardInfo.setPasswordType(checkbrank);//密码类型
					if (bacQueryReq.getStringValue("bank_type").equals("1") ) {
						linkedlist.add(0, bankCardInfo);
					} else {
						linkedlist.add(bankCardInfo);
					}
				}
				// 将linkedlist转换为BankCardInfo[]
				bankBodies = linkedlist.toArray(new BankCardInfo[0]);
				// The cards are stored as unified cards on the account, and setBankInfo then
				// re-reads the cards for the current activity type to fill the spinner.
				getWinnerApplication().getTradeLoginConfig().getSelectedAccount().setUnifiedBankCards(bankBodies);
				// 刷新银行列表
				setBankInfo();
			} else if (functionId == 452) {
				if (data == null) {
					break;
				}
				// Builds the card array in row order. The password type comes from
				// password_require, falling back to show_password when that value is blank.
				BankTransferRequest bankRequest = new BankTransferRequest(data);
				int len = bankRequest.getRowCount();
				bankRequest.rewind();
				if (bankRequest == null || bankRequest.getDataset() == null || len == 0) {
					DialogUtils.showSelectDialog(getActivity(), "余额查询", "您没有转账相关银行！请确认",
							new CommonSelectDialog.OnDialogClickListener() {
						public void onClickListener(CommonSelectDialog dialog) {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
							BankPostBalanceActivity.this.finish();
						}
					});
					return;
				}
				// 分析银行取款帐号列表
				bankBodies = new BankCardInfo[len];
				for (int i = 0; i < len; i++) {
					bankRequest.moveToNext();

					bankBodies[i] = new BankCardInfo();
					bankBodies[i].setBankName(bankRequest.getStringValue("bank_name"));// 银行名称
					bankBodies[i].setMoneyType(bankRequest.getStringValue("money_type"));// 币种
					bankBodies[i].setBankNo(bankRequest.getStringValue("bank_no"));// 银行代码
					bankBodies[i].setBankAccount(bankRequest.getStringValue("bank_account"));// 银行帐号
					bankBodies[i].setFundAccount(bankRequest.getFundAccount());//资金账号
					
					String checkbrank = bankRequest.getStringValue("password_require");
					if(checkbrank==null || checkbrank.trim().length()<=0){
						checkbrank = bankRequest.getStringValue("show_password");
					}
					
					bankBodies[i].setPasswordType(checkbrank);//密码类型
				}
				getWinnerApplication().getTradeLoginConfig().getSelectedAccount().setBankCards(bankBodies);
				// 刷新银行列表
				setBankInfo();
			} else if (functionId == 502) {// 银行余额查询
				if (data == null) {
					break;
				}
				// On error number "0" only the first row is read. A blank balance, or one exactly
				// equal to "0", counts as no balance, so SerialNo is taken from the reply and a
				// flow query follows. Example: "0" triggers the lookup, "15.00" is shown directly.
				// A blank serial gives the failure message.
				SerialNoQuery seriaNumQuery = new SerialNoQuery(data);
				// 分析账户信息
				if (seriaNumQuery.getRowCount() <= 0 || seriaNumQuery == null || seriaNumQuery.getDataset() == null) {
					DialogUtils.showMessage(getActivity(), "获取银行余额失败!");
					return;
				}
				if (seriaNumQuery.getErrorNo().equals("0")) {
					seriaNumQuery.rewind();
					seriaNumQuery.moveToNext();
					// 成功查询回来
					String balance = seriaNumQuery.getStringValue("occur_balance");
					if (balance == null || balance.trim().length() <= 0 || balance.equals("0")) {
						SerialNo = seriaNumQuery.getSerialNo();
						if(SerialNo.trim().length() > 0){
							checkSerialNo(SerialNo);
							return;
						}
						DialogUtils.showMessage(getActivity(), "获取银行余额失败!");
						return;
					}
					altertBalance(balance);
				} else {
					String msg = seriaNumQuery.getErrorInfo();
					DialogUtils.showMessage(getActivity(), msg);
					return;
				}

			} else if (functionId == 501) {
				// 更新流水查询
				handleQueryFlowResult(data);
			}
			break;
		case 2:
			if (functionId == 452) {
				if (data == null) {
					break;
				}
				// The fully qualified name is needed because a trade2 BankAccountQuery is already
				// imported for the 9601 branch.
				com.wellebex.armo.sdk.common.busi.fund2.BankAccountQuery bankQuery = new com.wellebex.armo.sdk.common.busi.fund2.BankAccountQuery(
						data);
				int len = bankQuery.getRowCount();
				bankQuery.rewind();
				if (bankQuery == null || bankQuery.getDataset() == null || len == 0) {
					DialogUtils.showSelectDialog(getActivity(), "余额查询", "您没有转账相关银行！请确认",
							new CommonSelectDialog.OnDialogClickListener() {
						public void onClickListener(CommonSelectDialog dialog) {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
							BankPostBalanceActivity.this.finish();
						}
					});
					return;
				}
				// 分析银行取款帐号列表
				bankBodies = new BankCardInfo[len];
				for (int i = 0; i < len; i++) {
					bankQuery.moveToNext();

					bankBodies[i] = new BankCardInfo();
					bankBodies[i].setBankName(bankQuery.getBankName());// 银行名称
					bankBodies[i].setMoneyType(bankQuery.getMoneyType());// 币种
					bankBodies[i].setBankNo(bankQuery.getBankNo());// 银行代码
					bankBodies[i].setBankAccount(bankQuery.getBankAccount());// 银行帐号
					bankBodies[i].setFundAccount(bankQuery.getStringValue("fund_account"));//资金账号
					// Unlike the other branches, this one has no fallback field when the password
					// type is blank.
					String checkPass = bankQuery.getBankPasswordRequire();
					bankBodies[i].setPasswordType(checkPass);//密码类型
				}
				getWinnerApplication().getTradeLoginConfig().getSelectedAccount().setBankCards(bankBodies);
				// 刷新银行列表
				setBankInfo();
			} else if (functionId == 1012) {// 更新流水查询
			    // This is the reply to the type-2 flow query sent by checkSerialNo.
			    handleQueryFlowResult(data);
			} else if (functionId == 1013) {// 银行余额查询
				if (data == null) {
					break;
				}
				// Unlike id 502 for types 1 and 4, any non-blank balance, including "0", is shown
				// directly. Only a blank balance leads to the serial-number lookup. On failure the
				// error info is appended to a fixed prefix.
				BankTransfer bankClient = new BankTransfer(data);
				if (bankClient.getRowCount() <= 0 || bankClient == null || bankClient.getDataset() == null ) {
					DialogUtils.showMessage(getActivity(), "获取银行余额失败!");
					return;
				}
				if (bankClient.getErrorNo().equals("0")) {
					bankClient.rewind();
					bankClient.moveToNext();
					// 成功查询回来
					String moneyString = bankClient.getStringValue("occur_balance");
					if (moneyString != null && moneyString.trim().length() > 0) {
						altertBalance(moneyString);
					} else {
						SerialNo = bankClient.getSerialNo();
						if(SerialNo.trim().length() > 0){
							checkSerialNo(SerialNo);
							return;
						}
						DialogUtils.showMessage(getActivity(), "获取银行余额失败!");
					}
				} else {
					String msg = "获取银行余额失败!" + bankClient.getErrorInfo();
					DialogUtils.showMessage(getActivity(), msg);
					return;
				}

			}
			break;
		case 3:
			if (functionId == 452) {
				if (data == null) {
					break;
				}
				BankInfoRequest bankQuery = new BankInfoRequest(
						data);
				int len = bankQuery.getRowCount();
				bankQuery.rewind();
				if (bankQuery == null || bankQuery.getDataset() == null || len == 0) {
					// Here the activity is finished only when the dialog is non-null and still
					// showing, because finish() sits inside that check.
					DialogUtils.showSelectDialogWithButton(getActivity(), "余额查询", "您没有转账相关银行！请确认","确认",
							new CommonSelectDialog.OnDialogClickListener() {
						public void onClickListener(CommonSelectDialog dialog) {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
								BankPostBalanceActivity.this.finish();
							}
						}
					});
					return;
				}
				// 分析银行取款帐号列表
				bankBodies = new BankCardInfo[len];
				for (int i = 0; i < len; i++) {
					bankQuery.moveToNext();

					bankBodies[i] = new BankCardInfo();
					bankBodies[i].setBankName(bankQuery.getBankName());// 银行名称
					bankBodies[i].setMoneyType(bankQuery.getMoneyType());// 币种
					bankBodies[i].setBankNo(bankQuery.getBankNo());// 银行代码
					bankBodies[i].setBankAccount(bankQuery.getBankAccount());// 银行帐号
					bankBodies[i].setFundAccount(bankQuery.getStringValue("fund_account"));//资金账号
					
					// The password type comes from password_require, falling back to
					// getShowPassword when that value is blank.
					String checkPass = bankQuery.getStringValue("password_require");
					
					if(checkPass==null || checkPass.trim().length()<=0){
						checkPass = bankQuery.getShowPassword();
					}
					
					
					bankBodies[i].setPasswordType(checkPass);//密码类型
					}
				getWinnerApplication().getTradeLoginConfig().getSelectedAccount().setBankCards(bankBodies);
				// 刷新银行列表
				setBankInfo();
			} else if (functionId == 502) {// 银行余额查询
				if (data == null) {
					break;
				}
				// This follows the same rules as id 1013 for type 2: a "0" balance is shown as is,
				// and only a blank balance leads to the serial lookup.
				SerialNoQuery bankClient = new SerialNoQuery(
						data);
				if (bankClient.getRowCount() <= 0 || bankClient == null || bankClient.getDataset() == null ) {
					DialogUtils.showMessage(getActivity(), "获取银行余额失败!");
					return;
				}
				if (bankClient.getErrorNo().equals("0")) {
					bankClient.rewind();
					bankClient.moveToNext();
					// 成功查询回来
					String moneyString = bankClient.getStringValue("occur_balance");
					if (moneyString != null && moneyString.trim().length() > 0) {
						altertBalance(moneyString);
					} else {
						SerialNo = bankClient.getSerialNo();
						if(SerialNo.trim().length() > 0){
							checkSerialNo(SerialNo);
							return;
						}
						DialogUtils.showMessage(getActivity(), "获取银行余额失败!");
					}
				} else {
					String msg = bankClient.getErrorInfo();
					DialogUtils.showMessage(getActivity(), msg);
					return;
				}

			}else if (functionId == 501) {
				// 更新流水查询
				handleQueryFlowResult(data);
			}
			break;
		}
	}

	/**
	 * Clears both password fields; it is called on every reply and every failure.
	 */
	private void reset() {
		mBankPwdET.setText("");
		mSecuritiesPwdET.setText("");
	}

	/** 根据密码类型显示密码输入行. */
	private void setDefaultPwd() {
		// The card is indexed by the current bank spinner position. Type 2 shows only the bank
		// password row, 1 only the fund row, 3 both rows and 4 neither. Any other value, such as
		// 0, leaves the rows as they were.
		BankCardInfo info = bankBodies[mBankSpinner.getSelectedItemPosition()];
		if (passwordType(info) == 2) {// 输入银行密码
			mBankPwdRow.setVisibility(View.VISIBLE);
			mSecuPwdRow.setVisibility(View.GONE);
		} else if (passwordType(info) == 1) {// 输入券商密码
			mBankPwdRow.setVisibility(View.GONE);
			mSecuPwdRow.setVisibility(View.VISIBLE);
		} else if (passwordType(info) == 3) {// 银行加券商 两个密码
			mBankPwdRow.setVisibility(View.VISIBLE);
			mSecuPwdRow.setVisibility(View.VISIBLE);
		} else if (passwordType(info) == 4) { // 不输入密码
			mBankPwdRow.setVisibility(View.GONE);
			mSecuPwdRow.setVisibility(View.GONE);
		}
	}
	
	private void checkSerialNo(String serialno) {
		CodeQueryResponse flowRequest = null;
		
		// Each trade type has its own pair of constructor arguments. A type outside 1 to 4 leaves
		// the request null, so nothing is sent and the user sees no further message.
		switch (mTradeType) {
		
		case 1:
			flowRequest = new CodeQueryResponse(103,
					501);
			break;
		case 2:
			flowRequest = new CodeQueryResponse(111,
					1012);
			break;
		case 3:
			flowRequest = new CodeQueryResponse(112,
					501);
			break;
		case 4:
			flowRequest = new CodeQueryResponse	(18,
					501);
			break;
		}

		if (flowRequest != null) {
			// The start and end dates are both set to the current time's formatted date, so only
			// today's flow is searched, together with the serial number.
			flowRequest.setStringValue("start_date", TradeUtils.formatTimestamp(System.currentTimeMillis()));
			flowRequest.setStringValue("end_date", TradeUtils.formatTimestamp(System.currentTimeMillis()));
			flowRequest.setStringValue("serial_no", serialno);
			// The reply returns through mHandler, and doPacket routes it on 501 or 1012 to
			// handleQueryFlowResult.
			MacsRequests.sendBusinessWith(flowRequest, mHandler,true);
			return;
		}
	}

	/** The card's password type as a number (first digit of password_require), 0 when not given. */
	private static int passwordType(BankCardInfo info) {
		String type = info.getPasswordType();
		// Only the first character of the trimmed value counts. Example: " 3x" gives 3, while "Y",
		// a blank string or null gives 0, and 0 matches no case in setDefaultPwd or on submit.
		return type != null && type.trim().length() > 0 && Character.isDigit(type.trim().charAt(0))
				? type.trim().charAt(0) - '0' : 0;
	}
}
