/*
 * Collects and validates a recurring fund purchase plan. It sends the plan as a new plan (function
 * 7432), or as a change to plan allotno (function 7433) when opened with fromActivity "1-21-54-2".
 * The button handler checks the inputs, stores them in the fields and sends a FundEnableRequest;
 * the 7423 reply in mHandler decides whether submit() may run. submit() goes through
 * FundUserHelper checks, whose verifyPass callback shows a confirmation dialog that calls
 * doSubmit(). mHandler also receives the add or modify reply, then clears the form and closes the
 * screen after two seconds.
 */
package com.wellebex.winner.fixedinvest.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundEnableRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.fixedinvest.views.FundFixedInvestEntrustView;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.EntrustActivity;
import com.wellebex.winner.trade.model.UserInfoData;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.utils.FundUserHelper;
import com.wellebex.winner.utils.AccountHelper;
import com.wellebex.winner.utils.FundNewRulesHelper;

/**
 * 定投设置
 */
public class FundFixedUnInvestSettingActivity extends EntrustActivity {

    private String tag;
    /**
     * Snapshot of the inputs taken by the button handler; verifyPass hands these to
     * showAlertBeforeSubmit, so they must be set before submit() runs.
     */
    private String start;
    private String end;
    private String countLimit;
    private String upLimitPrice;
    private String payDate;
    private String balance;
    private String fundCode;
    private Button submit;
    private FundFixedInvestEntrustView entrustView;
    /**
     * The value "1-21-54-2" switches the screen to modify mode: other title, button text,
     * prefilled fields and function 7433 with allotno.
     */
    private String fromActivity;
    private String allotno;
    /**
     * Fund details held by the entry view, copied here on each click and read later by submit()
     * and the FundUserHelper callbacks.
     */
    private FundInfoQuery mFundQuoteQuery;

    /**
     * Created on the first submit() call and reused afterwards, so later calls run a check instead
     * of building a new helper.
     */
    private FundUserHelper fundUserHelper;

    /**
     * Keeps the modify-mode prefill to the first onResume, so fields the user has edited are not
     * overwritten when the screen comes back to the front.
     */
    private boolean modifyFieldsFilled;

