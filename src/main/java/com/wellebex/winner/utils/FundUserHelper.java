/*
 * Runs the checks that come before a fund order is placed: fund account opening, risk level and
 * high-risk product limits, the electronic-signature agreement, electronic contract signing, risk
 * disclosure and SMS verification. A constructor starts the chain. Each step sends a business
 * request whose reply goes to the one handler, and handler picks the next request or dialog by the
 * reply's function id. Dialog listeners resume the chain when the user confirms. Fields such as
 * needSign, signStatus, contractList and riskDisclosureRequired, and the fund fields set by
 * checkFund or checkYbtFund, carry state from one reply to the next. The chain ends in verifyPass
 * or promptInfor on the caller's callback, or stops at a message dialog.
 */
package com.wellebex.winner.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.push.PushBaseRequest;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientRightsRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundEnableRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.utils.DownLoadFileTools;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessFactory;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.elig.ZszqStockEligDialog;
import com.wellebex.winner.trade.model.UserInfoData;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.UserInfoUtils;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.WinnerDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 基金下单预处理帮助类,补充帐号,风险测评,电子合同等业务
 */
public class FundUserHelper implements ZszqStockEligDialog.PositiveBtnCallBack{

	/**
	 * Receives the outcome of the checks: verifyPass when the order may go on, promptInfor with a
	 * type code and the filled client model when the caller must show a notice instead.
	 */
	public interface FundEtcContractEntrustInterface {
         public void verifyPass();
		
         /**
          * Type codes passed by this class are "1", "2", "3", "JG" or the prompt type from the
          * client model.
          */
         public void promptInfor(String type,UserInfoData user);
	}
	private AbstractTradeActivity activity;
	private FundEtcContractEntrustInterface callback;
	/**
	 * Contract sign state read by contractAgreeListener when the user agrees: "3" resigns the
	 * contract and "0" signs it; other values send nothing.
	 */
	private String signStatus = "";
	/**
	 * Set before a contract dialog or enable check is chosen; showContractIfNeeded,
	 * showRiskWarning and handleEnableResult read it to decide between showing contracts and
	 * calling verifyPass.
	 */
	private boolean needSign=false;
	/**
	 * Loaded from the trade_etc_contract_sign_type parameter in each constructor. "1" selects the
	 * convention-rights check, the 28498 agreement request, the contract list from the server and
	 * downloading a contract on click; other values use client_rights, the configured contract
	 * list and opening the URL in a viewer.
	 */
	private String signType="0";
	/**
	 * Batch number from the second constructor, sent as instr_batch_no by submitYbtEntrust.
	 */
	private String instrBatchNo;
	/**
	 * Set by checkFund from contract_type or en_other_flag; continueEntrust uses it to run the
	 * agreement check after the eligibility step.
	 */
	private boolean electronicSignFlag=false;
	/**
	 * Starts true and is not reassigned in this class, so the e-contract branches that test it go
	 * to checkAgreementRights.
	 */
	private boolean verifyOnSubmit=true;
	/**
	 * Built from the 729004 reply as "name|url;" per row, for example "A|u1;B|u2;";
	 * buildContractLayout uses it when signType is "1".
	 */
	private String contractList = "";
	/**
	 * Marks the path where the risk disclosure is confirmed before the contract is signed, so the
	 * 28033 and 7437 replies take a different next step; the 7437 branch clears it.
	 */
	private boolean riskDisclosureRequired = false;
	
	private String fundCompany;
	private String companyName;
	private String fundName;
	private String fundCode;
	private String contractType;
	private String chargeType;
	private String endDate;
	private String ofundType;
	private String mobilePhone;
	private EligibilityInfo entrustParams;
	private ZszqStockEligDialog eligDialog;
	private WinnerDialog dialog;
	private WinnerDialog contractDialog;
	private Button submitButton;
    /**
     * Static, so the value from the latest 415 client info reply is shared by every instance and
     * by the static checkESignRight. In the client-rights edition it replaces the client_rights
     * value from the login account.
     */
    private static String clientRights;
    private String subRiskUrl;
    /**
     * prof_flag from the last 272 reply; the 415 branch for the phone query is taken only while
     * this is "0", and startClientCheck clears it.
     */
    private String profFlag;
    /**
     * Kept across checkFund calls, so once a 272 reply has filled it, later checks reuse it
     * instead of querying again.
     */
    private CharSequence minRankFlag;
    /**
     * Set by checkFund only when the product has no risk_match_flag and its ofund_risklevel is not
     * "1"; it is not reset to false.
     */
    private boolean highRiskProduct=false;//是否为高风险产品
	
	/**
	 * One check box per contract row of the current contract dialog; the positive button is
	 * enabled only when all are checked.
	 */
	private ArrayList<CheckBox> contractCheckBoxes;
	
	public StockEligPrincipleProcessSerevice stockEligProcessService;
	private LinearLayout.LayoutParams contractLayoutParams;
    private FundInfoQuery productInfo;
    private String benefitPerson;
    private UserInfoData clientModel;
    private String prodCodeKind;
    private String econtractFlag; 
	private String econtractVersion;
	
