/*
 * Runs an account-opening screen for one product. On page init it adds an optional protocol link
 * and sends four queries. All replies come back to hsHandler, which switches on the function id to
 * fill fields and to update the status label, the submit button and the agreement checkbox. The
 * client-info reply supplies the personal fields that submit() copies into the open-account
 * packet. The product reply and the opened-account reply are compared by prodta number to decide
 * whether the account is already open. A successful open disables the button, offers to close the
 * screen and refreshes the selected account's user params.
 */
package com.wellebex.otc.base;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.w.AgreementExchangeRequest;
import com.wellebex.armo.sdk.common.busi.h.w.AgreementOpRequest;
import com.wellebex.armo.sdk.common.busi.contract.ClientInfo;
import com.wellebex.armo.sdk.common.busi.trade3.UserParamResponse;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ListResponse;
import com.wellebex.armo.sdk.common.busi.trade.otc.OpenAccountPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 场外理财开户
 */
public class OTCOpenFor extends AbstractTradeActivity implements View.OnClickListener {

	/**
	 * These client fields are filled only by the 415 reply and copied unchanged into the
	 * open-account packet, so they stay null if submit() runs before that reply.
	 */
	private String clientName;
	private String address;
	private String idNo;
	private String phonecode;
	private String mobiletelephone;
	private String idAddress;
	private String idKind;
	private String organFlag;
	/**
	 * prodtaNo comes from the 10400 product reply and openedProdtaNo from the 10450 list reply;
	 * the account counts as open only when openedProdtaNo is non-empty and equals prodtaNo.
	 */
	private String prodtaNo;
	private String openedProdtaNo;
	private String prodta_no;
	private String riskInfo;
	private String value;
	/**
	 * Overwritten by the main_flag value of a 9609 reply.
	 */
	private String mainFlag="";
	/**
	 * Starts true, becomes false once an open account is seen or created, and returns to true
	 * after a failed 10420 reply; the 10400 branch falls back on it when its own comparison finds
	 * no open account.
	 */
	private boolean isEnable = true;
	private CheckBox checkBox;
	private TextView status;
	private Button submit;
	private String protocolStr;
	private String prodCode;
	/**
	 * Set from the 28390 reply; "1" makes the submit button skip the signing request.
	 */
	private String agreementStatus;