    @Override
	protected void onSetContentView(Context context, ViewGroup group) {
		View.inflate(context, R.layout.fund_fixed_uninvest_setting_activity, getMainLayout());
	}

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Needs the launching intent to carry extras, since getExtras() is dereferenced directly
        // for each key.
        tag = getIntent().getExtras().getString("TAG");
        fundCode=getIntent().getExtras().getString("fund_code");
        fromActivity = getIntent().getExtras().getString("fromActivity");
        allotno = getIntent().getExtras().getString("allotno");
        loadviews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prefill runs here rather than in init, after loadviews has bound entrustView and submit.
        if("1-21-54-2".equals(fromActivity) && !modifyFieldsFilled){
            modifyFieldsFilled = true;
            submit.setText("变约定投");
            boolean is_modify = getIntent().getExtras().getBoolean("is_modify");
            entrustView.payDate.setText(getIntent().getStringExtra("en_fund_date"));
            entrustView.balance.setText(getIntent().getStringExtra("balance"));

            // flag picks the plan limit type and only the matching field is filled: 0 uses
            // end_date, 1 uses max_ration_balance, 2 uses max_ration_times.
            int flag = getIntent().getIntExtra("flag", 0);
            entrustView.rationType.setSelection(flag, true);
            if(flag == 0){
                entrustView.endDate.setText(getIntent().getStringExtra("end_date"));
            }else if(flag == 1){
                entrustView.upLimitPrice.setText(getIntent().getStringExtra("max_ration_balance"));
            }else if(flag == 2){
                entrustView.countLimit.setText(getIntent().getStringExtra("max_ration_times"));
            }
            // When modifying an existing plan, the fund code and limit type are locked so only the
            // amounts and dates can change.
            if(is_modify){
                entrustView.codeEt.setEnabled(false);
                entrustView.rationType.setEnabled(false);
            }
        }
    }
    @Override
	public CharSequence getCustomeTitle() {
    	if("1-21-54-2".equals(fromActivity)){
    		return "修改定投设置";
    	}else{
    		return super.getCustomeTitle();
    	}
    }

    private void loadviews() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        entrustView = (FundFixedInvestEntrustView) findViewById(R.id.tradenormalentrustview);
        // The activity id and fund code are passed to the entry view, which loads the fund data
        // that the click handler later reads.
        entrustView.setActivityId(fromActivity);
        entrustView.setCode(fundCode);
        submit = (Button) findViewById(R.id.trade_ok_btn);
        submit.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //申购提交
            if (v.getId() == R.id.trade_ok_btn) {
                mFundQuoteQuery = entrustView.fundQuoteQuery;
                // A non-empty minTimerBalance shows that the fund was resolved; otherwise the "no
                // such fund" message is shown.
                if (!"".equals(entrustView.minTimerBalance) && entrustView.minTimerBalance != null) {

                    // Only a fund whose aip_allow value is "1" may take a recurring plan.
                    if (!"1".equals((mFundQuoteQuery.getStringValue("aip_allow")))) {
                        CommonUtils.showToast("该基金不允许定投");
                        return;
                    }


                    // isSeclected must be true, that is, the risk disclosure was accepted, before
                    // any field is checked; otherwise a reminder toast is shown.
                    if (entrustView.isSeclected) {
                        if (mTradeNormalEntrustView.getCode().length() == 0) {
                            CommonUtils.showToast("代码不能为空");
                            return;
                        }
                        payDate = entrustView.payDate.getText().toString().trim();
                        if (payDate.length() == 0) {
                            CommonUtils.showToast("扣款日期不能为空");
                            return;
                        }

                        // The pay day must lie in 1..28, a day every month has; for example 29 is
                        // rejected.
                        int payDate_InInt = Integer.parseInt(payDate);
                        if (payDate_InInt <= 0 || payDate_InInt > 28) {
                            CommonUtils.showToast("请输入正确的扣款日");
                            return;
                        }

                        balance = entrustView.balance.getText().toString().trim();
                        if (balance.length() == 0) {
                            CommonUtils.showToast("申购金额不能为空");
                            return;
                        }

                        // Allows at most one decimal point with digits on both sides, so "100.50"
                        // splits into "100" and "50" and passes, while "1.2.3" has a third part
                        // and fails.
                        String[] balanceInStr = balance.split("\\.");
                        for (int i = 0; i < balanceInStr.length; i++) {
                            if (i > 1 || !CommonUtils.isInteger(balanceInStr[i])) {
                                CommonUtils.showToast("申购金额错误");
                                return;
                            }
                        }
                        // The amount must reach the fund minimum; with a minimum of 100, an input
                        // of 50 is rejected and 100 passes.
                        double balance_double = Double.parseDouble(entrustView.minTimerBalance);
                        double balance_input_double = Double.parseDouble(balance);
                        if (balance_input_double < balance_double) {
                            CommonUtils.showToast("申购金额不能低于最低定投额");
                            return;
                        }

                        countLimit = entrustView.countLimit.getText().toString().trim();
                        // The count cap is required only when its row is visible, meaning the
                        // count limit type is selected.
                        if (entrustView.fundCountLimit.getVisibility() == View.VISIBLE && countLimit.length() == 0) {
                            CommonUtils.showToast("累积次数上限不能为空");
                            return;
                        }

                        if (!compareStartWithEndDate()) {
                            return;
                        }

                        upLimitPrice = entrustView.upLimitPrice.getText().toString().trim();
                        if (upLimitPrice.length() == 0 && entrustView.fundUplimitPrice.getVisibility() == View.VISIBLE) {
                            CommonUtils.showToast("金额累积上限不能为空");
                            return;
                        }

                        // The amount cap cannot be below the minimum per-period amount; with a
                        // minimum of 100, a cap of 80 is rejected.
                        if ((entrustView.fundUplimitPrice.getVisibility() == View.VISIBLE) && (balance_double > Double.parseDouble(upLimitPrice))) {
                            CommonUtils.showToast("金额累积上限不能低于最小申购额");
                            return;
                        }
                        // is_choice comes from the parameters of the selected trade account.
                        String is_choice = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("is_choice");

                        // The rules helper is started with mHandler for every valid input, before
                        // the is_choice test.
                        FundNewRulesHelper helper = new FundNewRulesHelper(FundFixedUnInvestSettingActivity.this, mHandler);
                        helper.start();

                        // When is_choice is "true" the flow stops here and no risk check request
                        // is sent from this handler.
                        if (is_choice != null && is_choice.equals("true")) {
                            return;
                        }

                        // The reply arrives in mHandler as function 7423 and leads to
                        // checkClientFundRiskAtTradeHandlerSuccess.
                        checkClientFundRiskAtTrade(mTradeNormalEntrustView.getCode(), mFundQuoteQuery.getFundCompany());

                    } else {
                        Toast.makeText(FundFixedUnInvestSettingActivity.this, "请阅读风险提示书", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CommonUtils.showToastRes(R.string.nullsuchfund);;
                }
            }
        }
    };

    private void checkClientFundRiskAtTrade(String fundCode, String fundCompany) {
        FundEnableRequest request = new FundEnableRequest();
        request.setFundCode(fundCode);
        request.setFundCompany(fundCompany);
        MacsRequests.sendBusiness(request, mHandler);
    }

    /**
     * Handles every reply from the requests sent here; the progress dialog is dismissed first
     * whatever the outcome.
     */
    private HsHandler mHandler = new HsHandler() {
        public void hsHandleMessage(Message msg) {
            dismissProgressDialog();
            final INetworkEvent event = (INetworkEvent) msg.obj;
            // A reply counts as success only when the return code is 0 and the error number is
            // "0".
            if (event.getReturnCode() == 0 && "0".equals(event.getErrorNo())) {
                if (7423 == event.getFunctionId()) {
                    FundEnableRequest fundEnableRequest = new FundEnableRequest(event.getMessageBody());
                    checkClientFundRiskAtTradeHandlerSuccess(fundEnableRequest);
                }else  if(event.getFunctionId()== 7432){
                    CommonUtils.showToast("添加成功");
                    entrustView.doClearData(true);
                    // The two-second delay leaves time for the toast before the screen closes.
                    postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
                }else if(event.getFunctionId()== 7433){
                    CommonUtils.showToast("修改成功");
                    entrustView.doClearData(true);
                    postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
                }
            }else{
                // Only add and modify failures show a dialog with the server error text; a failed
                // 7423 reply shows nothing here.
                if(event.getFunctionId()== 7432 || event.getFunctionId()== 7433){
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			DialogUtils.showSingleButtonDialog(FundFixedUnInvestSettingActivity.this, "操作失败", event.getErrorInfo(), "确定", (DialogInterface.OnClickListener) null);
                		}
                	});
                	
                }
            }
        }

        protected void netWorkError(INetworkEvent event) {
            // The dialog is dismissed before the base handling so a network failure does not leave
            // the progress spinner up.
            dismissProgressDialog();
            super.netWorkError(event);
        }

        public void errorResult() {

        }
    };

    /**
     * Returns false after showing a toast when the end date is needed and missing or not later;
     * returns true in every other case, including when the end date row is hidden.
     */
    private boolean compareStartWithEndDate() {
        start = entrustView.startDate.getText().toString().trim();
        end = entrustView.endDate.getText().toString().trim();
        if (entrustView.agencyEndDate.getVisibility() == View.VISIBLE && end.length() == 0) {
            CommonUtils.showToast("结束日期不能为空");
            return false;
        } else if (entrustView.agencyEndDate.getVisibility() == View.VISIBLE && start.trim().length() > 0 && end.trim().length() > 0) {
            // The dates are compared as whole numbers and the end must be strictly greater, so
            // equal values such as 5 and 5 are rejected.
            int start_int = Integer.parseInt(start);
            int end_int = Integer.parseInt(end);
            if (end_int <= start_int) {
                CommonUtils.showToast("结束日期不能早于起始日期！");
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    protected void submit() {
    	// Nothing happens unless the e-sign right check passes and the contract sign type is
    	// anything other than "2".
    	if (FundUserHelper.checkESignRight(this, mFundQuoteQuery)) {
			if(!AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type").equals("2")){	
				if(fundUserHelper == null){ 
					// The two constructions differ only in the extra empty argument used for
					// broker variant 11.
					if(CommonUtils.isBrokerVariant11()){
						fundUserHelper = new FundUserHelper(this, new FundUserHelper.FundEtcContractEntrustInterface() {
							@Override
							public void verifyPass() {							
								showAlertBeforeSubmit(fundCode, entrustView.getStockName(), entrustView.fundNav.getText()
										.toString().trim(), payDate, balance, start, end, upLimitPrice,countLimit);
							}
							@Override
							public void promptInfor(String tips, final UserInfoData produdctinfos) {
								String tipMsg = TradeUtils.buildTipMessage(tips, mFundQuoteQuery.getExchangeName(), mFundQuoteQuery.getFundCode(), produdctinfos);
								showInforDialog(tipMsg, produdctinfos);
							}
						}, mFundQuoteQuery, "");
					}else{
						fundUserHelper = new FundUserHelper(this, new FundUserHelper.FundEtcContractEntrustInterface() {
							@Override
							public void verifyPass() {							
								showAlertBeforeSubmit(fundCode, entrustView.getStockName(), entrustView.fundNav.getText()
										.toString().trim(), payDate, balance, start, end, upLimitPrice,countLimit);
							}
							@Override
							public void promptInfor(String tips, final UserInfoData produdctinfos) {
								String tipMsg = TradeUtils.buildTipMessage(tips, mFundQuoteQuery.getExchangeName(), mFundQuoteQuery.getFundCode(), produdctinfos);
								showInforDialog(tipMsg, produdctinfos);
							}
						}, mFundQuoteQuery);
					}

				}else{
					// On later calls the existing helper is reused and the check method is chosen
					// by broker variant.
					if(CommonUtils.isBrokerVariant6()){
						fundUserHelper.startClientCheck(mFundQuoteQuery);
					}else if(CommonUtils.isBrokerVariant11()){
						fundUserHelper.checkYbtFund(mFundQuoteQuery, "");
					}else {
						fundUserHelper.checkFund(mFundQuoteQuery);
					}
				}								
			}			
		}
    }

    /**
     * Builds the confirmation text; only the limit that matches the selected type is listed, so
     * position 1 adds the amount cap and leaves out the end date and count.
     */
    private void showAlertBeforeSubmit(String fundCode, String fundName, String fundNav, String payDate, String balance,
                                       String Start, String End, String upLimitPrice,String countLimit) {
        int position = entrustView.position;
        StringBuilder message = new StringBuilder();
        message.append("\t\t基金代码:\t\t" + mTradeNormalEntrustView.getCode() + "\n\n").append("\t\t基金名称:\t\t" + fundName + "\n\n").append("\t\t基金净值:\t\t" + fundNav + "\n\n").append("\t\t扣款日期:\t\t每月" + payDate + "日\n\n").append("\t\t申购金额:\t\t" + balance + "\n\n").append("\t\t起始日期:\t\t" + Start + "\n\n");
        if (position == 0) {
            message.append("\t\t结束日期:\t\t" + End + "\n\n");
        } else if (position == 1) {
            message.append("\t\t金额上限:\t\t" + upLimitPrice + "\n\n");
        } else if (position == 2) {
            message.append("\t\t次数上限:\t\t" + countLimit + "\n\n");
        }
        DialogUtils.showConfirmDialog(this, "确认", message.toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming dismisses the dialog and sends the request; cancelling only dismisses
                // it.
                doSubmit();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        },"");
    }

    @Override
    protected void setEntrustEnable(final boolean enabled) {
        // Posted through mHandler rather than set directly, so the button state changes on that
        // handler's queue.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                submit.setEnabled(enabled);
            }
        });
    }

    private void doSubmit() {
		// The progress dialog stays up until mHandler receives the reply or a network error.
		showProgressDialog();
		DatasetBizPacket data = null;
		if ("1-21-54-2".equals(fromActivity)) {
			// 7433：修改定投设置
			data = new DatasetBizPacket(103, 7433);
			data.setStringValue("allotno", allotno);
		} else {
			// 7432：添加定投设置
			data = new DatasetBizPacket(103, 7432);
		}
		// ration_type is sent as the position text; for example position 2 sends "2" together with
		// max_ration_times.
		int position = entrustView.position;
		// The values are read again from the view at send time rather than taken from the
		// validated fields.
		data.setStringValue("fund_code", entrustView.getCode());
		data.setStringValue("ration_type", position + "");
		data.setStringValue("nav", entrustView.fundNav.getText().toString().trim());// 基金净值
		data.setStringValue("balance", entrustView.balance.getText().toString().trim());// 申购金额
		data.setStringValue("start_date", entrustView.startDate.getText().toString().trim());// 开始日期
		data.setStringValue("en_fund_date", entrustView.payDate.getText().toString().trim());// 扣款日

		if (position == 0) {
			data.setStringValue("end_date", entrustView.endDate.getText().toString().trim());// 结束日期
		} else if (position == 1) {
			data.setStringValue("max_ration_balance", entrustView.upLimitPrice.getText().toString().trim());// 金额上限
		} else if (position == 2) {
			data.setStringValue("max_ration_times", entrustView.countLimit.getText().toString().trim());// 上限次数
		}
		MacsRequests.sendBusiness(data, mHandler);
    }

    private void checkClientFundRiskAtTradeHandlerSuccess(
            final FundEnableRequest fundEnableRequest) {
        // The reply is handled on the UI thread because it may show dialogs or start submit().
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String enableFlag = fundEnableRequest.getEnableFlag();
                String message = null;
                if (!TextUtils.isEmpty(enableFlag)) {
                    // A flag of "1" goes straight to submit(); "0" warns that the account's risk
                    // level does not match the product but lets the user continue; any other
                    // non-empty value does nothing.
                    if (enableFlag.equals("1")) {
                        // 可以购买
                        submit();
                    } else if (enableFlag.equals("0")) {
                        // 不可以购买
                        message = "您的风险评测等级与产品不符";
                        String msg = "本产品要求[" + ((FundFixedInvestEntrustView)mTradeNormalEntrustView).mFundRiskName + "]风险承受能力，但\t您为[" +
                                AccountHelper.getAccountType() + "]。您是否确定要继续购买？";

                        DialogUtils.showDialogFull(FundFixedUnInvestSettingActivity.this, message, msg, "继续添加", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submit();
                            }
                        });
                    }

                } else {
                	// An empty flag is treated as an error and the reply's error text is shown.
                	CommonUtils.showToast(fundEnableRequest.getErrorInfo());
                }
            }
        });
    }
    
    /**
	 * 显示对话框
	 *
	 * @param msg
	 */
	protected void showInforDialog(String msg, final UserInfoData produdctinfos) {
		
		// Both buttons close the screen; "确定" first shows a toast when the product info flag is
		// anything other than "1".
		DialogUtils.showDialogWithButton(this, "提示",
				msg,  "取消", new CommonSelectDialog.OnDialogClickListener() {
					
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						 dialog.dismiss();
						 FundFixedUnInvestSettingActivity.this.finish();
					}
				}, "确定", new CommonSelectDialog.OnDialogClickListener() {
					
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						if(!produdctinfos.getFlag().equals("1")){		
							String message = "财人汇SDK还没有集成";
							 CommonUtils.showToast(message);
						}
						 dialog.dismiss();
						 FundFixedUnInvestSettingActivity.this.finish();
					}
				});
		
	}
}
