/*
 * Runs a chain of network requests and dialogs that decides whether a fund or stock order may go
 * ahead under suitability rules, then calls continueEntruest.goEntruest() to resume the order.
 * start() or startWithFund() sends the function-431 query. The shared handler reacts to each reply
 * by storing fields and then either sends the next request (415, then 10404, then 10400) or shows
 * a dialog. Dialog buttons come back through callBack(), which records consent with function 28033
 * and keeps the returned ids so the handler can match the replies. Fields set by earlier replies,
 * such as eligInfo, prodRiskLevel and clientAge, are read by later steps, so the order of replies
 * matters.
 */
package com.wellebex.winner.trade.elig;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.biz.adequacy.AdequacyInfo;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

/**
 * Acts as both the eligibility service and the dialog's button callback, so one instance owns the
 * requests, the replies and the prompts.
 */
public class EligPrincipleProcessor implements StockEligPrincipleProcessSerevice, ZszqStockEligDialog.PositiveBtnCallBack{

	private static String defaultNoticeText = "尊敬的客户:" +
			"经适当性评估，您拟投资的产品与您风险测评的确认拟投资对象在风险承受能力、投资期限、投资品种存在以下适当性不匹配现象：<br/>{elig_risk_flag}{elig_investkind_flag}{elig_term_flag}" +
			"    故若您想购买本产品，需至我公司营业网点购买，相关事宜可联系您的客服经理，营业网点或客服热线95000咨询。\n";

	/**
	 * One dialog is reused for every prompt; the fourth argument given to showPositiveDialog
	 * matches the codes that callBack tests.
	 */
	private ZszqStockEligDialog dialog;
	private Context context;
	/**
	 * Event ids returned by sendOperationInfo for each consent; the 28033 branch of the handler
	 * compares incoming event ids against them to choose the next step.
	 */
	private int moreAgeEventId;
	private int noEventId;
	/**
	 * corpRiskLevel comes from corp_risk_level in the 431 reply; prodRiskLevel comes from
	 * prodrisk_level and is read as an integer in the 10404 branch.
	 */
	private String corpRiskLevel;
	private String prodRiskLevel;
	private AdequacyInfo eligInfo;
	private ContinueEntruest continueEntruest;
	private String instrBatchNo;
	private String mobilePhone;
	private String needVideoFlag;
	private String profFlag;
	private String clientAge;
	private String fundCode;
	private String fundCompany;
	/**
	 * These start empty rather than null, so the equals checks in showEligResultDialog compare
	 * against "" until a reply sets them.
	 */
	private String prodType = "";
	private String prodCodeKind = "";
	private String prodVideoStatus = "";
	private int matchResultEventId;
	private int warningResultEventId;
	/**
	 * Registers this object as the dialog's callback, so every positive button ends up in
	 * callBack.
	 */
	public EligPrincipleProcessor(Context context,ContinueEntruest continueEntruest){
		this.context = context;
		this.continueEntruest = continueEntruest;
		dialog = new ZszqStockEligDialog(context);
		dialog.setCallBack(this);
	}
	
	/**
	 * Entry point for a known fund: stores its code and company, then starts the chain at the
	 * eligibility query.
	 */
	public void startWithFund(String fundCode, String fundCompany){
		this.fundCode = fundCode;
		this.fundCompany = fundCompany;
		requestEligibility();
	}
	
	/**
	 * Sends function 431 with the stored fund_code and fund_company. The first packet argument is
	 * 103 for stock accounts and 112 for margin accounts, the same split every request method here
	 * uses. With no selected account nothing is sent and the chain never starts.
	 */
	public void requestEligibility() {
		DatasetBizPacket packet = null;
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (account != null) {
			if(account.isStockAccount()){
				packet = new DatasetBizPacket(103, 431);
			}else if (account.isMarginAccount()) {
				packet = new DatasetBizPacket(112, 431);
			}
			packet.setStringValue("fund_code", fundCode);
			packet.setStringValue("fund_company", fundCompany);
			MacsRequests.sendBusiness(packet, handler);
		}
	}

	/**
	 * Sends function 415 with no fields; the handler reads client_age and mobiletelephone from the
	 * reply and then asks for the video status.
	 */
	@Override
	public void queryUserAge() {
		DatasetBizPacket packet = null;
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if(account.isStockAccount()){
			packet = new DatasetBizPacket(103, 415);
		}else if (account.isMarginAccount()) {
			packet = new DatasetBizPacket(112, 415);
		}
		MacsRequests.sendBusiness(packet, handler);
	}
	
