/*
 * Runs the checks a user passes before buying a product, then hands the purchase to the host
 * Activity through HelperInf. A single shared instance sends account, product-list,
 * contract-status and signing requests, and one handler receives every reply, telling them apart
 * by function id. Replies move the flow forward: a product match leads to a contract step or a
 * risk comparison, and no match leads to an info or account-opening prompt. startCheck must run
 * first, because params, which every reply branch reads, is set only there. The isRiskQuery flag
 * decides whether an account-info reply is stored or used to route the user.
 */
package com.wellebex.otc.utils;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.contract.ClientInfo;
import com.wellebex.armo.sdk.common.busi.contract.ProductContract;
import com.wellebex.armo.sdk.common.busi.contract.ProductRiskSubmit;
import com.wellebex.armo.sdk.common.busi.h.d.ListResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.WinnerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议签订帮助类
 */
public class ContractSignHelper {
	/**
	 * Set while a 10450 reply is scanned; when it is true the contract or risk step follows, and
	 * when false an info or account prompt follows.
	 */
	private boolean hasProdMatch;
	/**
	 * Holds the "risk_info" value from the latest 10450 reply. getRiskInfo returns it, and it is
	 * null until that reply arrives.
	 */
	private String riskInfo;
	/**
	 * This field and the next three are filled from a 415 reply received while isRiskQuery is
	 * true. A blank value in any of the last three sends a non-matching user to the
	 * incomplete-info prompt instead of account opening.
	 */
	private String organFlag;
	private String combiNoCrdt;
	private String accountControlPerson;
	private String benefitPerson;
	/**
	 * Replaced on every getInstance call. It is cast to Activity for inflating views and to
	 * HelperInf for callbacks.
	 */
	private Context context;
	/**
	 * Built by showContractDialog; a successful 28384 sign reply dismisses it.
	 */
	private WinnerDialog contractDialog;
	// 是否已经签了电子合同标志
	private boolean contractSigned = false;
	/**
	 * Decides how a 415 reply is used: true stores account fields, false checks the assessment
	 * result and routes the user.
	 */
	private boolean isRiskQuery;
	/**
	 * Holds one box per contract row. The dialog's positive button is enabled only while every box
	 * is checked.
	 */
	private List<CheckBox> contractCheckBoxes;
	// 风险测评等级
	private String accountRiskLevel;
	/**
	 * Ends up holding the prodta number of the last row scanned.
	 */
	private String currentProdNo;
	private String contractStatus;
	/**
	 * Taken from startCheck and passed to the assessment screen in the flag 1 or 2 path.
	 */
	private String activityId;