	@SuppressLint("HandlerLeak")
	private HsHandler handler = new HsHandler() {
		public void hsHandleMessage(android.os.Message msg) {
		
			// Every message is treated as a network event; the reply body is parsed by the request
			// type that matches its function id.
			INetworkEvent event = (INetworkEvent) msg.obj;

			if (event.getFunctionId() == 7414) {
				// 开户查询
				FundAccountModifyRequest tempRequest = new FundAccountModifyRequest(event.getMessageBody());
				// No rows means no fund account is on record for fundCompany, so the open-account
				// path starts; any rows go straight to the agreement or eligibility step.
				if (tempRequest.getRowCount() <= 0) {
					// 未开户
					LogUtils2.debug("HS", "返回fid:" + event.getFunctionId() + "未开户");
					
					// The risk level comes from the logged-in account session, not from a reply.
					AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
					int riskLevel = 0;
					try {
							// A level that does not parse leaves riskLevel at 0, which falls into
							// the retest or level-check dialogs below.
							riskLevel = Integer.valueOf(session.getRiskLevel());
					} catch (NumberFormatException e) {

					}
					// Retest edition with level below 10 shows the retest prompt but does not
					// return, so the client-rights prompt and the e-contract agreement dialog
					// below may still follow.
					if(CommonUtils.isRiskRetestEdition() && riskLevel<10){
						showRiskTestDialog();
					}
					else{
						// In the level-check edition a level of 4 or less shows the evaluation
						// prompt and returns, so no account dialog or prompt follows.
						if(CommonUtils.isRiskLevelCheckEdition() && riskLevel <= 4){
							DialogUtils.showSelectDialog(activity, "提示", "尊敬的投资者，根据中国证监会的适当性要求，您还未做过新的风险测评，请重新进行风险评测，马上去测评?", "取消", 
									new CommonSelectDialog.OnDialogClickListener(){

										@Override
										public void onClickListener(
												CommonSelectDialog dialog) {
											dialog.dismiss();
										}
								
									}, "去评测", new CommonSelectDialog.OnDialogClickListener(){

										@Override
										public void onClickListener(
												CommonSelectDialog dialog) {
											Intent riskQuestion = new Intent();
											// The online hall edition opens the configured web
											// hall page; other editions open the risk
											// questionnaire screen.
											if(CommonUtils.isOnlineHallEdition())
											{
												riskQuestion.putExtra("key_url",AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
												riskQuestion.putExtra("activity_title_key","掌上营业厅");
												TradeActivityRouter.open(activity,"1-826", riskQuestion);
											}else{
												TradeActivityRouter.open(activity,"1-21-4-27-1", riskQuestion);
											}
											dialog.dismiss();
										}
								
									});
							return;
						}
						// Outside the e-contract edition the plain open-account dialog is used;
						// the e-contract edition shows the account agreement dialog below instead.
						if(!CommonUtils.isEContractEdition()){
							showOpenAccountDialog();
						}
						
					}
					if(CommonUtils.isClientRightsEdition())
					   callback.promptInfor("2",clientModel);
					
					if(CommonUtils.isEContractEdition()){
						showOpenAccountAgreementDialog();
					}
				}else{
					//已开户
					if(CommonUtils.isEContractEdition()){
						// Account exists: the e-contract edition checks the signature agreement,
						// others run the eligibility service, whose goEntruest callback returns
						// through continueEntrust.
						if(verifyOnSubmit)
							checkAgreementRights();	
						else
							callback.verifyPass();
					}else{
						stockEligProcessService.start(entrustParams);
					}
				}

			} else if (event.getFunctionId() == 7418) {
				//开户申请提交
				CommonUtils.showToast("开户申请已提交！");
				// An opened account continues exactly like the already-opened case above.
				if(CommonUtils.isEContractEdition()){
					if(verifyOnSubmit)
						checkAgreementRights();	
					else
						callback.verifyPass();
				}else{
					stockEligProcessService.start(entrustParams);
				}
			} else if (event.getFunctionId() == 7439) {

					if(CommonUtils.isEContractEdition()){
						// E-contract sign-state reply: econtract_version of every row is joined,
						// each new value in front, so rows "V1" and "V2" give "V2V1"; the contract
						// counts as signed when the joined text contains econtractVersion from the
						// product query.
						EntrustRequest riskRequest = new EntrustRequest(event.getMessageBody());
						if(riskRequest.getRowCount()> 0){ 
							String econtractVersionStr="";
							for(int i = 0; i <riskRequest.getRowCount() ; i++){
								riskRequest.setRowIndex(i);
								econtractVersionStr = riskRequest.getStringValue("econtract_version")+econtractVersionStr;
							}
							if(econtractVersionStr==null||!econtractVersionStr.contains(econtractVersion)){
								// Not yet signed: a product whose prodcode_kind is not "1" shows
								// the contract first; kind "1" shows the risk disclosure first and
								// signs the contract afterwards through the 28033 reply.
								if(prodCodeKind==null||!prodCodeKind.equals("1"))
								{
									needSign = true;
									showContractIfNeeded();
									// signStatus is set after the dialog is shown, which is in
									// time because contractAgreeListener reads it only when the
									// user taps agree.
									signStatus = "0";
								}
								else
								{
									riskDisclosureRequired = true;

									// Path for kind "1": confirming calls submitYbtEntrust, the
									// 28033 reply sees riskDisclosureRequired and sends
									// signContract, and the 7437 reply clears the flag and queries
									// the risk level.
									showRiskDisclosureDialog(subRiskUrl, riskDisclosureListener);
								}
							}
							else
							{
								// Already signed: only the disclosure is shown, and confirming
								// goes to the risk level query.
								showRiskDisclosureDialog(subRiskUrl, agreementListener);
							}
						}else{
							//无录入,则判断是否显示电子合同
						    if(prodCodeKind==null||!prodCodeKind.equals("1"))
						    {
								needSign = true;
								showContractIfNeeded();
								signStatus = "0";
							}
							else
							{	riskDisclosureRequired = true;
							    showRiskDisclosureDialog(subRiskUrl, riskDisclosureListener);
							}
						}
					
					}else{
						// Sign-state reply outside the e-contract edition.
						EntrustRequest et = new EntrustRequest(event.getMessageBody());
						if(et.getRowCount() > 0){
							needSign = false;
							signStatus = et.getStringValue("status");
							signStatus = "1";
							if(signStatus.equals("0") || signStatus.equals("3")){
								needSign = true;
							}
						}else{
							// An empty reply means the contract must be signed.
							signStatus = "0";
							needSign = true;
						}
						// signType "0" shows the contract dialog directly; other types first ask
						// the server whether the fund may be traded.
						if(signType.equals("0")){
							showContractIfNeeded();
						}else{
							if(needSign){
								String type = "";
								// The submit type sent to the enable check depends on the screen:
								// "20" for activity "1-21-5-1", "22" for any other.
								if("1-21-5-1".equals(activity.getActivityId()))
								    type = "20";
								else
								    type = "22";
								checkFundEnable(fundCode, fundCompany,type);
							}else{
								if (callback != null)
									callback.verifyPass();
							}
						}
					}
                  
			}else if(event.getFunctionId() == 207){
				// Reply to the ClientRightsRequest sent by eSignListener; error number "0" means
				// the agreement was signed.
				ClientRightsRequest clientRightsRequest = new  ClientRightsRequest(event.getMessageBody());
				String errorNo =clientRightsRequest.getErrorNo();
				if("0".equals(errorNo)){
					CommonUtils.showToast("电子签名约定书签署成功！");
					// Disables the agreement dialog's confirm button so it cannot be sent twice.
					dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
					String riskStatus = (String) AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("client_rights");
					if(CommonUtils.isClientRightsEdition()){
					   riskStatus = clientRights;
					}
					// Appending the tag to the stored client_rights makes checkAgreementRights and
					// hasESignRight find it later in this session without a new query.
					riskStatus += AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("client_rights",riskStatus);
					checkContractSign();
				}else{
					DialogUtils.showDialog(activity,"电子签名约定书签署失败,错误信息："+ clientRightsRequest.getErrorInfo());
				}
				
			}else if(event.getFunctionId() == 7437){
					//电子合同签署
				if(CommonUtils.isEContractEdition()){
					if(contractDialog != null){
						contractDialog.dismiss();
						CommonUtils.showToast("电子合同签署成功！");
					}
					if (riskDisclosureRequired) {
						riskDisclosureRequired=false;
						queryClientRiskLevel();
					}else
					showRiskDisclosureDialog(subRiskUrl, riskDisclosureListener);
					
				}else{
					// Other editions finish here once the contract is signed.
					contractDialog.dismiss();		
					CommonUtils.showToast("电子合同签署成功！");
					if(callback != null)
					callback.verifyPass();
				}
			} else if (event.getFunctionId() == 7438) {
				//补签
				if(CommonUtils.isEContractEdition()){
					if(contractDialog!=null){
						contractDialog.dismiss();
					}
					CommonUtils.showToast("电子合同补签成功！");
					showRiskDisclosureDialog(subRiskUrl, riskDisclosureListener);
					
				}else{
					contractDialog.dismiss();
					CommonUtils.showToast("电子合同补签成功！");
					if(callback!=null){
						callback.verifyPass();
					}
					
				}
			}else if(7423 == event.getFunctionId()){
				// Reply to the FundEnableRequest sent by checkFundEnable.
				FundEnableRequest request = new FundEnableRequest(event.getMessageBody());
				handleEnableResult(request);
			} else if (event.getFunctionId() == 729004){
				PushBaseRequest contractQueryRequest = new PushBaseRequest(event.getMessageBody());
				// The list is rebuilt from scratch on each reply so rows from an earlier fund do
				// not remain.
				contractList = "";
				for(int i = 0;i < contractQueryRequest.getRowCount(); i++){
					contractQueryRequest.setRowIndex(i);
					contractList += contractQueryRequest.getStringValue("contract_name"); 	
					contractList += "|";
					contractList += contractQueryRequest.getStringValue("contract_url"); 	
					contractList += ";";
				}
				// The dialog is built on the UI thread through runOnUiThread, and only while the
				// activity is not finishing.
				if(!activity.isFinishing()){
					activity.runOnUiThread(new Runnable(){
						public void run(){
							showContractDialog();
						}
					});
				}
			}else if(event.getFunctionId()==28498)
				//协议
			{	CommonUtils.showToast("电子签名约定书签署成功！");
			// Reply to the 28498 agreement request: storing "0" in etcconvention_rights matches
			// the flag "0" that checkAgreementRights looks for when signType is "1".
			AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("etcconvention_rights", "0");	
			checkContractSign();
			}else if(event.getFunctionId() == 10400){
				DatasetBizPacket request = new DatasetBizPacket(event.getMessageBody());
				// Product info reply from queryProductInfo; these fields feed the disclosure URL,
				// the choice by product kind and the version test in the sign-state reply.
				subRiskUrl = request.getStringValue("sub_risk_url");
				prodCodeKind = request.getStringValue("prodcode_kind");
				econtractFlag=request.getStringValue("econtract_flag");
				econtractVersion=request.getStringValue("econtract_version");
				// econtract_flag "0" means no e-contract is needed, so only the disclosure is
				// shown and confirming goes to the risk level query.
				if (econtractFlag.equals("0"))
					showRiskDisclosureDialog(subRiskUrl, agreementListener);
				else
				{
				if(CommonUtils.isEContractEdition()) {
					TradeRequests.queryEContractSign(fundCode, fundCompany, handler);
				}else{
					TradeRequests.queryContractSign(fundCode, fundCompany,handler);
				}
				}
			}else if(event.getFunctionId() == 28033){
			   // Reply to submitYbtEntrust. When the disclosure came first, the contract is signed
			   // now; otherwise the risk level is checked next.
			   if (riskDisclosureRequired) {
			    TradeRequests.signContract(fundCode,
			    		fundCompany,
						chargeType,
						"1",
						endDate,
			    		handler);
			   } else
				   queryClientRiskLevel();
			}else if(event.getFunctionId() == 415 && "0".equals(profFlag)){
				//查询客户的联系方式
				// Only a 272 reply with prof_flag "0" sends this phone query. Any other 415 reply
				// is the client info of startClientCheck, handled further down.
				DatasetBizPacket result = new DatasetBizPacket(event.getMessageBody());
				mobilePhone =result.getStringValue("mobiletelephone");
				// A blank reserved phone number stops the flow with a notice; otherwise the
				// verification dialog shows the number.
				if(TextUtils.isEmpty(mobilePhone.trim()))
				{
					DialogUtils.showAlertDialog(activity, "柜台预留手机号为空，请先去柜台完善信息！");

				}else
					eligDialog.showPhoneDialog(mobilePhone);
			   
			}else if(event.getFunctionId() == 28038){
			   // Verification reply: only return code 0 closes the dialog and passes; any other
			   // code leaves the dialog open.
			   if (event.getReturnCode() == 0) {
					eligDialog.dismiss();
					if (callback != null)
						callback.verifyPass();
				}
			}else if(event.getFunctionId() == 28458){
				CommonUtils.showToast("验证码已发送，请注意查收");
			}else if (event.getFunctionId() == 272) {
				//签约客户风险承受能力查询
				DatasetBizPacket result=new DatasetBizPacket(event.getMessageBody());
				// Risk level reply from queryMinRankFlag or queryClientRiskLevel.
				profFlag = result.getStringValue("prof_flag");
				minRankFlag = result.getStringValue("min_rank_flag");
				// Online hall edition: an empty min_rank_flag is a failed query, a high-risk
				// product with flag "1" is refused, anything else continues to the account check.
				if (CommonUtils.isOnlineHallEdition()) {
					if(TextUtils.isEmpty(minRankFlag))
					{
						CommonUtils.showToast("客户风险等级信息查询失败~");
					}else if(highRiskProduct && "1".equals(minRankFlag)){
						CommonUtils.showMessage(activity, "尊敬的客户：您所购买的产品风险等级较高，请联系营业部现场办理，谢谢您的配合！");
					}else{
						checkAccountOrContinue();
					}
				} else if (profFlag.equals("1")) {
					if (callback != null)
						callback.verifyPass();
				} else if (profFlag.equals("0")) {
					queryClientPhone();
				}
				} else if (28952 == event.getFunctionId()) {

						// Reply to queryBenefitPerson; it is followed by the client info query.
						EntrustRequest benefitReq = new EntrustRequest(event.getMessageBody());
						// The benefit person is kept so UserInfoUtils can fill it into the
						// client model.
						benefitPerson = benefitReq.getStringValue("benefit_person");
						queryClientInfo();
					} else if (event.getFunctionId() == 415) {
						// The client model is created once and refilled by each later reply.
						if (clientModel == null)
							clientModel = new UserInfoData();
				
						ClientInfoRequest clientRequest = new ClientInfoRequest(event.getMessageBody());
						clientRights = clientRequest.getStringValue("client_rights");
						String status = clientRequest.getStringValue("id_status");
						UserInfoUtils.fillUserInfo(clientRequest, clientModel, benefitPerson);
	

						// id_status "1" is reported as prompt "1". Otherwise, with check flag "1",
						// organizations get prompt "JG" and others go on to checkFund. Without it,
						// a non-blank prompt type from the client model is reported, else
						// checkFund runs.
						if (status.equals("1")) {
							callback.promptInfor("1",clientModel);
						} else if (clientModel.getCheckFlag().equals("1")) {
							if (clientModel.isOrganization()) {
								// 为机构投资者
                                 callback.promptInfor("JG",clientModel);
							} else
								checkFund(productInfo);
						} else {
							if (!CommonUtils.isBlank(clientModel.getPromptType())) {
								callback.promptInfor(clientModel.getPromptType(),clientModel);
							} else
								checkFund(productInfo);
						}
					} else if (event.getFunctionId() == 272) {
						// 签约客户风险承受能力查询
						DatasetBizPacket result = new DatasetBizPacket(event.getMessageBody());
						minRankFlag = result.getStringValue("min_rank_flag");
						if (TextUtils.isEmpty(minRankFlag)) {
							CommonUtils.showToast("客户风险等级信息查询失败~");
						}else if(highRiskProduct && "1".equals(minRankFlag)){
							DialogUtils.showAlertDialog(activity, "尊敬的客户：您所购买的产品风险等级较高，请联系营业部现场办理，谢谢您的配合！");
						}else{
							checkAccountOrContinue();
						}
						
					}
					}

		// Left empty, so a failed request gets no handling in this class.
		public void errorResult() {

		};

	};
	/**
	 * Confirm button of the account agreement dialog; only the positive button opens the account.
	 */
	private DialogInterface.OnClickListener openAccountListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == Dialog.BUTTON_POSITIVE){
				openFundAccount(handler);
			}
		}
	};
	/**
	 * Confirming the risk disclosure records the consent as text and sends it with the order batch
	 * through submitYbtEntrust.
	 */
	private DialogInterface.OnClickListener riskDisclosureListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == Dialog.BUTTON_POSITIVE) {
				AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
				// The text joins fund name, the disclosure title, client name and id, the current
				// time from CommonUtils.formatDateTime and the consent phrase.
				String content = fundName + "《产品风险揭示书》" + session.getClientName()
						+ session.getClientId() + "已于"
						+ CommonUtils.formatDateTime(System.currentTimeMillis()) + "同意并确认";
				submitYbtEntrust(content);
			}

		}
	};
	/**
	 * Confirming the disclosure when no contract signing follows goes to the risk level query.
	 */
	private DialogInterface.OnClickListener agreementListener = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			if(which == Dialog.BUTTON_POSITIVE){
				queryClientRiskLevel();
               

			}
		}
	};

	/**
	 * Confirm of the e-signature agreement dialog. In the client-rights edition an institutional
	 * account (organ flag "1") gets a notice to apply at a branch instead of a request.
	 */
	private DialogInterface.OnClickListener eSignListener = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			if(CommonUtils.isClientRightsEdition()&&AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOrganFlag().equals(
                    "1")){
    			DialogUtils
                .showAlertDialog(activity, "敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。");
			
		}else{
			if (which == Dialog.BUTTON_POSITIVE){
				// signType "1" sends the 28498 agreement request; other types add the configured
				// agreement tag to the client rights through a ClientRightsRequest (reply 207).
				if(signType.equals("1")){
					MacsRequests.sendBusiness(new EntrustRequest(28498),handler);
				}else{
					ClientRightsRequest rightRequest = new ClientRightsRequest();
					String tag = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
					rightRequest.setClientRights(tag);
					
					MacsRequests.sendBusiness(rightRequest, handler);
				}
			}
		}
		}
	};
	/**
	 * Shared by every contract check box: the agree button is enabled only while all boxes are
	 * checked, so one unchecked box disables it again.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// With no boxes there is nothing to require and the button is left as it is.
			if(contractCheckBoxes == null || contractCheckBoxes.size() == 0){
				return;
			}
			boolean flag = true;
			for(CheckBox box : contractCheckBoxes){
				if(!box.isChecked()){
					flag = false;
					break;
				}
			}
			contractDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(flag);
			
		}
	};
	/**
	 * Agree button of the contract dialog; signStatus picks resign ("3") or first signing ("0"),
	 * both replying to handler.
	 */
	private DialogInterface.OnClickListener contractAgreeListener = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			if(which == Dialog.BUTTON_POSITIVE){
				if(signStatus.equals("3") ){ //补签
					TradeRequests.resignContract(fundCode, fundCompany,chargeType, "1", handler);
			    }else if(signStatus.equals("0")){ //签署
			    	TradeRequests.signContract(fundCode, fundCompany,
							chargeType,
							"1",						
							endDate,		
							handler);
				}
			}
		}
	};

	/**
	 * Attached only to the positive button of the "open account?" dialog, so it opens without
	 * checking which.
	 */
	private DialogInterface.OnClickListener accountOpenListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			openFundAccount(handler);
			dialog.dismiss();
		}
	};

	private View.OnClickListener contractClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			String url = v.getTag().toString().split(";")[0];
			String name = v.getTag().toString().split(";")[1];
           
			// An empty URL does nothing.
			if (url.length() > 0) {
				if(signType.equals("1")){
					downloadContract(url,name);
				}else{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					activity.startActivity(intent);
				}
			}
			
		}
	};

	/**
	 * Starts the checks at once: the client-rights edition first loads the client's data through
	 * startClientCheck, other editions go straight to checkFund.
	 */
	public  FundUserHelper(AbstractTradeActivity ac, FundEtcContractEntrustInterface cb,
			FundInfoQuery q) {
		activity = ac;
		callback = cb;
		eligDialog = new ZszqStockEligDialog(activity);
		eligDialog.setCallBack(this);
		signType = AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type");
		// The contract area is two thirds of the screen height, for example 1920 px gives (1920 /
		// 3) * 2 = 1280 px.
		int height = (CommonUtils.getScreenHeight() / 3) * 2;
		contractLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		// The eligibility service calls goEntruest when the client passes, which resumes through
		// continueEntrust; cancelling does nothing.
		stockEligProcessService = StockEligPrincipleProcessFactory.create(ac,new ContinueEntruest(){
		    @Override
            public void goEntruest(){
            	continueEntrust();
            	
            }

			@Override
			public void cancleElig() {
				
			}
		});
		if(CommonUtils.isClientRightsEdition()){
			startClientCheck(q);
		}else
		checkFund(q);
	}

	/**
	 * Variant for orders with a batch number: it always runs checkYbtFund, which keeps the number
	 * for the later submitYbtEntrust.
	 */
	public FundUserHelper(AbstractTradeActivity ac, FundEtcContractEntrustInterface cb,
			FundInfoQuery q, String batchNo) {
		activity = ac;
		callback = cb;
		eligDialog = new ZszqStockEligDialog(activity);
		eligDialog.setCallBack(this);

		signType = AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type");
		int height = (CommonUtils.getScreenHeight() / 3) * 2;
		contractLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		stockEligProcessService = StockEligPrincipleProcessFactory.create(ac,new ContinueEntruest(){
		    @Override
            public void goEntruest(){
            	continueEntrust();
            	
            }

			@Override
			public void cancleElig() {
				
			}
		});
		checkYbtFund(q,batchNo);
	}

	/**
	 * Chain for the client-rights edition: benefit person (28952), then client info (415), whose
	 * reply calls checkFund or a prompt.
	 */
	public void startClientCheck(FundInfoQuery q) {
		productInfo = q;
		// Clearing profFlag keeps a stale "0" from an earlier risk reply from routing this client
		// info reply to the phone branch.
		profFlag = null;
		queryBenefitPerson();
		
	}
	private void queryBenefitPerson(){
		EntrustRequest entrustRequest = new EntrustRequest(103,28952);
		MacsRequests.sendBusiness(entrustRequest, handler);
	}
	private void queryClientInfo() {
		ClientInfoRequest authRequest = new ClientInfoRequest();
		MacsRequests.sendBusiness(authRequest, handler);
	}
	/**
	 * Continues after the eligibility step: funds flagged for electronic signing check the
	 * agreement, others pass.
	 */
	private void continueEntrust(){
		if(electronicSignFlag){
			checkAgreementRights();	
		}else{
			callback.verifyPass();
		}
	}
	/**
	 * If the trade menu has either account-opening item, the account must be checked first (reply
	 * 7414); otherwise the agreement or eligibility step runs directly.
	 */
	private void checkAccountOrContinue(){
		if(AppConfigManager.getInstance().getTradeSysConfig().getItemMap().containsKey("1-21-5-15") || AppConfigManager.getInstance().getTradeSysConfig().getItemMap().containsKey("1-21-15-7"))
		{
			queryFundAccountOpened();
		}else{
			if(CommonUtils.isEContractEdition()){
				if(verifyOnSubmit)
					checkAgreementRights();	
				else
					callback.verifyPass();
			}else{
				stockEligProcessService.start(entrustParams);
			}
		}
	}
	/**
	 * Loads the fund fields used by every later request and decides whether electronic signing
	 * applies.
	 */
	public void checkFund(FundInfoQuery q) {
        electronicSignFlag = false;
        needSign = false;
        contractList = "";
		if (q != null) {
			fundCompany = q.getStringValue("fund_company");
			companyName = q.getStringValue("company_name");
			fundName = q.getStringValue("fund_name");
			fundCode = q.getStringValue("fund_code");
			chargeType = q.getStringValue("charge_type");
			endDate = q.getStringValue("end_date");
			ofundType = q.getStringValue("ofund_type");
			String enOtherFlags = q.getStringValue("contract_type");
			// An empty contract_type falls back to en_other_flag, where a "7" marks electronic
			// signing; a non-empty contract_type marks it only when it is "1".
			if(CommonUtils.isEmptyText((CharSequence) enOtherFlags)){
				enOtherFlags = q.getStringValue("en_other_flag");
			    if(enOtherFlags.contains("7")){
				  electronicSignFlag = true;
			   }
		}else if(enOtherFlags.equals("1")){
				  electronicSignFlag = true;
			   }

		}
        needSign = false;
        entrustParams = new EligibilityInfo(false, 1, fundName, fundCode, fundCompany);
        // For the "hxzq" app type the high-risk rule applies: an unknown risk rank is queried
        // first (its reply resumes the chain), flag "1" with a high-risk product refuses, anything
        // else continues.
        if("hxzq".equals(AppConfigManager.getInstance().getAppType()) && q != null){
        	if(TextUtils.isEmpty(q.getStringValue("risk_match_flag")) && !"1".equals(q.getStringValue("ofund_risklevel"))){
        		highRiskProduct = true;
        	}
        	//高风险产品提示检查
        	if(TextUtils.isEmpty(minRankFlag)){
        		queryMinRankFlag();
        	}else if(highRiskProduct && "1".equals(minRankFlag)){
        		DialogUtils.showDialog(activity, "尊敬的客户：您所购买的产品风险等级较高，请联系营业部现场办理，谢谢您的配合！");
        	}else{
        	   checkAccountOrContinue();
            }
        }else
        checkAccountOrContinue();
	}
	
    /**
     * 高风险产品提示前查询客户风险等级
     */
    private void queryMinRankFlag(){
    	DatasetBizPacket packet = new DatasetBizPacket(103,272);
    	MacsRequests.sendBusiness(packet, handler);
    }
	/**
	 * Same loading as checkFund, but the signing mark is kept as contractType "1" or "0" (from
	 * en_other_flag containing "7" when contract_type is empty) and the account check always
	 * follows.
	 */
	public void checkYbtFund(FundInfoQuery q,String batchNo) {	
		needSign = false;
		instrBatchNo = batchNo;
		contractList = "";
		if (q != null) {
			fundCompany = q.getStringValue("fund_company");
			companyName = q.getStringValue("company_name");
			fundName = q.getStringValue("fund_name");
			fundCode = q.getStringValue("fund_code");
			chargeType = q.getStringValue("charge_type");
			endDate = q.getStringValue("end_date");
			ofundType = q.getStringValue("ofund_type");
			
			contractType = q.getStringValue("contract_type");
			if(CommonUtils.isEmptyText((CharSequence) contractType)){
				contractType = q.getStringValue("en_other_flag");
			    if(contractType.contains("7")){
					contractType = "1";
				}else{
					contractType = "0";
				}
			}
		}
			needSign = false;
			entrustParams = new EligibilityInfo(false, 1, fundName, fundCode, fundCompany);
			checkAccountOrContinue();
	}

	/**
	 * Sends the order batch with the consent text; the 28033 reply continues to contract signing
	 * or the risk query. The first request argument follows the account type: 103 for a stock
	 * account, 112 for a margin account.
	 */
	public int submitYbtEntrust(String operSign){
		
		DatasetBizPacket ybtEntrust = null;
		AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if(session.isStockAccount()){
			ybtEntrust = new DatasetBizPacket(103, 28033);
		}else if(session.isMarginAccount()){
			ybtEntrust = new DatasetBizPacket(112, 28033);
		}
		ybtEntrust.setStringValue("instr_batch_no",instrBatchNo);
		ybtEntrust.setStringValue("oper_info", operSign);
		return MacsRequests.sendBusiness(ybtEntrust, handler);
	}
	/**
	 * The reply is parsed in handler's 7414 branch, where no rows means no account with
	 * fundCompany.
	 */
	private void queryFundAccountOpened(){
		FundAccountModifyRequest request = new FundAccountModifyRequest();
		request.setFundCompany(fundCompany);
		LogUtils2.debug("请求查询是否开户fid:" + request.getFunctionId(), "fund_company:" + fundCompany);
		MacsRequests.sendBusiness(request, handler); 
	}

	private void showRiskTestDialog(){
		DialogUtils.showConfirmDialog(activity,"尊敬的投资者，根据中国证监会的适当性要求，你还未做过新的风险测评，请重新进行风险评测，马上去测评?", new CommonSelectDialog.OnDialogClickListener() {

			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
			}
		}, new CommonSelectDialog.OnDialogClickListener() {

			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				Intent riskQuestion = new Intent();
				if(CommonUtils.isOnlineHallEdition())
				{
					riskQuestion.putExtra("key_url",AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
					riskQuestion.putExtra("activity_title_key","掌上营业厅");
					TradeActivityRouter.open(activity,"1-826", riskQuestion);
				}else{
					// The questionnaire title comes from menu item "1-21-5-16" when it is
					// configured, else null.
					riskQuestion.putExtra("title", AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("1-21-5-16") == null ? null : AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("1-21-5-16").getCaption());
					TradeActivityRouter.open(activity,"1-21-4-27-1", riskQuestion);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Decides whether the e-signature agreement is already held. signType "1" looks for "0" in
	 * etcconvention_rights; other types look for the configured agreement tag in client_rights, or
	 * in the static clientRights in the client-rights edition.
	 */
	private void checkAgreementRights(){
		
		String rightFlag,flag ;
		if(signType.equals("1")){
			 rightFlag = (String) AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("etcconvention_rights");
			 flag = "0";
		}else{
			rightFlag = (String) AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("client_rights");
			if(CommonUtils.isClientRightsEdition()){
			   rightFlag = clientRights;
			}
			flag = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
		}
		// An empty rights value counts as not signed, so the prompt or agreement dialog is shown.
		if (!CommonUtils.isEmptyText((CharSequence) rightFlag) && rightFlag.contains(flag))
		{

			checkContractSign();
		}
		else
		{
			   if(CommonUtils.isClientRightsEdition()){
				callback.promptInfor("3",clientModel); 
			   }else{
				showESignAgreementDialog();
			   }
		
		}
	}

	/**
	 * With needSign false the caller is told to proceed without a contract dialog.
	 */
	private void showContractIfNeeded(){
		
		if (needSign) {

			showContractDialog();
		} else {
			if (callback != null)
				callback.verifyPass();
		}
	}

	/**
	 * Opening agreement for the fund company: a configured URL has "####" replaced by fundCompany,
	 * otherwise a fixed page is loaded.
	 */
	private void showOpenAccountAgreementDialog(){
		if(!activity.isFinishing()){
			dialog = new WinnerDialog(activity);
			dialog.setTitle("证券理财开户协议");
			
			LinearLayout layout = new LinearLayout(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth() - 150, CommonUtils.getScreenHeight() / 2);
			params.gravity = Gravity.CENTER;
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			View agreement = activity.getLayoutInflater().inflate(R.layout.fund_open_account_activity, null);
			agreement.setLayoutParams(params);
			WebView contract = (WebView) agreement.findViewById(R.id.agreement_text);
			String url = AppConfigManager.getInstance().getParamConfig().getString("fundproduct_open_url");
			contract.loadUrl(TextUtils.isEmpty(url) ? "https://www.broker.example/yhht/TA.htm" : url
					.replace("####", fundCompany));
			CheckBox agreeCheck = (CheckBox) agreement.findViewById(R.id.agreement_check);
			agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The confirm button follows the agreement check box.
					dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(isChecked);

				}
			});
			dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			layout.addView(agreement);
			dialog.setContentView(layout);
			dialog.setButton(Dialog.BUTTON_POSITIVE, "确定", openAccountListener);
			dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
			if (!dialog.isShowing()) {
				dialog.show();
				// Disabled again after show so the confirm button starts off on the displayed
				// dialog until the box is checked.
				dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			}
		}
	}
   /**
    * Shows the product risk disclosure page with "[code]" replaced by fundCode; temp decides what
    * confirming does, so the same dialog serves the sign-first and disclosure-first paths.
    */
   private void showRiskDisclosureDialog(String url, DialogInterface.OnClickListener temp){
	   if (!activity.isFinishing()){
			dialog = new WinnerDialog(activity);
			dialog.setTitle("产品风险揭示书");
			LinearLayout layout = new LinearLayout(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth()-150, CommonUtils.getScreenHeight()/2);
			params.gravity=Gravity.CENTER;
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			View agreement = activity.getLayoutInflater().inflate(R.layout.fund_open_account_activity, null);
			agreement.setLayoutParams(params);
			 WebView agreementText = (WebView) agreement.findViewById(R.id.agreement_text);
			 if(CommonUtils.isEContractEdition())
			 agreement.findViewById(R.id.remind_lab).setVisibility(View.VISIBLE);
			 // JavaScript and new windows are enabled for the disclosure page, and the
			 // WebViewClient keeps link loading inside this WebView.
			 agreementText.getSettings().setJavaScriptEnabled(true);
			 agreementText.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			 agreementText.getSettings().setSupportMultipleWindows(true);
			 agreementText.setWebViewClient(new WebViewClient());  
			 agreementText.setWebChromeClient(new WebChromeClient()); 
			 agreementText.loadUrl(url.replace("[code]", fundCode));
			CheckBox agreeCheck = (CheckBox)agreement.findViewById(R.id.agreement_check);
			agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(isChecked);
					
				}
			});
			dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			layout.addView(agreement);
			dialog.setContentView(layout);
			dialog.setButton(Dialog.BUTTON_POSITIVE, "确定", temp);
			dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
			if(!dialog.isShowing())
			   {
				dialog.show();
				dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
				}
		}
   }
	/**
	 * Sends the risk level query whose 272 reply carries prof_flag and min_rank_flag; the first
	 * argument is 103 for stock and 112 for margin accounts.
	 */
	public void queryClientRiskLevel(){
	
		DatasetBizPacket request = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();

		if (accountInfo.isStockAccount()) {
			request = new DatasetBizPacket(103,
					272);
		} else if (accountInfo.isMarginAccount()) {
			request = new DatasetBizPacket(112,
					272);
		}
		MacsRequests.sendBusiness(request, handler);
	
	
	}
	/**
	 * Phone query for SMS verification; handler takes its 415 reply as the phone only while
	 * profFlag is "0".
	 */
	public void queryClientPhone() {	
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		DatasetBizPacket request = null;
		if (accountInfo.isStockAccount()) {
			request = new DatasetBizPacket(103,
					415);
		} else if (accountInfo.isMarginAccount()) {
			request = new DatasetBizPacket(112,
					415);
		}
		MacsRequests.sendBusiness(request, handler);
	}
	/**
	 * Agreement text comes from etc_agreement_doc_details, where a typed backslash-n pair becomes
	 * a line break.
	 */
	private void showESignAgreementDialog(){
		if (!activity.isFinishing()) {
			dialog = new WinnerDialog(activity);
			dialog.setTitle("电子签名约定书");
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(contractLayoutParams);
			layout.setOrientation(LinearLayout.VERTICAL);
	
			String agreementDetails = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_doc_details");
			View agreement = activity.getLayoutInflater().inflate(R.layout.fund_etc_agreement_sign_activity, null);
			TextView agreementText = (TextView) agreement.findViewById(R.id.agreement_text);
			if (!TextUtils.isEmpty(agreementDetails))
				agreementText.setText(agreementDetails.replace("\\n", "\n"));
			submitButton = (Button) agreement.findViewById(R.id.agreement_submit);
			submitButton.setVisibility(View.GONE);
			
			CheckBox agreeCheck = (CheckBox) agreement.findViewById(R.id.agreement_check);
			agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(isChecked);
				}
			});
		
			dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			((TextView)agreement.findViewById(R.id.agreement_status)).setVisibility(View.GONE);
			((TextView)agreement.findViewById(R.id.textView1)).setVisibility(View.GONE);
			layout.addView(agreement);
			dialog.setContentView(layout);
			
			dialog.setButton(Dialog.BUTTON_POSITIVE, "签署协议", eSignListener);
			dialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
			if(!dialog.isShowing()){
				dialog.show();
				dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			}
		}
	
	}
	/**
	 * The layout is rebuilt from the current contract source each time, and every box is unchecked
	 * before showing so the agree button starts disabled.
	 */
	private void showContractDialog(){
		if(!activity.isFinishing()){
		    contractDialog = new WinnerDialog(activity);
			contractDialog.setTitle("电子合同相关介绍");
			LinearLayout layout = buildContractLayout(checkChangeListener);
			contractDialog.setContentView(layout);
			contractDialog.setButton(Dialog.BUTTON_POSITIVE, "同意", contractAgreeListener);
			contractDialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
			if (!contractDialog.isShowing()) {
				if(contractCheckBoxes != null){
					for(CheckBox box : contractCheckBoxes){
						box.setChecked(false);
					}
				}
				contractDialog.show();
				contractDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			}
		}
		
	}
	/**
	 * Without configured account text, screen "1-21-17-7" in the retest edition gets a yes/no
	 * question and other screens get an action dialog; with text, an agreement dialog must be
	 * ticked before opening.
	 */
	private void showOpenAccountDialog(){
		if (activity.isFinishing()) {
			return;
		}
		final String agreementDetails = AppConfigManager.getInstance().getParamConfig().getString(
				"fund_open_account_doc_details");
		if (CommonUtils.isEmptyText((CharSequence) agreementDetails)) {
			if(CommonUtils.isRiskRetestEdition() && activity.getActivityId().equals("1-21-17-7")){
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("是否开户");
				builder.setMessage("是否开通" + companyName + "账户？");
				builder.setPositiveButton("是", accountOpenListener);
				builder.setNegativeButton("否", null);
				builder.show();
		   }else{
		    final AccountInfo session = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			DialogUtils.showActionDialog(activity, "您未开通沪TA账户!",
					fundName + "需要开通沪TA账户", "开通账户 继续添加", 
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {			
							// In the client-rights edition an institutional account may not open
							// accounts for fund companies "99" or "98" here and only gets a
							// message; other companies open normally.
							if(CommonUtils.isClientRightsEdition()&&session.getOrganFlag().equals("1")){
								if(fundCompany.equals("99") || fundCompany.equals("98")){
									CommonUtils.showMessage(activity,"敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。");
									return;
								}else{
									dialog.dismiss();
									openFundAccount(handler);
								}
							}else{
								dialog.dismiss();
								openFundAccount(handler);
							}
						}
					});
		    }
		} else {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					  openFundAccount(handler);
				}
			};
			final WinnerDialog fundAccountDialog = new WinnerDialog(activity);
			fundAccountDialog.setTitle(companyName + "开户");
			LinearLayout layout = new LinearLayout(activity);
			layout.setLayoutParams(contractLayoutParams);
			layout.setOrientation(LinearLayout.VERTICAL);
		
			View agreement = activity.getLayoutInflater().inflate(
					R.layout.fund_etc_agreement_sign_activity, null);
			TextView agreementText = (TextView) agreement
					.findViewById(R.id.agreement_text);
			agreementText.setText(agreementDetails.replace("\\n", "\n"));
			((Button) agreement.findViewById(R.id.agreement_submit)).setVisibility(View.GONE);
		
			CheckBox agreeCheck = (CheckBox) agreement.findViewById(R.id.agreement_check);
			agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					fundAccountDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(isChecked);
				}
			});	
			
			fundAccountDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			((TextView)agreement.findViewById(R.id.agreement_status)).setVisibility(View.GONE);
			((TextView)agreement.findViewById(R.id.textView1)).setVisibility(View.GONE);
			layout.addView(agreement);
			fundAccountDialog.setContentView(layout);
			fundAccountDialog.setButton(Dialog.BUTTON_POSITIVE, "确认开户?", listener);
			fundAccountDialog.setButton(Dialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
			if (!fundAccountDialog.isShowing()) {
				fundAccountDialog.show();
				fundAccountDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
			}
		}
	}

	/**
	 * In the client-rights edition the client must hold the fund account right and confirm a risk
	 * notice before the open request goes out; other editions send it at once. The reply is
	 * handled in handler's 7418 branch.
	 */
	private void openFundAccount(final Handler resultHandler){
		
		if(CommonUtils.isClientRightsEdition()){
		   if(!hasFundAccountRight()){
				DialogUtils.showTipDialog(activity, "提示",
						"尚未开通基金账户，请先开通基金账户");
				return;
		   }
		}
		
		if(CommonUtils.isClientRightsEdition()){
      		String riskTips = AppConfigManager.getInstance().getParamConfig().getString("risk_alert_url");
    		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
    		View view = TradeUtils.showNoticeDialog(activity, dialog, R.layout.common_warning_dialog, "风险提示", riskTips, false);

    		TextView tvTitle=(TextView) view.findViewById(R.id.tv_title);
    		tvTitle.setVisibility(View.VISIBLE);
    		((TextView)view.findViewById(R.id.btn_cancel)).setText("否");
    		((TextView)view.findViewById(R.id.btn_ok)).setText("是");
    		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				sendOpenAccountRequest(resultHandler);
    				dialog.dismiss();
    			}
    		});
				
      	}else{
       		sendOpenAccountRequest(resultHandler);
      	}	
	}
	/**
	 * The right counts as held when the rights string contains "W", for example "0W3" is true;
	 * null is false.
	 */
	private boolean hasFundAccountRight(){
		
		String status = (String) AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("client_rights");
		if(CommonUtils.isClientRightsEdition()){
			status = clientRights;
		}
		return status != null && status.contains("W");
	}
	/**
	 * open_type "1" is sent with the fund company to request the account.
	 */
	private void sendOpenAccountRequest(Handler resultHandler){
		FundActionRequest test = new FundActionRequest();
		test.setStringValue("open_type", String.valueOf(1));
		test.setFundCompany(fundCompany);
		MacsRequests.sendBusiness(test, resultHandler);
	
	}
	/**
	 * The contract source is the trade_electronic_contract parameter, replaced by the server list
	 * when signType is "1", and by the cash product parameter when ofund_type is "m".
	 */
	private LinearLayout buildContractLayout(CompoundButton.OnCheckedChangeListener temp){
		LinearLayout contractLayout = new LinearLayout(activity);
		contractLayout.setOrientation(LinearLayout.VERTICAL);
		String contracts = AppConfigManager.getInstance().getParamConfig().getString("trade_electronic_contract");

		if(signType.equals("1")){
			contracts = contractList;
		}
		if(ofundType.equals("m")){
			contracts = AppConfigManager.getInstance().getParamConfig().getString("trade_cash_financial_contract");
		}
		if (!TextUtils.isEmpty(contracts)) {
			String[] contract = contracts.split(";");
			// The box list is reused and cleared, so it holds only the boxes of the dialog just
			// built.
			if(contractCheckBoxes == null){
				contractCheckBoxes = new ArrayList<CheckBox>(contract.length);
			}else{
				contractCheckBoxes.clear();
			}
			for (String c : contract) {
				if (!TextUtils.isEmpty(c)) {
					String[] cc = c.split("\\|");
					if (cc != null && cc.length >= 2) {
						String code = fundCode;
						String url = cc[1].replace("xxxx", code);
						View contractItem = activity.getLayoutInflater().inflate(R.layout.fund_etc_contract_item, null);
						TextView contractTitle = (TextView) contractItem.findViewById(R.id.tract_title);
						contractTitle.setText(cc[0]);
						contractTitle.setTag(url + ";" + cc[0]);
						contractTitle.setOnClickListener(contractClickListener);
						Button contractRead = (Button) contractItem.findViewById(R.id.tract_read);
						contractRead.setTag(url + ";" + cc[0]);
						contractRead.setOnClickListener(contractClickListener);
						CheckBox agree = (CheckBox) contractItem.findViewById(R.id.tract_agree);
						agree.setOnCheckedChangeListener(temp);
						
						contractLayout.addView(contractItem);
						contractCheckBoxes.add(agree);
					}
				}
			}
			// The e-contract edition adds a reminder below the contracts.
			if(CommonUtils.isEContractEdition()){
				TextView tip = new TextView(activity);
				tip.setTextColor(TradeColors.getColor(R.color.home_text_color));
				tip.setText("温馨提示：请您务必仔细阅读需签署的各项文件，包括但不限于产品有关信息和风险揭示内容等，若与宣传推介存在不一致的皆以签署文本为准。");
				contractLayout.addView(tip);
			}
		}

		return contractLayout;
	}

	/**
	 * Events from the verification dialog: send a code, check the entered code, or cancel.
	 */
	@Override
	public void callBack(String funcId,View v) {
		if (funcId.equals("phone_verification_code")) {
			sendVerificationCode((Button)v);
		} else if (funcId.equals("checkVerificationCode")) {
			checkVerificationCode(eligDialog.getVerificationCode());
		} else if (funcId.equals("cancel_code")) {
			eligDialog.dismiss();
		}
		
	}
	/**
	 * The countdown length is fixed at 30 seconds; the button is locked for that long and the code
	 * request (reply 28458) is sent.
	 */
	public void sendVerificationCode(Button pressButton) {
       String key ="30";
		if (!CommonUtils.isBlank(key)) {
			if (!CommonUtils.isDouble(key) || key.equals("0")) {
				
			} else {
				CountDownButtonHelper.start(pressButton,Integer.parseInt(key), true);
				DatasetBizPacket request = null;
				AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();

				if (accountInfo.isStockAccount()) {
					request = new DatasetBizPacket(103,
							28458);
				} else if (accountInfo.isMarginAccount()) {
					request = new DatasetBizPacket(112,
							28458);

				}
				MacsRequests.sendBusiness(request, handler);
			}
		}
	}

	/**
	 * Emptiness is tested on the dialog's current text while the argument is what gets sent;
	 * callBack passes that same text. The 28038 reply passes only with return code 0.
	 */
	public void checkVerificationCode(String code) {

			if (TextUtils.isEmpty(eligDialog.getVerificationCode().trim())) {
				CommonUtils.showToast("验证码输入不正确！");
			} else {
				DatasetBizPacket request = null;
				AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();

				if (accountInfo.isStockAccount()) {
					request = new DatasetBizPacket(103,
							28038);
				} else if (accountInfo.isMarginAccount()) {
					request = new DatasetBizPacket(112,
							28038);

				}
				request.setStringValue("auth_check_code", code);
				MacsRequests.sendBusiness(request, handler);
			}
	}
    /**
     * After the agreement is held, the e-contract edition loads product info (reply 10400) and
     * other editions query the contract sign state.
     */
    private void checkContractSign(){
    	
    	if(CommonUtils.isEContractEdition()){
    		queryProductInfo();    		
    	}else{
			TradeRequests.queryContractSign(fundCode, fundCompany, handler);
		}
    }
	public void queryProductInfo() {
		DatasetBizPacket request = null;
		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		if (accountInfo.isStockAccount()) {
			request = new DatasetBizPacket(103, 10400);
		} else if (accountInfo.isMarginAccount()) {
			request = new DatasetBizPacket(112, 10400);
		}
		request.setStringValue("prod_code", fundCode);
		MacsRequests.sendBusiness(request, handler);

	}
	
	/**
	 * Asks whether the fund may be traded, with submit_type chosen in the sign-state reply; the
	 * reply lands in handleEnableResult.
	 */
	private void checkFundEnable(String et_info, String fundCompany,String submitType){
		FundEnableRequest request = new FundEnableRequest();
		request.setFundCode(et_info);
		request.setFundCompany(fundCompany);
		request.setStringValue("submit_type", submitType);
		MacsRequests.sendBusiness(request, handler);
	}
	
	private void showRiskWarning(FundEnableRequest request){
		if(!activity.isFinishing()){
			// The server's error text replaces the default warning when present.
			String error = "目标基金风险级别超过您的风险承受能力,是否继续交易";
			if(!TextUtils.isEmpty(request.getErrorInfo())){
				error = request.getErrorInfo();
			}
			DialogUtils.showSelectDialog(activity, "提示", error, "取消", new CommonSelectDialog.OnDialogClickListener() {

				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
				}
			}, "确定", new CommonSelectDialog.OnDialogClickListener() {

				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					// Accepting the risk continues to the contract list when a contract is needed,
					// else passes.
					dialog.dismiss();
					if(needSign){
						queryContracts();
					}else{
						if(callback != null)
							callback.verifyPass();
					}
				}
			});
		}
	}
	
	private void handleEnableResult(final FundEnableRequest request){
		if(!activity.isFinishing()){
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					// Enable flag "1" goes to the contract list only when needSign is set, and "0"
					// or an empty flag shows the risk warning; other values do nothing.
					String flag = request.getEnableFlag();
					if(!TextUtils.isEmpty(flag)){
						if(flag.equals("1")){
							//电子合同签署
							if(needSign)
							queryContracts();
							
						}else if(flag.equals("0")){
							//风险提示
							showRiskWarning(request);
							
						}
					}else{
						showRiskWarning(request);
					}
					
				}
			});
		
		}
	
	}
	/**
	 * Requests the contract names and URLs for fundCode; the reply builds contractList and shows
	 * the contract dialog.
	 */
	private void queryContracts(){
		PushBaseRequest request = new PushBaseRequest(729004);
		request.setStringValue("prod_code", fundCode);
		MacsNetManager.sendBizPacket(request, handler, false);
	
	}
	

	// 文件名没有扩展名时取url的扩展名
	private String getFileName(String url,String fileName){
		int dot = url.lastIndexOf(".");
		if((fileName.lastIndexOf(".")) <= 0 && dot > url.lastIndexOf("/")){
			return fileName + url.substring(dot);
		}
		return fileName;
	}
	private void downloadContract(String url, String fileName) {
		// The file goes under the package name folder of external storage, and the same computed
		// name is given to the download task.
		if (CommonUtils.isExternalStorageMounted()) {
			DownLoadFileTools down = new DownLoadFileTools(activity);
			String dirfile = activity.getPackageName();
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ dirfile + "/" + getFileName(url,fileName));
			down.setFile(f);
			down.execute(new String[] { url, dirfile,getFileName(url,fileName),
					"general_file_tag" });

		} else {
			Toast.makeText(activity, "未检测到SD卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Static check for callers: in the client-rights edition a fund whose en_other_flag contains
	 * "6" needs the e-signature right, and without it a notice is shown and false returned; every
	 * other case returns true.
	 */
	public static boolean checkESignRight(Context context,FundInfoQuery query){
		if(query != null && CommonUtils.isClientRightsEdition()){
			if(needsESign(query))
				if(!hasESignRight()){
					showNoESignRightDialog(context);
					return false;
				}
		}
		return true;
	}

	private static boolean needsESign(FundInfoQuery query){
		String other_flag = query.getStringValue("en_other_flag");
		return other_flag.contains("6");
	}
	/**
	 * Reads the static clientRights in the client-rights edition, so it depends on an earlier 415
	 * reply in any instance.
	 */
	private static boolean hasESignRight(){
		String rightsFlag = (String) AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("client_rights");
		if(CommonUtils.isClientRightsEdition()){
		   rightsFlag = clientRights;
		}
		String flag = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
		boolean sign = rightsFlag != null && rightsFlag.contains(flag);
		LogUtils2.debug("HS", "clientRights:"+rightsFlag);
		LogUtils2.debug("HS", "signTag:"+flag);
		return sign;
	}
	private static void showNoESignRightDialog(Context context){

		DialogUtils.showAlertDialog(context,
				"您未开通理财产品电子签名权限，请持本人身份证到开户营业部现场申请开通权限");
	}
}