	/**
	 * Sends function 10400 for prod_code = fundCode; the reply sets prodCodeKind and opens the
	 * result dialog.
	 */
	public void requestProdKind(){
		DatasetBizPacket packet = null;
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if(account.isStockAccount()){
			packet = new DatasetBizPacket(103, 10400);
		}else if (account.isMarginAccount()) {
			packet = new DatasetBizPacket(112, 10400);
		}
		packet.setStringValue("prod_code", fundCode);
		MacsRequests.sendBusiness(packet, handler);
	}
	
	/**
	 * Sends function 10404 for fundCode; the reply's prod_video_status decides which prompt a
	 * client aged 70 or more sees.
	 */
	public void requestProdVideoStatus(){
		DatasetBizPacket packet = null;
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if(account.isStockAccount()){
			packet = new DatasetBizPacket(103, 10404);
		}else if (account.isMarginAccount()) {
			packet = new DatasetBizPacket(112, 10404);
		}
		packet.setStringValue("prod_code", fundCode);
		MacsRequests.sendBusiness(packet, handler);
	}

	/**
	 * Records a consent text against instrBatchNo from the 431 reply. callBack keeps the value
	 * returned by sendBusiness as an event id, and the 28033 branch compares it with
	 * event.getEventId().
	 */
	public int sendOperationInfo(String operInfo){
		DatasetBizPacket packet = null;
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (account.isStockAccount()) {
			packet = new DatasetBizPacket(103, 28033);
		} else if (account.isMarginAccount()) {
			packet = new DatasetBizPacket(112, 28033);
		}
		packet.setStringValue("instr_batch_no", instrBatchNo);
		packet.setStringValue("oper_info", operInfo);
		return MacsRequests.sendBusiness(packet, handler);
	}

