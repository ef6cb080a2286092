/*
 * Guides a user through opening a cash management product: look up the product, check risk
 * suitability, make sure an agreement right is signed, confirm, open the account and then query
 * its status. start() sends the product query, and networkHandler receives every reply, switches
 * on the function id and starts the next step from each branch. CashOpenInterface reports to the
 * caller when a check passes, when the flow fails and when it finishes. prodtaNo comes from the
 * 10400 reply, so the eligibility check, queryAgreementStatus and signAgreement depend on start()
 * having completed. checkEtcContract and queryAgreementStatus are public, and nothing here calls
 * queryAgreementStatus, so the caller must call it.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.d.ListResponse;
import com.wellebex.armo.sdk.common.busi.trade.prod.ProdAccountOpenRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientRightsRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;

import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.HtzqStockEligPrincipleProcess;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.OkAndCancelDialog;

/**
 * 现金宝开通帮助类
 * 
 */
public class HtzqCashOpenHelper {

	private Context context;

	private String prodCode;// 产品代码
	private String prodName;
	/**
	 * Product TA number from the 10400 reply; it is sent by the eligibility check,
	 * queryAgreementStatus and signAgreement, and handleAgreementQuery matches rows against it.
	 */
	private String prodtaNo;
	protected HtzqStockEligPrincipleProcess eligProcess; // 适当性验证校验;
	private EligibilityInfo eligParam;

	/** 是否是关闭之后重新开通 **/
	private boolean reopenFlag = false;

	// 协议按钮
	private Button submitButton;
	// 选择框
	private CheckBox checkBox;
	
	// 协议弹框
	private CustomerDialog agreementDialog;

	/**
	 * Receives every outcome; defeatToast with an empty string reports cancellations, the
	 * assessment redirect and network errors.
	 */
	private CashOpenInterface openInterface;

	public HtzqCashOpenHelper(Context context, String prodCode,
			CashOpenInterface openInterface) {
		this.context = context;
		this.prodCode = prodCode;
		this.openInterface = openInterface;
	}

	public void start() {
		requestProdInfo();
	}

	public void setReopenFlag(boolean reopenFlag) {
		this.reopenFlag = reopenFlag;
	}

	private void requestProdInfo() {
		EntrustRequest request = new EntrustRequest(103, 10400);
		request.setStringValue("prod_code", prodCode);
		request.setStringValue("prodcode_type", "m");
		MacsRequests.sendBusiness(request, networkHandler);
	}

	private void checkRiskEligibility() {
		// The eligibility process runs only when this config value is exactly "1"; any other value
		// falls back to the account's own assessment validity.
		if (AppConfigManager.getInstance().getParamConfig().getString(
				"is_elig_check").equals("1")) {
			// 进行适当性匹配帮助类
			eligProcess = new HtzqStockEligPrincipleProcess(context,
					new ContinueEntruest() {

						@Override
						public void goEntruest() {
							openInterface.verifyRiskMatchingPass();
						}

						@Override
						public void cancleElig() {
							openInterface.defeatToast("");
						}
					});
			// Uses prodtaNo from the product reply, so this must run after the 10400 branch has
			// stored it.
			eligParam = new EligibilityInfo(false, 1, prodCode, prodtaNo);
			eligProcess.start(eligParam);
		} else {
			// Only when isCorpValid() returns true does the flow pass straight on; otherwise the
			// assessment prompt is shown.
			if (!TradeAccountUtils.isCorpValid()) {
				showRiskAssessDialog();
			} else {
				openInterface.verifyRiskMatchingPass();
			}
		}
	}

