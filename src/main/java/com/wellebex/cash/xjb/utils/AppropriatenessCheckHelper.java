/*
 * Gates a cash-product purchase behind suitability checks, with dialogs that send the user on to
 * assessment, info-completion or disclosure screens. The constructor sends one client-info
 * request, and the handler stores four client fields that checkSuitability reads later. If
 * checkSuitability runs before that reply arrives, those fields are still null. checkSuitability
 * requires a risk level of at least 10, then, when asked, the three client fields. It then shows a
 * product summary whose confirm opens a disclosure page chosen from riskTypeCode. checkEtcContract
 * builds or reuses a contract helper whose pass callback calls heiperSubmit on the registered
 * helper.
 */
package com.wellebex.cash.xjb.utils;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.xjb.activity.CashRegisterActivity;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.biz.adequacy.AppropriatenessMatchActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;

/**
 * Process-wide singleton. The context passed to getInstance must implement
 * CashRegisterHelperInterface, and for the dialogs' confirm paths it must also be a
 * CashRegisterActivity. It is kept both as a field and in the static registerHelper.
 */
public class AppropriatenessCheckHelper {
	/**
	 * Static so that getInstance can swap it when the context changes. The dialog listeners cast
	 * it to CashRegisterActivity before handing it to AppropriatenessMatchActivity.
	 */
	private static CashRegisterHelperInterface registerHelper;
	private Context context;
	private Spinner productCodeSpinner;
	private TextView productNameView;
	private Spinner productStatusSpinner;
	/**
	 * Built lazily by checkEtcContract on the current context. getInstance nulls it when the
	 * context changes, so the next check builds it on the new activity.
	 */
	private CashregisterUserHelper etcContractHelper;
	/**
	 * These four fields are written only by the client-info reply and stay null until it arrives.
	 */
	private String accountControlPerson;
	private String benefitPerson;
	private String combiNoCredit;
	private String organFlag;//机构标识
	/**
	 * Saved by each checkSuitability call and read later by the summary dialog's confirm listener.
	 */
	private String riskTypeCode;
	private final String xjbFlag;

	/**
	 * Confirm listener of the product summary dialog. If mapMarketCode gives a blank result for
	 * riskTypeCode, it opens the equity notice with type 9. Otherwise it parses the mapped code as
	 * the type and adds is241, so the mapped code must be numeric.
	 */
	private OnDialogClickListener appropriatenessClickListener = new OnDialogClickListener() {

		@Override
		public void onClickListener(MiddleRealMiddleList dialog) {
			dialog.dismiss();
			if (CommonUtils.isBlank(CommonUtils.mapMarketCode(riskTypeCode))) {
				// 查询权益非权益
				AppropriatenessMatchActivity.stockEligPrincipleProcess = (CashRegisterActivity) registerHelper;
				Intent intent = new Intent(context, AppropriatenessMatchActivity.class);
				intent.putExtra("type", 9);
				intent.putExtra("isxjb", xjbFlag);
				intent.putExtra("title", "权益须知");
				context.startActivity(intent);
			} else {
				// 查询风险
				AppropriatenessMatchActivity.stockEligPrincipleProcess = (CashRegisterActivity) registerHelper;
				Intent intent = new Intent(context, AppropriatenessMatchActivity.class);
				intent.putExtra("type", Integer.parseInt(CommonUtils.mapMarketCode(riskTypeCode)));
				intent.putExtra("is241", true);
				intent.putExtra("isxjb", xjbFlag);
				intent.putExtra("title", "金融产品风险揭示书");
				context.startActivity(intent);
			}
		}
	};

