/*
 * Runs a form for splitting a held fund after close. The user picks a fund code through a search
 * panel, sees how much can be split, enters an amount, and submits after checks, a confirmation
 * list and an eligibility step. Choosing a code sets the shared fields mStockInfo and
 * mExchangeType. It then selects the matching shareholder account in the spinner and queries the
 * available amount. One handler, mHandler, receives every network reply and dispatches on the
 * function id to fill the search list, the available amount or the result dialog.
 */
package com.wellebex.winner.fund;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.fund.StockAccountSplitRequest;
import com.wellebex.armo.sdk.common.busi.fund.StockOrderCancelRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金盘后分拆
 * 
 */
public class FundSplitActivity extends AbstractTradeActivity {
	// 下拉列表选择股东代码Spinner
	private Spinner mStockAccountSP;
	// 基金代码输入框
	private EditText mFundCodeET;
	// 基金名称输入框
	private EditText mFundNameET;
	// 可拆分基金数量

	private EditText mAvailableAmountET;
	// 股东账号
	private String mStockAccount;
	// 股票
	private StockInfo mStockInfo;

	private EditText mAmountET;

	protected HsTradeCodeSearchLayout searchLayout;

	private String mExchangeType;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_fund_split_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		// initComponent must run before getStockAccount, because it looks up the spinner that
		// getStockAccount fills with an adapter.
		initComponent();

		getStockAccount();

