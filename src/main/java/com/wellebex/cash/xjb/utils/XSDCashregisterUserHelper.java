/*
 * Drives a fund account opening and product signing flow: requests go out through MacsRequests or
 * TradeRequests with networkHandler, which picks the next step by the reply's function id. The
 * constructor starts a holdings query whose reply may set needTerminate. startOpenAccount then
 * either offers to end that product first or runs the benefit person query, client info query,
 * account prompt, product dialog and eligibility check, then either the contract dialog or
 * registration. Fields such as investorType, benefitPerson, clientRights, userInfo and signStatus
 * carry one reply's results into later steps. The context must implement the callback interface
 * and be an Activity, and setFundInfo must run before fundInfo is read.
 */
package com.wellebex.cash.xjb.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientIdQuery;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundShareTransfer;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.business.utils.DownLoadFileTools;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.model.UserInfoData;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.utils.UserInfoUtils;
import com.wellebex.winner.trade.views.OkAndCancelDialog;
import com.wellebex.winner.trade.views.WinnerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XSDCashregisterUserHelper {
	private Context context;
	/**
	 * Configured product codes; a held product is flagged for termination only when its code
	 * matches none of them.
	 */
	private final String[] fundCodes;
	/**
	 * The context itself, cast in the constructor; used to re-query holder status after an account
	 * action and to clear the form after registration.
	 */
	private XSDCashRegisterHelperInterface helperCallback;
	/**
	 * Null until the first client info reply, which creates it; later replies refill the same
	 * object.
	 */
	private UserInfoData userInfo;
	/**
	 * Set by the e-contract query branch; showContractIfNeeded opens the dialog only while this is
	 * true.
	 */
	private boolean needShowContract = false;
	private Spinner productSpinner;
	private EditText retainAmountInput;
	private Spinner productStatusSpinner;
	private FundInfoQuery fundInfo;
	private TextView productNameView;
	/**
	 * When true, confirmOpenAccount first asks about opening a fund company account; otherwise it
	 * goes straight to signing.
	 */
	private boolean showAccountDialog;
	/**
	 * Status from the e-contract query, or "0" when it returned no rows; "3" makes Agree call
	 * setFundCharge instead of subscribeFundCharge.
	 */
	private String signStatus;
	/**
	 * Set to "jiGou" for institutions in checkInvestorType and never reset; institutions get a
	 * counter-service message instead of an account or signing request.
	 */
	private String investorType;
	private String benefitPerson;
	private String organFlag;
	/**
	 * From the client info reply; hasEtcRight searches it for the configured tag.
	 */
	private String clientRights;
	private StockEligPrincipleProcess stockEligPrincipleProcess;


	public XSDCashregisterUserHelper(Context context) {
		this.context = context;
		// Throws ClassCastException unless the context implements XSDCashRegisterHelperInterface.
		helperCallback = (XSDCashRegisterHelperInterface) context;
		fundCodes = TradeUtils.getFinancialProducts(true);
		// The holdings query starts at once; until its reply arrives needTerminate keeps its
		// default false, so an early startOpenAccount skips the termination offer.
		requestClientInfo();
	}

	public String[] getFundCodes() {
		return fundCodes;
	}

	private void requestClientInfo() {
		FundQueryRequest fundQueryRequest = new FundQueryRequest();
		MacsRequests.sendBusiness(fundQueryRequest, networkHandler);
	}

    /**
     * 开户相关
     */
    private boolean needTerminate;
    /**
     * Identify the held product to terminate; filled by the holdings branch together with
     * needTerminate and sent back in FundShareTransfer.
     */
    private String fundCompany;
    private String fundCode;
    private String stockAccount;
    private String transAccount;

    /**
     * 开户相关
     */
    public void startOpenAccount(Spinner productSpinner, TextView productNameView, EditText retainAmountInput, Spinner productStatusSpinner, boolean showAccountDialog) {
		// Kept for later steps: the product dialog reads all four views, confirmOpenAccount needs
		// a selected product and submitRegister reads the retain amount.
		this.productSpinner = productSpinner;
		this.retainAmountInput = retainAmountInput;
		this.productStatusSpinner = productStatusSpinner;
		this.productNameView = productNameView;
		this.showAccountDialog = showAccountDialog;
		// OK sends the termination; the 7476 branch resumes with checkInvestorType on success.
		// Cancel does nothing, so opening does not proceed.
		if (needTerminate) {
				 new OkAndCancelDialog(context,"您已经签约新钱包的产品，需要解约该产品之后才能继续开通天天利业务，请您确定是否要进行解约！","","确定",new ToastDialogCallBack() {

                     @Override
                     public void onOkClick() {
                         FundShareTransfer shareTransfer = new FundShareTransfer();
                         shareTransfer.setFundCompany(fundCompany);
                         shareTransfer.setFundCode(fundCode);
                         shareTransfer.setStockAccount(stockAccount);
                         shareTransfer.setTransAccount(transAccount);
                         MacsRequests.sendBusiness(shareTransfer, networkHandler);
                     }

                     @Override
                     public void onCancelClick() {
                     }

                     @Override
                     public void onDismiss() {
                     }
                 },"取消",null).show();
		} else {
			checkInvestorType();
		}
	}

	/**
	 * 检测投资者类型
	 * */
	private void checkInvestorType() {
		// Only organ flag "1" marks an institution; otherwise investorType keeps its previous
		// value.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOrganFlag().equals("1")) {
			investorType = "jiGou";
		}
		// The 28952 branch stores benefit_person and only then calls queryOrganInfo, so the value
		// is ready when the client info branch fills userInfo.
		queryBenefitPerson();
	}

	private void queryBenefitPerson() {
		EntrustRequest hRequest = new EntrustRequest(103, 28952);
		MacsRequests.sendBusiness(hRequest, networkHandler);
	}

	private void queryOrganInfo() {
		ClientInfoRequest clientInfoRequest = new ClientInfoRequest();
		MacsRequests.sendBusiness(clientInfoRequest, networkHandler);
	}

	/**
	 * 设置产品信息
	 * */
	public void setFundInfo(FundInfoQuery fundInfo) {
		// Must be set before the flow reaches handleOpenResult, the product dialog, the
		// eligibility check or registration, which all read it.
		this.fundInfo = fundInfo;
	}

	private void handleOpenResult(String nextStep, UserInfoData userInfo) {
		// nextStep is the code chosen by the caller ("1", "2", "3", "JG" or the user's own next
		// step); buildTipMessage combines it with the fund name and code into the dialog text.
		showNoticeDialog(TradeUtils.buildTipMessage(nextStep, fundInfo.getFundName(),
				fundInfo.getStringValue("fund_code"), userInfo), userInfo);
	}

    /**
     * 开户未成功时，提示信息弹出框
     * */

    protected void showNoticeDialog(String message, final UserInfoData userInfo) {

        // Both callbacks finish the host Activity from onOkClick; the first also shows a toast
        // when the user's status is not "1".
        new OkAndCancelDialog(context, "提示\n" + message, "",
                "确定", new ToastDialogCallBack() {

            @Override
            public void onOkClick() {
                if (!userInfo.getStatus().equals("1")) {
                    CommonUtils
                            .showToast("去掌厅财人汇SDK还没有集成");
                }
                ((Activity) context)
                        .finish();
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onDismiss() {
            }
        }, "取消", new ToastDialogCallBack() {

            @Override
            public void onOkClick() {
                ((Activity) context).finish();
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }

	private void confirmOpenAccount() {
		// Without a selected product the flow stops here with no message.
		if (productSpinner.getSelectedItem() == null) {
			return;
		}
		/**
		 * 是否弹出账户
		 * */
		if (showAccountDialog) {

			// On this broker variant the user only gets the code "2" notice instead of being
			// offered an account.
			if (CommonUtils.isBrokerVariant6()) {
				handleOpenResult("2", userInfo);
			} else {
				DialogUtils.showTwoChoiceDialog(context,
						"是否开户",
						"尚未开通该产品基金公司账户，是否开通？",
						"否",
						new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(CommonSelectDialog dialog) {
								dialog.dismiss();
							}
						}, "是",
						new CommonSelectDialog.OnDialogClickListener() {
							@Override
							public void onClickListener(
									CommonSelectDialog dialog) {
								// Institutions are told to open the account at a branch, and the
								// dialog is left open.
								if ("jiGou".equals(investorType)) {
									CommonUtils
											.showMessage(
													context,
													"敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。");
									return;
								}
								// Action "1" asks for an account at the product's fund company;
								// the dialog closes after the send.
								FundActionRequest actionRequest = new FundActionRequest();
								actionRequest.setActionIn("1");
								actionRequest.setFundCompany(fundInfo.getStringValue("fund_company"));
								MacsRequests.sendBusiness(actionRequest, networkHandler);
								dialog.dismiss();
							}
						});
			}
		 } else {
			 handleProductSign();
		 }
		}
		
		private void handleProductSign() {
			// Without the configured e-contract right the user gets the code "3" notice instead of
			// the product dialog.
			if (!hasEtcRight()) {
				handleOpenResult("3", userInfo);
			} else {
				showProductInfoDialog();
			}
		}

		/**
		 * Confirm side of the product dialog: it closes the dialog, then starts the eligibility
		 * check.
		 */
		OnDialogClickListener stockEligListener = new OnDialogClickListener() {

			@Override
			public void onClickListener(MiddleRealMiddleList dialog) {
				dialog.dismiss();
				startStockEligCheck();
			}
		};

		private void showProductInfoDialog() {
			ArrayList<DialogListItem> itemList = new ArrayList<>();
			itemList.add(new DialogListItem("产品代码：", productSpinner.getSelectedItem().toString()));
			itemList.add(new DialogListItem("产品名称：", productNameView.getText().toString()));
			itemList.add(new DialogListItem("保留金额：", retainAmountInput.getText().toString()));
			itemList.add(new DialogListItem("产品状态：", productStatusSpinner.getSelectedItem().toString()));
			// The first listener only dismisses; the second, stockEligListener, continues the
			// flow.
			DialogUtils.createListDialog(
					new OnDialogClickListener() {

						@Override
						public void onClickListener(MiddleRealMiddleList dialog) {
							dialog.dismiss();
						}
					},
					stockEligListener,
					context,
					itemList, "").show();
		}

		private void startStockEligCheck() {
			// goEntruest queries the product's TA with its code and company; cancleElig does
			// nothing, so the flow ends there.
			stockEligPrincipleProcess = new StockEligPrincipleProcess(context,new ContinueEntruest(){

				@Override
				public void cancleElig() {
				}

				@Override
				public void goEntruest() {
					TradeRequests.queryFundProdTa(
							fundInfo.getStringValue("fund_code"),
							fundInfo.getStringValue("fund_company"),
							networkHandler);
				}

			});
			stockEligPrincipleProcess.start(new EligibilityInfo(false, 1, fundInfo.getStringValue("fund_code"), fundInfo.getStringValue("fund_company")));
		}


    private boolean hasEtcRight() {
		// Null or empty rights, as before any client info reply, give false; otherwise it is a
		// plain substring test, so tag "A" also matches rights "BA".
		String rights = clientRights;
		String assignedRight = AppConfigManager.getInstance().getParamConfig()
				.getString("etc_agreement_right_tag");
		return !CommonUtils.isEmptyText(rights)
				&& rights.contains(assignedRight);
	}
	/**
	 * 显示电子合同相关介绍及签署对话框
	 * */

	private void showContractIfNeeded() {
		// needShowContract is raised only by the e-contract branch when the contract number is
		// blank.
		if (!needShowContract)
			return;

		showContractDialog();
	}

	private WinnerDialog dialog;

	private void showContractDialog() {

		// A new dialog and layout are built on every call, which also resets every contract's read
		// flag.
		dialog = new WinnerDialog(context);
		dialog.setTitle("电子合同相关介绍");
		dialog.setContentView(buildContractLayout(contractCheckListener));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意", signConfirmListener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);

		if (dialog.isShowing())
			return;

		// Freshly built boxes start unchecked, and setChecked(false) on an unchecked box does not
		// fire contractCheckListener.
		if (contractCheckBoxes != null) {
			for (CheckBox contractCheckBox : contractCheckBoxes) {
				contractCheckBox.setChecked(false);
			}
		}
		dialog.show();
		// Agree starts disabled; contractCheckListener enables it only once every box is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Same steps as the Yes button in confirmOpenAccount: institutions get the counter-service
	 * message, others send action "1" for the product's fund company.
	 */
	DialogInterface.OnClickListener openAccountListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			if ("jiGou".equals(investorType)) {
				CommonUtils
						.showMessage(
								context,
								"敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。");
				return;
			}
			FundActionRequest actionRequest = new FundActionRequest();
			actionRequest.setActionIn("1");
			actionRequest.setFundCompany(fundInfo.getStringValue("fund_company"));
			MacsRequests.sendBusiness(actionRequest, networkHandler);
			dialogInterface.dismiss();
		}
	};

	DialogInterface.OnClickListener signConfirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			// Institutions get the counter-service message and nothing is sent.
			if ("jiGou".equals(investorType)) {
				CommonUtils
						.showMessage(
								context,
								"敬的投资者，由于您是机构投资者，请至我公司营业部临柜办理开放式基金账户开通业务。");
				return;
			}
			// signStatus "3" calls setFundCharge; any other value, including "0" from an empty
			// e-contract query, calls subscribeFundCharge, which also gets the product's end_date.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (signStatus.equals("3")) {
					TradeRequests
							.setFundCharge(
									fundInfo.getStringValue("fund_code")
											.toString(),
									fundInfo.getStringValue("fund_company"),
									fundInfo.getStringValue("charge_type"),
									"1",
									(Handler) networkHandler);
				} else {
					TradeRequests
							.subscribeFundCharge(
									fundInfo.getStringValue("fund_code"),
									fundInfo.getStringValue("fund_company"),
									fundInfo.getStringValue("charge_type"),
									"1",
									fundInfo.getStringValue("end_date"),
									networkHandler);
				}
			}
		}
	};

	private String contractName;

	private boolean contractRead;

	/**
	 * Read flag per contract name; each build resets the listed names to false and the read
	 * listener sets them true.
	 */
	private Map<String, Boolean> contractReadStatus;
	/**
	 * Names in build order; each checkbox's tag is its index here.
	 */
	private ArrayList<String> contractNames;

	View.OnClickListener contractReadListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 标签格式为 "合同地址;合同名称"
					String[] names = v.getTag().toString().split(";");
					// E.g. tag "p/123.pdf;A" gives URL "p/123.pdf" and name "A"; tag ";A" still
					// splits into "" and "A".
					String url = names[0];
					contractName = v.getTag().toString().split(";")[1];
					// Tapping counts as reading even when the URL is empty and nothing opens.
					contractRead = true;
					contractReadStatus.put(contractName, contractRead);
					String type = AppConfigManager.getInstance()
							.getParamConfig()
							.getString(
									"trade_etc_contract_sign_type");
					if (url.length() > 0) {
						// Config "1" downloads the file to external storage; any other value opens
						// route "1-825" with the URL.
						if (type.equals("1")) {
							downloadContract(url, contractName);
						} else {
							Intent intent = new Intent();
							intent.putExtra("url", url);
							intent.putExtra("is_weixin_share", true);
							TradeActivityRouter.open(context,
									"1-825", intent);
						}
					}
				}
			};

	/**
	 * Walks the boxes in order. The first checked box whose contract is unread gets unchecked and
	 * named in the alert. If no box is checked, name stays null and Agree is disabled.
	 */
	CompoundButton.OnCheckedChangeListener contractCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// If every checked box is read, unReadName ends as the last checked box's name and the
			// all-checked test runs; e.g. with A and B read and checked and C checked but unread,
			// C is unchecked and named.
			String unReadName = null;
			for (CheckBox cb : contractCheckBoxes) {
				if (cb.isChecked()) {
					// The tag is this entry's position in contractNames, set in
					// buildContractLayout.
					int index = (Integer) cb.getTag();
					unReadName = contractNames.get(index);
					if (contractReadStatus.get(unReadName) == false) {
						// Unchecking re-enters this listener with the box cleared; that inner call
						// cannot enable Agree, since not every box is checked, and this call then
						// shows the alert.
						cb.setChecked(false);
						break;
					}
				}
			}
			String name = unReadName;
			if (!CommonUtils.isBlank(name)) {
				if (contractReadStatus.get(name) == false) {
					DialogUtils.showAlert(context, "您尚未阅读" + name
							+ "内容，请您先阅读");
					return;
				}
				if (contractCheckBoxes == null || contractCheckBoxes.size() == 0) {
					return;
				}
				// 所有合同都勾选后才允许点击“同意”
				boolean flag = true;
				for (CheckBox contractCheckBox : contractCheckBoxes) {
					if (contractCheckBox.isChecked() == false) {
						flag = false;
						break;
					}
				}
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(flag);
			} else {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
		}
	};

	/**
	 * 电子合同签署的勾选框
	 * */
	private ArrayList<CheckBox> contractCheckBoxes;

	/**
	 * 创建电子合同签署列表及contractCheckBoxes
	 * */
	private LinearLayout buildContractLayout(CompoundButton.OnCheckedChangeListener contractCheckListener) {
		LinearLayout lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		String contractConfig = AppConfigManager.getInstance().getParamConfig()
				.getString("trade_cash_financial_contract");
		// Every build marks all listed contracts unread, so reopening the dialog means reading
		// them again.
		contractRead = false;
		if (TextUtils.isEmpty(contractConfig)) {
			return lay;
		}
		// Entries are "title|url" joined by ';'; empty entries and ones without '|' are skipped.
		// E.g. "A|p/xxxx.pdf" with fund code 123 gives title A and URL p/123.pdf.
		String[] prompt = contractConfig.split(";");
		if (contractReadStatus == null) {
			contractReadStatus = new HashMap<String, Boolean>(prompt.length);
		}

		if (contractCheckBoxes == null) {
			contractCheckBoxes = new ArrayList<CheckBox>(prompt.length);
			contractNames = new ArrayList<>(prompt.length);
		} else {
			// Boxes are rebuilt, but contractNames and the status map keep earlier entries.
			contractCheckBoxes.clear();
		}

		for (int i = 0; i < prompt.length; i++) {
			String content = prompt[i];
			if (TextUtils.isEmpty(content)) {
				continue;
			}
			String type[] = content.split("\\|");
			if (type == null || type.length < 2) {
				continue;
			}

			String fundCode = fundInfo.getStringValue("fund_code");
			String contractUrl = type[1].replace("xxxx", fundCode);
			View contractItem = LayoutInflater.from(context).inflate(
					R.layout.fund_etc_contract_item, null);
			TextView title = (TextView) contractItem.findViewById(R.id.tract_title);
			title.setText(type[0]);
			contractNames.add(type[0]);
			contractReadStatus.put(type[0], contractRead);
			title.setTag(contractUrl + ";" + type[0]);
			title.setOnClickListener(contractReadListener);


			Button read = (Button) contractItem.findViewById(R.id.tract_read);
			read.setTag(contractUrl + ";" + type[0]);
			read.setOnClickListener(contractReadListener);

			CheckBox check = (CheckBox) contractItem
					.findViewById(R.id.tract_agree);
			check.setOnCheckedChangeListener(contractCheckListener);
			// Uses the list size after the add, not i, because skipped entries and names from
			// earlier builds make i differ from the name's position.
			check.setTag(contractNames.size() - 1);
			lay.addView(contractItem);
			contractCheckBoxes.add(check);
		}
		return lay;
	}

	private void downloadContract(final String URL, String contractName) {
		// Without mounted external storage only a toast is shown.
		if (CommonUtils.isExternalStorageMounted()) {
			String packageName = context.getPackageName();
			// Target is the package name folder under external storage; the task gets the URL,
			// package name, file name and a tag.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + packageName + "/"
					+ buildContractFileName(URL, contractName));

			DownLoadFileTools task = new DownLoadFileTools(context);
			task.setFile(file);
			task.execute(new String[] { URL, packageName,
					buildContractFileName(URL, contractName),
					"general_file_tag" });
		} else {
			Toast.makeText(context, "未检测到SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	private String buildContractFileName(String URL, String contractName) {
		// A name with no '.' after its first character gets the URL's extension appended, e.g.
		// "合同" and "a/b.pdf" give "合同.pdf", if the URL's last part has one.
		int dot = URL.lastIndexOf(".");
		// dot is -1 when the URL has no '.', which never exceeds lastIndexOf("/") (at least -1),
		// so nothing is appended.
		if (contractName.lastIndexOf(".") <= 0 && dot > URL.lastIndexOf("/")) {
			contractName += URL.substring(dot);
		}
		return contractName;
	}

	/**
	 * 开户登记型接口登记
	 * */
	public void submitRegister() {
		// Skipped when the product has no fund company; prod_account is sent empty and the retain
		// amount text as typed, so startOpenAccount must have set the input.
		if (fundInfo.getStringValue("fund_company") != null) {
			EntrustRequest hRequest = new EntrustRequest(103, 10478);
			hRequest.setStringValue("prod_account", "");
			hRequest.setStringValue("prodta_no", fundInfo.getStringValue("fund_company"));
			hRequest.setStringValue("prod_code", fundInfo.getStringValue("fund_code"));
			hRequest.setStringValue("prodcash_balance", retainAmountInput.getText().toString());
			MacsRequests.sendBusiness(hRequest, networkHandler);
		}

	}

    @SuppressLint("HandlerLeak")
    HsHandler networkHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // Every branch reads msg.obj as an INetworkEvent and dispatches on its function id;
            // other ids are ignored.
            INetworkEvent event = (INetworkEvent) msg.obj;
            byte[] data = event.getMessageBody();
            int functionId = event.getFunctionId();
            if (functionId == 7470) {
                FundQueryRequest mFr = new FundQueryRequest(data);
                int row = mFr.getRowCount();
                // The scan stops at the first row with ofcashacct_status "0" whose fund_code
                // matches none of the configured codes (the last code is reached only when no
                // earlier one matched), and records it for termination. Otherwise needTerminate
                // ends false, and with no configured codes it is left unchanged.
                for (int i = 0; i < row; i++) {
                    mFr.setRowIndex(i);

                    // E.g. codes {"A","B"} and a row "C" with status "0": j=0 mismatches but is
                    // not last; j=1 mismatches and is last, so C is recorded and the return skips
                    // the remaining rows.
                    int fundcompanyRow = fundCodes.length;
                    for (int j = 0; j < fundcompanyRow; j++) {
                        if (!mFr.getStringValue("fund_code").equals(fundCodes[j])) {
                            if (j == fundcompanyRow - 1 && !CommonUtils.isBlank(mFr.getStringValue("ofcashacct_status"))
                                    && mFr.getStringValue("ofcashacct_status").equals("0")) {
                                needTerminate = true;
                                fundCompany = mFr.getStringValue("fund_company");
                                fundCode = mFr.getStringValue("fund_code");
                                stockAccount = mFr.getStringValue("stock_account");
                                transAccount = mFr.getStringValue("trans_account");
                                return;
                            }
                            needTerminate = false;
                        } else {
                            needTerminate = false;
                            break;
                        }
                    }
                }
            }else if(functionId == 7476){
                FundShareTransfer shareTransfer = new FundShareTransfer(data);
                String errorNo = shareTransfer.getErrorNo();
                final Context c = context;
                // Success is error number "0" or empty: holdings are re-queried and the
                // investor-type chain resumes, as in startOpenAccount's no-termination path.
                // Failure shows the server's message.
                if ("0".equals(errorNo) || "".equals(errorNo)) {
                    needTerminate = false;
                    requestClientInfo();
                    checkInvestorType();
                } else {
                    new ToastDialog(c, shareTransfer.getErrorInfo(), R.drawable.fail_bg, null).show();
                }
            }else if (functionId == 28952) {
                EntrustRequest hRequest = new EntrustRequest(data);
                // Stored for the client info branch, which passes it to fillUserInfo.
                benefitPerson = hRequest.getStringValue("benefit_person");
                queryOrganInfo();
            } else if (functionId == 415) {
                // Created once, then refilled by later replies.
                if (userInfo == null) {
                    userInfo = new UserInfoData();
                }
                ClientInfoRequest clientInfoRequest = new ClientInfoRequest(data);
                organFlag = clientInfoRequest.getStringValue("organ_flag");
                clientRights = clientInfoRequest.getStringValue("client_rights");
                String id_status = clientInfoRequest.getStringValue("id_status");
                UserInfoUtils.fillUserInfo(clientInfoRequest, userInfo, benefitPerson);
                // Decision order: id_status "1" first; then a status "1" user goes to the
                // institution notice or confirmOpenAccount; other users get their next step
                // notice, or confirmOpenAccount when it is blank.
                if (id_status.equals("1")) {
                    handleOpenResult("1", userInfo);
                } else {
                    if (userInfo.getStatus().equals("1")) {
                        if (userInfo.isOrganType()) {
                            handleOpenResult("JG", userInfo);
                        } else {
                            confirmOpenAccount();
                        }
                    } else {
                        if (!CommonUtils.isBlank(userInfo.getNextStep())) {
                            handleOpenResult(userInfo.getNextStep(), userInfo);
                        } else {
                            confirmOpenAccount();
                        }
                    }
                }
            } else if (functionId == 7439) {
                ClientIdQuery cQuery = new ClientIdQuery(data);
                // With rows the status comes from the reply, with none it is "0". The contract
                // number then decides: blank opens the contract dialog, present goes straight to
                // registration.
                if (cQuery.getRowCount() > 0) {
                    needShowContract = false;
                    signStatus = cQuery.getStringValue("status");
                } else {
                    signStatus = "0";
                }
                if (CommonUtils.isBlank(cQuery
                        .getStringValue("econtract_no"))) {
                    needShowContract = true;
                    showContractIfNeeded();
                } else {
                    submitRegister();
                }
            } else if (functionId == 7418) {
                // Re-queries holder status through the host, then checks signing rights again with
                // handleProductSign.
                CommonUtils.showToast("开户申请已提交！");
                helperCallback
                        .queryOfHolderStatus(fundInfo.getFundCompany());
                /**
                 * 申请基金开户后，再判断是否需要签约
                 * */
                handleProductSign();
            } else if (functionId == 10478) {
                EntrustRequest hRequest = new EntrustRequest(data);
                /**
                 * 如果错误信息为空,则登记成功，否则提示失败信息
                 * */
				if(!TextUtils.isEmpty(hRequest.getErrorInfo())) {
					DialogUtils.showAlert(context, "委托失败,错误信息：" + hRequest.getErrorInfo());
				}else {
					DialogUtils.showAlert(context, "登记成功");
				}
                // The host is told to clear after either outcome.
                helperCallback.clear(true);
            }
        }

        @Override
        public void errorResult() {
        }
    };

}