	private HsHandler networkHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			// msg.obj must be an INetworkEvent; the cast fails otherwise.
			INetworkEvent event = (INetworkEvent) msg.obj;
			event.getMessageBody();
			switch (event.getFunctionId()) {
				case 415://客户信息查询
					ClientInfoRequest request = new ClientInfoRequest(event.getMessageBody());
					// Each 415 reply overwrites all four fields.
					accountControlPerson = request.getStringValue("account_control_person");
					benefitPerson = request.getStringValue("benefit_person");
					combiNoCredit = request.getStringValue("combi_no_crdt");
					organFlag = request.getStringValue("organ_flag");
					break;
				default:
					break;
			}
		}

		@Override
		public void errorResult() {

		}
	};

	private AppropriatenessCheckHelper(Context context, String xjbFlag) {
		this.context = context;
		this.xjbFlag = xjbFlag;
		registerHelper = (CashRegisterHelperInterface) context;
		// Sent only from the constructor, so later contexts reuse the first reply's client data
		// for the instance's lifetime.
		requestRiskInfo();
	}

	private void requestRiskInfo() {
		ClientInfoRequest request = new ClientInfoRequest();
		MacsRequests.sendBusiness(request, networkHandler);
	}

	private static AppropriatenessCheckHelper instance;

	/**
	 * Only the first call's xjbFlag is used. A later call with another context replaces the held
	 * context while the instance exists.
	 */
	public static AppropriatenessCheckHelper getInstance(Context context, String xjbFlag) {
		if (instance == null) {
			synchronized (AppropriatenessCheckHelper.class) {
				if (instance == null) {
					instance = new AppropriatenessCheckHelper(context, xjbFlag);
				}
			}
		}
		// Reference comparison. A new context drops etcContractHelper because that helper was
		// built on the old activity.
		if (instance.context != context) {
			instance.context = context;
			instance.etcContractHelper = null;
			registerHelper = (CashRegisterHelperInterface) context;
		}
		return instance;
	}

	/**
	 * @param info
	 *            是否校验客户信息已完善
	 * @param productCodeSpinner
	 *            产品代码Spinner
	 * @param productNameTextView
	 *            产品名称TextView
	 * @param productStatusSpinner
	 *            产品状态Spinner
	 * @param riskTypeCode
	 *            风险信息:权益类,风险类
	 */
	public void checkSuitability(final boolean info, Spinner productCodeSpinner, TextView productNameTextView, Spinner productStatusSpinner, String riskTypeCode) {
		this.productCodeSpinner = productCodeSpinner;
		this.productNameView = productNameTextView;
		this.productStatusSpinner = productStatusSpinner;
		this.riskTypeCode = riskTypeCode;
		// Read fresh from the selected account on every call, so a new assessment takes effect
		// without rebuilding this helper.
		String riskLevel = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getRiskLevel();

		// A blank level or one below 10 stops the check at the assessment prompt: "8" shows the
		// prompt, "12" continues.
		if (CommonUtils.isBlank(riskLevel) || Integer.valueOf(riskLevel) < 10) {
			showRiskAssessmentDialog();
			return;
		}

		// Only when info is true do the three fields have to be non-blank; organFlag only changes
		// the dialog text and target.
		if (info && (CommonUtils.isBlank(accountControlPerson) || CommonUtils.isBlank(benefitPerson) || CommonUtils.isBlank(combiNoCredit))) {

			String dialogTitle = "尊敬的投资者,你还有信息未完善，马上去完善?";
			boolean isXiuShengFlag = true;

			String btnPostiveText = "去完善";

			// For an institution, the positive button continues to the product summary instead of
			// opening the completion page.
			if ("1".equals(organFlag)) {
				//机构
				btnPostiveText = "确定";
				dialogTitle = "贵机构的基本信息未完善，请到营业部完善信息";
				isXiuShengFlag = false;
			}

			{

				// Final copy so the anonymous listener below can capture it.
				final boolean completeInfoFlag = isXiuShengFlag;

				DialogUtils.showTwoButtonDialog(context, context.getString(R.string.dialog_title_waring_defalut), dialogTitle, "取消", new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {

						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						return;
					}
				}, btnPostiveText, new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {

						if (dialog != null && dialog.isShowing())
							dialog.dismiss();

						// Institutions continue to the summary; individuals go to the info
						// completion page.
						if (!completeInfoFlag) {
							showProductInfoDialog();
						} else {
							TradeActivityRouter.open(context, "1-21-4-27-3");
						}
						return;
					}
				});
			}

		} else {
			showProductInfoDialog();
		}

	}

	private void showProductInfoDialog() {
		ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
		// The spinners must have a selected item, or toString is called on null.
		items.add(new DialogListItem("产品代码：", productCodeSpinner.getSelectedItem().toString()));
		items.add(new DialogListItem("产品名称：", productNameView.getText().toString()));
		items.add(new DialogListItem("产品状态：", productStatusSpinner.getSelectedItem().toString()));
		DialogUtils.createListDialog(new OnDialogClickListener() {
			@Override
			public void onClickListener(MiddleRealMiddleList dialog) {
				dialog.dismiss();
			}
		}, appropriatenessClickListener, context, items, "").show();
	}

	/**
	 * Cancel only dismisses; confirm opens the assessment in one of two ways, depending on
	 * isBrokerVariant12.
	 */
	private void showRiskAssessmentDialog() {
		DialogUtils.showConfirmDialog(context, "尊敬的投资者，根据中国证监会的适当性要求，你还未做过新的风险测评，请重新进行风险评测，马上去测评?", new CommonSelectDialog.OnDialogClickListener() {

			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				dialog.dismiss();
			}
		}, new CommonSelectDialog.OnDialogClickListener() {

			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				Intent intent = new Intent();
				if (CommonUtils.isBrokerVariant12()) {
					intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
					intent.putExtra("activity_title_key", "示例掌厅");
					TradeActivityRouter.openAsDialog(context, "1-826", intent);
				} else {
					intent.putExtra("title", AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-5-16"));
					TradeActivityRouter.open(context, "1-21-4-27-1", intent);
				}
				// Dismissed after the launch, so the dialog stays until the route is started.
				dialog.dismiss();
			}
		});
	}

	/**
	 * 校验基金电子合同签章，配置为2表示不需要签署电子合同。
	 * */
	public void checkEtcContract(FundInfoQuery mFundInfoQuery) {
		String ok = AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type");
		if (!ok.equals("2"))
		{
			// An existing helper is reinitialized with the new fund info instead of being rebuilt.
			if (etcContractHelper == null) {
				etcContractHelper = new CashregisterUserHelper((CashRegisterActivity) context, new CashregisterUserHelper.FundEtcContractEntrustInterface() {

					@Override
					public void verifyPass() {
						// Calls through the static registerHelper, which holds whichever context
						// getInstance registered last.
						registerHelper.heiperSubmit();
					}
				}, mFundInfoQuery);
			} else
				etcContractHelper.init(mFundInfoQuery);
		}
	}
}