	/**
	 * The threshold is 70 inclusive: "70" and "85" give true and "69" gives false. Empty, null or
	 * non-numeric text such as "7x" gives false, so an unknown age is treated as not elderly.
	 */
	public boolean isOldAge(String age) {
		if (TextUtils.isEmpty(age)) {
			return false;
		}
		try {
			int clientAge = Integer.parseInt(age);
			return clientAge >= 70;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reached from the prompt shown when the account's risk test status is "1" or "2".
	 */
	private void openRiskPage() {
		Intent it = new Intent();
		it.putExtra("limit_from_loginactivity", false);
		TradeActivityRouter.openAsDialog(context, "1-21-4-27-1", it);
	}
	
	/**
	 * Shows the professional-investor warning from the prof_risk_warning parameter. Its positive
	 * code makes callBack log the consent and continue the order.
	 */
	public void showProfRiskWarning(){
		String noticeText = AppConfigManager.getInstance().getParamConfig().getString("prof_risk_warning");
		dialog.showPositiveDialog("nothing", "专业投资者警示信息", noticeText, "prof_risk_warning", "继续购买","退出购买");

	}
	
	/**
	 * Fills the confirmation template chosen by warning with account and eligInfo values. In
	 * warning mode {user_match_result} lists only the failed checks, numbered from 1; otherwise it
	 * lists all three checks, each marked as matching or not. {stock_name} takes the prod_name
	 * value held in the operator slot.
	 */
	public String buildResultConfirmText(boolean warning){
		String noticeText;
		if(warning){
			noticeText = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_principle_waring_result_confirm");
		}else{
			noticeText = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_principle_result_confirm_zszq");
		}
		AccountInfo accInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		
		// Called from showEligResultDialog, which runs after the 431 reply has set eligInfo; a
		// selected account is also needed here.
		noticeText = noticeText.replace("{user_account}", accInfo.getAccount());
		
		noticeText = noticeText.replace("{user_name}", accInfo.getClientName());
		
		noticeText = noticeText.replace("{corp_risk_level_name}", eligInfo.getRemark());
		
		noticeText = noticeText.replace("{en_invest_term}", eligInfo.getConfirmFlag());
		
		noticeText = noticeText.replace("{en_invest_kind}", eligInfo.getSignDate());
		
		noticeText = noticeText.replace("{prodrisk_level_name}", eligInfo.getRiskLevel());
		
		noticeText = noticeText.replace("{prod_term}", eligInfo.getInvestTerm());
		
		noticeText = noticeText.replace("{prod_type}", eligInfo.getProductType());
		
		if(warning){
			noticeText = noticeText.replace("{stock_name}", eligInfo.getOperator());
			
			noticeText = noticeText.replace("{user_match_result}", buildNumberedReasons());
		}else{
			noticeText = noticeText.replace("{stock_name}", eligInfo.getOperator());
			
			noticeText = noticeText.replace("{user_match_result}", buildReasonsText());
		}

		return noticeText;
	}
	
	/**
	 * Makes the same substitutions as the warning form of buildResultConfirmText, but from its own
	 * warning template, and always uses the numbered list of failed checks.
	 */
	public String buildWaringConfirmText(){
		String noticeText;
		noticeText = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_principle_waring_confirm_zszq");
		AccountInfo accInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		
		noticeText = noticeText.replace("{user_account}", accInfo.getAccount());
		
		noticeText = noticeText.replace("{user_name}", accInfo.getClientName());
		
		noticeText = noticeText.replace("{corp_risk_level_name}", eligInfo.getRemark());
		
		noticeText = noticeText.replace("{en_invest_term}", eligInfo.getConfirmFlag());
		
		noticeText = noticeText.replace("{en_invest_kind}", eligInfo.getSignDate());
		
		noticeText = noticeText.replace("{prodrisk_level_name}", eligInfo.getRiskLevel());
		
		noticeText = noticeText.replace("{prod_term}", eligInfo.getInvestTerm());
		
		noticeText = noticeText.replace("{prod_type}", eligInfo.getProductType());
		
		noticeText = noticeText.replace("{stock_name}", eligInfo.getOperator());
		
		noticeText = noticeText.replace("{user_match_result}", buildNumberedReasons());
		return noticeText;
	}
	
	/**
	 * 适当性结果确认书
	 */
	public void showEligResultDialog() {
		 // A "0" in any of the kind, risk or term flags (held in the customer-name, account and
		 // branch slots) means a mismatch. Example: kind "1", risk "0", term "1", corpRiskLevel
		 // "1" and prodCodeKind "" take the conservative-client branch. If no flag is "0", the
		 // plain result confirmation is shown.
		 if(eligInfo.getCustomerName().equals("0") || 
				eligInfo.getAccount().equals("0") || 
				eligInfo.getBranch().equals("0")){
				
				// Uses the non-short-circuit &, so every equals call runs. With prodType "2" and
				// prodCodeKind "i" the test is true; with prodCodeKind "1" it is false.
				if(!prodType.equals("4")&(!prodCodeKind.equals("1"))&prodCodeKind.equals("i")){
					String noticeText = buildDialogText("peproduct_forbid_purchase_warning");
					dialog.showPositiveDialog("nothing", "适当性风险警示",
							noticeText,
							"peproduct_forbid_purchase_warning", null, null);
				}else if(eligInfo.getAccount().equals("0") && corpRiskLevel.equals("1")){
					String noticeText = buildDialogText("conservative_client_forbid_purchase_warning");
					dialog.showPositiveDialog("nothing", "保守型客户禁止购买警示书",
							noticeText,
							null, null, null);
				}else{
					// With video status "1" this shows the confirmation whose code callBack
					// handles; otherwise it shows a warning under its own code.
					if (prodVideoStatus.equals("1")) {
						dialog.showPositiveDialog("callback",
								"产品或服务不适当警示及投资者确认书",
								buildResultConfirmText(true), "waring_result_confirm_entruest",
								null, null);
					} else {
						dialog.showPositiveDialog("nothing", "产品不适当警示书",
								buildWaringConfirmText(),
								"appropriateness_principle_waring_confirm",
								null, null);
					}
				}
				
		 }else{
			 // All three flags are non-"0": the code match_result_confirm_entruest makes callBack
			 // log the consent, and the 28033 reply carrying that id resumes the order.
			 dialog.showPositiveDialog("nothing", "适当性评估结果确认书",
					buildResultConfirmText(false),
					"match_result_confirm_entruest", null, null);
		 }
	}

	/**
	 * 解析适配信息
	 * 
	 * @param packet 应答数据
	 * @return 适配信息
	 */
	public AdequacyInfo parseEligInfo(DatasetBizPacket packet) {
		// Maps reply fields into AdequacyInfo slots whose names differ from their contents.
		// Customer-name holds elig_investkind_flag, account holds elig_risk_flag and branch holds
		// elig_term_flag. Sign-date and confirm-flag hold en_invest_kind and en_invest_term mapped
		// through parameter lists, assess-time holds fundCode, assess-date holds stock_name and
		// operator holds prod_name. The other text builders read the slots with these meanings.
		AdequacyInfo eligInfo = new AdequacyInfo();
		eligInfo.setClientType(packet.getStringValue("elig_deficitrate_flag"));
		eligInfo.setCustomerName(packet.getStringValue("elig_investkind_flag"));
		eligInfo.setAccount(packet.getStringValue("elig_risk_flag"));
		eligInfo.setBranch(packet.getStringValue("elig_term_flag"));
		eligInfo.setSignDate(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("en_invest_kind"), packet.getStringValue("en_invest_kind")));
		eligInfo.setConfirmFlag(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("en_invest_term"), packet.getStringValue("en_invest_term")));
		// Both deficit rates pass through TradeUtils.formatPercentString before they are stored;
		// buildDialogText shows them as {en_maxdeficit_rate} and {max_deficit_rate}.
		eligInfo.setValidDate(TradeUtils.formatPercentString(packet.getStringValue("en_maxdeficit_rate")));
		eligInfo.setRemark(packet.getStringValue("corp_risk_level_name"));
		eligInfo.setInvestKind(TradeUtils.formatPercentString(packet.getStringValue("max_deficit_rate")));
		eligInfo.setRiskLevel(packet.getStringValue("prodrisk_level_name"));
		eligInfo.setInvestTerm(TradeUtils.mapValuesByKeys(AppConfigManager.getInstance().getParamConfig().getString("prod_term"), packet.getStringValue("prod_term")));
		eligInfo.setProductType(packet.getStringValue("invest_type_name"));
		eligInfo.setFundAccount(packet.getStringValue("fund_name"));
		eligInfo.setAssessTime(fundCode);
		eligInfo.setAssessDate(packet.getStringValue("stock_name"));
		eligInfo.setOperator(packet.getStringValue("prod_name"));
		return eligInfo;
	}

