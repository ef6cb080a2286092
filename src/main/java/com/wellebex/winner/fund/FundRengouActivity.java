/*
 * Runs a fund subscription screen: the user enters a fund code and an amount, broker-specific risk
 * and eligibility checks run, and then a subscription request is sent whose reply comes back
 * through doHandler. A click on the OK button goes through doOnClick to a risk check, a
 * risk-matching prompt or showTips, and showTips validates the input and opens the confirm dialog.
 * The parent-class overrides submit and entruest lead through confirmation, jiXuLiuCheng, a
 * FundUserHelper or the new-rules helper, and end in doSubmit and goToEntrust. The fundUserHelper
 * field is created lazily by whichever of submit, jiXuLiuCheng or entruest reaches it first, and
 * the callback given then is the one that stays in use.
 */
package com.wellebex.winner.fund;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest;
import com.wellebex.armo.sdk.common.busi.fund.BalanceQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.biz.adequacy.AppropriatenessMatchActivity;
import com.wellebex.winner.trade.biz.adequacy.special.STAHelperData;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyListener;
import com.wellebex.winner.trade.model.UserInfoData;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.utils.AccountHelper;
import com.wellebex.winner.utils.FundUserHelper;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FundRengouActivity extends AbstractFundActivity {

	/**
	 * Amount input read by showTips and goToEntrust; it is cleared when the entered code stops
	 * matching code_str and after a successful 7401 reply.
	 */
	private EditText mBalanceTV;
	/**
	 * Available-funds label, filled from enable_balance in a 405 reply.
	 */
	private TextView mKeYongZiJin;
	private TextView fundName;
	private TextView fundNav;
	/**
	 * Risk level taken from the 7413 fund-info reply and read only by confirmation; it is separate
	 * from the inherited fund_risk_level that doOnClick and goToEntrust use.
	 */
	private String fundRisklevel;


	@Override
	protected void clearOrther() {
		super.clearOrther();
		if(mBalanceTV != null){
			mBalanceTV.setText("");
		}
	}


	@Override
	protected void clearAll() {
		mBalanceTV.setText("");
		mKeYongZiJin.setText("");
		super.clearAll();
	}


	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		// Inflates into getMainLayout() and not into the parent argument.
		View.inflate(context, R.layout.trade_fund_rengou_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		// The handler is assigned before super.onWellebexInitPage() runs.
		mNewRuleHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Bundle.get returns null when corp_valid_flag is absent; the value becomes the
				// flag that goToEntrust forwards to the subscription request.
				String val = (String) msg.getData().get("corp_valid_flag");
				doSubmit(val);
			}
		};
		super.onWellebexInitPage();
		mType = 1;
		mBalanceTV = (EditText) findViewById(R.id.balance);
		mKeYongZiJin = (TextView) findViewById(R.id.keyongzijin);
		fundName = (TextView) findViewById(R.id.fund_name_zszq);
		fundNav = (TextView) findViewById(R.id.fund_nav_zszq);
		// Broker variant 11 shows product wording on the name and NAV labels instead of fund
		// wording.
		if (CommonUtils.isBrokerVariant11()) {
			fundName.setText("产品名称");
			fundNav.setText("产品净值");
		}

		setSoftInputListener();
		//hxzq 风险等级过期时提示并跳转到网厅
		if("hxzq".equals(AppConfigManager.getInstance().getAppType())){
			AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if(accountInfo != null){
				String fundRiskLevel  = accountInfo.getAccountType();
				if(!"0".equals(fundRiskLevel)&&!"3".equals(fundRiskLevel)){
					DialogInterface.OnClickListener onclick = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent = new Intent();
							intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
							intent.putExtra("activity_title_key", "示例掌厅");
							TradeActivityRouter.openAsDialog(FundRengouActivity.this, "1-826", intent);
							finish();
						}
					};
					DialogInterface.OnClickListener cancelClass = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					};
					String message = "尊敬的投资者，由于您尚未进行风险评测或您的风险等级已过期，为保护您的投资权益，不影响您的正常交易，请您尽快重新完成风险承受能力测评问卷，谢谢！";
					DialogUtils.showDialogFull(FundRengouActivity.this, "提示", message, "取消", new CommonSelectDialog.OnDialogClickListener() {

						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							finish();
						}
					}, "确定", new CommonSelectDialog.OnDialogClickListener() {

						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
							intent.putExtra("activity_title_key", "示例掌厅");
							TradeActivityRouter.openAsDialog(FundRengouActivity.this, "1-826", intent);
							finish();
						}
					});
				}
			}
		}
	}

	@Override
	protected boolean isSupportFundNewRules() {
		// Also read by showTips, which checks the same requirement id directly to decide whether
		// risk rows are added.
		return AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-21-5-13");
	}

	private void setSoftInputListener() {
		ScrollView sv = ((ScrollView) findViewById(R.id.sv));
		// The custom keyboard scrolls inside the ScrollView sv and serves both the amount field
		// and the code field.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		// This must run after mBalanceTV is looked up in onWellebexInitPage; otherwise null would
		// be bound.
		mSoftKeyBoardForEditText.bindEditText(mBalanceTV);
		mSoftKeyBoardForEditText.bindEditText(mCodeET);
	}


	/**
	 * 点击确定按钮
	 */
	@Override
	protected void doOnClick(View v) {
		// Only the OK button is handled; other views are ignored.
		if (v.getId() == R.id.fund_ok_button) {
			// The eligibility-check path applies only when is_elig_check is "0" and the broker is
			// not variant 7. If TradeAccountUtils.isCorpValid() is false (the assessment expired or
			// was never made), doRiskValid() runs; otherwise a blank fund_risk_level means no product
			// is loaded yet.
			if (AppConfigManager.getInstance().getParamConfig().getString("is_elig_check").equals("0") && !CommonUtils.isBrokerVariant7()) {
				if(!TradeAccountUtils.isCorpValid()){
					doRiskValid();
				}else{
					if (CommonUtils.isBlank(fund_risk_level)) {
						if (CommonUtils.isBrokerVariant11()) {
							CommonUtils.showToast("无此产品代码");
						} else {
							CommonUtils.showToast("无此基金代码");
						}
					}else{
						processRiskMatching(fund_risk_level);
					}
				}
			} else {
				// Reached when is_elig_check is not "0" or the broker is variant 7. For variant 7,
				// a risk value of "12" shows the tips, while "3" or a blank value goes to doRisk.
				if (CommonUtils.isBrokerVariant7()) {
					String riskEndDate = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getRiskLevel();

					if (!TradeUtils.isNullOrBlank(riskEndDate) && Integer.valueOf(riskEndDate) >= 10){
						showTips();
					} else {
						doRisk();
					}

				} else {
					showTips();
				}
			}
		}
	}

	@Override
	protected void submit() {
		LogUtils2.debug("HS", "en_other_flag:" + fundQuoteQuery.getStringValue("en_other_flag"));
		// Returns without a message of its own when the e-sign check fails; any prompt comes from
		// the helper.
		if (!FundUserHelper.checkESignRight(this, fundQuoteQuery)) {
			return;
		}

		// Variant 7 asks the user to finish their profile if parfaitInfo is set and any of
		// benefit_person, combi_no_crdt or account_control_person is blank; otherwise it goes
		// straight to confirmation.
		if(CommonUtils.isBrokerVariant7()) {
			// 信息未完善时提示去完善
			if (parfaitInfo && (TradeUtils.isNullOrBlank(benefit_person)
					|| TradeUtils.isNullOrBlank(combi_no_crdt) || TradeUtils
					.isNullOrBlank(account_control_person))) {


				String myTip = "尊敬的投资者,你还有信息未完善，马上去完善?";
				String btn = "去完善";
				boolean isPersonal = true;
				// organFlag "1" marks an institutional account, which gets a single-button dialog
				// whose button calls confirmation.
				if ("1".equals(organFlag)) {
					//机构户提示
					myTip = "贵机构的基本信息未完善，请到营业部完善信息";
					btn = "确定";
					isPersonal = false;
				}

				// Copied into a final local so the anonymous listeners can read it. In the
				// two-button dialog it is always true, so its confirm only opens page
				// "1-21-4-27-3".
				final boolean personalFlag = isPersonal;
				if (isPersonal) {
					DialogUtils.showDialogFull(this, "提示", myTip, "取消",
							new CommonSelectDialog.OnDialogClickListener() {

								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									dialog.dismiss();
								}
							}, btn, new CommonSelectDialog.OnDialogClickListener() {

								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									if (!personalFlag) {
										confirmation();
									} else {
										TradeActivityRouter.open(FundRengouActivity.this, "1-21-4-27-3");
									}
									dialog.dismiss();
								}
							});
				} else {
					DialogUtils.showDialogWithTitle(this, "提示", myTip, btn,
							new CommonSelectDialog.OnDialogClickListener() {
								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									if (!personalFlag) {
										confirmation();
									} else {
										TradeActivityRouter.open(FundRengouActivity.this, "1-21-4-27-3");
									}
									dialog.dismiss();
								}
							});
				}

			} else {
				confirmation();
			}
		} else if (CommonUtils.isBrokerVariant11()) {
			// Variant 11 hands the code and company to zszqStockEligProcess, and the flow carries
			// on from there instead of inside this method.
			String code = mCodeET.getText().toString();
			zszqStockEligProcess.startWithFund(code, fund_company);
		} else {
			if (CommonUtils.isBrokerVariant12()) {
				// A contract sign type of "2" skips the FundUserHelper and goes straight to the
				// new-rules check or doSubmit.
				if (AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type").equals("2") == false) {
					// The helper is built once, and later submits reuse it through
					// checkFund. The callback passed on first creation therefore stays in
					// effect.
					if (fundUserHelper == null) {
						fundUserHelper = new FundUserHelper(this, new FundUserHelper.FundEtcContractEntrustInterface() {
							@Override
							public void verifyPass() {
								if (isSupportFundNewRules()) {
									mFundNewRulesHelper.checkNewRules(mCodeET.getText().toString(), fund_company, "20");
								} else {
									doSubmit("");
								}
							}

							@Override
							public void promptInfor(String tips, UserInfoData userInfoData) {

							}
						}, fundQuoteQuery);
					} else {
						fundUserHelper.checkFund(fundQuoteQuery);
					}
				} else {
					if (isSupportFundNewRules()) {
						mFundNewRulesHelper.checkNewRules(mCodeET.getText().toString(), fund_company, "20");
					} else {
						doSubmit("");
					}
				}
			} else {
				// Brokers other than 7, 11 and 12 go through confirmation.
				confirmation();
			}
		}
	}



	/**
	 * 处理委托
	 * @param flag
	 */
	private void doSubmit(String flag){
		// For variant 12 self-managed products, confirmZiGuan runs and the flag is not used.
		if(CommonUtils.isBrokerVariant12() && isZiGuanProd())
			confirmZiGuan();
		else
			goToEntrust(flag);
	}

	private void goToEntrust(String flag){
		showProgressDialog();

		// Stays null unless isNeedBonus(), so no bonus type is sent by default.
		String type = null;
		if (isNeedBonus())
			type = getBonusType();

		// When trade_cash_product_type is "0" and fund_type is "m" in either case,
		// submitStockAccount is used and gets no flag, bonus type or risk level; otherwise the
		// full subscription request is sent. Both reply to mHandler and so come back to doHandler.
		if (AppConfigManager.getInstance().getParamConfig()
				.getString("trade_cash_product_type").equals("0")
				&& !TextUtils.isEmpty(fund_type)
				&& fund_type.equalsIgnoreCase("m"))
			TradeRequests.submitStockAccount(mCodeET.getText().toString(), fund_company,
					mBalanceTV.getText().toString(), mHandler);
		else
			TradeRequests.submitFundSubscription(mCodeET.getText().toString(), fund_company,
					mBalanceTV.getText().toString(), charge_type, flag, type,
					fund_risk_level ,AccountHelper.getAccountCode(),mHandler);
	}

	@Override
	protected void doHandler(Message msg) {

		// 判断输入的基金代码是否和本地存放的code一致
		if (!code_str.equals(mCodeET.getText().toString())) {
			mBalanceTV.setText("");
		}

		// Only network events are handled. The progress dialog is dismissed first so it also
		// closes on failure, and a failed event only shows its error text.
		if (msg.obj instanceof INetworkEvent) {
			dismissProgressDialog();

			INetworkEvent data = ((INetworkEvent) msg.obj);
			byte[] bytes = data.getMessageBody();
			if(!MacsNetManager.isEventSuccess(data)){
				CommonUtils.showToast(data.getErrorInfo());
				return;
			}

			switch (data.getFunctionId()) {
				// A 28033 reply starts the actual entrust with an empty flag, so a second request
				// follows this one.
				case 28033:
					goToEntrust("");
					break;
				// Fund-info reply: an empty body means the code is unknown, and variant 11 also
				// rejects any product whose prodcode_kind is not "1".
				case 7413:
					if (bytes == null) {
						if (CommonUtils.isBrokerVariant11()) {
							CommonUtils.showToast("无此产品代码");
						} else {
							CommonUtils.showToastRes(R.string.nullsuchfund);
						}
						return;
					}
					FundInfoQuery fundInfo = new FundInfoQuery(bytes);
					if (CommonUtils.isBrokerVariant11() && !fundInfo.getStringValue("prodcode_kind").equals("1")) {
						DialogUtils.showAlert(this, "无此代码或该代码不允许交易");
						return;
					}
					// Stored for confirmation before setFundInfo fills the screen.
					fundRisklevel = fundInfo.getFundRisklevel();
					setFundInfo(fundInfo);
					break;
				// Submission result: an error_no of "0" or empty counts as success, which clears
				// the form, refocuses the code field and queries the capital flow again; either
				// way a dialog shows the serial number or the error text.
				case 7401:
					BalanceQuery balanceQuery = new BalanceQuery(bytes);
					String error_no= balanceQuery.getErrorNo();
					String errorMessage = null;
					if ("0".equals(error_no) || CommonUtils.isEmptyText(error_no)) {
						if (CommonUtils.isBrokerVariant11()) {
							errorMessage = "产品认购已提交!委托编号:"+ balanceQuery.getSerialNo();
						} else {
							errorMessage = "基金认购已提交!委托编号:"+ balanceQuery.getSerialNo();
						}
						mBalanceTV.setText("");
						mCodeET.setText("");
						mNameTV.setText("");
						mNavTV.setText("");
					    mCodeET.requestFocus();
					    TradeRequests.queryCapitalFlow(0, mHandler);
					}else{
						 errorMessage = balanceQuery.getErrorInfo();
					}
					LogUtils2.debug("返回fid:7401", errorMessage);
					DialogUtils.showDialogWithTitle(this,"认购",errorMessage,"确定",new CommonSelectDialog.OnDialogClickListener() {
						@Override
						public void onClickListener(CommonSelectDialog dialog) {
							dialog.dismiss();
						}
					});
					break;
				case 405:
					// Reads enable_balance from row index 1 of the dataset; an empty dataset
					// leaves the label unchanged.
					CodeQueryResponse codeQuery = new CodeQueryResponse(bytes);
					if (codeQuery == null || codeQuery.getDataset() == null) {
						return;
					}
					codeQuery.setRowIndex(1);
					String enable_balance = codeQuery.getStringValue("enable_balance");
					mKeYongZiJin.setText(enable_balance);
					break;
				case 7475:
					OfcashRequest ofcash=new OfcashRequest(bytes);
					// Unlike 7401, an empty error_no counts as failure here because only "0"
					// passes.
					if(!"0".equals(ofcash.getErrorNo())){
						DialogUtils.showMessage(this, "委托失败,错误信息："+ofcash.getErrorInfo());
						LogUtils2.debug("返回fid:7475", ofcash.getErrorInfo());
						return;
					}
					String message = "委托成功,流水序号:"+ofcash.getSerialNo();
					DialogUtils.showMessage(this,message);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void showTips() {
		String code = mCodeET.getText().toString();
		String balance;

		if (code.length() == 0) {
			CommonUtils.showToastRes(R.string.codeisnull);
			return;
		}
		if (CommonUtils.isEmptyText(mNameTV.getText().toString())) {
			CommonUtils.showToast("名称不能为空！");
			return;
		}
		balance = mBalanceTV.getText().toString();

		if (balance.length() == 0 || CommonUtils.isBlank(balance)) {
			CommonUtils.showToastRes(R.string.balanceisnull);
			return;
		}

		String[] temp = balance.split("\\.");
		for (int a = 0; a < temp.length; a++) {
			if (!CommonUtils.isInteger(temp[a])) {
				CommonUtils.showToast("认购金额错误");
				return;
			}
		}

		// Rows of the confirm dialog; variant 11 uses product labels and every other broker uses
		// fund labels.
		ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
		if(CommonUtils.isBrokerVariant11()){
			list.add(new DialogListItem("产品名称", mNameTV.getText()
						.toString()));
			list.add(new DialogListItem("产品代码", code));
			list.add(new DialogListItem("认购金额", balance));
			list.add(new DialogListItem("产品净值", mNavTV.getText().toString()));
		} else {
			list.add(new DialogListItem("基金名称", mNameTV.getText()
						.toString()));
			list.add(new DialogListItem("基金代码", code));
			list.add(new DialogListItem("认购金额", balance));
			list.add(new DialogListItem("基金净值", mNavTV.getText().toString()));
		}

		if (AppConfigManager
				 .getInstance()
				 .getRequirementConfig()
				 .isEnabled("1-21-5-13")) {
			if (CommonUtils.isBrokerVariant11()) {
				list.add(new DialogListItem("产品风险等级",mFundRiskName));
			}else {
				list.add(new DialogListItem("基金风险等级",mFundRiskName));
			}
			// Variants 7 and 12 show the customer level from AccountHelper.getAccountType(), and
			// the others show riskLevelName.
			if(CommonUtils.isBrokerVariant7() || CommonUtils.isBrokerVariant12()) {
				list.add(new DialogListItem("客户风险等级", AccountHelper.getAccountType()));
			} else {
				list.add(new DialogListItem("客户风险等级", riskLevelName));
			}
		 }

		if (CommonUtils.isBrokerVariant6()) {
		}

		// The title comes from the ft_rengou string resource, and the dialog itself is shown by
		// the parent class.
		showSubmitDialog(getResources().getString(R.string.ft_rengou), list);
	}

	@Override
	public void  processRiskMatching(String fundRiskLevel) {
		String custRiskLevel;//客户
		String prodRiksLevel = fundRiskLevel;//基金
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// The raw string is used twice: parsed for the comparison, and as the key for the name
		// fallback when the account has no level name.
		String custRiskLevelStr = accountInfo.getRiskLevel();
		int custRisk = 0, prodRisk = 0;
		try {
			custRisk = Integer.valueOf(custRiskLevelStr);
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		if(custRisk >= 1&&custRisk <= 5){
			// Customer levels 1 to 5 move to 5 to 9 and product levels 1 to 5 move to 5 to 9, so
			// both are compared on one scale. For example, customer "3" becomes 7 and product "4"
			// becomes 8, so the tip says the product is higher. A value that fails to parse stays
			// 0 and is not shifted. An out-of-range value such as 10 is kept as is.
			custRisk = custRisk + 4;
		}
		try {
			prodRisk = Integer.valueOf(prodRiksLevel);
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		if(prodRisk >= 1 &&prodRisk <= 5){
			prodRisk = prodRisk + 4;
		}
		//客户风险等级名称为空时取本地字典对应文字
		custRiskLevel = accountInfo.getRiskLevelName();
		if (TextUtils.isEmpty(custRiskLevel)) {
			custRiskLevel = CommonUtils.getRiskLevelName(custRiskLevelStr);
		}

		String tip = "";
		// Example: customer "5" becomes 9 and product "2" becomes 6, giving the lower tip; both at
		// "3" become 7 and give the equal tip.
		if (custRisk > prodRisk) {
			tip = "产品风险等级：" + mFundRiskName + ",低于账户风险等级：" + custRiskLevel + "是否确定购买？";
		} else if (prodRisk == custRisk) {
			tip = "产品风险等级：" + mFundRiskName + ",等于账户风险等级：" + custRiskLevel + "是否确定购买？";
		} else {
			tip = "产品风险等级：" + mFundRiskName + ",高于账户风险等级：" + custRiskLevel + "是否确定购买？";
		}


		// Cancel only closes the dialog. Confirm runs showTips, so the input checks and the submit
		// dialog still follow.
		DialogUtils.showDialogFull(this, "风险提示", tip, "取消",
				 new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
					}
				},
				"确定", new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						showTips();
						dialog.dismiss();
					}
				});
	}


	/**
	 *	认购确认
	 */
	private void confirmation() {
		  // Variant 7 on activity "1-21-5-1" registers this screen in the static
		  // stockEligPrincipleProcess and opens AppropriatenessMatchActivity; every other case
		  // continues with jiXuLiuCheng.
		  if (CommonUtils.isBrokerVariant7()&& getActivityId().equals("1-21-5-1")) {
			  // Type 9 is used when mapMarketCode gives a blank value for fundRisklevel; otherwise
			  // the mapped value is parsed as the integer type.
			  if (CommonUtils.isBlank(CommonUtils.mapMarketCode(fundRisklevel))) {
				  AppropriatenessMatchActivity.stockEligPrincipleProcess = this;
				  Intent intent = new Intent(this, AppropriatenessMatchActivity.class);
				  intent.putExtra("type", 9);
				  intent.putExtra("title", "权益须知");
				  startActivity(intent); 
			 } else {
				  AppropriatenessMatchActivity.stockEligPrincipleProcess = this;
				  Intent intent = new Intent(this, AppropriatenessMatchActivity.class);
				  intent.putExtra("type", Integer.parseInt(CommonUtils.mapMarketCode(fundRisklevel)));
				  intent.putExtra("title", "产品风险揭示书");
				  startActivity(intent);
			}
		  } else {
			  jiXuLiuCheng();
		  }

	}

	private void jiXuLiuCheng(){
		// With a sign type other than "2", the contract check runs through a FundUserHelper that
		// is created once and reused; with "2", the flow goes straight to the new-rules check or
		// doSubmit.
		if (AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type").equals("2") == false) {
			if (fundUserHelper == null) {
				fundUserHelper = new FundUserHelper(this, new FundUserHelper.FundEtcContractEntrustInterface() {
					@Override
					public void verifyPass() {
						if(isSupportFundNewRules()) {
							// When staRiskType is 1, the adequacy helper gets the code, company,
							// name and a product type picked from fund_type ("A", "n", or the
							// default fund type), and success leads to doSubmit.
							if(staRiskType == 1) {
								//--产品类别--
								String productName = "";
								if(!TextUtils.isEmpty(mNameTV.getText())) {
									productName = mNameTV.getText().toString();
								}
								int prodType = STAHelperData.TYPE_FUND;
								if ("A".equals(fund_type)){
									prodType = STAHelperData.TYPE_FUND_A;
								} else if ("n".equals(fund_type)) {
									prodType = STAHelperData.TYPE_FUND_n;
								}
								//-----------
								stAdequacyHelper.startWithListener(
										new STAHelperData(
										mCodeET.getText().toString(),
										fund_company,
										productName,
										prodType),
										new STAdequacyListener() {
											@Override
											public void onSucceed() {
												doSubmit("");
											}
										});
							} else {
								mFundNewRulesHelper.checkNewRules(mCodeET.getText().toString(), fund_company, "20");
							}
						} else {
							doSubmit("");
						}
					}

					@Override
					public void promptInfor(String tips, UserInfoData userInfoData) {
						// Builds the tip from the helper's text, the quoted fund's code and name
						// and the user data, then shows it through showInforDialog.
						showInforDialog(TradeUtils.buildTipMessage(tips, fundQuoteQuery.getFundCode(), fundQuoteQuery.getFundName(), userInfoData),userInfoData);
					}
				}, fundQuoteQuery);
			} else {
				// Variant 6 refreshes an existing helper with setProductInfo; other brokers use
				// checkFund.
				if (CommonUtils.isBrokerVariant6()) {
					// For variant 6 an existing helper is rerun through startClientCheck with the
					// current fundQuoteQuery.
					fundUserHelper.startClientCheck(fundQuoteQuery);
				} else {
					fundUserHelper.checkFund(fundQuoteQuery);
				}
			}
		} else {
			if(isSupportFundNewRules()) {
				mFundNewRulesHelper.checkNewRules(mCodeET.getText().toString(), fund_company, "20");
			} else {
				doSubmit("");
			}
		}
	}

	@Override
	public void entruest() {
		if (CommonUtils.isBrokerVariant11()) {
			LogUtils2.debug("HS", "en_other_flag:" + fundQuoteQuery.getStringValue("en_other_flag"));
			if (!FundUserHelper.checkESignRight(this, fundQuoteQuery)) {
				return;
			}
			if (AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type").equals("2") == false) {
				if (fundUserHelper == null) {
					fundUserHelper = new FundUserHelper(this, new FundUserHelper.FundEtcContractEntrustInterface() {
						@Override
						public void verifyPass() {
							if(isSupportFundNewRules()) {
								mFundNewRulesHelper.checkNewRules(mCodeET.getText().toString(), fund_company, "20");
							} else {
								doSubmit("");
							}
						}

						@Override
						public void promptInfor(String tips, UserInfoData userInfoData) {

						}
					}, fundQuoteQuery,zszqStockEligProcess.getInstrBatchNo());
				} else {
					fundUserHelper.checkYbtFund(fundQuoteQuery,zszqStockEligProcess.getInstrBatchNo());
				}
			} else {
				if(isSupportFundNewRules()) {
					mFundNewRulesHelper.checkNewRules(mCodeET.getText().toString(), fund_company, "20");
				} else {
					doSubmit("");
				}
			}
		} else {
			jiXuLiuCheng();
		}
	}

	/**
	 * Both buttons close the screen. Confirm first shows a toast when the user data's integration
	 * flag is not "1".
	 */
	protected void showInforDialog(String tips,final UserInfoData userInfoData) {

		CommonSelectDialog.OnDialogClickListener leftListener = new CommonSelectDialog.OnDialogClickListener() {

			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
				finish();
			}
		};

		CommonSelectDialog.OnDialogClickListener rightListener =new CommonSelectDialog.OnDialogClickListener() {

			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				if (!userInfoData.getIntegrationFlag().equals("1")) {
					CommonUtils.showToast("财人汇还没有集成");
				}
				dialog.dismiss();
				finish();
			}
		};

		DialogUtils.showDialogFull(FundRengouActivity.this, "提示", tips, "取消",
				leftListener, "确定",rightListener);
	}
}
