/*
 * Runs the checks a user must pass before a fund order goes ahead: fund fields are loaded, then
 * either the user's fund-company account is queried or control passes to an eligibility process,
 * and then risk status, the signing agreement and the electronic contracts are checked before the
 * caller's verifyPass is called. Every request here names resultHandler, which dispatches each
 * reply by function id and moves the flow on by showing a dialog or sending the next request.
 * Fields such as riskStatus, riskPending, contractList and the dialog references are shared
 * between the code that sends a request and the handler that reads its reply. Each step's confirm
 * button stays disabled until the user ticks the matching check boxes.
 */
package com.wellebex.cash.xjb.utils;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.push.PushBaseRequest;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundEnableRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.ClientRightsRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.utils.DownLoadFileTools;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.WinnerDialog;

import java.io.File;
import java.util.ArrayList;

public class CashregisterUserHelper {

	/**
	 * Told through verifyPass once the checks let the user continue; most call sites test it for
	 * null first.
	 */
	private FundEtcContractEntrustInterface verifyCallback;

	/**
	 * Passed as the fourth argument to both resignContract and subscribeFundCharge.
	 */
	private final static String DEFAULT_PARAM = "1";
	/**
	 * Full width and two thirds of the screen height, computed once in the constructor; integer
	 * division runs first, so a height of 1000 gives 333 * 2 = 666.
	 */
	private LinearLayout.LayoutParams layoutParams;
	// 进入页面信息：
	private AbstractTradeActivity activity;
	/**
	 * The fund fields below are filled by init from the FundInfoQuery; if init gets null they keep
	 * their earlier values.
	 */
	private String fundCompany;
	private String companyName;
	private String fundName;
	private String fundCode;
	private String chargeType;
	private String endDate;
	private String ofundType;
	/**
	 * Rebuilt on each init call from the current fund fields and handed to signProcess.start.
	 */
	private EligibilityInfo riskRequest;

	// 风险评估返回结果：

	private String riskStatus = "";
	/**
	 * Set by the 7439 reply; when true, a later successful risk result asks the server for the
	 * contract list instead of passing straight away.
	 */
	private boolean riskPending = false;
	// 合同签署类型、是否电子合同业务、合同列表
	private String signType = "0";
	private boolean isEtcContract = false;
	/**
	 * Holds "name|url;" entries built from the 729004 reply; buildContractList uses it only when
	 * signType is "1".
	 */
	private String contractList = "";