	/**
	 * Fills the parameter template named by key, putting "空" in place of empty values for most
	 * placeholders. {stock_name} joins stock_name, fund_name and prod_name, and
	 * {kind_match_result} is 匹配 only when the kind flag is "1". If eligInfo is null the template
	 * is returned with its placeholders intact; with no selected account the user placeholders
	 * stay.
	 */
	public String buildDialogText(String key) {

		String noticeText = AppConfigManager.getInstance().getParamConfig().getString(key);
		if(eligInfo != null){
			
			noticeText = noticeText.replace("{stock_name}", eligInfo.getAssessDate() + eligInfo.getFundAccount() + eligInfo.getOperator());
			
			noticeText = noticeText.replace("{stock_code}", eligInfo.getAssessTime());
			
			noticeText = noticeText.replace("{prodrisk_level_name}", TextUtils.isEmpty(eligInfo.getRiskLevel()) ? "空": eligInfo.getRiskLevel());
			
			noticeText = noticeText.replace("{corp_risk_level_name}", TextUtils.isEmpty(eligInfo.getRemark()) ? "空": eligInfo.getRemark());
			
			AccountInfo accInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if(accInfo != null){
				
				noticeText = noticeText.replace("{user_account}", accInfo.getAccount());
				
				noticeText = noticeText.replace("{user_name}", accInfo.getClientName());
				
			}
			
			noticeText = noticeText.replace("{prod_type}", eligInfo.getProductType());
			
			noticeText = noticeText.replace("{prod_term}", TextUtils.isEmpty(eligInfo.getInvestTerm()) ? "空": eligInfo.getInvestTerm());
			
			noticeText = noticeText.replace("{en_invest_term}", TextUtils.isEmpty(eligInfo.getConfirmFlag()) ? "空": eligInfo.getConfirmFlag());
			
			noticeText = noticeText.replace("{finance_type_name}", TextUtils.isEmpty(eligInfo.getProductType()) ? "空": eligInfo.getProductType());
		
			noticeText = noticeText.replace("{en_invest_kind}", TextUtils.isEmpty(eligInfo.getSignDate()) ? "空": eligInfo.getSignDate());
			
			if(eligInfo.getCustomerName().equals("1")){
				noticeText = noticeText.replace("{kind_match_result}", "匹配");
			}else{
				noticeText = noticeText.replace("{kind_match_result}", "不匹配");
			}

			noticeText = noticeText.replace("{max_deficit_rate}", TextUtils.isEmpty(eligInfo.getInvestKind()) ? "空": eligInfo.getInvestKind());
			
			noticeText = noticeText.replace("{en_maxdeficit_rate}", TextUtils.isEmpty(eligInfo.getValidDate()) ? "空": eligInfo.getValidDate());
		}
		return noticeText;
	}