	private void showRiskAssessDialog() {
		String titleStr;
		// A corp_valid_flag of "2" gives the first title, and any other value, including a missing
		// one, gives the expired title; the message text is the same in both cases.
		if ("2".equals(TradeAccountUtils.getCorpInfoMap().get("corp_valid_flag"))) {
			titleStr = "风险测评提示";
		} else {
			titleStr = "风险测评过期";
		}
		DialogUtils.showSelectDialog(
				context,
				titleStr,
				"您尚未进行风险承受能力评测或评测结果已过期，请先进行评测！",
				"否", new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialogActivity) {
						// Declining only closes the dialog; openInterface is not notified.
						dialogActivity.dismiss();
					}
				}, "是", new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialogActivity) {
						// Accepting reports failure to the caller before routing to the assessment
						// page, so this open flow does not continue.
						openInterface.defeatToast("");
						Intent intent = new Intent();
						intent.putExtra("etc_contract", 1);
						TradeActivityRouter.openAsDialog(context,
								"1-21-4-27-1",
								intent);
						dialogActivity.dismiss();
					}
				});
	}

	private boolean isEtcAgreementSigned() {
		String signOtcAgreement = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getParams().get("client_rights");
		String etcAgreementRightTag = AppConfigManager.getInstance()
				.getParamConfig().getString("etc_agreement_right_tag");

		// 未签署etc协议
		if (TradeUtils.isNullOrBlankSequence((CharSequence) signOtcAgreement)
				|| !signOtcAgreement.contains(etcAgreementRightTag)) {
			return false;
		} else {
			return true;
		}
	}

	public void checkEtcContract() {
		if (isEtcAgreementSigned()) {
			openInterface.verifyEtcContractPass();
		} else {
			showAgreementDialog();
		}
	}
	
	private View.OnClickListener agreementClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The check box is assigned only when showAgreementDialog builds the dialog; while it
			// is unchecked no request is sent.
			if (checkBox != null && !checkBox.isChecked()) {
				CommonUtils.showToast("请先阅读并勾选同意协议");
				return;
			}
			ClientRightsRequest clientRightsRequest = new ClientRightsRequest();
			clientRightsRequest.setClientRights(AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag"));
			MacsRequests.sendBusiness(clientRightsRequest, networkHandler);
		}
	};

	/**
	 * Used when the agreement is already signed: OK goes straight to the account status query.
	 */
	private ToastDialogCallBack queryCallback = new ToastDialogCallBack() {

		@Override
		public void onOkClick() {
			queryCashAccount();
		}

		@Override
		public void onCancelClick() {

		}

		@Override
		public void onDismiss() {

		}
	};
	
	/**
	 * Used when the agreement is not signed: OK first sends the account-open request, and the
	 * 10420 branch moves on to the same status query on success.
	 */
	ToastDialogCallBack signCallback = new ToastDialogCallBack() {

		@Override
		public void onOkClick() {
			signAgreement();
		}

		@Override
		public void onCancelClick() {

		}

		@Override
		public void onDismiss() {

		}
	};

	
	@SuppressLint("HandlerLeak")
	HsHandler networkHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			byte[] result = event.getMessageBody();
			if (event.getFunctionId() == 10400) {
				EntrustRequest entrustRequest = new EntrustRequest(result);
				prodName = entrustRequest.getStringValue("prod_name");
				prodtaNo = entrustRequest.getStringValue("prodta_no");
				checkRiskEligibility();
			} else if (event.getFunctionId() == 10420) {
				ProdAccountOpenRequest entrustResult = new ProdAccountOpenRequest(
						result);
				// A blank or "0" error number counts as success; anything else shows the error
				// text, and the flow stops there.
				if (TradeUtils.isNullOrBlankSequence((CharSequence) entrustResult.getErrorNo())
						|| "0".equals(entrustResult.getErrorNo())) {
					queryCashAccount();
				} else {
					CommonUtils.showToast(entrustResult.getErrorInfo());
				}
			} else if (event.getFunctionId() == 10450) {
				handleAgreementQuery(result);
			} else if (event.getFunctionId() == 10481) {
				EntrustRequest req = new EntrustRequest(result);
				String prodAccount = req.getStringValue("prod_account");
				String cashStatus = req.getStringValue("prodcashacct_status");
				String cashBalance = req.getStringValue("prodcash_balance");
				// Status "0" with a product code other than HtzqFundYieldHelp's fund code means
				// another cash product is active, so opening is refused; any other status, or the
				// same code, passes the account details to the caller.
				if(cashStatus.equals("0") && !req.getStringValue("prod_code").equals(HtzqFundYieldHelp.getInstance().getFundCode())){
					openInterface.defeatToast("您已开通其他现金理财产品，不能同时开通现金宝，详情请咨询我司客服。");
				}else{
					openInterface.pass(prodCode, prodtaNo, prodAccount, cashStatus, cashBalance);
				}
			}else if (event.getFunctionId() == 207) {
				ClientRightsRequest request = new ClientRightsRequest(
						event.getMessageBody());
				if (!"0".equals(request.getErrorNo())) {
					com.wellebex.winner.business.utils.DialogUtils.showWarningDialog(context, "签署失败,错误信息：" + request.getErrorInfo());
				} else {
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setUserProperty("sign_otc_agreement", "true");
					String hasSignedValue = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams()
							.get("client_rights");
					String etcAgreementRightTag = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
					// Appending the tag to the cached client_rights makes isEtcAgreementSigned
					// true, so the checkEtcContract run from the confirm dialog reaches
					// verifyEtcContractPass. Example: client_rights "AB" with tag "X" becomes
					// "ABX".
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("client_rights",
							hasSignedValue + etcAgreementRightTag);
					com.wellebex.winner.business.utils.DialogUtils.showConfirmDialog(context, "协议签署成功",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									checkEtcContract();
								}
							});
				}
			}
		}

		@Override
		public void errorResult() {
			// Any request failure reports an empty-message defeat to the caller.
			openInterface.defeatToast("");
		}
	};
	
	private void showAgreementDialog() {
		// The dialog is built once and reused, so later calls only show it again; it is not shown
		// a second time while already visible.
		if (agreementDialog == null) {
			agreementDialog = new CustomerDialog(context);

			String agreementStr = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_doc_details");

			View agreementContentView = LayoutInflater.from(context).inflate(R.layout.fund_etc_agreement_sign_activity, null);
			((TextView) agreementContentView.findViewById(R.id.agreement_text)).setText(agreementStr);
			submitButton = (Button) agreementContentView.findViewById(R.id.agreement_submit);
			// The layout's own submit button is hidden; the dialog's OK button, wired to
			// agreementClickListener, submits instead.
			submitButton.setVisibility(View.GONE);
			checkBox = (CheckBox) agreementContentView.findViewById(R.id.agreement_check);

			((TextView) agreementContentView.findViewById(R.id.agreement_status)).setVisibility(View.GONE);
			((TextView) agreementContentView.findViewById(R.id.textView1)).setVisibility(View.GONE);

			agreementDialog.setTitleText("电子签名约定书");
			agreementDialog.setOkText("签署协议");
			agreementDialog.setCancelText("取消");
			agreementDialog.setOkListener(agreementClickListener);
			agreementDialog.setLayoutView(agreementContentView);
		}
		if (!agreementDialog.isShowing()) {
			agreementDialog.show();
		}
	}
	
	public void queryAgreementStatus(){
		ListResponse request = new ListResponse();
		request.setProdtaNo(prodtaNo);
		MacsRequests.sendBusiness(request, networkHandler);
	}
	
	private void handleAgreementQuery(byte[] result) {
		ListResponse response = new ListResponse(result);
		boolean isSigned = false;
		// The first row with this prodtaNo and a non-empty sign_flag is enough to stop the loop;
		// with no rows the agreement counts as unsigned.
		for (int i = 0; i < response.getRowCount(); i++) {
			response.setRowIndex(i);
			if (response.getProdtaNo().equals(prodtaNo) && !TextUtils.isEmpty(response.getStringValue("sign_flag"))) {
				isSigned = true;
				break;
			}
		}
		if (isSigned) {
			showOpenConfirmDialog(false, queryCallback);
		} else {
			showOpenConfirmDialog(true, signCallback);
		}
	}
	
	private void showOpenConfirmDialog(boolean isShowAgreement, ToastDialogCallBack ok) {
		String message = "";

		// With isShowAgreement true the text depends on the broker variant and stays empty when
		// neither variant applies; with false the open or reopen text is used.
		if (CommonUtils.isBrokerVariant3()) {
			message = "您即将开通北辰券商基金户并签约现金宝，T日开通基金账户，T+1日清算后确认开户成功，T+2日开始参与现金宝，是否确认开通？";
		} else if (CommonUtils.isBrokerVariant5()) {
			message = "您即将开通南岭券商基金户并签约现金宝，T日开通基金账户，T+1日清算后确认开户成功，T+2日开始参与现金宝，是否确认开通？";
		}
		String openMessage = "您即将开通现金宝，享受股票股票账户余额自动理财，确认是否开通？";
		String comfirm = "确认";
		String cancel = "取消";

		// reopenFlag changes the button labels in both cases, but it changes the message only when
		// no agreement is shown.
		if (reopenFlag) {
			openMessage = "您即将打开现金宝，享受股票股票账户余额自动理财，确认是否打开？";
			comfirm = "打开";
			cancel = "不打开";
		}

		if (!isShowAgreement) {
			message = openMessage;
		}
		new OkAndCancelDialog(context, message, comfirm, cancel, ok).show();
	}
	
	private void signAgreement() {
		ProdAccountOpenRequest openRequest = new ProdAccountOpenRequest();
		openRequest.setProdtaNo(prodtaNo);
		MacsRequests.sendBusiness(openRequest, networkHandler);
	}
	
	private void queryCashAccount(){
		EntrustRequest req = new EntrustRequest(103, 10481);
		MacsRequests.sendBusiness(req, networkHandler);
	}

	public interface CashOpenInterface {

		void pass(String prodCode, String prodTaNo, String prodAccount,
				String cashStatus, String cashBalance);

		void defeatToast(String msg);

		void verifyRiskMatchingPass();

		void verifyEtcContractPass();

	}

}
