/*
 * Runs OTC product entrusts on top of the shared trade entrust page, and puts an electronic
 * contract step before the normal submit whenever checkEtcContract reports that one is needed.
 * verifySubmit and confirm catch that case and route it by broker variant. Variant 6 first chains
 * a 28952 request and a 415 client-info request through handler, variant 3 runs OpenAccountHelper,
 * variant 7 runs ContractSignHelper, and the eligibility process leads on to OTCEtcContractHelper.
 * That helper's callbacks end at onEntrustConfirm or a risk check. userInforData, stockInfomation,
 * otcHelper and parameterMap are shared across these steps, so what they hold depends on which
 * replies and confirm calls have already arrived.
 */
package com.wellebex.otc.base;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.sx.OpenAccountHelper;
import com.wellebex.otc.utils.ContractSignHelper;
import com.wellebex.otc.utils.HelperInf;
import com.wellebex.otc.utils.OTCEtcContractHelper;
import com.wellebex.otc.utils.OtcHelperInterface;
import com.wellebex.otc.view.FundOTCEntrustView;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.biz.adequacy.AdequacyInfo;
import com.wellebex.winner.trade.biz.adequacy.AppropriatenessMatchActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.inter.SignInteraction;
import com.wellebex.winner.trade.inter.StockEligPrincipleInterface;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.model.UserInfoData;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Map;

public class OTCEntrustPage extends WinnerTradeEntrustPage implements HelperInf, SignInteraction {

    /**
     * Set only in confirm()'s variant 7 branch and null otherwise, which is why onResume and
     * getSecumAccount check it before use.
     */
    private ContractSignHelper otcHelper;
    private OtcHelperInterface otcHelperInterface;
    /**
     * Filled from the entrust view in confirm()'s variant 7 branch and read by initModel, so
     * getMode relies on that branch having run first.
     */
    private Map<String, String> parameterMap;

    @Override
    protected void initData() {
        listQuery();
        // 点击跳出页面获取产品代码及名称
        Intent intent = this.getIntent();
        String prodCode = intent.getStringExtra("fund_code");
        String letfFlag = intent.getStringExtra("prod_status");
        // Both extras must be present, and prod_status is only tested for null. If fund_code and
        // fundCode are both sent, the second block runs last and its code is the one left in the
        // field.
        if (letfFlag != null && prodCode != null) {
            setValue(Label.code, prodCode);
            // 当产品代码编辑框存在，产品编号存在时，自动输入产品名称
            onEntrustViewAction(Action.QUERY_CODE);
        }
        // 点击跳出页面获取产品代码及名称
        String fundCode = intent.getStringExtra("fundCode");
        if (letfFlag != null && fundCode != null) {
            setValue(Label.code, fundCode);
            // 当产品代码编辑框存在，产品编号存在时，自动输入产品名称
            onEntrustViewAction(Action.QUERY_CODE);
        }

        // goEntruest only leads to building the contract helper, and a cancelled eligibility check
        // leaves the page unchanged.
        stockEligPrincipleProcess = new StockEligPrincipleProcess(this, new ContinueEntruest() {

            @Override
            public void goEntruest() {
                passEligPrincipleProcess();
            }

            @Override
            public void cancleElig() {

            }
        });
    }