	/**
	 * The single receiver for every request this helper sends, so all shared fields are written
	 * from here.
	 */
	@SuppressLint("HandlerLeak")
	private HsHandler networkHandler = new HsHandler() {
		// Acts on every reply when the current user's corp_valid_flag is "0". With "1" or "2" only
		// the 10450 reply is handled, by the assessment prompt; any other value ignores every reply.
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			// Read again on each reply, so switching the selected account changes how later
			// replies are handled.
			String corp_valid_flag = (String) AppConfigManager.getInstance()
					.getTradeLoginConfig().getSelectedAccount().getParams().get("corp_valid_flag");
			if ("0".equals(corp_valid_flag)) {
				if (event.getFunctionId() == 10450) {
					ListResponse response = new ListResponse(event.getMessageBody());
					hasProdMatch = false;
					// The match is a substring test: with rows "AB12" and "CD34" and prodtaNo1
					// "CD", the second row sets the flag.
					for (int i = 0; i < response.getRowCount(); i++) {
						response.setRowIndex(i);
						currentProdNo = response.getProdtaNo();
						// hasProdMatch is cleared before each reply is scanned and set to true
						// here when a row matches.
						if (currentProdNo.contains(params.get("prodtaNo1"))) {
							hasProdMatch = true;
						}
					}
					riskInfo = response.getStringValue("risk_info");
					if (hasProdMatch) {
						// econtractFlag "0" skips the contract step, and "1" or "2" delegates it
						// to the host. Any other value leaves the flow at this point.
						if ("0".equals(params.get("econtractFlag"))) {
							// 如果不做电子合同签署校验，直接做风险度评级校验
							checkRiskAndConfirm();
						} else if ("1".equals(params.get("econtractFlag"))
								|| "2".equals(params.get("econtractFlag"))) {
							// 如果需要做电子合同签署校验，调用电子合同接口
							((HelperInf) context).CreatEtcContractHelperInf();
						}
					} else {
						// For example, if benefitPerson is blank but the other two are set, the
						// info prompt is shown. The open-account prompt appears only when all
						// three are present.
						if(CommonUtils.isBlank(accountControlPerson) || CommonUtils.isBlank(benefitPerson)
								|| CommonUtils.isBlank(combiNoCrdt)) {
							// 提示完善信息
							showIncompleteInfoDialog();
						} else {
							// 显示开户弹窗
							showOpenAccountDialog();							
						}
					}
				} else if (event.getFunctionId() == 415) {
					ClientInfo clientInfo = new ClientInfo(
							event.getMessageBody());
					if (!isRiskQuery) {
						String riskInfo = clientInfo.getRiskInfo();
						// A value above zero means an assessment exists, so the product screen
						// opens. Zero or a negative value leads to the assessment prompt.
						if (Integer.valueOf(riskInfo) > 0) {
							Intent intent = new Intent();
							intent.putExtra("prod_code",
									params.get("prodCode"));
							TradeActivityRouter.open(context,
									"1-21-21-1-28", intent);
						} else {
							DialogUtils.showDialogFull(
									context,
									"提示",
									"尚未进行风险能力测评，现在去做？",
									"返回",
									new CommonSelectDialog.OnDialogClickListener() {

										@Override
										public void onClickListener(
												CommonSelectDialog dialog) {
											dialog.dismiss();
										}
									},
									"确定",
									new CommonSelectDialog.OnDialogClickListener() {
										@Override
										public void onClickListener(
												CommonSelectDialog dialog) {
											Intent intent = new Intent();
											// This broker variant opens a configured web address
											// as a dialog, and every other build opens the
											// assessment route with the product code.
											if(CommonUtils.isBrokerVariant12()) {
												intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
												intent.putExtra("activity_title_key", "示例网上营业厅");
												TradeActivityRouter.openAsDialog(context, "1-826", intent);
											} else {
												intent.putExtra("prod_code",
														params.get("prodCode"));
												TradeActivityRouter.open(
														context,
														"1-21-4-27-1",
														intent);										
											}
											dialog.dismiss();
										}
									});
						}
					} else {
						// This path is taken after queryAccountInfo. It only stores the fields
						// that the 10450 no-match branch reads later.
						accountControlPerson = clientInfo.getStringValue("account_control_person");
						benefitPerson = clientInfo.getStringValue("benefit_person");
						combiNoCrdt = clientInfo.getStringValue("combi_no_crdt");
						organFlag = clientInfo.getStringValue("organ_flag");
					}
				} else if (event.getFunctionId() == 28384) {
					ProductRiskSubmit res = new ProductRiskSubmit(
							event.getMessageBody());
					// Only "0" counts as failure; any other value takes the success branch.
					String retCode = res.getStringValue("sign_result");
					if ("0".equals(retCode)) {
						CommonUtils.showMessage(context, "电子合同签署失败");
					} else {
						// On success the dialog is dismissed and the risk comparison runs before
						// the risk submission is sent with this same handler.
						contractSigned = true;
						contractDialog.dismiss();
						CommonUtils.showToast("电子合同签署成功！");
						// 做风险等级度校验
						checkRiskAndConfirm();
						// 提交风险
						TradeRequests.submitOptionRisk("",
								params.get("prodCode"),
								params.get("prodtaNo1"), networkHandler);
					}
				} else if (event.getFunctionId() == 28385) {
					ProductContract productContract = new ProductContract(
							event.getMessageBody());
					// A non-empty status means a contract is already on record. An empty one makes
					// the code send the signing request with mode "a".
					contractStatus = productContract.getStringValue("contract_status");
					productContract.getStringValue("econtract_status");
					if (contractStatus.length() > 0) {
						contractSigned = true;
						// With econtractFlag "2" only a toast is shown, and the risk comparison
						// and entrust confirmation do not follow.
						if ("2".equals(params.get("econtractFlag"))) {
							CommonUtils.showToast("电子合同签署成功！");
						} else {
							checkRiskAndConfirm();
						}
					} else {
						TradeRequests
								.signContract(params.get("prodCode"),
										params.get("prodtaNo1"), "a",
										networkHandler);
					}
				}
			}else if(("1".equals(corp_valid_flag) || "2".equals(corp_valid_flag)) && event.getFunctionId() == 10450){
				ListResponse response = new ListResponse(event.getMessageBody());
				final String prodtaNotwo = response.getProdtaNo();
				DialogUtils.showDialogFull(
						context,
						"提示",
						"尚未进行风险能力测评，现在去做？",
						"返回",
						new CommonSelectDialog.OnDialogClickListener() {

							@Override
							public void onClickListener(
									CommonSelectDialog dialog) {
								dialog.dismiss();
							}
						},
						"确定",
						new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(
									CommonSelectDialog dialog) {
								// activityId is read when the button is clicked, so it reflects
								// the most recent startCheck.
								String activityID = activityId;
								Intent intent = new Intent();
								if(CommonUtils.isBrokerVariant12()) {
									intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
									intent.putExtra("activity_title_key", "示例网上营业厅");
									TradeActivityRouter.openAsDialog(context, "1-826", intent);
								} else {
									intent.putExtra("activityId", activityID);
									intent.putExtra("prod_code",
											params.get("prodCode"));
									intent.putExtra("prodta_no",
											params.get("prodtaNo1"));
									intent.putExtra("prodta_notwo", prodtaNotwo);
									TradeActivityRouter.open(
											context,
											"1-21-4-27-1",
											intent);										
								}
								dialog.dismiss();
							}
						});
			}
		}

		// Left empty, so no dialog or toast follows a failed request.
		@Override
		public void errorResult() {

		}
	};

	/**
	 * Supplied by startCheck. The keys read are prodCode, prodtaNo1, econtractFlag and
	 * prodriskLevel.
	 */
	private Map<String, String> params;

	/**
	 * Sends the account query at once, so the first getInstance starts a 415 request whose reply
	 * is stored, not routed.
	 */
	private ContractSignHelper(Context context) {
		this.context = context;
		queryAccountInfo();
	}

	/**
	 * Sets isRiskQuery before sending so the reply goes to the storing branch. If the open-account
	 * dialog clears the flag first, the reply is used for routing instead.
	 */
	public void queryAccountInfo() {
		isRiskQuery = true;
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setSubSystemNo(103);
		MacsRequests.sendBusiness(clientInfo, networkHandler);
	}

	private static ContractSignHelper instance;

	/**
	 * One instance per process: each call replaces the kept context with the one passed in.
	 * It must be an Activity implementing HelperInf, since later code casts it to both.
	 */
	public static ContractSignHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ContractSignHelper.class) {
				instance = new ContractSignHelper(context);
			}
		}
		instance.context = context;
		return instance;
	}
	
	/**
	 * The entry point. An account level of "12" sends the product-list request, while "3" or a
	 * blank level shows the retest prompt. Only numbers are compared, not text.
	 */
	public void startCheck(Map<String, String> params, String activityId) {
		this.activityId = activityId;
		this.params = params;
		String tam_level = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getRiskLevel();
		if (!CommonUtils.isBlank(tam_level)	&& Integer.valueOf(tam_level) >= 10) {
			requestRiskEvaluation();
		} else {
			showRiskRetestDialog();
		}
	}

	/**
	 * The first button only closes the dialog. The second leads to the web hall on the broker
	 * variant, or to the assessment route titled from trade config elsewhere.
	 */
	private void showRiskRetestDialog() {
		DialogUtils
				.showTwoButtonDialog(
						context,
						"尊敬的投资者，根据中国证监会的适当性要求，你还未做过新的风险测评，请重新进行风险评测，马上去测评?",
						new CommonSelectDialog.OnDialogClickListener() {

							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								dialog.dismiss();
							}
						}, new CommonSelectDialog.OnDialogClickListener() {

							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								dialog.dismiss();
								Intent intent = new Intent();
								if(CommonUtils.isBrokerVariant12()) {
									intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
									intent.putExtra("activity_title_key", "示例网上营业厅");
									TradeActivityRouter.openAsDialog(context, "1-826", intent);
								} else {
									intent.putExtra(
											"title",
											AppConfigManager.getInstance()
													.getTradeSysConfig()
													.getActivityTitle("1-21-5-16"));
									TradeActivityRouter.open(context,
											"1-21-4-27-1", intent);
								}
							}
						});
	}

	// 风险评测
	private void requestRiskEvaluation() {
		// Sent with no fields set on the request. The reply is read by networkHandler.
		ListResponse listResponse = new ListResponse();
		MacsRequests.sendBusiness(listResponse, networkHandler);
	}

	// 信息完善提示框 
	private void showIncompleteInfoDialog() {
		// Defaults are for a personal client. organFlag "1" switches to an institution notice, and
		// both button labels become the same confirm text.
		String title = "提示";
		String content = "尊敬的投资者,你还有信息未完善，马上去完善?" ;
		String btn1Text = "取消";
		String btn2Text = "去完善";
		boolean personal = true;
		if("1".equals(organFlag)) {
			title = "提示";
			content = "贵机构的基本信息未完善，请到营业部完善信息";
			btn1Text = "确定";
			btn2Text = "确定";
			personal = false;
		}
		// Inside this branch isPersonal is always true, so the second button opens the
		// info-completion route.
		if(personal) {
			final boolean isPersonal = personal;
			DialogUtils.showDialogFull(context, title, content, btn1Text, new CommonSelectDialog.OnDialogClickListener() {
				
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
				}
			}, btn2Text, new CommonSelectDialog.OnDialogClickListener() {
				
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					if(!isPersonal) {
						showOpenAccountDialog();
					} else {
						TradeActivityRouter.open(context, "1-21-4-27-3");
					}
					dialog.dismiss();
				}
			});
		} else {
			// Here isPersonal is false, so the single button leads to the open-account prompt.
			final boolean isPersonal = personal;
			DialogUtils.showDialogWithTitle(context, title, content, btn2Text, new CommonSelectDialog.OnDialogClickListener() {
				
				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					if(!isPersonal) {
						showOpenAccountDialog();
					} else {
						TradeActivityRouter.open(context, "1-21-4-27-3");
					}
					dialog.dismiss();
				}
			});
		}
	}
	// 显示开户提示框
	private void showOpenAccountDialog() {
		String title = "提示";
		String content = "您尚未开户，是否进行开户？" ;
		String btn1Text = "返回";
		String btn2Text = "确定";
		DialogUtils.showDialogFull(context, title, content, btn1Text, new CommonSelectDialog.OnDialogClickListener() {
			
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
			}
		}, btn2Text, new CommonSelectDialog.OnDialogClickListener() {
			
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				// Clearing the flag makes the following 415 reply go to the assessment check, not
				// to storage of account fields.
				isRiskQuery = false;
				ClientInfo clientInfo = new ClientInfo();
				clientInfo.setSubSystemNo(103);
				MacsRequests.sendBusiness(clientInfo, networkHandler);
				dialog.dismiss();
			}
		});
	}

	// 判断风险等级和产品风险等级并且弹出确认框
	public void checkRiskAndConfirm() {
		String riskLevel = AppConfigManager.getInstance().getTradeLoginConfig()
				.getSelectedAccount().getRiskLevel();
		// The config holds comma-separated "code-label" pairs. For example, "1-A,2-B" with account
		// level "2" gives the label "B". If the config is empty, accountRiskLevel keeps its
		// earlier value.
		String client_arisk = AppConfigManager.getInstance().getParamConfig()
				.getString("client_risk_level");
		if (!TextUtils.isEmpty(client_arisk)) {
			String[] strs = client_arisk.split(",");
			Map<String, String> riskMap = new HashMap<String, String>();
			for (int i = 0; i < strs.length; i++) {
				if (!TextUtils.isEmpty(strs[i])) {
					String[] ps = strs[i].split("-");
					riskMap.put(ps[0], ps[1]);
				}
			}
			this.accountRiskLevel = riskMap.get(riskLevel);
		}

		// Levels are compared as integers. An account at "2" buying a product at "3" sees the
		// warning, and an equal or higher account level confirms at once.
		if (Integer.valueOf(riskLevel) < Integer.valueOf(params
				.get("prodriskLevel"))) {
			String msg = "账户风险等级："
					+ accountRiskLevel
					+ "，"
					+ " 产品风险等级大于账户风险等级，"
					+ " 是否确定购买？";
			DialogUtils.showDialogFull(context, "提示", msg,
					"返回", new CommonSelectDialog.OnDialogClickListener() {
						
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					}, "确定", new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							((HelperInf) context).onEntrustConfirmInf();
							dialog.dismiss();
						}
					});
		} else {
			((HelperInf) context).onEntrustConfirmInf();
		}
	}

	/**
	 * contractSigned is set before the test, so any non-empty status leads straight to the risk
	 * comparison. A blank status opens the contract dialog.
	 */
	public void onContractResult(String contractStatus) {
		contractSigned = true;
		if (contractStatus.length() > 0 && contractSigned) {
			checkRiskAndConfirm();
		} else if (CommonUtils.isBlank(contractStatus)) {
			showContractDialog();
		}
	}

	// 展示电子合同签订框
	private void showContractDialog() {
		// A new dialog is built on each call, and the checkbox list is replaced when contract
		// config exists.
		contractDialog = new WinnerDialog(context);
		contractDialog.setTitle("电子合同相关介绍");
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		// Entries are separated by ";" and each one is "title|url". For example, "Terms|u/xxxx"
		// with prodCode "P1" gives the title "Terms" linked to "u/P1".
		String contract = AppConfigManager.getInstance().getParamConfig()
				.getString("trade_electronic_contract");
		if (!TextUtils.isEmpty(contract)) {
			String[] contracts = contract.split(";");
			contractCheckBoxes = new ArrayList<CheckBox>(contracts.length);
			for (int i = 0; i < contracts.length; i++) {
				String[] tempCon = contracts[i].split("\\|");
				// A row without a "|" part ends the method before the dialog is shown, and any
				// rows already built are dropped.
				if (tempCon == null || tempCon.length < 2) {
					return;
				}
				View v = ((Activity) context).getLayoutInflater().inflate(
						R.layout.fund_etc_contract_item, null);
				TextView tractTitle = (TextView) v
						.findViewById(R.id.tract_title);
				tractTitle.setText(tempCon[0]);
				String url = tempCon[1].replace("xxxx", params.get("prodCode"));
				tractTitle.setTag(url);
				tractTitle.setOnClickListener(linkClickListener);
				Button tractRead = (Button) v.findViewById(R.id.tract_read);
				tractRead.setTag(url);
				tractRead.setOnClickListener(linkClickListener);
				CheckBox tractAgree = (CheckBox) v
						.findViewById(R.id.tract_agree);
				tractAgree.setOnCheckedChangeListener(agreeCheckListener);
				ll.addView(v);
				if (contractCheckBoxes == null) {
					contractCheckBoxes = new ArrayList<CheckBox>(
							contracts.length);
				}
				contractCheckBoxes.add(tractAgree);
			}
		}
		contractDialog.setContentView(ll);
		contractDialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意",
				confirmClickListener);
		contractDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);

		// Boxes are cleared and the positive button is disabled at show time, so the user must
		// tick every row again.
		if (!contractDialog.isShowing()) {
			if (contractCheckBoxes != null) {
				for (CheckBox cb : contractCheckBoxes) {
					cb.setChecked(false);
				}
			}
			contractDialog.show();
			contractDialog.getButton(DialogInterface.BUTTON_POSITIVE)
					.setEnabled(false);
		}
	}

	/**
	 * Shared by the title and the read button. It opens the URL stored in the view's tag with a
	 * VIEW intent, and an empty URL does nothing.
	 */
	private View.OnClickListener linkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = v.getTag().toString();
			if (url.length() > 0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		}

	};
	/**
	 * If there are no boxes, the method returns before the positive button is changed. Otherwise a
	 * single unchecked box keeps the button disabled.
	 */
	private CompoundButton.OnCheckedChangeListener agreeCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			boolean enable = true;
			if (contractCheckBoxes == null
					|| contractCheckBoxes.size() == 0) {
				return;
			}
			for (CheckBox cb : contractCheckBoxes) {
				if (!cb.isChecked()) {
					enable = false;
					break;
				}
			}
			contractDialog.getButton(DialogInterface.BUTTON_POSITIVE)
					.setEnabled(enable);

		}

	};
	/**
	 * Agreeing calls the host Activity's confirm callback.
	 */
	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				((HelperInf) context).onEntrustConfirmInf();
			}
		}
	};

	public String getRiskInfo() {
		return riskInfo;
	}
	
}