	/**
	 * 判断账户状态的回调
	 */
	@SuppressLint("HandlerLeak")
	private HsHandler resultHandler = new HsHandler() {

		// msg.obj is cast to INetworkEvent. Replies whose function id matches no branch are
		// ignored.
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;

			if (event.getFunctionId() == 7414) {
				FundAccountModifyRequest request = new FundAccountModifyRequest(
						event.getMessageBody());
				// Zero rows means no account was found. A dialog is shown only when
				// isBrokerVariant7 is true; otherwise the flow stops here.
				if (request.getRowCount() <= 0) {
					LogUtils2.debug("HS",
							"返回fid:" + event.getFunctionId() + "未开户");
					if (CommonUtils.isBrokerVariant7()) {
						// The selected account's risk level is parsed as an integer: blank, below
						// 10 or not numeric leads to the risk assessment prompt; for example "12"
						// opens the account dialog, while "5" or "A" asks for a new assessment.
						String authority = AppConfigManager.getInstance()
								.getTradeLoginConfig().getSelectedAccount().getRiskLevel();
						try {
							if (CommonUtils.isBlank(authority)) {
								showRiskAssessDialog();
							} else if (Integer.valueOf(authority) < 10) {
								showRiskAssessDialog();
							} else {
								showOpenAccountDialog();
							}
						} catch (NumberFormatException e) {
							showRiskAssessDialog();
						}
					}
				} else {
					// 如果已开户走风险评测流程
					signProcess.start(riskRequest);
				}
			} else if (event.getFunctionId() == 7418) {
				// After an account-opening submission, the flow goes on to the eligibility process
				// just as it does for an existing account.
				CommonUtils.showToast("开户申请已提交！");
				// 提交开户申请之后，走风险评测
				signProcess.start(riskRequest);
			} else if (event.getFunctionId() == 7439) {
				EntrustRequest response = new EntrustRequest(
						event.getMessageBody());
				if (response.getRowCount() > 0) {
					riskPending = false;
					riskStatus = response.getStringValue("status");

					// 状态被固定置为1
					riskStatus = "1";

					if (riskStatus.equals("0") || riskStatus.equals("3")) {
						riskPending = true;
					}
				} else {
					// No rows: the status is treated as "0" and marked pending.
					riskStatus = "0";
					riskPending = true;
				}

				// With signType "0", onAccountChecked decides directly. With any other type, a
				// pending status first sends a risk query, and a non-pending status passes at
				// once.
				if (signType.equals("0")) {
					onAccountChecked();
				} else {
					// 风评状态,如果riskPending为true,调用风评查询接口检查状态是否有效，false继续进行其他操作
					if (riskPending) {
						String businessFlag;
						// The business flag depends only on the current activity id: "20" for
						// "1-21-5-1", otherwise "22".
						if ("1-21-5-1".equals(activity.getActivityId())) {
							businessFlag = "20";
						} else {
							businessFlag = "22";
						}
						sendRiskAssessRequest(fundCode, fundCompany,
								businessFlag);
					} else {
						if (verifyCallback != null) {
							verifyCallback.verifyPass();
						}
					}
				}
			} else if (event.getFunctionId() == 207) {
				ClientRightsRequest erequest = new ClientRightsRequest(
						event.getMessageBody());
				// Any error number other than "0" shows the server's error text, and the flow
				// stops.
				if (!"0".equals(erequest.getErrorNo())) {
					DialogUtils.showErrorDialog(activity, "电子签名约定书签署失败,错误信息："
							+ erequest.getErrorInfo());
				} else {
					CommonUtils.showToast("电子签名约定书签署成功！");
					// Disabling the sign button keeps the user from sending the signing request a
					// second time.
					agreementDialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setEnabled(false);
					// 添加合同标识
					final String rights = AppConfigManager
							.getInstance().getTradeLoginConfig().getSelectedAccount().getParams()
							.get("client_rights")
							+ AppConfigManager.getInstance().getParamConfig()
									.getString("etc_agreement_right_tag");
					AppConfigManager
							.getInstance()
							.getTradeLoginConfig()
							.getSelectedAccount()
							.getParams()
							.put("client_rights",
									rights);
					sendConventionQuery();

				}

			} else if (event.getFunctionId() == 7437) {
				// The 7437 and 7438 replies both close the contract dialog and finish the flow
				// through verifyPass.
				contractDialog.dismiss();
				CommonUtils.showToast("电子合同签署成功！");

				if (verifyCallback != null) {
					verifyCallback.verifyPass();
				}

			} else if (event.getFunctionId() == 7438) {
				contractDialog.dismiss();
				CommonUtils.showToast("电子合同补签成功！");

				if (verifyCallback != null) {
					verifyCallback.verifyPass();
				}
			} else if (7423 == event.getFunctionId()) {
				// The risk query reply is parsed as a FundEnableRequest and passed to
				// handleRiskResult.
				FundEnableRequest request = new FundEnableRequest(
						event.getMessageBody());
				handleRiskResult(request);
			} else if (event.getFunctionId() == 729004) {
				PushBaseRequest request = new PushBaseRequest(
						event.getMessageBody());
				// Rebuilt from scratch on each reply; rows (A, u1) and (B, u2) give "A|u1;B|u2;".
				contractList = "";
				for (int i = 0; i < request.getRowCount(); i++) {
					request.setRowIndex(i);
					contractList += request.getStringValue("contract_name");
					contractList += "|";
					contractList += request.getStringValue("contract_url");
					contractList += ";";
				}
				if (!activity.isFinishing()) {
					// The dialog is built inside a Runnable posted with runOnUiThread, and only if
					// the activity is not finishing.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showContractDialog();

						}
					});
				}

			} else if (event.getFunctionId() == 28498) {
				// Stores "0" in etcconvention_rights, which is the tag checkConventionSigned looks
				// for when signType is "1".
				CommonUtils.showToast("电子签名约定书签署成功！");
				AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams()
						.put("etcconvention_rights", "0");
				sendConventionQuery();
			}
		}

		// Left empty, so a failed request neither moves the flow on nor tells the caller.
		@Override
		public void errorResult() {
		}
	};

	private WinnerDialog agreementDialog;
	/**
	 * 签署协议按钮回调
	 */
	private DialogInterface.OnClickListener agreeClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (signType.equals("1")) {
					EntrustRequest request = new EntrustRequest(28498);
					MacsRequests.sendBusiness(request, resultHandler);
				} else {
					ClientRightsRequest request = new ClientRightsRequest();
					request.setClientRights(AppConfigManager.getInstance()
							.getParamConfig()
							.getString("etc_agreement_right_tag"));
					MacsRequests.sendBusiness(request,
							resultHandler);
				}
			}
		}
	};
	private WinnerDialog contractDialog;
	private ArrayList<CheckBox> contractCheckBoxes;
	/**
	 * 勾选全部合同，则选择按钮可用 若未全部勾选，则选择按钮不可用
	 */
	private CompoundButton.OnCheckedChangeListener contractCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (contractCheckBoxes != null && contractCheckBoxes.size() != 0) {
				
				boolean allChecked = true;
				
				for(CheckBox checkBox : contractCheckBoxes) {
					if (!checkBox.isChecked()) {
						allChecked = false;
						break;
					}
				}
				
				contractDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(allChecked);
			}
		}
	};

	/**
	 * Built in the constructor; its goEntruest callback goes on to proceedEntrust, and cancleElig
	 * does nothing.
	 */
	private SignInteraction signProcess ; 
	/**
	 * 点击同意所执行的操作
	 */
	private DialogInterface.OnClickListener riskConfirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Only status "3" (resignContract, 7438) and "0" (subscribeFundCharge, which also passes
				// endDate) send a request. Any other status closes the dialog with no request.
				if (riskStatus.equals("3")) {
					TradeRequests.resignContract(fundCode, fundCompany,
							chargeType, DEFAULT_PARAM, resultHandler);
				} else if (riskStatus.equals("0")) {
					TradeRequests.subscribeFundCharge(fundCode, fundCompany,
							chargeType, DEFAULT_PARAM, endDate, resultHandler);
				}
			}
		}
	};

	/**
	 * Closes the confirm dialog if it is showing, then sends the account-opening request.
	 */
	private CommonSelectDialog.OnDialogClickListener openAccountSelectListener = new CommonSelectDialog.OnDialogClickListener() {

		@Override
		public void onClickListener(CommonSelectDialog dialog) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			requestByAccount(resultHandler);
		}
	};

	/**
	 * The order matters: signType, layoutParams and signProcess must be set before init, because
	 * init starts the flow at once and the handler and dialogs use them.
	 */
	public CashregisterUserHelper(AbstractTradeActivity activity,
			FundEtcContractEntrustInterface callback,FundInfoQuery infoQuery) {
		this.activity = activity;
		this.verifyCallback = callback;
		this.signType = AppConfigManager.getInstance().getParamConfig()
				.getString("trade_etc_contract_sign_type");
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				CommonUtils.getScreenHeight() / 3 * 2);
		signProcess = new StockEligPrincipleProcess(activity,
				new ContinueEntruest() {

					@Override
					public void goEntruest() {
						proceedEntrust();
					}

					@Override
					public void cancleElig() {

					}
				});
		
		init(infoQuery);

	}

	/**
	 * 验证通过后，进入合同签署阶段
	 */
	private void proceedEntrust() {
		// Electronic-contract funds go on to the agreement check; any other fund passes straight
		// away.
		if (isEtcContract) {
			checkConventionSigned();
		} else {
			verifyCallback.verifyPass();
		}
	}

	private void startSignFlow() {
		// hasGoneOver is true only when neither item id is in the trade system config. If either
		// id is present, the account query runs first; otherwise the eligibility process starts at
		// once.
		boolean hasGoneOver = !AppConfigManager.getInstance().getTradeSysConfig().getItemMap().containsKey("1-21-5-15")
				&& !AppConfigManager.getInstance().getTradeSysConfig().getItemMap().containsKey("1-21-15-7");
		if (!hasGoneOver) {
			queryOpenAccount();
			
		} else {
			signProcess.start(riskRequest);
		}
		
	}
	
	/**
	 * 开始风险评测
	 * @param fundInfo 基金信息
	 */
	public void init(FundInfoQuery fundInfo) {
		// Resets the per-fund flags so that a second call, with init being public, does not carry
		// over the previous fund's contract state.
		isEtcContract = false;
		riskPending = false;
		contractList = "";
		if (fundInfo != null) {
			fundCompany = fundInfo.getStringValue("fund_company");
			companyName = fundInfo.getStringValue("company_name");
			fundName = fundInfo.getStringValue("fund_name");
			fundCode = fundInfo.getStringValue("fund_code");
			chargeType = fundInfo.getStringValue("charge_type");
			endDate = fundInfo.getStringValue("end_date");
			ofundType = fundInfo.getStringValue("ofund_type");
			String contractType = fundInfo.getStringValue("contract_type");


			// A non-empty contract_type decides alone ("1" means electronic contract). Only when
			// it is empty is en_other_flag checked for "7"; for example "" with "37" gives true,
			// while "2" gives false whatever the flag holds.
			if (CommonUtils.isEmptyText(contractType)) {
				if (fundInfo.getStringValue("en_other_flag").contains("7")) {
					isEtcContract = true;
				}
			} else {
				if (contractType.equals("1")) {
					isEtcContract = true;
				}
			}
		}
		
		riskPending = false;
		riskRequest = new EligibilityInfo(false, 1, fundName, fundCode, fundCompany);
		startSignFlow();
	}

	private void queryOpenAccount() {
		// The account query carries only the fund company.
		FundAccountModifyRequest request = new FundAccountModifyRequest();
		request.setFundCompany(fundCompany);
		LogUtils2.debug("请求查询是否开户fid:" + request.getFunctionId(),
				"fund_company:" + fundCompany);

		MacsRequests.sendBusiness(request, resultHandler);
	}

	/**
	 * Cancel only closes the prompt. Confirm opens the assessment screen: with isBrokerVariant12,
	 * route "1-826" is opened as a dialog with a URL from config; otherwise route "1-21-4-27-1" is
	 * opened with the title of "1-21-5-16".
	 */
	private void showRiskAssessDialog() {
		DialogUtils
				.showConfirmDialog(activity,
						activity.getString(R.string.dialog_title_waring_defalut),
						"尊敬的投资者，根据中国证监会的适当性要求，你还未做过新的风险测评，请重新进行风险评测，马上去测评?",
						"取消", new CommonSelectDialog.OnDialogClickListener() {

							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}, "确定", new CommonSelectDialog.OnDialogClickListener() {

							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								Intent intent = new Intent();

								if (CommonUtils.isBrokerVariant12()) {
									intent.putExtra(
											"key_url",
											AppConfigManager
													.getInstance()
													.getParamConfig()
													.getString("hxzq_wangting_url"));
									intent.putExtra("activity_title_key",
											"示例掌厅");
									TradeActivityRouter.openAsDialog(activity, "1-826", intent);
								} else {
									intent.putExtra(
											"title",
											AppConfigManager
													.getInstance()
													.getTradeSysConfig()
													.getActivityTitle("1-21-5-16"));
									TradeActivityRouter.open(activity, "1-21-4-27-1", intent);
								}
							}
						});
	}

	/**
	 * 检查协议是否签署
	 */
	private void checkConventionSigned() {
		// With signType "1", etcconvention_rights must contain "0"; otherwise client_rights must
		// contain the configured agreement tag. For example, rights "AE" with tag "E" count as
		// signed and go to sendConventionQuery, while null or empty rights open the agreement
		// dialog.
		String rights;
		String strTag;
		if (signType.equals("1")) {
			rights = AppConfigManager.getInstance()
					.getTradeLoginConfig().getSelectedAccount().getParams()
					.get("etcconvention_rights");
			strTag = "0";
		} else {
			rights = AppConfigManager.getInstance()
					.getTradeLoginConfig().getSelectedAccount().getParams()
					.get("client_rights");
			strTag = AppConfigManager.getInstance().getParamConfig()
					.getString("etc_agreement_right_tag");
		}
		if (!CommonUtils.isEmptyText(rights) && rights.contains(strTag)) {
			sendConventionQuery();
		} else {
			showAgreementDialog();
		}
	}

	private void onAccountChecked() {
		// A pending status needs the contracts signed first; otherwise the check passes at once.
		if (riskPending) {
			showContractDialog();
		} else {
			if (verifyCallback != null) {
				verifyCallback.verifyPass();
			}
		}
	}

	/**
	 * Nothing is shown if the activity is finishing. The agreement layout's own submit button,
	 * status text and textView1 are hidden, so the dialog's buttons and check box control signing.
	 */
	private void showAgreementDialog() {
		if (!activity.isFinishing()) {
			agreementDialog = new WinnerDialog(activity);
			agreementDialog.setTitle("电子签名约定书");
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.VERTICAL);
			String content = AppConfigManager.getInstance().getParamConfig()
					.getString("etc_agreement_doc_details");
			View agreementView = activity.getLayoutInflater().inflate(
					com.wellebex.cash.R.layout.fund_etc_agreement_sign_activity, null);
			TextView contentView = (TextView) agreementView
					.findViewById(com.wellebex.cash.R.id.agreement_text);
			if (!TextUtils.isEmpty(content)) {
				// The config text holds a literal backslash-n, which is turned into a real line
				// break before display.
				content = content.replace("\\n", "\n");
				contentView.setText(content);
			}

			Button btnSubmit = (Button) agreementView
					.findViewById(com.wellebex.cash.R.id.agreement_submit);
			btnSubmit.setVisibility(View.GONE);
			CheckBox checkBox = (CheckBox) agreementView
					.findViewById(com.wellebex.cash.R.id.agreement_check);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					agreementDialog.getButton(
							DialogInterface.BUTTON_POSITIVE).setEnabled(
							isChecked);
				}
			});

			// The positive button is disabled both before and after show; only ticking the check
			// box enables it.
			agreementDialog.getButton(DialogInterface.BUTTON_POSITIVE)
					.setEnabled(false);
			TextView signStatusView = (TextView) agreementView
					.findViewById(com.wellebex.cash.R.id.agreement_status);
			signStatusView.setVisibility(View.GONE);

			TextView dTextView = (TextView) agreementView
					.findViewById(com.wellebex.cash.R.id.textView1);
			dTextView.setVisibility(View.GONE);

			layout.addView(agreementView);
			agreementDialog.setContentView(layout);

			agreementDialog.setButton(DialogInterface.BUTTON_POSITIVE, "签署协议",
					agreeClickListener);
			agreementDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					(DialogInterface.OnClickListener) null);

			if (!agreementDialog.isShowing()) {
				agreementDialog.show();
				agreementDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setEnabled(false);
			}
		}
	}

	/**
	 * A new dialog is built on each call, so the contract rows are rebuilt from the current
	 * sources.
	 */
	private void showContractDialog() {
		if (!activity.isFinishing()) {
			contractDialog = new WinnerDialog(activity);
			contractDialog.setTitle("电子合同相关介绍");

			LinearLayout layout = buildContractList(contractCheckedListener);

			contractDialog.setContentView(layout);

			contractDialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意",
					riskConfirmListener);
			contractDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					(DialogInterface.OnClickListener) null);

			if (!contractDialog.isShowing()) {
				
				// Unticking every box fires contractCheckedListener as well, so the user must tick
				// all contracts again before "同意" can be pressed.
				if (contractCheckBoxes != null) {
					for (CheckBox checkBox : contractCheckBoxes) {
						checkBox.setChecked(false);
					}
				}
				
				contractDialog.show();
				contractDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setEnabled(false);
			}
		}
	}

	/**
	 * There are three forms: when the config text is non-empty, a tick-to-confirm dialog;
	 * otherwise a yes/no confirm for isBrokerVariant7 on activity "1-21-17-7"; otherwise a
	 * single-button notice. Each form ends in requestByAccount.
	 */
	private void showOpenAccountDialog() {
		if (!activity.isFinishing()) {
			String openAccountDetail = AppConfigManager.getInstance()
					.getParamConfig()
					.getString("fund_open_account_doc_details");
			if (!CommonUtils.isEmptyText(openAccountDetail)) {
				final WinnerDialog openAccountDialog = new WinnerDialog(activity);
				openAccountDialog.setTitle(companyName + "开户");
				LinearLayout layout = new LinearLayout(activity);
				layout.setLayoutParams(layoutParams);
				layout.setOrientation(LinearLayout.VERTICAL);

				View agreementView = activity.getLayoutInflater().inflate(
						com.wellebex.cash.R.layout.fund_etc_agreement_sign_activity, null);
				TextView contentView = (TextView) agreementView
						.findViewById(com.wellebex.cash.R.id.agreement_text);
				contentView.setText(openAccountDetail.replace("\\n", "\n"));
				Button btnSubmit = (Button) agreementView
						.findViewById(com.wellebex.cash.R.id.agreement_submit);
				btnSubmit.setVisibility(View.GONE);
				CheckBox checkBox = (CheckBox) agreementView
						.findViewById(com.wellebex.cash.R.id.agreement_check);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						openAccountDialog.getButton(
								DialogInterface.BUTTON_POSITIVE).setEnabled(
								isChecked);
					}
				});
				openAccountDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setEnabled(false);
				TextView signStatusView = (TextView) agreementView
						.findViewById(com.wellebex.cash.R.id.agreement_status);
				signStatusView.setVisibility(View.GONE);

				TextView dTextView = (TextView) agreementView
						.findViewById(com.wellebex.cash.R.id.textView1);
				dTextView.setVisibility(View.GONE);

				layout.addView(agreementView);
				openAccountDialog.setContentView(layout);

				openAccountDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						"确认开户?", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Reached only after the box is ticked, because the button starts
								// disabled.
								requestByAccount(resultHandler);
							}
						});
				openAccountDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						"取消", (DialogInterface.OnClickListener) null);

				if (!openAccountDialog.isShowing()) {
					openAccountDialog.show();
					openAccountDialog
							.getButton(DialogInterface.BUTTON_POSITIVE)
							.setEnabled(false);
				}
			} else {
				if (CommonUtils.isBrokerVariant7()
						&& activity.getActivityId().equals("1-21-17-7")) {
					DialogUtils.showConfirmDialog(activity,
							"是否开户",
							"是否开通" + companyName + "账户？",
							"否",
							new CommonSelectDialog.OnDialogClickListener() {

								@Override
								public void onClickListener(
										CommonSelectDialog dialog) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							}, "是", openAccountSelectListener);
				} else {
					DialogUtils.showSingleButtonDialog(activity, "您未开通沪TA账户!",
							fundName + "需要开通沪TA账户", "开通账户 继续添加",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									requestByAccount(resultHandler);
								}
							});
				}
			}
		}
	}

	private void requestByAccount(Handler handler) {
		if (CommonUtils.isBrokerVariant6()) {// 需要先验证是否已开通基金账户
			if (hasFundAccount()) {
				sendSignRequest(handler);
			} else {
				DialogUtils.showErrorDialog(activity, "尚未开通基金账户，请先开通基金账户");
			}
		} else {// 直接进行开户
			sendSignRequest(handler);
		}
	}

	/**
	 * 判断是否有基金开户
	 */
	private boolean hasFundAccount() {
		// True only when client_rights is present and contains "W"; a null value gives false.
		final String rights = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getParams()
				.get("client_rights");
		if (rights != null && rights.contains("W")) {
			return true;
		}
		return false;
	}

	private void sendSignRequest(Handler handler) {
		// Asks for action "1" for the current fund company; the reply arrives at resultHandler.
		FundActionRequest request = new FundActionRequest();
		request.setActionIn(String.valueOf(1));
		request.setFundCompany(fundCompany);

		MacsRequests.sendBusiness(request, handler);
	}

	private LinearLayout buildContractList(
			CompoundButton.OnCheckedChangeListener listener) {

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		String contracts = AppConfigManager.getInstance().getParamConfig()
				.getString("trade_electronic_contract");
		if (signType.equals("1")) {
			contracts = contractList;
		}

		if (ofundType.equals("m")) {
			contracts = AppConfigManager.getInstance().getParamConfig()
					.getString("trade_cash_financial_contract");
		}

		if (!TextUtils.isEmpty(contracts)) {
			String[] allContract = contracts.split(";");
			// The shared box list is reused and cleared, so the all-ticked check sees only the
			// rows built in this call.
			if (contractCheckBoxes == null) {
				contractCheckBoxes = new ArrayList<CheckBox>(
						allContract.length);
			} else {
				contractCheckBoxes.clear();
			}
			for (String lineContract : allContract) {
				if (!TextUtils.isEmpty(lineContract)) {
					String[] detail = lineContract.split("\\|");
					if (detail != null && detail.length >= 2) {
						String strUrl = fundCode;
						strUrl = detail[1].replace("xxxx", strUrl);
						View item = activity.getLayoutInflater().inflate(
								com.wellebex.cash.R.layout.fund_etc_contract_item, null);
						TextView contractTitleText = (TextView) item
								.findViewById(com.wellebex.cash.R.id.tract_title);
						contractTitleText.setText(detail[0]);

						// The tag packs "url;name", which contractClickListener splits apart
						// again.
						contractTitleText.setTag(strUrl + ";" + detail[0]);
						contractTitleText.setOnClickListener(contractClickListener);
						Button btnRead = (Button) item
								.findViewById(com.wellebex.cash.R.id.tract_read);
						btnRead.setTag(strUrl + ";" + detail[0]);
						btnRead.setOnClickListener(contractClickListener);

						CheckBox checkBox = (CheckBox) item
								.findViewById(com.wellebex.cash.R.id.tract_agree);
						checkBox.setOnCheckedChangeListener(listener);

						layout.addView(item);
						
						contractCheckBoxes.add(checkBox);
					}
				}
			}
		}

		return layout;
	}

	private void sendConventionQuery() {
		// Every path that finds or completes the signing agreement ends by sending this request
		// for the current fund.
		TradeRequests.cancelFund(fundCode, fundCompany, resultHandler);
	}

	/**
	 * 进行风险评测
	 * @param fundCode 基金代码
	 * @param fundCompany 基金公司
	 * @param busiFlag 业务标志
	 */
	private void sendRiskAssessRequest(String fundCode, String fundCompany,
			String busiFlag) {
		// The reply comes back to the handler's 7423 branch as a FundEnableRequest.
		FundEnableRequest request = new FundEnableRequest();
		request.setFundCode(fundCode);
		request.setFundCompany(fundCompany);
		request.setBusinessFlag(busiFlag);
		MacsRequests.sendBusiness(request, resultHandler);
	}

	/**
	 * 服务器返回风评无法继续执行
	 * @param request 风评结果
	 */
	private void showRiskError(final FundEnableRequest request) {

		// Uses the server's error text, or a fallback string when that is empty. The confirm
		// button still lets the user continue: a pending status requests the contract list,
		// otherwise verifyPass is called.
		if (!activity.isFinishing()) {
			String displayMessage;
			if (!TextUtils.isEmpty(request.getErrorInfo())) {
				displayMessage = request.getErrorInfo();
			} else {
				displayMessage = activity
						.getString(com.wellebex.cash.R.string.fund_risk_is_overload);
			}

			DialogUtils.showConfirmDialog(
					activity,
					activity.getString(com.wellebex.cash.R.string.fund_risk_alert_title),
					displayMessage,
					activity.getString(com.wellebex.cash.R.string.fund_risk_alert_cancel_btn),
					new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					},
					activity.getString(com.wellebex.cash.R.string.fund_risk_alert_ok_btn),
					new CommonSelectDialog.OnDialogClickListener() {

						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							if (riskPending) {
								requestContractList();
							} else if (verifyCallback != null) {
								verifyCallback.verifyPass();
							}
						}
					});
		}
	}

	private void handleRiskResult(final FundEnableRequest riskResult) {
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// "1" with a pending status requests the contract list, and "1" without one
					// does nothing more; "0" or an empty flag shows the risk error; any other
					// value does nothing.
					String enableFlag = riskResult.getEnableFlag();
					if (!TextUtils.isEmpty(enableFlag)) {
						if (enableFlag.equals("1")) {
							if (riskPending) {
								requestContractList();
							} 
						} else if (enableFlag.equals("0")) {
							showRiskError(riskResult);
						} 
					} else {
						showRiskError(riskResult);
					}
				}
			});

		}
	}

	/**
	 * 查询电子合同列表
	 */
	private void requestContractList() {
		// Sent with MacsNetManager.sendPacket using the fund code as prod_code; the handler's
		// 729004 branch builds contractList from the reply.
		PushBaseRequest request = new PushBaseRequest(729004);
		request.setStringValue("prod_code", fundCode);
		MacsNetManager.sendPacket(request, resultHandler);
	}

	private String buildFileName(String url, String originName) {
		int dot = url.lastIndexOf(".");
		if (originName.lastIndexOf(".") <= 0 && dot > url.lastIndexOf("/")) {
			originName += url.substring(dot);
		}
		return originName;
	}
	
	/**
	 * Splits the "url;name" tag. An empty URL does nothing; with signType "1" the file is
	 * downloaded, otherwise it opens through ACTION_VIEW.
	 */
	private View.OnClickListener contractClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String contractUrl = v.getTag().toString().split(";")[0];
			String contractName = v.getTag().toString().split(";")[1];
			if (contractUrl.length() > 0) {
				if (signType.equals("1")) {
					downloadContract(contractUrl, contractName);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(contractUrl);
					intent.setData(content_url);
					activity.startActivity(intent);
				}
			}
		}
	};

	/**
	 * Saves to a folder named after the package under external storage; when storage is not
	 * mounted, only a toast is shown.
	 */
	private void downloadContract(String contractUrl, String contractName) {
		if (CommonUtils.isExternalStorageMounted()) {
			DownLoadFileTools file = new DownLoadFileTools(activity);
			String packageName = activity.getPackageName();
			file.setFile(new File(Environment.getExternalStorageDirectory()
					+ "/" + packageName + "/"
					+ buildFileName(contractUrl, contractName)));
			file.execute(contractUrl, packageName,
					buildFileName(contractUrl, contractName),
					"general_file_tag");
		} else {
			Toast.makeText(activity, "未检测到SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Implemented by the caller to learn that every check has passed.
	 */
	public interface FundEtcContractEntrustInterface { 

		public void verifyPass();
	}

}