	@Override
	protected void onSetContentView(Context context, ViewGroup root) {

		View.inflate(context, R.layout.securities_open_layout, getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {

		super.onWellebexInitPage();
		loadViews();

	}

	private void loadViews() {
		// Must run before the queries because it reads the prod_code extra that queryAccountInfo
		// puts into its packet.
		loadProtocolLayout();
		status = (TextView) findViewById(R.id.agreement_status);
		checkBox = (CheckBox) findViewById(R.id.cash_register_check);
		submit = (Button) findViewById(R.id.ok_btn);
		submit.setOnClickListener(this);
		// Four requests go out at once and all replies come back through hsHandler in whatever
		// order they arrive; the 10400 and 28391 branches compare openedProdtaNo from 10450 with
		// prodtaNo from 10400.
		queryAccountOpen();
		queryAccountInfo();
		queryCustomerInfo();
		queryIsSignContract();
  }

	private void queryAccountInfo(){
		FundProductQueryPacket fundProductQueryPacket = new FundProductQueryPacket();
		// Without a prod_code extra the packet is sent with no product code set.
		if (prodCode != null){
			fundProductQueryPacket.setProdCode(prodCode);
		}
		MacsRequests.sendBusiness(fundProductQueryPacket,hsHandler);
	}

	private void loadProtocolLayout() {
		// An empty or missing config value means no protocol link is added at all.
		protocolStr = AppConfigManager.getInstance().getParamConfig().getString("otc_risk_protocol_content");
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.cash_register_protocol_linear);
		prodCode = getIntent().getStringExtra("prod_code");

		if (!CommonUtils.isEmptyText(protocolStr)) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.cash_register_protocol_layout, null);
			TextView tv = (TextView) ll.findViewById(R.id.cash_register_protocol_tv);
			// protocol config is "title|url"
			final String text = protocolStr.split("\\|")[0];
			tv.setText(text);
			// The text after the first '|' becomes the view tag, so the value must contain a '|';
			// for example "A|B" shows A and tags the view with B.
			tv.setTag(protocolStr.split("\\|")[1]);

			tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					Intent intent = new Intent();
					intent.putExtra("title", text);
					intent.putExtra("key_url", (String) view.getTag());
					// Sends the title and the tagged URL as extras to the route keyed "1-90".
					TradeActivityRouter.open(OTCOpenFor.this, "1-90", intent);

				}
			});
			linearLayout.addView(ll);
		}
	}

	@Override
	public CharSequence getCustomeTitle() {

		return "交易账户开户";
	}

	@Override
	public void onClick(View v) {
		if (R.id.ok_btn == v.getId()) {
			// Status "1" goes straight to the confirm dialog; any other value, including null
			// before the 28390 reply arrives, goes through submitConfirm.
			if ("1".equals(agreementStatus)){
				showOpenAccountDialog();
			}else{
				submitConfirm();
			}
		}
	}

	private void contractAgreementSet(){
		AgreementOpRequest agreementOpRequest = new AgreementOpRequest();
		// Uses the same agreement type "o" as the status query; its reply is handled in the 28391
		// branch.
		agreementOpRequest.setAgreementType("o");
		agreementOpRequest.setOpType("1");
		MacsRequests.sendBusiness(agreementOpRequest,hsHandler);
	}
	private void queryAccountOpen() {
		ListResponse listResponse = new ListResponse();
		MacsRequests.sendBusiness(listResponse, hsHandler);
	}

	private void queryMainFlag() {
		// The 9609 id used here matches the branch in hsHandler that reads main_flag from the
		// reply.
		EntrustRequest request = new EntrustRequest(103, 9609);
		request.setStringValue("fund_account", AppConfigManager.getInstance().getTradeLoginConfig()
				.getSelectedAccount().getFundAccount());
		MacsRequests.sendBusiness(request, hsHandler);
	}

	private void queryCustomerInfo() {
		ClientInfo clientInfo = new ClientInfo();
		// Uses the same subsystem 103 as the open-account packet; the reply is handled as function
		// 415.
		clientInfo.setSubSystemNo(103);
		MacsRequests.sendBusiness(clientInfo, hsHandler);
	}

	private void queryIsSignContract() {
		AgreementExchangeRequest agreementExchangeRequest = new AgreementExchangeRequest();
		agreementExchangeRequest.setAgreementType("o");
		MacsRequests.sendBusiness(agreementExchangeRequest, hsHandler);
	}

	private void submitConfirm() {
		// A checkbox that is disabled or not clickable skips the signing step and shows the
		// confirm dialog directly; otherwise the box must be checked first.
		if (checkBox.isEnabled() && checkBox.isClickable()){
			if (!checkBox.isChecked()){
				CommonUtils.showToast("请查看并同意协议书内容");
			}else{
				// The 28391 reply to this request updates the checkbox text and, unless already
				// opened, shows the confirmation dialog that sends the open-account packet.
				contractAgreementSet();
			}

		}else{
			showOpenAccountDialog();
		}

	}

	private void submit(){
		OpenAccountPacket openAccountPacket = new OpenAccountPacket();
		// The fixed values are sent with every request; the client fields come from the 415 reply
		// and prodtaNo from the 10400 reply.
		openAccountPacket.setSubSystemNo(103);
		openAccountPacket.setStringValue("csfc_account_type", "0000");
		openAccountPacket.setStringValue("square_branch", "1");
		openAccountPacket.setStringValue("settle_style", "1");
		openAccountPacket.setStringValue("money_type", "0");
		openAccountPacket.setStringValue("client_name", clientName);
		openAccountPacket.setStringValue("address", address);
		openAccountPacket.setStringValue("id_no", idNo);
		openAccountPacket.setStringValue("phone_code", phonecode);
		openAccountPacket.setStringValue("mobile_telephone", mobiletelephone);
		openAccountPacket.setStringValue("id_address", idAddress);
		openAccountPacket.setStringValue("id_kind", idKind);
		openAccountPacket.setStringValue("organ_flag", organFlag);
		openAccountPacket.setStringValue("prodta_no", prodtaNo);
		openAccountPacket.setStringValue("dividend_flag", "1");

		// The reply arrives in hsHandler as function 10420.
		MacsRequests.sendBusinessWith(openAccountPacket, hsHandler, false);
	}

	private DialogInterface.OnClickListener mAgreeBtnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				submit();
			}
		}
	};

	private void showOpenAccountDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否确定开户？");
		// Only the positive button sends the request; choosing 否 just closes the dialog.
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submit();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	@SuppressLint("HandlerLeak") private HsHandler hsHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message message) {
			// Every reply, whatever its id, first closes the progress dialog.
			dismissProgressDialog();
			INetworkEvent event = (INetworkEvent) message.obj;
			byte[] bytes = event.getMessageBody();
			int functionId = event.getFunctionId();

			if (functionId == 10420) {
				OpenAccountPacket response = new OpenAccountPacket(bytes);
				String reqSerialNo = response.getSerialNo();
				// A result flag of "0" is the failure path: it re-enables the button and resets
				// isEnable so the user can try again.
				if ("0".equals(response.getResultFlag())) {
					submit.setEnabled(true);
					status.setText("未开户");
					isEnable = true;
					AlertDialog.Builder dialog = new AlertDialog.Builder(OTCOpenFor.this);
					dialog.setTitle("开户失败");
					dialog.setMessage("理财账号开户失败").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(OTCOpenFor.this);
					dialog.setTitle("提示");
					dialog.setMessage("开户成功，流水号:" + reqSerialNo);
					submit.setEnabled(false);
					status.setText("已开户");
					dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					});
					dialog.setNegativeButton("否", null);
					dialog.show();
					isEnable = false;
					// After success, the 28009 reply refreshes the selected account's user params.
					MacsRequests.sendBusiness(new UserParamResponse(28009), hsHandler);
				}
			} else if (functionId == 10400) {
				FundProductQueryPacket response = new FundProductQueryPacket(bytes);
				prodtaNo = response.getProdtaNo();
				// isOpen is false whenever openedProdtaNo is still empty, e.g. the 10450 reply has not
				// arrived yet, even if the account is already open.
				boolean isOpen = !CommonUtils.isEmptyText(openedProdtaNo) && openedProdtaNo.equals(prodtaNo);
				if (isOpen) {
					submit.setEnabled(false);
					status.setText("已开户");
					isEnable = false;
					AlertDialog.Builder dialog = new AlertDialog.Builder(OTCOpenFor.this);
					dialog.setTitle("已开户");
					dialog.setMessage("理财账号已开通").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				} else if (isEnable) {
						// Here the comparison found no open account, so the earlier state decides:
						// if a 10450 or 10420 reply cleared isEnable, the button stays disabled.
						status.setText("未开户");
						submit.setEnabled(true);
					} else {
						submit.setEnabled(false);
						status.setText("已开户");
					}
			} else if (functionId == 9609) {
				EntrustRequest request = new EntrustRequest(bytes);
				mainFlag = request.getStringValue("main_flag");
			} else if (functionId == 28009) {
				UserParamResponse response = new UserParamResponse(bytes);
				// The three params are stored only when the error number is "0"; otherwise nothing
				// changes.
				if ("0".equals(response.getErrorNo())) {
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("UserParam1",response.getUserParam1());
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("UserParam2",response.getUserParam2());
					AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("UserParam3",response.getUserParam3());
				}
			} else if (functionId == 415) {
				ClientInfo response = new ClientInfo(bytes);
				riskInfo = response.getRiskInfo();
				clientName = response.getClientName();
				address = response.getAddress();
				idNo = response.getIdNo();
				phonecode = response.getPhonecode();
				mobiletelephone = response.getMobiletelephone();
				idAddress = response.getIdAddress();
				idKind = response.getIdKind();
				// organ_flag has no typed getter, so it is read by its field key.
				organFlag = response.getStringValue("organ_flag");
			} else if (functionId == 10450) {
				ListResponse response = new ListResponse(bytes);
				openedProdtaNo = response.getProdtaNo();
				// Repeats the open check from the 10400 branch, without a dialog, for when the
				// product reply arrived first; for example, prodtaNo "X" and then openedProdtaNo
				// "X" lead here.
				if (!CommonUtils.isEmptyText(openedProdtaNo) && openedProdtaNo.equals(prodtaNo)) {
					submit.setEnabled(false);
					status.setText("已开户");
					isEnable = false;
				}
				response.getRowCount();
			}else if (event.getFunctionId() == 28390){
				AgreementExchangeRequest agreementRequest = new AgreementExchangeRequest(bytes);
				agreementStatus =  agreementRequest.getAgreementStatus();
				// Both branches set the same text, but only a status other than "1" makes the
				// checkbox clickable.
				if ("1".equals(agreementStatus)){
					checkBox.setText("本人确认已阅读并理解上述所有的协议，具有相应的风险承受能力，充分了解并自愿接受所选择的服务内容和该服务所对应的收费标准。");
				}else{
					checkBox.setText("本人确认已阅读并理解上述所有的协议，具有相应的风险承受能力，充分了解并自愿接受所选择的服务内容和该服务所对应的收费标准。");
					checkBox.setClickable(true);
				}
			}else if (event.getFunctionId() == 28391){
				new AgreementOpRequest(bytes);
				// The checkbox text changes on every 28391 reply; no result field is read.
				checkBox.setText("您已签署过以上协议");

				// An already-open account shows a dialog whose OK closes the screen; otherwise the
				// open-account confirmation follows the signing step.
				if (!CommonUtils.isEmptyText(openedProdtaNo) && openedProdtaNo.equals(prodtaNo)){
					submit.setEnabled(false);
					AlertDialog.Builder dialog = new AlertDialog.Builder(OTCOpenFor.this);
					dialog.setTitle("已开户");
					dialog.setMessage("理财账号已开通").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
				} else {
					showOpenAccountDialog();
				}
			}
		}

		@Override
		public void errorResult() {
			// A failed request only closes the progress dialog; the button, label and fields keep
			// their current values.
			dismissProgressDialog();
		}
	};
}