	/**
	 * Always produces three lines numbered 1 to 3, covering risk, term and kind in that order. A
	 * flag equal to "0" gives the negative wording; any other value, including "", gives the
	 * positive one.
	 */
	public String buildReasonsText(){
		StringBuffer resultText = new StringBuffer();
		if(eligInfo.getAccount().equals("0")){
			resultText.append("1、该产品或服务的风险等级不符合本人/本机构的风险承受能力等级；<br/>");
		}else{
			resultText.append("1、该产品或服务的风险等级符合本人/本机构的风险承受能力等级；<br/>");
		}
		
		if(eligInfo.getBranch().equals("0")){
			resultText.append("2、该产品或服务的投资期限不符合本人/本机构的拟投资期限；<br/>");
		}else{
			resultText.append("2、该产品或服务的投资期限符合本人/本机构的拟投资期限；<br/>");
		}
		
		if(eligInfo.getCustomerName().equals("0")){
			resultText.append("3、该产品或服务所属的投资品种不符合本人/本机构的拟投资品种；<br/>");
		}else{
			resultText.append("3、该产品或服务所属的投资品种符合本人/本机构的拟投资品种；<br/>");
		}
		return resultText.toString();
	}
	
	/**
	 * Lists only the failed checks, numbering them in order of appearance. Example: risk "0", term
	 * "1" and kind "0" give "1、" for risk and "2、" for kind; if every check passes the result is
	 * "".
	 */
	public String buildNumberedReasons(){
		StringBuffer resultText = new StringBuffer();
		int count = 1;
		if(eligInfo.getAccount().equals("0")){
			resultText.append((count++) + "、该产品或服务的风险等级不符合本人/本机构的风险承受能力等级；<br/>");
		}
		
		if(eligInfo.getBranch().equals("0")){
			resultText.append((count++) + "、该产品或服务的投资期限不符合本人/本机构的拟投资期限；<br/>");
		}
		
		if(eligInfo.getCustomerName().equals("0")){
			resultText.append((count++) + "、该产品或服务所属的投资品种不符合本人/本机构的拟投资品种；<br/>");
		}
		return resultText.toString();
	}
	
	/**
	 * One reply handler serves every request here and dispatches on function id. Each branch
	 * stores fields and then sends the next request or shows a dialog, which keeps the chain in
	 * order.
	 */
	Handler handler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;

