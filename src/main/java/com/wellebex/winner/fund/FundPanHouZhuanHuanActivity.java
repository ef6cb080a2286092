/*
 * Screen for converting a held fund into another fund: the user types the out code, the in code
 * and a share amount, then submits a transfer request. Typing six characters into the out-code
 * field queries the redeemable amount, and typing six into the in-code field queries fund details.
 * Both replies come back through mHandler, which switches on function id (7411, 7413, 7405) and
 * keeps company, charge type, dividend method and risk level in fields that submit later reads.
 * The submit button runs doCheck, then optional e-sign or contract checks, then entruest's
 * confirmation, then doSubmit, which either goes through FundNewRulesHelper (replying via
 * mNewRuleHandler) or calls submit directly.
 */
package com.wellebex.winner.fund;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.fund.FundEnableRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundTransferRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.HxzqStockEligPrincipleProcess;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.model.UserInfoData;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.utils.FundUserHelper;
import com.wellebex.winner.utils.FundNewRulesHelper;

public class FundPanHouZhuanHuanActivity extends AbstractTradeActivity {
	protected FundUserHelper fundUserHelper ;
	/**
	 * Set only on broker variant 12 when a 7413 reply matches the current in-code text, so it can
	 * still be null when doCheck passes it to FundUserHelper.
	 */
	private FundInfoQuery fundQuoteQuery;
	private EditText mOutCodeET;
	private EditText mInCodeET;
	private TextView mAvailableAmountET;
	private EditText mAmountET;
	/**
	 * Risk level of the in fund from the last 7413 reply; sent with the transfer only when the new
	 * fund rules are enabled.
	 */
	private String fund_risk_level;
	// 基金风险等级判断

	public String handleFundRiskCheck(byte[] handledata, Context context) {
		// Parses the reply packet and shows its error text as a warning when non-empty, but still
		// returns the risk_flag value either way.
		FundEnableRequest req = new FundEnableRequest(handledata);
		String errorInfo = req.getErrorInfo();
		if (errorInfo != null && errorInfo.length() > 0) {
			showWarningMsgDlg(errorInfo, context);
		}
		return req.getStringValue("risk_flag");
	}

	private static void showTradeResultMsgDlg(String message, Context context) {
		DialogUtils.showResultDialog(context, "交易结果", message);
	}

	private void showWarningMsgDlg(String errorInfo, Context context) {
		DialogUtils.showWarningDialog(context, errorInfo);
	}

	/**
	 * Called after every 7405 reply, so the form is reset whether or not the success dialog
	 * appeared; "--" is the same placeholder the out-code watcher uses.
	 */
	private void clear() {
		mOutCodeET.setText("");
		mInCodeET.setText("");
		mAvailableAmountET.setText("--");
		mAmountET.setText("");
	}