    /**
     * The helper and its callbacks are built once per page, but initContract runs on every call,
     * so it always gets the fields' current code, TA number, contract flag and content, risk level
     * and product type.
     */
    private void CreatEtcContractHelper() {
        if (contractHelper == null) {
            contractHelper = new OTCEtcContractHelper(this, new OTCEtcContractHelper.OTCEtcContractInterface() {

                @Override
                public void verifyEtcContractPass() {
                    // After the contract passes, variant 3 confirms the entrust at once and
                    // variant 7 hands over to ContractSignHelper's risk check. All other variants
                    // run the helper's risk matching, which reports back through
                    // verifyRiskMatchingPass.
                    if (CommonUtils.isBrokerVariant3()) {
                        onEntrustConfirm();
                    } else if (CommonUtils.isBrokerVariant7()) {
                        otcHelper.checkRiskAndConfirm();
                    } else {
                        contractHelper.checkRiskMatching();// 去适当性匹配
                    }
                }

                @Override
                public void verifyRiskMatchingPass() {
                    // 去委托
                    onEntrustConfirm();
                }

                @Override
                public void verifyEtcContractSign() {// 正式签署电子合同
                    // Only variant 7 acts on a signing callback, and it uses otcHelper, which
                    // exists only if confirm() has run its variant 7 branch.
                    if (CommonUtils.isBrokerVariant7()) {
                        otcHelper.checkRiskAndConfirm();
                    }
                }

                @Override
                public void verifyEtcContractSign(String result) {// 正式签署电子合同
                    if (CommonUtils.isBrokerVariant7()) {
                        otcHelper.onContractResult(result);
                    }
                }

                @Override
                public void verifyPromptInfor(String typeFlag) {
                    // Builds the compliance prompt from the userInforData last filled by the 415
                    // reply.
                    promptInfor(typeFlag, userInforData);
                }

            });
        }
        contractHelper.initContract(getValue(Label.code), getValue(Label.prodta_no), getValue(Label.econtract_flag),
                getValue(Label.econtract_content), getValue(Label.prodrisk_level), getValue(Label.prod_type));
    }

    /**
     * 判断是否需要走ETC流程
     */
    private boolean isNeedCreatETCProcess() {
        return checkEtcContract();// 根据电子合同是否必输走流程
    }

    private OnDialogClickListener confirmClickListener = new OnDialogClickListener() {

        @Override
        public void onClickListener(MiddleRealMiddleList middleRealList) {
            // AppropriatenessMatchActivity reaches this page through this static field, so it is
            // assigned before the activity is started.
            AppropriatenessMatchActivity.stockEligPrincipleProcess = OTCEntrustPage.this;
            Intent intent = new Intent(OTCEntrustPage.this, AppropriatenessMatchActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("title", "收益凭证风险揭示书");
            startActivity(intent);
        }
    };

    @Override
    protected boolean passEligPrincipleProcess() {
        // Always returns true, because the entrust goes on through the contract helper's callbacks
        // rather than through the caller.
        CreatEtcContractHelper();
        return true;
    }

    @Override
    protected boolean verifySubmit() {
        // Returning false stops the base submit, and the flow picks up again later through the
        // eligibility process or the contract helper callbacks.
        if (isNeedCreatETCProcess()) {
            // Entrust views that implement StockEligPrincipleInterface go through the eligibility
            // check with the current code and TA number, while all others go straight to the
            // contract helper.
            if (mEntrustMain instanceof StockEligPrincipleInterface) {
                stockInfomation = new EligibilityInfo(false, 2, mEntrustMain.getViewText(Label.code),
                        mEntrustMain.getViewText(Label.prodta_no));
                if(CommonUtils.isBrokerVariant6()){
                    // For variant 6 the eligibility process starts only once, after the 28952 and 415
                    // replies.
                    query28952();
                } else {
                    stockEligPrincipleProcess.start(stockInfomation);
                }
            } else {
                // 去委托
                CreatEtcContractHelper();
            }
            return false;
        }
        return super.verifySubmit();
    }

    /**
     * 请求协议编号
     */
    public void query28952() {
        EntrustRequest request = new EntrustRequest(103, 28952);
        // The reply comes back to handler, which stores benefit_person and only then sends the 415
        // query.
        MacsRequests.sendBusiness(request, handler);
    }

    /**
     * Set from the 28952 reply before the 415 query is sent, then passed to fillUserInfo when the
     * 415 reply arrives.
     */
    private String benefitPerson;

    @SuppressLint("HandlerLeak")
    HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Only replies with function id 28952 or 415 are handled, and any other id is ignored.
            INetworkEvent event = INetworkEvent.class.cast(msg.obj);
            if (event.getFunctionId() == 28952) {
                EntrustRequest request = new EntrustRequest(event.getMessageBody());
                benefitPerson = request.getStringValue("benefit_person");// 是本人还是他人
                query415();
            } else if (event.getFunctionId() == 415) {
                if (userInforData == null) {
                    userInforData = new UserInfoData();
                }
                // 提示客户必须证件资料齐备
                ClientInfoRequest clientInfoRequest = new ClientInfoRequest(event.getMessageBody());
                // 客户权限
                String clientRights = clientInfoRequest.getStringValue("client_rights");
                // Stores the latest client_rights in the params map of the selected trade account.
                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("client_rights", clientRights);
                String idstatus = clientInfoRequest.getStringValue("id_status");
                UserInfoUtils.fillUserInfo(clientInfoRequest, userInforData,benefitPerson);
                // An id_status of "1" shows prompt type "1". Otherwise, with check flag "1", a
                // needed extra prompt shows "JG" and if none is needed eligibility starts. Without
                // check flag "1", a non-empty prompt type is shown, and if it is empty eligibility
                // starts.
                if (idstatus.equals("1")) {
                    promptInfor("1", userInforData);
                } else {
                    if (userInforData.getCheckFlag().equals("1")) {
                        if(userInforData.needsExtraPrompt()){
                            promptInfor("JG", userInforData);
                        } else {
                            stockEligPrincipleProcess.start(stockInfomation);
                        }
                    } else {
                        if (!CommonUtils.isEmptyText(userInforData.getPromptType())) {
                            promptInfor(userInforData.getPromptType(), userInforData);
                        } else {
                            stockEligPrincipleProcess.start(stockInfomation);
                        }
                    }
                }
            }
        }