			if (event.getFunctionId() == 415) {
				DatasetBizPacket dataPacket = new DatasetBizPacket(event.getMessageBody());
				// isOldAge reads this in the 10404 branch, which is why the video-status request
				// is sent only after this reply.
				clientAge = dataPacket.getStringValue("client_age");
				mobilePhone = dataPacket.getStringValue("mobiletelephone");
				requestProdVideoStatus();
			} else if (event.getFunctionId() == 7424) {
				DatasetBizPacket dataPacket = new DatasetBizPacket(event.getMessageBody());
				dataPacket.getStringValue("op_status");
			} else if (event.getFunctionId() == 431) {
				DatasetBizPacket dataPacket = new DatasetBizPacket(event.getMessageBody());
				corpRiskLevel = dataPacket.getStringValue("corp_risk_level");
				prodRiskLevel = dataPacket.getStringValue("prodrisk_level");
				prodType = dataPacket.getStringValue("prod_type");
				// eligInfo is set here, before any later step or dialog builder reads it.
				eligInfo = parseEligInfo(dataPacket);
				profFlag = dataPacket.getStringValue("prof_flag");
				instrBatchNo = dataPacket.getStringValue("instr_batch_no");
				needVideoFlag = dataPacket.getStringValue("need_video_flag");
				// prof_flag "1" skips the risk-test, age and product checks and goes straight to
				// the professional warning. Any value other than "1" or "0" stops the chain here
				// with no dialog.
				if (profFlag.equals("1")) {
					showProfRiskWarning();
					return;
				} else if (profFlag.equals("0")){
					// A risk test status of "1" or "2" stops the flow with a prompt whose second
					// button opens the risk page. Any other status, including an empty one,
					// continues to the age query.
					String riskEval = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getRiskTestStatus();
					if (!TextUtils.isEmpty(riskEval) &&
							(riskEval.equals("1") || riskEval.equals("2"))) {
						CommonUtils.showTwoButtonDialog(context, "客户未进行风险评测：根据监管部门要求，产品交易前需完成风险承受能力测评，您当前未做过风险测评或风险评测已过期请您先通过网站或者到营业部进行风险评测请注意投资风险!",
							new CommonSelectDialog.OnDialogClickListener() {
								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									dialog.dismiss();
								}
							},
							new CommonSelectDialog.OnDialogClickListener() {
								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									openRiskPage();
									dialog.dismiss();
								}
							});
					} else {
						queryUserAge();
					}
				}
			} else if (event.getFunctionId() == 10404) {
				DatasetBizPacket dataPacket = new DatasetBizPacket(event.getMessageBody());
				prodVideoStatus = dataPacket.getStringValue("prod_video_status");
				if (isOldAge(clientAge)) {
					// parseIntOrDefault gets 1 as its fallback, so an unparseable level takes the
					// lower-risk path. For high risk, video status "1" gives the elderly notice
					// with code more_age, otherwise a warning with no positive code; lower risk
					// always gives the more_age notice.
					if (CommonUtils.parseIntOrDefault(prodRiskLevel,1) >= 4) {		// 高风险
						if (prodVideoStatus.equals("1")) {
							String noticeText = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_old_age_notice");
							dialog.showPositiveDialog("callback", "提示",
									noticeText, "more_age", null, null);
						} else {
							String noticeText = buildDialogText("appropriateness_old_age_notice_warning");
							dialog.showPositiveDialog("nothing", "提示", noticeText, null, null, null);
						}
					} else {
						String noticeText = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_old_age_notice");
						dialog.showPositiveDialog("callback", "提示",
								noticeText, "more_age", null, null);
					}
				} else {
					// Clients under 70, or of unknown age, skip the elderly notice and go on to
					// the product-kind query.
					requestProdKind();
				}
			} else if (event.getFunctionId() == 10400) {
				DatasetBizPacket dataPacket = new DatasetBizPacket(event.getMessageBody());
				prodCodeKind = dataPacket.getStringValue("prodcode_kind");
				showEligResultDialog();
			} else if (event.getFunctionId() == 28033) {	// 适当性反馈回调
				// Matches the reply to the consent that caused it: elderly consent leads on to the
				// suitability result dialog, while either result confirmation resumes the order.
				if (event.getEventId() == moreAgeEventId) {
					showEligResultDialog();
				} else if (event.getEventId() == noEventId) {

				} else if (event.getEventId() == warningResultEventId
						|| event.getEventId() == matchResultEventId) {
					continueEntruest.goEntruest();
				}
			} else if (event.getFunctionId() == 28038) {
				// A zero return code from the code check closes the dialog and resumes the order;
				// any other code does neither.
				if (event.getReturnCode() == 0) {
					dialog.dismiss();
					continueEntruest.goEntruest();
				}
			} else if (event.getFunctionId() == 28458){
				CommonUtils.showToast("验证码已发送，请注意查收");
			}
		}

		// A failed request ends the chain here: nothing is shown and no next request is sent.
		@Override
		public void errorResult() {
		}
	};

	/**
	 * Dispatches on the positive code the dialog reports. Each consent code builds a text from
	 * stock_name, the document title, the client name, the account and the current time, then
	 * sends it with sendOperationInfo. The more_age, match and warning codes store the returned id
	 * so the 28033 reply can route the next step. The verification codes send or check a code, and
	 * cancel_code closes the dialog.
	 */
	@Override
	public void callBack(String positiveCode, View dialogView) {
		AccountInfo user = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (positiveCode.equals("more_age")) {
			moreAgeEventId = sendOperationInfo(eligInfo.getAssessDate() + "《高龄客户委托风险提醒》" + user.getClientName() + user.getAccount() + "已于" + CommonUtils.formatDateTime(System.currentTimeMillis()) + "同意并确认");
		} else if (positiveCode.equals("match_result_confirm_entruest")) {
			matchResultEventId = sendOperationInfo(eligInfo.getAssessDate() + "适当性匹配且《适当性评估结果确认书》" + user.getClientName() + user.getAccount() + "已于" + CommonUtils.formatDateTime(System.currentTimeMillis()) + "同意并确认");
		} else if (positiveCode.equals("waring_result_confirm_entruest")) {
			warningResultEventId = sendOperationInfo(eligInfo.getAssessDate() + "适当性不匹配且《产品或服务不适当警示及投资者确认书》" + user.getClientName() + user.getAccount() + "已于" + CommonUtils.formatDateTime(System.currentTimeMillis()) + "同意并确认");
		} else if (positiveCode.equals("phone_verification_code")) {
			sendVerificationCode((Button) dialogView);
		} else if (positiveCode.equals("checkVerificationCode")){
			submitVerificationCode(dialog.getVerificationCode());
		} else if (positiveCode.equals("cancel_code")) {
			dialog.dismiss();
		} else if (positiveCode.equals("prof_risk_warning")) {
			// The id from this send is not stored, so the order resumes at once rather than on the
			// 28033 reply.
			sendOperationInfo(eligInfo.getAssessDate() + "《专业投资者警示信息》" + user.getClientName() + user.getAccount() + "已于" + CommonUtils.formatDateTime(System.currentTimeMillis()) + "同意并确认");
			continueEntruest.goEntruest();
		}
	}
	
	/**
	 * time is fixed at "30", so the checks pass, the button counts down from 30 and function 28458
	 * is sent; the handler answers that reply with a toast.
	 */
	public void sendVerificationCode(Button verificationBtn) {
		String time = "30";
		if (!CommonUtils.isBlank(time) && CommonUtils.isInteger(time)
				&& !"0".equals(time)) {
			int countTime = Integer.parseInt(time);
			
			CountDownButtonHelper.start(verificationBtn, countTime, true);
			DatasetBizPacket packet = null;
			AccountInfo user = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if (user.isStockAccount()) {
				packet = new DatasetBizPacket(103, 28458);
			} else if (user.isMarginAccount()) {
				packet = new DatasetBizPacket(112, 28458);
			}
			MacsRequests.sendBusiness(packet, handler);
		}

	}
	
	/**
	 * Checks the dialog's current code text, trimmed, for emptiness, but sends the code argument
	 * as auth_check_code with function 28038. callBack passes that same dialog text, so both agree
	 * there.
	 */
	public void submitVerificationCode(String code) {
		if (TextUtils.isEmpty(dialog.getVerificationCode().trim())) {
			CommonUtils.showToast("验证码输入不正确！");
		} else {
			DatasetBizPacket packet = null;
			AccountInfo user = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if (user.isStockAccount()) {
				packet = new DatasetBizPacket(103, 28038);
			} else if (user.isMarginAccount()) {
				packet = new DatasetBizPacket(112, 28038);
			}
			
			packet.setStringValue("auth_check_code", code);
			MacsRequests.sendBusiness(packet, handler);
		}
	}

	/**
	 * Batch number from the 431 reply; it is also attached to each sendOperationInfo call.
	 */
	public String getInstrBatchNo(){
		return instrBatchNo;
	}

	@Override
	public void setEnEligBusiKind(String eleKindType) {
		
	}

	/**
	 * If is_elig_check is not "1" the order proceeds with no checks. Otherwise an eligible info
	 * skips the checks unless is_elig_check_inside is "1". Example: "1" and "0" with an eligible
	 * info proceed at once, while "1" and "1" always query, using the stock code and product name
	 * as fund_code and fund_company.
	 */
	@Override
	public void start(EligibilityInfo info) {

		String allCheckFlag = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check");
		if (!"1".equals(allCheckFlag)) {
			proceedEntrust();
			return;
		}
		String insideCheckFlag = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check_inside");
		if (info.isEligible() && !"1".equals(insideCheckFlag)) {
			proceedEntrust();
		} else {
			this.fundCode = info.getStockCode();
			this.fundCompany = info.getProductName();
			requestEligibility();
		}
	}
	
	/**
	 * Resumes the order through the callback given to the constructor.
	 */
	public void proceedEntrust(){
		continueEntruest.goEntruest();
	}
}
