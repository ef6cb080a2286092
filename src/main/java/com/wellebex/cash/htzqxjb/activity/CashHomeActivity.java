/*
 * Runs the cash-management sign-up screen. It shows the latest yield, builds a clickable list of
 * agreements, and takes the user through account, eligibility, risk and e-signature checks before
 * it sends the sign-up request. A plain Handler gets yield updates from FundYieldManager. mHandler
 * gets every network reply, branches on its function id, and feeds results back into
 * submitConfirm, showConfirmDialog or showEditDialog. The fields holder_status, registerIng,
 * fundActionDone, prodAccount and toggleAmount carry state between these asynchronous steps.
 * onResume re-enters the flow while registerIng is set, and onDestroy detaches the yield handler.
 */
package com.wellebex.cash.htzqxjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.d.ListResponse;
import com.wellebex.armo.sdk.common.busi.trade.account.OpenAccountRequest;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.help.FundYieldManager;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.Map;

/**
 * 现金宝主页
 */
public class CashHomeActivity extends AbstractTradeActivity implements
		OnClickListener {
	/**
	 * Must be checked before the register button does anything beyond a reminder toast.
	 */
	private CheckBox agreeBtn;
	/**
	 * Holds the agreement sentence assembled from the comma-separated protocol config in
	 * onWellebexInitPage.
	 */
	private TextView agreeText;
	// 业绩展示
	private TextView nhReturn;
	// 基金账户状态
	private String holder_status = "";
	// 开通流程进行中标识
	private boolean registerIng = false;
	// 基金账户处理请求已成功返回
	private boolean fundActionDone = false;
	/**
	 * Receives message 0 from FundYieldManager once loadYield finishes; it only runs while this
	 * handler is registered with the manager.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 最新净值
			case 0:
				if (FundYieldManager.getInstance().getYieldList() != null
						&& FundYieldManager.getInstance().getYieldList().size() > 0) {
					// Shows the last entry of the yield list, e.g. a list of three entries shows
					// index 2, formatted to three decimals with a trailing "%"; a null or empty
					// list shows "--".
					nhReturn.setText(TradeUtils
							.formatThreeDecimals(FundYieldManager.getInstance()
									.getYieldList()
									.get(FundYieldManager.getInstance()
											.getYieldList().size() - 1)
									.getAllotAmount()) + "%");
				} else {
					nhReturn.setText("--");
				}
				break;
			}
		}
	};

	/**
	 * Dispatches each network reply by the function id carried on the event, and every branch
	 * reads the raw message body into the matching request wrapper.
	 */
	@SuppressLint("HandlerLeak")
	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			final byte[] bFund = event.getMessageBody();
			int iFunid = event.getFunctionId();
			// 分销商基金开户状态查询
			if (iFunid == 7414) {
				// Maps ofholder_status "0" to "0", "b" or "c" to "1", and anything else to "";
				// submitConfirm and onResume treat "" as status not yet known.
				FundAccountModifyRequest fundReq = new FundAccountModifyRequest(
						bFund);
				String holderStatus = fundReq.getStringValue("ofholder_status");
				if (holderStatus.equals("0")) {
					holder_status = "0";
				} else if (holderStatus.equals("b")
						|| holderStatus.equals("c")) {
					holder_status = "1";
				} else {
					holder_status = "";
				}

				// Only continues when a sign-up is pending, so the status query sent at page start
				// just records holder_status without opening dialogs.
				if (registerIng) {
					submitConfirm();
				}
			} else if (iFunid == 7475) {
				// Any non-empty error info counts as failure and leaves registerIng untouched; on
				// success both OK and dismiss mark the account's cash open status "true", open
				// route "1-21-17-17" and finish this page.
				EntrustRequest request = new EntrustRequest(bFund);
				if (!TextUtils.isEmpty(request.getErrorInfo())) {
					new ToastDialog(CashHomeActivity.this, "开通失败",
							R.drawable.fail_bg, null).show();
				} else {
					registerIng = false;
					new ToastDialog(CashHomeActivity.this, "开通成功",
							R.drawable.success_bg, new ToastDialogCallBack() {

								@Override
								public void onOkClick() {
									AppConfigManager
											.getInstance()
											.getTradeLoginConfig()
											.getSelectedAccount()
											.setCashOpenStatus("true");
									TradeActivityRouter
											.openTradeActivity(
													CashHomeActivity.this,
													"1-21-17-17",
													null);
									finish();
								}

								@Override
								public void onDismiss() {
									AppConfigManager
											.getInstance()
											.getTradeLoginConfig()
											.getSelectedAccount()
											.setCashOpenStatus("true");
									TradeActivityRouter
											.openTradeActivity(
													CashHomeActivity.this,
													"1-21-17-17",
													null);
									finish();
								}

								@Override
								public void onCancelClick() {

								}
							}).show();
				}
				// 现金宝签约结果
			} else if (iFunid == 10478) {
				// Same result handling as the 7475 branch, for the 10478 request that submit sends
				// on the isBrokerVariant3 path.
				EntrustRequest request = new EntrustRequest(bFund);
				if (!TextUtils.isEmpty(request.getErrorInfo())) {
					new ToastDialog(CashHomeActivity.this, "开通失败",
							R.drawable.fail_bg, null).show();
				} else {
					registerIng = false;
					new ToastDialog(CashHomeActivity.this, "开通成功",
							R.drawable.success_bg, new ToastDialogCallBack() {

								@Override
								public void onOkClick() {
									AppConfigManager
											.getInstance()
											.getTradeLoginConfig()
											.getSelectedAccount()
											.setCashOpenStatus("true");
									TradeActivityRouter
											.openTradeActivity(
													CashHomeActivity.this,
													"1-21-17-17",
													null);
									finish();
								}

								@Override
								public void onDismiss() {
									AppConfigManager
											.getInstance()
											.getTradeLoginConfig()
											.getSelectedAccount()
											.setCashOpenStatus("true");
									TradeActivityRouter
											.openTradeActivity(
													CashHomeActivity.this,
													"1-21-17-17",
													null);
									finish();
								}

								@Override
								public void onCancelClick() {

								}
							}).show();
				}
			} else if (iFunid == 7418) {
				FundActionRequest actionRequest = new FundActionRequest(bFund);
				// A non-empty result_code other than "0" ends the pending flow with the error
				// toast; an empty code or "0" sets fundActionDone, so the following submitConfirm
				// skips the FundActionRequest and goes on to the e-signature check.
				if (!CommonUtils.isEmptyText(actionRequest.getStringValue("result_code"))
						&& !"0".equals(actionRequest.getStringValue("result_code"))) {
					registerIng = false;
					CommonUtils.showToast(actionRequest.getErrorInfo());
				} else {
					fundActionDone = true;
					submitConfirm();
				}
				// 现金宝产品账号查询结果
			} else if (iFunid == 10481) {
				EntrustRequest request = new EntrustRequest(bFund);
				// Stores the product account that submit later puts into the 10478 request as
				// prod_account.
				prodAccount = request.getStringValue("prod_account");
			} else if (iFunid == 10450) {
				ListResponse trustResponse = new ListResponse(bFund);
				boolean opened = false;
				String defTrustCode = FundYieldManager.getInstance()
						.getFundCompany();
				// Counts the account as opened only if a row matches the configured fund company
				// and also has a non-empty fund account; a matching row with an empty account does
				// not stop the scan.
				for (int i = 0; i < trustResponse.getRowCount(); i++) {
					trustResponse.setRowIndex(i);
					if (trustResponse.getStringValue("fund_company").equals(defTrustCode)) {
						if (!TextUtils.isEmpty(trustResponse.getFundAccount())) {
							opened = true;
							break;
						}
					}
				}
				// An existing account gets the short confirm message and regiClickListener;
				// otherwise the longer account-opening message and openClickListener.
				if (opened) {
					// 已开户
					showConfirmDialog(false, regiClickListener);
				} else {
					showConfirmDialog(true, openClickListener);
				}
			} else if (iFunid == 10420) {
				// Success needs both error number "0" and empty error info; then the product
				// account query and the amount dialog start together.
				if (event.getErrorNo().equals("0")
						&& TextUtils.isEmpty(event.getErrorInfo())) {
					CommonUtils.showToast("开户成功");
					queryProdCashAccount();
					showEditDialog();
				} else {
					CommonUtils.showToast(event.getErrorInfo());
				}
			}
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}

		/**
		 * 错误处理
		 */
		@Override
		protected void netWorkError(INetworkEvent error) {
			errorResult();
			try {
				// If getErrorInfo returns null, trim throws, and the catch logs it instead of
				// letting the handler crash.
				if (error.getErrorInfo().trim().length() != 0) {
					CommonUtils.showToast(error.getErrorInfo());
				}
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
		}
	};

	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		// Inflates into getMainLayout rather than the given container.
		View.inflate(context, R.layout.cash_home_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		String cpdm = AppConfigManager.getInstance().getParamConfig()
				.getString("cash_register_protocol_content");
		agreeBtn = (CheckBox) findViewById(R.id.agreed_check_box);
		Button regisiterBtn = (Button) findViewById(R.id.register_btn);

		agreeBtn.setOnClickListener(this);
		regisiterBtn.setOnClickListener(this);
		nhReturn = (TextView) findViewById(R.id.nh_return);

		// 加载业绩
		FundYieldManager.getInstance().setHandler(handler);
		// setHandler must come before loadYield so the result message reaches the handler above.
		FundYieldManager.getInstance().loadYield(0); // 加载净值

		// 拼接协议字符串
		agreeText = (TextView) findViewById(R.id.agreed_protocol_text);
		agreeText.setText("我已阅读并同意");
		// Config is "name;url" entries separated by commas, e.g. "A;u1,B;u2,C;u3" yields
		// 我已阅读并同意《A》、《B》和《C》: "、" before middle items, "和" before the last, nothing before the
		// first.
		String[] strAry = cpdm.split(",");
		for (int i = 0; i < strAry.length; i++) {
			if (strAry.length > 1) {
				if (i != 0) {
					if (i == strAry.length - 1) {
						agreeText.append("和");
					} else {
						agreeText.append("、");
					}
				}
			}
			final String[] nameAndUrl = strAry[i].split(";");
			SpannableString spaneStr = new SpannableString("《"
					+ nameAndUrl[0] + "》");
			// The span covers the name plus the two book-title brackets, hence length + 2.
			spaneStr.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.light_blue));
					ds.setUnderlineText(false); // 去掉下划线
				}

				@Override
				public void onClick(View widget) {
					Intent dia = new Intent();
					// Opens route "1-90" with the entry's url and its name as title; an entry
					// without ";" has no index 1 and fails here on click.
					dia.putExtra("key_url", nameAndUrl[1]);
					dia.putExtra("activity_title_key", nameAndUrl[0]);
					TradeActivityRouter.open(CashHomeActivity.this,
							"1-90", dia);
				}
			}, 0, nameAndUrl[0].length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			agreeText.append(spaneStr);
		}
		// Without LinkMovementMethod the ClickableSpans never receive clicks.
		agreeText.setMovementMethod(LinkMovementMethod.getInstance());

		// registerIng is still false here, so the reply only fills holder_status.
		queryOfHolderStatus(FundYieldManager.getInstance().getFundCompany());
	}

	/**
	 * 查询分销商基金开户状态
	 * 
	 * @param value
	 */
	private void queryOfHolderStatus(String value) {
		// The reply comes back through mHandler, where holder_status is derived.
		FundAccountModifyRequest mrequest = new FundAccountModifyRequest();
		mrequest.setStringValue("fund_company", value);
		MacsRequests.sendBusiness(mrequest, mHandler);
	}

	/** 查询现金宝产品账号 */
	private void queryProdCashAccount() {
		// The product account in the reply is stored by mHandler's 10481 branch.
		EntrustRequest entrustRequest = new EntrustRequest(
				103,
				10481);
		MacsRequests.sendBusiness(entrustRequest, mHandler);
	}

	private void submit() {
		// The isBrokerVariant3 path sends prodAccount, the fund company as prodta_no, the fund
		// code and the amount typed in showEditDialog; the other path sends holder_status from the
		// status query with status_flag "0" and empty remark and memo.
		if (CommonUtils.isBrokerVariant3()) {
			EntrustRequest entrustRequest = new EntrustRequest(
					103,
					10478);
			entrustRequest.setStringValue("prod_account", prodAccount);
			entrustRequest.setStringValue("prodta_no", FundYieldManager.getInstance()
					.getFundCompany());
			entrustRequest.setStringValue("prod_code", FundYieldManager.getInstance()
					.getFundCode());
			entrustRequest.setStringValue("prodcash_balance", toggleAmount);
			MacsRequests.sendBusiness(entrustRequest, mHandler);
		} else {
			OfcashRequest request = new OfcashRequest();
			request.setFundCode(FundYieldManager.getInstance().getFundCode());
			request.setStringValue("status_flag", "0");
			request.setStringValue("holder_status", holder_status);
			request.setFundCompany(FundYieldManager.getInstance().getFundCompany());
			request.setStringValue("remark", "");
			request.setStringValue("memo", "");
			MacsRequests.sendBusiness(request, mHandler);
		}
	}

	private void submitConfirm() {
		// Nothing happens without a fund company. Steps run in order: the FundActionRequest
		// (isBrokerVariant5, unknown status, not yet done), then the e-signature check, then the
		// confirm dialog, then submit.
		if (!TextUtils.isEmpty(FundYieldManager.getInstance().getFundCompany())) {
			if (CommonUtils.isBrokerVariant5() && holder_status.equals("")
					&& !fundActionDone) {
				FundActionRequest request = new FundActionRequest();
				request.setStringValue("query_type", "1");
				request.setStringValue("business_type", "43");
				MacsRequests.sendBusiness(request, mHandler);
			} else {
				if (!hasEAuthority()) {
					DialogUtils.showSingleButtonDialog(
							CashHomeActivity.this, "提示!",
							"您尚未签署电子签名约定书，请您先签署电子签名约定书！",
							"点击前往", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// Set before leaving for the signature page so that onResume
									// resumes the sign-up when the user comes back.
									registerIng = true;
									Intent intent = new Intent();
									intent.putExtra(
											"next_activity_id",
											"1-21-15-8");
									intent.putExtra("title", "电子签名约定书");
									intent.putExtra("finish", true);
									TradeActivityRouter
											.openTradeActivity(
													CashHomeActivity.this,
													"1-21-15-8",
													intent);
									dialogInterface.dismiss();
								}
							});
				} else {
					// Cleared before the confirm dialog so a later onResume does not show it
					// again.
					registerIng = false;
					DialogUtils
							.showTwoButtonDialog(CashHomeActivity.this, "提示",
									"您即将开通现金宝功能，享受股票账户余额自动理财，是否确认开通？",
									"取消", new OnDialogClickListener() {

										@Override
										public void onClickListener(
												CommonSelectDialog dialog) {
											if (dialog != null
													&& dialog.isShowing()) {
												dialog.dismiss();
											}
										}
									}, "确认", new OnDialogClickListener() {

										@Override
										public void onClickListener(
												CommonSelectDialog dialog) {
											if (dialog != null
													&& dialog.isShowing()) {
												dialog.dismiss();
											}
											submit();
										}
									});
				}
			}
		}
	}

	private void queryEntrustResultOpen() {
		// Sends an OpenAccountRequest for the configured fund company; the reply is handled by
		// mHandler.
		OpenAccountRequest request = new OpenAccountRequest();
		request.setFundCompany(FundYieldManager.getInstance().getFundCompany());
		MacsRequests.sendBusiness(request, mHandler);
	}

	private void queryEntrustResultIsOpen() {
		ListResponse request = new ListResponse();
		request.setStringValue("fund_company", FundYieldManager.getInstance().getFundCompany());
		MacsRequests.sendBusiness(request, mHandler);
	}

	@Override
	public void onClick(View v) {
		// Requires a fund company and the agreement checkbox. isBrokerVariant3 first checks
		// whether the fund account exists; is_elig_check "1" runs the eligibility process, whose
		// goEntruest continues into submitConfirm; otherwise an invalid risk assessment shows the
		// risk dialog first.
		if (v.getId() == R.id.register_btn) {
			if (!TextUtils.isEmpty(FundYieldManager.getInstance()
					.getFundCompany())) {
				if (agreeBtn.isChecked()) {
					if (CommonUtils.isBrokerVariant3()) {
						queryEntrustResultIsOpen();
					} else if (AppConfigManager.getInstance().getParamConfig()
							.getString("is_elig_check").equals("1")) {
						stockEligPrincipleProcess = new StockEligPrincipleProcess(
								this, new ContinueEntruest() {

									@Override
									public void goEntruest() {
										submitConfirm();
									}

									@Override
									public void cancleElig() {

									}
								});
						final EligibilityInfo eligibilityInfo = new EligibilityInfo(
								false,
								1,
								FundYieldManager.getInstance().getFundCode(),
								FundYieldManager.getInstance()
										.getFundCompany());

						stockEligPrincipleProcess.start(eligibilityInfo);
					} else {
						if (!TradeAccountUtils.isCorpValid()) {
							doRiskValid();
						} else {
							submitConfirm();
						}
					}
				} else {
					CommonUtils.showToast("请查看并同意协议书内容");
				}
			}
		}

	}

	@Override
	public CharSequence getCustomeTitle() {
		return "现金宝";
	}

	@Override
	protected void createTitleView() {
		super.createTitleView();
		// The "head_text" name is what onHeaderClick matches to open help.
		HeaderTypeName helpHead = new HeaderTypeName("head_text", getResources()
				.getString(R.string.help));
		mHeaderView.setButtons(1, helpHead);
	}

	@Override
	public void onHeaderClick(String viewName) {
		super.onHeaderClick(viewName);
		if ("head_text".equals(viewName)) {
			// isBrokerVariant5 opens a route and isBrokerVariant3 opens CashHelpSXActivity; any
			// other variant does nothing.
			if (CommonUtils.isBrokerVariant5()) {
				TradeActivityRouter.openTradeActivity(this,
						"1-21-17-16", null);
			} else if (CommonUtils.isBrokerVariant3()) {
				Intent intent = new Intent(
						com.wellebex.cash.htzqxjb.activity.CashHomeActivity.this,
						CashHelpSXActivity.class);
				startActivity(intent);
			}
		}
	}

	/** 是否签署电子签名约定書 */
	private boolean hasEAuthority() {
		// True only when client_rights is non-empty and contains the configured tag, e.g. rights
		// "abc" with tag "b" gives true.
		Map<?, ?> user = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getParams();
		String clientRights = (String) user.get("client_rights");
		String rightsTag = AppConfigManager.getInstance().getParamConfig()
				.getString("etc_agreement_right_tag");
		if (!CommonUtils.isEmptyText(clientRights)
				&& clientRights.contains(rightsTag)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		/** 投资签署电子签名约定书之后返回的逻辑 */
		if (registerIng) {
			// With holder_status still unknown, isBrokerVariant5 re-queries it, and that reply
			// calls submitConfirm because registerIng is still set.
			if (CommonUtils.isBrokerVariant5()) {
				if (holder_status.equals("")) {
					queryOfHolderStatus(FundYieldManager.getInstance()
							.getFundCompany());
				} else {
					submitConfirm();
				}
			} else {
				submitConfirm();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A returned "adequacy" flag repeats the risk check if it is still invalid, otherwise
			// sends the open-account request.
			if (data.getBooleanExtra("adequacy", false)) {
				if (!TradeAccountUtils.isCorpValid()) {
					doRiskValid();
				} else {
					queryEntrustResultOpen();
				}
			}
		}
	}

	/** 进入风险评测页 */
	private void doRiskValid() {
		// Titles the dialog "风险测评提示" when corp_valid_flag is "2" and "风险测评过期" for any other value.
		DialogUtils.showTwoButtonDialog(
				this,
				"2".equals(TradeAccountUtils.getCorpInfoMap().get(
						"corp_valid_flag")) ? "风险测评提示" : "风险测评过期",
				"您尚未进行风险承受能力评测或评测结果已过期，请先进行评测！",
				"否",
				new OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				},
				"是",
				new OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Intent intent = new Intent();
						// isBrokerVariant12 opens the configured URL; the others open route
						// "1-21-4-27-1", with "adequacy" on isBrokerVariant3 and "etc_contract" 1
						// otherwise.
						if (CommonUtils.isBrokerVariant12()) {
							intent.putExtra(
									"key_url",
									AppConfigManager.getInstance()
											.getParamConfig()
											.getString("hxzq_wangting_url"));
							intent.putExtra("activity_title_key",
									"示例掌厅");
							TradeActivityRouter.openAsDialog(
									CashHomeActivity.this,
									"1-826",
									intent);
						} else {
							if (CommonUtils.isBrokerVariant3()) {
								intent.putExtra("adequacy", true);
							} else {
								intent.putExtra("etc_contract", 1);
							}
							TradeActivityRouter.openAsDialog(
									CashHomeActivity.this,
									"1-21-4-27-1",
									intent);
						}
					}
				});
	}

	/**
	 * @category 开通弹框
	 * @param beOpenedAccount
	 *            是否需要开户
	 * @param listener
	 *            确认开通监听
	 */
	private void showConfirmDialog(boolean beOpenedAccount,
								   OnDialogClickListener listener) {
		// Cancel only dismisses; the given listener runs on confirm.
		DialogUtils
				.showTwoButtonDialog(CashHomeActivity.this,
						"提示",
						beOpenedAccount ? "您即将开通示例公司基金户并签约现金宝，T日开通基金账户，T+1日清算后确认开户成功，T+2日开始参与现金宝，是否确认开通？"
								: "您即将开通现金宝功能，享受股票账户余额自动理财，是否确认开通？",
						"取消", new OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}, "确认", listener);
	}

	/** 签约三方资金现金宝带入金额 */
	private void showEditDialog() {
		DialogHelper.DialogParams dialogParams = new DialogHelper.DialogParams();
		// Dialog width is the screen width minus 40dp.
		dialogParams.width = CommonUtils.getScreenWidth()
				- CommonUtils.dpToPx(40.0f);
		dialogParams.gravity = Gravity.CENTER;
		dialogParams.contentView = LayoutInflater.from(this).inflate(
				R.layout.cash_edit_amount_dialog, null);
		final EditText amountET = (EditText) dialogParams.contentView
				.findViewById(R.id.et_cash_amount);
		Button toggleButton = (Button) dialogParams.contentView
				.findViewById(R.id.btn_cash_amount_change);
		ImageButton closeImageBtn = (ImageButton) dialogParams.contentView
				.findViewById(R.id.btn_close);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_cash_amount_change) {
					// The trimmed amount is saved before submit, which reads toggleAmount. The
					// dialog field is assigned below before any click can fire.
					toggleAmount = amountET.getText().toString().trim();
					dialog.dismiss();
					submit();
				} else if (v.getId() == R.id.btn_close) {
					dialog.dismiss();
				}
			}
		};
		toggleButton.setOnClickListener(onClickListener);
		closeImageBtn.setOnClickListener(onClickListener);

		dialog = DialogHelper.createDialog(this, dialogParams);
		dialog.show();
	}

	/**
	 * Used when the fund account already exists: isBrokerVariant3 fetches the product account and
	 * asks for an amount; other variants submit directly.
	 */
	private OnDialogClickListener regiClickListener = new OnDialogClickListener() {

		@Override
		public void onClickListener(CommonSelectDialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (CommonUtils.isBrokerVariant3()) {
				queryProdCashAccount();
				showEditDialog();
			} else {
				submit();
			}

		}
	};
	private StockEligPrincipleProcess stockEligPrincipleProcess;
	/**
	 * Stays null until the 10481 reply arrives.
	 */
	private String prodAccount = null;
	/**
	 * The amount dialog; the click listener in showEditDialog dismisses it through this field.
	 */
	private Dialog dialog;
	private String toggleAmount = null;
	/**
	 * Used when the account still has to be opened. Only isBrokerVariant3 acts: risk check first,
	 * then the open-account request.
	 */
	private OnDialogClickListener openClickListener = new OnDialogClickListener() {

		@Override
		public void onClickListener(CommonSelectDialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (CommonUtils.isBrokerVariant3()) {
				if (!TradeAccountUtils.isCorpValid()) {
					doRiskValid();
				} else {
					queryEntrustResultOpen();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending yield messages and unregisters from the singleton manager so no later
		// update reaches this destroyed activity.
		handler.removeCallbacksAndMessages(null);
		FundYieldManager.getInstance().setHandler(null);
	}
}