		// The eligibility process is the only caller of doSubmit, through goEntruest, so an order
		// is sent only after the eligibility flow lets it continue; cancelling it does nothing.
		stockEligPrincipleProcess = new StockEligPrincipleProcess(this,
				new ContinueEntruest() {

					@Override
					public void goEntruest() {
						doSubmit();
					}

					@Override
					public void cancleElig() {
					}
				});

	}

	@Override
	public CharSequence getCustomeTitle() {
		return "基金盘后分拆";
	}

	/**
	 * 提交按钮的点击事件处理
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only the submit button is wired to this listener, and it starts validation rather
			// than sending directly.
			if (view.getId() == R.id.submit_button) {
				doCheck();
			}
		}
	};

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		searchLayout = (HsTradeCodeSearchLayout) findViewById(R.id.layout_lof_code_search);
		mStockAccountSP = (Spinner) findViewById(R.id.fund_split_shareholder_sp);
		mFundCodeET = (EditText) findViewById(R.id.fundcode_et);
		mFundNameET = (EditText) findViewById(R.id.fundname_et);
		mAvailableAmountET = (EditText) findViewById(R.id.availableamount_et);
		mAmountET = (EditText) findViewById(R.id.amount_et);
		mAvailableAmountET.setCursorVisible(false);
		mAvailableAmountET.setFocusable(false);
		mAvailableAmountET.setFocusableInTouchMode(false);
		mFundNameET.setCursorVisible(false);
		mFundNameET.setFocusable(false);
		mFundNameET.setFocusableInTouchMode(false);
		mAmountET.addTextChangedListener(new TextWatcher() {
			// The flag is set while this watcher rewrites the text itself, so the onTextChanged
			// calls fired by its own setText calls skip this branch.
			boolean error = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The pattern matches when the text holds any Latin letter in either case. The
				// field then ends empty: for example, typing "12a" with count 1 first sets "",
				// then a message is shown and the text is cleared again.
				if (null != s
						&& s.toString().matches("(?is).*[a-z].*")) {
					if (!error) {
						error = true;
						mAmountET.setText(count == 1 ? "" : s
								.subSequence(0, count - 1));
						Editable _etText = mAmountET.getText();
						mAmountET.setSelection(_etText.length());
						DialogUtils.showMessage(FundSplitActivity.this, "请输入数字!");
						mAmountET.setText("");
					}
				} else {
					error = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 新建按钮事件监听
		((Button) findViewById(R.id.submit_button))
				.setOnClickListener(mOnClickListener);

		ScrollView mScrollView = (ScrollView) findViewById(R.id.sv);
		// One custom keyboard serves both the fund code and the amount fields inside the scroll
		// view.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(mScrollView);
		mSoftKeyBoardForEditText.bindEditText(mFundCodeET);
		mSoftKeyBoardForEditText.bindEditText(mAmountET);

		initCodeEdit();
	}

	protected HsTradeCodeSearchLayout.CodeSearchLayoutListener codeSearchListener;

	private void initCodeEdit() {
		codeSearchListener = new HsTradeCodeSearchLayout.CodeSearchLayoutListener() {

			@Override
			public void onClear() {
				searchLayout.setVisibility(View.GONE);
				clear();
			}

			@Override
			public void onCancel() {
				searchLayout.setVisibility(View.GONE);
			}

			@Override
			public void onCodeChanged(String code) {
				// Blank codes send no query; results come back through mHandler and its
				// search-result branch fills searchLayout.
				if (!TextUtils.isEmpty(code)) {
					TradeRequests.queryMacsPage(mHandler, 4, code);
				}
			}

			@Override
			public void onItemSelected(CodeSeatInfo codeSeatInfo) {
				searchLayout.setVisibility(View.GONE);
				setStockSearchSelected(codeSeatInfo);
			}
		};
		searchLayout.setKeyBoard(mSoftKeyBoardForEditText);
		searchLayout.setCodeSearchLayoutListener(codeSearchListener);

		mSoftKeyBoardForEditText
				.setSoftKeyBoardListener(new MySoftKeyBoard.SoftKeyBoardListener() {

					@Override
					public void onTouchListener(View v, MotionEvent event) {

					}

					@Override
					public boolean onInputTextListener(String text) {
						boolean result = false;
						// The keyboard opens the search panel only for the code field, and only
						// for 1 to 6 characters while the panel is hidden. It reports true
						// whenever the code field has focus, whether or not the panel opened.
						if (mFundCodeET.hasFocus()) {
							boolean isFocus = true;
							if (!TextUtils.isEmpty(text) && text.length() <= 6
									&& searchLayout.getVisibility() == View.GONE) {

								searchLayout.show(text);
							}
							result = isFocus;
						}
						return result;
					}
				});
	}

	private void setStockSearchSelected(CodeSeatInfo codeSearchInfo) {
		// A fresh StockInfo replaces the old one on each selection, and the amount and available
		// fields are reset so stale values from the previous fund never remain.
		mStockInfo = new StockInfo();
		mStockInfo.setCode(codeSearchInfo.getCode());
		mStockInfo.setCodeType((short) codeSearchInfo.getCodeInfo().getCodeType());
		mStockInfo.setStockName(codeSearchInfo.getStockName());
		mExchangeType = codeSearchInfo.getExchangeType();

		// 输出界面信息
		mFundCodeET.setText(mStockInfo.getCode());
		mFundNameET.setText(mStockInfo.getStockName());
		mAvailableAmountET.setText("--");
		mAmountET.setText("");

		// Both the name and the exchange type must be non-blank; otherwise the fields stay filled
		// but no account is selected and nothing is queried.
		if (mStockInfo.getStockName().trim().length() > 0
				&& mExchangeType.trim().length() > 0) {
			// The spinner selection must be updated before queryFundInfo, because that query reads
			// the selected account from the spinner.
			getStockAccount(mExchangeType);
			queryFundInfo();
			mAmountET.setText("");
			mAmountET.requestFocus();
		} else {
			ToastUtils.showToast("无此代码，或该账号不支持此类股票交易");
		}

	}

	/**
	 * 查询用户当前持有状态信息，包括可拆分基金数量
	 */
	private void queryFundInfo() {
		// With no code or no exchange type no query is sent, and the available field keeps its
		// "--" placeholder.
		if (!CommonUtils.isEmptyText(getFundCode())
				&& !CommonUtils.isEmptyText(mExchangeType)) {
			StockAccountSplitRequest request = new StockAccountSplitRequest();
			request.setStringValue("fund_code", getFundCode());
			request.setStockAccount(getSelectedStockAccount());
			request.setExchangeType(mExchangeType);
			MacsRequests.sendBusiness(request, mHandler);
		}
	}

	/**
	 * 获取用户的股票账号，填充到Spinner中
	 */
	private void getStockAccount() {
		CharSequence[][] accountInfos = AppConfigManager.getInstance().getTradeLoginConfig()
				.getSelectedAccount().getStockAccounts();
		// Row 0 of the account table holds exchange types and row 1 the account numbers at the
		// same indexes, so row 1 must be at least as long as row 0. Each label reads as the
		// exchange name, a hyphen, and the account, which getSelectedStockAccount later splits
		// apart.
		if (accountInfos != null && accountInfos[0] != null) {
			CharSequence[] accounts = new CharSequence[accountInfos[0].length];
			for (int index = 0; index < accounts.length; index++) {
				accounts[index] = TradeUtils
						.getExchangeName(accountInfos[0][index])
						+ "-" + accountInfos[1][index];
			}

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					this, R.layout.spinner_item_mktbuy, accounts);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStockAccountSP.setAdapter(adapter);
		}
	}

	/**
	 * 清理数据
	 */
	private void clear() {
		mFundCodeET.setText("");
		mFundNameET.setText("");
		mAvailableAmountET.setText("--");
		mAmountET.setText("");
	}

	/**
	 * 检查分拆数据
	 */
	private void doCheck() {

		// The checks run in a fixed order and stop at the first failure. The amount check rejects
		// only an empty value or the literal "0", so "00" passes.
		if (CommonUtils.isEmptyText(mFundCodeET.getText().toString())) {
			DialogUtils.showMessage(this, "基金代码不能为0或空，请确认并重新输入");
			return;
		}

		String selectedStockAccount = getSelectedStockAccount();
		if (selectedStockAccount == null || CommonUtils.isEmptyText(selectedStockAccount)) {
			DialogUtils.showMessage(this, "股东账号不能为空！");
			return;
		}

		try {
			String splitAmountText = mAmountET.getText().toString();
			if (CommonUtils.isEmptyText(splitAmountText)
					|| splitAmountText.equals("0")) {
				DialogUtils.showMessage(this, "可拆分基金数量不能为0或空，请确认并重新输入");
				return;
			}
		} catch (Exception e) {
			DialogUtils.showMessage(this, "可拆分基金数量不能为0或空，请确认并重新输入");
			return;
		}

		if (CommonUtils.isEmptyText(mFundNameET.getText().toString())) {
			DialogUtils.showTipDialog(this, "提示", "基金代码名称不能为空！",
					new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					});
			return;
		}

		// A fund name can be present without mStockInfo, for instance when the field was filled
		// without a search selection, so this is checked separately.
		if (mStockInfo == null) {
			DialogUtils.showTipDialog(this, "提示", "基金信息查询失败！",
					new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					});
			return;
		}

		// For a bond code whose name contains "*", a configurable warning is shown first. Every
		// "####" in it is replaced by the fund code, and the string resource is used when the
		// configured text is empty. Only the confirm button proceeds to beforeSubmit.
		if (CommonUtils.isBondCode(mStockInfo)
				&& mStockInfo.getStockName().contains("*")) {
			String message = AppConfigManager.getInstance().getParamConfig()
					.getString("structured_fund_warning_message");

			if (TextUtils.isEmpty(message)) {
				message = getResources().getString(R.string.warning_message);
			} else if (message.contains("####")) {
				message = message.replace("####", mStockInfo.getCode());
			}

			// Showing a dialog on a finishing activity is skipped, and in that case the flow
			// simply stops.
			if (!isFinishing()) {
				DialogUtils.showTwoButtonDialog(this, "提示", message, "取消",
						new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								dialog.dismiss();
							}
						}, "确定", new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								beforeSubmit();
								dialog.dismiss();
							}
						});
			}
		} else {
			beforeSubmit();
		}
	}

	private void beforeSubmit() {
		// The confirmation list shows the code, name and amount exactly as typed.
		ArrayList<DialogListItem> datas = new ArrayList<DialogListItem>();
		AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		datas.add(new DialogListItem("基金代码", mFundCodeET.getText()
				.toString()));
		datas.add(new DialogListItem("基金名称", mFundNameET.getText()
				.toString()));
		datas.add(new DialogListItem("基金分拆数量", mAmountET.getText()
				.toString()));

		DialogUtils.createListDialog("基金分拆", new OnDialogClickListener() {
			@Override
			public void onClickListener(MiddleRealMiddleList dialog) {
				dialog.dismiss();
			}
		}, new OnDialogClickListener() {
			@Override
			public void onClickListener(MiddleRealMiddleList dialog) {
				dialog.dismiss();
				// The exchange type and account read here are the ones the eligibility check uses.
				// If it passes, goEntruest calls doSubmit, which reads the same fields again.
				EligibilityInfo eligibilityInfo = new EligibilityInfo(
						true, mFundCodeET.getText().toString(),
						mExchangeType, getSelectedStockAccount(),
						"");
				stockEligPrincipleProcess
						.setEnEligBusiKind("0185");
				stockEligPrincipleProcess.start(eligibilityInfo);

			}
		}, FundSplitActivity.this, datas, null).show();
	}

	private StockEligPrincipleProcess stockEligPrincipleProcess; // 适当性处理类

	private void doSubmit() {
		
		// The split order is sent with a StockOrderCancelRequest built from the current field
		// values. Its reply is handled in the 7604 branch of mHandler.
		StockOrderCancelRequest request = new StockOrderCancelRequest();
		// 基金代码
		request.setStringValue("fund_code", mFundCodeET.getText().toString());
		// 分拆数量
		request.setAmount(mAmountET.getText().toString());
		// 股东账号
		request.setStockAccount(getSelectedStockAccount());
		request.setExchangeType(mExchangeType);
		
		// 适当性添加参数
		if (CommonUtils.isEligibilityEnabled()
				&& "1".equals(mExchangeType)) {
			request.setStringValue("registe_sure_flag", stockEligPrincipleProcess
					.getRegisteSureFlag());
		}
		
		MacsRequests.sendBusiness(request, mHandler);
	}

	private String getFundCode() {
		return mFundCodeET.getText().toString();
	}

	/**
	 * 获取Spinner中的股东账号
	 */
	private String getSelectedStockAccount() {
		// This expects the label format built in getStockAccount, exchange name and account joined
		// by "-", and returns the second part. It returns null only when nothing is selected.
		Object spinnerAccountInfo = mStockAccountSP.getSelectedItem();
		if (spinnerAccountInfo != null) {
			String temp[] = spinnerAccountInfo.toString().split("-");
			return temp[1];
		}
		return null;
	}

	/**
	 * The search walks the spinner's item count and selects the first row whose exchange type
	 * equals the given one. If none matches, the selection and the cached mStockAccount keep their
	 * previous values, and that cached value is returned.
	 */
	private String getStockAccount(String exchangeType) {
		if (mStockAccountSP.getAdapter() != null) {
			int count = mStockAccountSP.getAdapter().getCount();
			CharSequence[][] manaInfo = AppConfigManager.getInstance().getTradeLoginConfig()
					.getSelectedAccount().getStockAccounts();
			for (int index = 0; index < count; index++) {
				if (manaInfo[0][index].equals(exchangeType)) {
					mStockAccountSP.setSelection(index);
					mStockAccount = manaInfo[1][index].toString();
					break;
				}
			}
		}
		return mStockAccount;
	}

	private void onQueryCodeSuccess(final List<CodeSeatInfo> codeInfoList) {
		// The list is handed to the search panel through mHandler's queue rather than set
		// directly.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				searchLayout.setData(codeInfoList);
			}
		});

	}

	private Handler mHandler = new HsHandler() {

		@Override
		public void error(final INetworkEvent msg) {
			dismissProgressDialog();
			// A failed reply to function 7604 shows its error text in the trade result dialog on
			// the UI thread. Other failures fall back to HsHandler's default handling.
			if (msg.getFunctionId() == 7604) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showTradeResultMsgDlg(msg.getErrorInfo(),
								FundSplitActivity.this);
					}
				});
			} else
				super.error(msg);
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}

		@Override
		public void hsHandleMessage(Message msg) {
			// The progress dialog is dismissed for every reply before dispatching, whatever the
			// function id.
			dismissProgressDialog();
			final INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] b = event.getMessageBody();

			switch (event.getFunctionId()) {
			case 217:
				StockInfoRequest stockInfoResponse = new StockInfoRequest(b);
				if (stockInfoResponse.getDataset() != null) {
					// Each row of the search reply becomes one CodeSeatInfo built from its code,
					// type, display name and exchange type. An empty reply shows a toast instead
					// of emptying the panel.
					if (stockInfoResponse.getRowCount() > 0) {
						List<CodeSeatInfo> finds = new ArrayList<CodeSeatInfo>();
						for (int index = 0; index < stockInfoResponse.getRowCount(); index++) {
							stockInfoResponse.setRowIndex(index);
							finds.add(new CodeSeatInfo(new CodeInfo(
									stockInfoResponse.getStockCode(),
									(int) stockInfoResponse.getStockType()),
									CommonUtils.getStockDisplayName(stockInfoResponse),
									stockInfoResponse.getExchangeType()));
						}
						onQueryCodeSuccess(finds);
					} else {
						ToastUtils.showToast(getResources().getString(
								R.string.hs_fund_code_check_fail));
					}
				}

				break;
			case 7604:
				StockOrderCancelRequest orderReply = new StockOrderCancelRequest(
						b);
				showTradeResultMsgDlg(
						"委托成功! 委托号: " + orderReply.getEntrustNo(),
						FundSplitActivity.this);
				// After a successful order the form is cleared, but the spinner selection and the
				// cached fund fields stay as they were.
				clear();
				break;
			case 7610:
				StockAccountSplitRequest res = new StockAccountSplitRequest(b);
				res.rewind();

				// Only the first row of the split query is read; an empty available_amount leaves
				// the field unchanged.
				if (res.moveToNext()) {
					String value = res.getStringValue("available_amount");
					if (!CommonUtils.isEmptyText(value)) {
						final String availableAmount = value;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAvailableAmountET.setText(availableAmount);
							}
						});
					}
				}

				break;
			default:
				break;

			}
		}

	};

	/**
	 * 显示交易结果对话框
	 * 
	 * @param message
	 *            传递进入的信息
	 * @param context
	 */
	private void showTradeResultMsgDlg(String message, Context context) {
		DialogUtils.showSingleButtonDialog(context, "交易结果", message, "确定",
				new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
					}
				});
	}

	@SuppressWarnings("unused")
	private void showWarningMsgDlg(String message, Context context) {
		// Unlike showTradeResultMsgDlg, this builds a platform AlertDialog with an alert icon and
		// an OK button that only closes it.
		AlertDialog.Builder bd = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
				.setTitle("提示").setMessage(message);
		bd.setPositiveButton(android.R.string.ok, null);
		bd.create().show();
	}

}