        // Errors are ignored here, so the variant 6 chain simply stops if either request fails.
        @Override
        public void errorResult() {
        }
    };

    /**
     * 客户基本信息查询
     */
    private void query415() {
        MacsRequests.sendBusiness(new ClientInfoRequest(), handler);
    }

    /**
     * 问卷结果返回后提交开户
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK and a questionnaire result of 1 submits the account
        // opening. sxzqOtcBuyProcess is created only in confirm()'s variant 3 branch, so that
        // branch must have run first.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int temp = data.getIntExtra("cb9_questionnaire_result", 0);
            if (temp == 1) {
                sxzqOtcBuyProcess.submitOpenAccount();
            }
        }
    }

    /**
     * 首先验证应答是否需要风险评测，然后签署电子合同
     */
    private OTCEtcContractHelper contractHelper;
    /**
     * 获取用户信息
     */
    private UserInfoData userInforData;
    /**
     * 中登业务流程
     */
    private OpenAccountHelper sxzqOtcBuyProcess;

    /**
     * 确定
     */
    @Override
    protected void confirm() {
        // Without the contract step the base confirm runs. With it, variant 3 on a
        // FundOTCEntrustView starts the account opening helper with code, TA number, company name
        // and the shared eligibility process. Variant 7 on the two listed activity ids starts
        // ContractSignHelper's checks with the entrust view's parameters, and any other case
        // starts nothing here.
        if (isNeedCreatETCProcess()) {// 需要先去走ETC流程
            if (CommonUtils.isBrokerVariant3() && mEntrustMain instanceof FundOTCEntrustView) {
                sxzqOtcBuyProcess = new OpenAccountHelper(this, getValue(Label.code), getValue(Label.prodta_no),
                        getValue(Label.companyName), stockEligPrincipleProcess);
                sxzqOtcBuyProcess.start();
            } else if (CommonUtils.isBrokerVariant7() && (getActivityId().equals("1-21-21-1-3") || getActivityId().equals("1-21-21-1-4"))) {
                parameterMap = ((OtcHelperInterface) tradeEntrust).parameter();
                otcHelper = ContractSignHelper.getInstance(OTCEntrustPage.this);
                otcHelper.startCheck(parameterMap, getActivityId());
            }
        } else {
            super.confirm();
        }
    }

    @Override
    public void onEntrustConfirmInf() {
        // Helpers call this once their checks pass, and it leads either to the confirm list dialog
        // or to a direct submit.
        entrustConfirm();
    }

    /**
     * 判断客户是否需要走ETC流程
     */
    @Override
    public void CreatEtcContractHelperInf() {
        CreatEtcContractHelper();

    }

    /**
     * 委托确认
     */

    private void entrustConfirm() {
        ArrayList<DialogListItem> dialogList = getEntrustConfirmMsg();
        // When confirm rows exist, the dialog's cancel button only dismisses it and its confirm
        // button opens AppropriatenessMatchActivity through confirmClickListener. When there are
        // no rows, the order is submitted at once.
        if (dialogList != null && dialogList.size() > 0) {
            DialogUtils.createListDialog(getCustomeTitle().toString(), new OnDialogClickListener() {
                        @Override
                        public void onClickListener(MiddleRealMiddleList mTradeConfirmDialog) {
                            mTradeConfirmDialog.dismiss();
                        }
                    },confirmClickListener
                    , this, dialogList,
                    "").show();
        } else {
            onSubmit();
        }

    }

    @Override
    public void queryPhone() {
    }

    @Override
    public void entruest() {
        // For variant 7, a new eligibility process checks the current code and TA number and calls
        // onSubmit directly once passed, skipping the contract helper that the page's own process
        // leads to. Other variants submit at once.
        if(CommonUtils.isBrokerVariant7()){
            StockEligPrincipleProcess stockEligPrincipleProcess = new StockEligPrincipleProcess(this, new ContinueEntruest() {

                @Override
                public void goEntruest() {
                    onSubmit();
                }

                @Override
                public void cancleElig() {

                }
            });
            stockInfomation = new EligibilityInfo(false, 2, mEntrustMain.getViewText(Label.code),
                    mEntrustMain.getViewText(Label.prodta_no));
            stockEligPrincipleProcess.start(stockInfomation);
        } else {
            onSubmit();
        }
    }

    @Override
    public String getInstrBatcNo() {
        return null;
    }

    @Override
    public AdequacyInfo getMode() {
        return initModel(null);
    }

    /**
     * Fills four fields with "0" and two from the prodCode and prodName entries of parameterMap,
     * which confirm() sets in its variant 7 branch.
     */
    private AdequacyInfo initModel(Object extra) {
        AdequacyInfo model = new AdequacyInfo();

        model.setClientType("0");
        model.setCustomerName("0");
        model.setAccount("0");
        model.setBranch("0");
        model.setAssessTime(parameterMap.get("prodCode"));
        model.setAssessDate(parameterMap.get("prodName"));
        return model;
    }

    @Override
    public void start(EligibilityInfo msg) {
    }

    @Override
    public String getRegisteSureFlag() {
        return null;
    }

    @Override
    public EligibilityInfo getStockInfo() {
        return new EligibilityInfo(false, 2, null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes account info through ContractSignHelper each time the page resumes, but only
        // after variant 7 confirm has created the helper.
        if (CommonUtils.isBrokerVariant7() && otcHelper != null) {
            otcHelper.queryAccountInfo();
        }
    }

    public String getSecumAccount()
    {
        // Returns the helper's risk info, or an empty string if confirm() has not yet created the
        // helper.
        if( otcHelper != null )
        {
            return otcHelper.getRiskInfo();
        }
        return "";
    }

    /**
     * 合规提示弹出
     *
     * @param typeFlag 提示类型
     *
     */
    private void promptInfor(String typeFlag, UserInfoData userInforData) {
        String strInfo = TradeUtils.buildTipMessage(typeFlag, "", "", userInforData);
        showInforDialog(strInfo, userInforData);
    }

    protected void showInforDialog(String strInfo, UserInfoData userInforData) {
        // A check flag other than "1" gets a cancel and a confirm button, while "1" gets a single
        // confirm. Every button closes this page, so a prompt once shown always ends the entrust.
        if (!userInforData.getCheckFlag().equals("1")) {
            DialogUtils.showTwoButtonDialog(this, "提示", strInfo, "取消", new CommonSelectDialog.OnDialogClickListener() {

                @Override
                public void onClickListener(CommonSelectDialog commonDialog) {
                    commonDialog.dismiss();
                    OTCEntrustPage.this.finish();
                }
            }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog commonDialog) {
                    if (!userInforData.getCheckFlag().equals("1")) {
                        CommonUtils.showToast("集成财人汇");
                    }
                    commonDialog.dismiss();
                    OTCEntrustPage.this.finish();
                }
            });
        } else {
            DialogUtils.showOneButtonDialog(this, "提示", strInfo, "确定", new CommonSelectDialog.OnDialogClickListener() {

                @Override
                public void onClickListener(CommonSelectDialog commonDialog) {
                    if (!userInforData.getCheckFlag().equals("1")) {
                        CommonUtils.showToast("集成财人汇");
                    }
                    commonDialog.dismiss();
                    OTCEntrustPage.this.finish();
                }
            });

        }

    }

}