	private Handler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {

			// Dismissed before the body is read, so every reply closes the dialog opened by the
			// query or submit.
			dismissProgressDialog();

			final INetworkEvent event = (INetworkEvent) msg.obj;
			final byte[] handledata = event.getMessageBody();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (event.getFunctionId()) {
					case 7411:
						DatasetBizPacket req7411 = new DatasetBizPacket(event.getMessageBody());
						
	                    // Only the first row is read; a blank enable_shares leaves the "--" set by
	                    // the out-code watcher. With no rows the amount shows "0", and fundCompany
	                    // keeps whatever an earlier reply stored.
	                    if (req7411 != null && req7411.getRowCount() > 0) {
	                        req7411.setRowIndex(0);
	                        String enableShare = req7411.getStringValue("enable_shares");
	                        if (!CommonUtils.isBlank(enableShare)) {
	                        	mAvailableAmountET.setText(enableShare);
	                        }
	                        fundCompany = req7411.getStringValue("fund_company");
	                    } else {
	                        mAvailableAmountET.setText("0");
	                    }
						break;
					case 7405:
						FundTransferRequest req7405 = new FundTransferRequest(handledata);
						// The success dialog needs result_data; the serial number is appended only
						// when it is non-blank after trimming.
						if (req7405 != null && req7405.getStringValue("result_data") != null) {
							String serialNo = req7405.getSerialNo();
							showTradeResultMsgDlg(((serialNo != null && serialNo.trim().length() > 0) ? "委托成功!流水号: " + serialNo : "委托成功!"), FundPanHouZhuanHuanActivity.this);
						}
						clear();
						break;
					case 7413:
						// A null body means the in code matched no fund; the details from any
						// earlier 7413 reply stay in the fields.
						if (handledata == null) {
							CommonUtils.showToastRes(R.string.nullsuchfund);
							break;
						} else {
							FundInfoQuery req7413 = new FundInfoQuery(handledata);
							fund_risk_level = req7413.getStringValue("fund_risklevel");
							chargeType = req7413.getChargeType();
							dividendmethod = req7413.getStringValue("dividendmethod");
							mFundCompany = req7413.getFundCompany();
							// Comparing the reply's fund code with the current in-code text keeps
							// a late reply for an earlier code from replacing fundQuoteQuery.
							if (CommonUtils.isBrokerVariant12() &&
									mInCodeET.getText().toString().equals(req7413.getFundCode())) {
								fundQuoteQuery = new FundInfoQuery(handledata);
							}
						}
						break;
					default:
						break;
					}
				}
			});
		}

		@Override
		public void error(final INetworkEvent event) {
			dismissProgressDialog();
			// Transfer failures are shown in the same result dialog as successes; other failures
			// go to the base handler.
			if (event.getFunctionId() == 7405) {// 基金转换
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showTradeResultMsgDlg(event.getErrorInfo(), FundPanHouZhuanHuanActivity.this);
					}
				});
			} else
				super.error(event);
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit_button:
				doCheck();
				break;
			}
		}

	};

	/**
	 * 设定UI需要的相关内容
	 */
	@Override
	protected void onSetContentView(Context mContext, ViewGroup mLayoutContainer) {
		View.inflate(mContext, R.layout.trade_fund_panhouzhuanhuan_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		
		//新规则
        mNewRuleHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				String corpValidFlag = (String) bundle.get("corp_valid_flag");
				submit(corpValidFlag);
			}
		};
		
		initComponent();
		// 基金新规则
		if (isSupportFundNewRules()) {
			// The rules tip is shown unless the selected account's is_choice parameter is exactly
			// "true".
			String is_Choice = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("is_choice");
			mFundNewRulesHelper = new FundNewRulesHelper(this, mNewRuleHandler);
					
			if(is_Choice == null || !is_Choice.equals("true")) {
				mFundNewRulesHelper.showRulesTip();
			}
		}
		
		// For the hxzq app type, continuing from the eligibility process opens the confirmation
		// through entruest, and cancelling does nothing. An account risk level other than "0" or
		// "3" brings up a dialog that either closes the screen or opens route "1-826" with the
		// configured URL and then closes it.
		if ("hxzq".equals(AppConfigManager.getInstance().getAppType())) {
			hxzqStockEligPrincipleProcess = new HxzqStockEligPrincipleProcess(
					this, new ContinueEntruest() {

						@Override
						public void goEntruest() {
							entruest();							
						}
						
						@Override
						public void cancleElig() {
							
						}
					});
			AccountInfo mAccountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			if (mAccountInfo != null) {
				String riskLevel = mAccountInfo.getRiskLevel();
				if (!"0".equals(riskLevel) && !"3".equals(riskLevel)) {
					DialogInterface.OnClickListener onpositiveClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.putExtra("key_url",
									AppConfigManager.getInstance().getParamConfig()
											.getString("hxzq_wangting_url"));
							intent.putExtra("activity_title_key",
									"示例掌厅");
							TradeActivityRouter.open(
									FundPanHouZhuanHuanActivity.this,
									"1-826", intent);
							finish();
						}
					};
					DialogInterface.OnClickListener onNegativeClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
						}
					};
					String message = "尊敬的投资者，由于您尚未进行风险评测或您的风险等级已过期，为保护您的投资权益，不影响您"
							+ "的正常交易，请您尽快重新完成风险承受能力测评问卷，谢谢！";
					DialogUtils.showChoiceDialog(this, "提示", message,
							"取消", new CommonSelectDialog.OnDialogClickListener() {
								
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
									intent.putExtra(
											"key_url",
											AppConfigManager
													.getInstance()
													.getParamConfig()
													.getString("hxzq_wangting_url"));
									intent.putExtra(
											"activity_title_key",
											"示例掌厅");
									TradeActivityRouter.open(FundPanHouZhuanHuanActivity.this,
											"1-826", intent);
									finish();
									
								}
							});
				}
			}
		}
	}

	/**
	 * 自定义标题
	 * @return 标题内容
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return "基金转换";
	}

	/**
	 * 初始化界面控件
	 */
	private void initComponent() {

		mOutCodeET = (EditText) findViewById(R.id.outcode_et);
		mInCodeET = (EditText) findViewById(R.id.incode_et);
		mAvailableAmountET = (TextView) findViewById(R.id.availableamount_et);
		mAmountET = (EditText) findViewById(R.id.amount_et);
		mAvailableAmountET.setCursorVisible(false);
		mAvailableAmountET.setFocusable(false);
		mAvailableAmountET.setFocusableInTouchMode(false);
		// 初始化英文限制
		mAmountET.addTextChangedListener(new TextWatcher() {
			// Per-watcher flag, true while the last text seen held a letter.
			boolean error = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					// Case-insensitive; matches text holding any letter. The error flag
					// stops the setText calls below, which fire this watcher again, from toasting
					// twice.
					if (s.toString().matches("(?is).*[a-z].*")) {
						if (!error) {
							error = true;
							// For a one-character change the field is emptied; otherwise the first
							// count - 1 characters of the new text are kept. The cursor is moved
							// to the end and a toast is shown before the field is cleared anyway,
							// so a paste such as "12a" ends as an empty field.
							mAmountET
									.setText(count == 1 ? "" : s.subSequence(0,
											count - 1));
							Editable etext = mAmountET.getText();
							int position = etext.length();
							mAmountET.setSelection(position);
							CommonUtils.showToast("请输入数字!");

							mAmountET.setText("");
						}
					} else {
						error = false;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		Button submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(mOnClickListener);

		// Soft board
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// One soft keyboard serves all three input fields and uses the scroll view as its
		// container.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this,
				0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(mOutCodeET);
		mSoftKeyBoardForEditText.bindEditText(mInCodeET);
		mSoftKeyBoardForEditText.bindEditText(mAmountET);
		// The handler gets the field's text; a query is sent only when the trimmed text is exactly
		// 6 characters, so "00012" sends nothing and "000123" sends one request.
		TextViewWatcher outaddTextChangedListener = new TextViewWatcher(
				1, 6);
		outaddTextChangedListener
				.setTextSizeListener(new TextSizeListener() {

					@Override
					public void handler(CharSequence fund_code) {
						// Reset on every change so a stale amount is not shown for a code that is
						// still being typed.
						mAvailableAmountET.setText("--");
						String funds_length = fund_code.toString();
						if (funds_length != null
								&& funds_length.trim().length() == 6) {
							showProgressDialog();
							TradeRequests.queryRedeemEnableAmount(mHandler, funds_length, false);
						}
					}
				});
		TextViewWatcher inaddTextChangedListener = new TextViewWatcher(
				1, 6);
		inaddTextChangedListener
				.setTextSizeListener(new TextSizeListener() {
					@Override
					public void handler(CharSequence fund_code) {
						String funds_length = fund_code.toString();
						if (funds_length != null
								&& funds_length.trim().length() == 6) {
							showProgressDialog();
							TradeRequests.queryFundDetail(
									fund_code.toString(), mHandler);
						}
					}
				});
		// Listeners are attached after the keyboard binding; programmatic setText from clear()
		// also passes through them, but empty text never reaches six characters.
		mInCodeET.addTextChangedListener(inaddTextChangedListener);
		mOutCodeET.addTextChangedListener(outaddTextChangedListener);
	}

	/**
	 * 进行表单的检查
	 */
	private void doCheck() {
		// Checks run in order, out code, in code, then amount, and only the first failure is
		// reported.
		if (CommonUtils.isBlank(mOutCodeET.getText().toString())) {
			showWarningMsgDlg("转出代码不能为空！", FundPanHouZhuanHuanActivity.this);
		} else if (CommonUtils.isBlank(mInCodeET.getText().toString())) {
			showWarningMsgDlg("转入代码不能为空！", FundPanHouZhuanHuanActivity.this);
		} else {
			
			try {
				// check shows its own toast and returns false for bad input; the catch handles any
				// other exception with a warning dialog.
				if (!check(mAmountET.getText().toString())) {
					return;
				}
			} catch (Exception e) {
				showWarningMsgDlg("请输入转换数量！", FundPanHouZhuanHuanActivity.this);
				return;
			}

			// On broker variant 12 the e-sign check must pass first. Unless
			// trade_etc_contract_sign_type is "2", entruest is reached only through
			// FundUserHelper's verifyPass callback, and the return stops a second, direct call.
			if (CommonUtils.isBrokerVariant12()) {
				if (!FundUserHelper.checkESignRight(this,fundQuoteQuery)) {
					return;
				}
				if (!AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type")
						.equals("2")) {
					if (fundUserHelper == null) {
						// The helper is created on the first submit and reused after that; later
						// submits re-check with the latest fundQuoteQuery.
						fundUserHelper = new FundUserHelper(this,
								new FundUserHelper.FundEtcContractEntrustInterface() {
									
									@Override
									public void promptInfor(final String message, final UserInfoData userLevel) {}
									
									@Override
									public void verifyPass() {
										entruest();
									}
								}, fundQuoteQuery);
					} else {
						fundUserHelper.checkFund(fundQuoteQuery);
					}
					return;
				}
			}
			
			entruest();
		}
	}
	
	/**
	 * Shows the out code, in code, share amount and client risk level for confirmation. Confirming
	 * calls doSubmit; dismissing sends nothing.
	 */
	public void entruest(){

		DialogUtils.showConfirmDialog(this, "提示", "转出代码："
				+ mOutCodeET.getText().toString() + "\n转入代码："
				+ mInCodeET.getText().toString() + "\n转入份额："
				+ mAmountET.getText().toString() + "\n客户风险等级："
				+ CommonUtils.getRiskLevelName(FundNewRulesHelper.getClientRiskLevel()),
				new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						dialog.dismiss();
						doSubmit();
					}
				});
	}

	/**
	 * Company of the in fund from the 7413 reply, passed to the new-rules check; fundCompany below
	 * comes from the out fund's 7411 reply and goes into the request.
	 */
	private String mFundCompany = "";
	private String fundCompany;
	private FundNewRulesHelper mFundNewRulesHelper;
	private Handler mNewRuleHandler;
	private String chargeType;
	private String dividendmethod;
	private HxzqStockEligPrincipleProcess hxzqStockEligPrincipleProcess;
	/**
	 * With new rules enabled the request goes out later, from mNewRuleHandler; otherwise it goes
	 * out at once with an empty risk flag.
	 */
	private void doSubmit() {
		if (isSupportFundNewRules()) {
			mFundNewRulesHelper.checkNewRules(mInCodeET.getText().toString(), mFundCompany, "");
		} else {
			submit("");
		}
	}
	
	private boolean isSupportFundNewRules() {
		// Requirement key that turns on the new fund rules path in init, doSubmit and submit.
		return AppConfigManager.getInstance().getRequirementConfig()
				.isEnabled("1-21-5-13");
	}

	/**
	 * Codes and amount are read from the fields at send time. Company comes from the 7411 reply,
	 * charge type and dividend method from the 7413 reply, and these stay null if no such reply
	 * arrived. The 7405 reply or error returns to mHandler.
	 */
	private void submit(String riskFlag) {
		showProgressDialog();
		FundTransferRequest req = new FundTransferRequest();
		req.setFundCode(mOutCodeET.getText().toString());// 转出基金代码
		req.setTransCode(mInCodeET.getText().toString());// 转入基金代码
		req.setStringValue("amount", mAmountET.getText().toString());// 委托数量
		req.setFundCompany(fundCompany);
		req.setChargeType(chargeType);
		req.setStringValue("dividendmethod", dividendmethod);
		req.setStringValue("risk_flag", riskFlag);
		if (isSupportFundNewRules()) {
			req.setStringValue("client_risklevel", FundNewRulesHelper.getClientRiskLevel());
			req.setStringValue("fund_risklevel", fund_risk_level);
		}
		TradeRequests.sendDRequest(req, mHandler);
	}

	/**
	 * 检查金额
	 * @param amount 输入金额
	 * @return
	 * true 输入正确
	 * false 输入错误
	 */
	private boolean check(String amount) {
		// Zero means no error; any nonzero resource id is shown as a toast and fails the check.
		int strResId = 0;
		boolean pass = false;
		if (CommonUtils.isEmptyText(amount)) {
			strResId = R.string.amountisnull;
		} else {
			try {
				Double num = Double.parseDouble(amount);
				// Values strictly between -0.0001 and 0.0001 count as zero, so "0.00005" gives
				// amountiszero, "-1" gives amountisnegative, "abc" gives amountiserror, and "5"
				// passes.
				if ((-0.0001 < num && num < 0.0001)) {
					strResId = R.string.amountiszero;
				} else if (num <= -0.0001) {
					strResId = R.string.amountisnegative;
				}
			} catch (NumberFormatException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
				strResId = R.string.amountiserror;
			}
		}

		if (strResId != 0) {
			CommonUtils.showToastRes(strResId);
		} else {
			pass = true;
		}

		return pass;
	}
}
