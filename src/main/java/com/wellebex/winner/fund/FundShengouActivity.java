/*
 * Runs the fund purchase (申购) screen: it reads a fund code and an amount, runs risk, eligibility
 * and contract checks that differ by broker variant, sends the purchase request and handles each
 * server reply in doHandler. On a click of the OK button, doOnClick picks a path: straight to
 * showTips, through doRisk or doRiskValid, or through processRiskMatching, whose confirm button
 * also calls showTips. The submit and entruest overrides lead through confirmation and
 * jiXuLiuCheng, or through the fundUserHelper callbacks, to doSubmit and goToEntrust. The
 * fundRisklevel field comes from the fund info reply and is read later by confirmation. The lazily
 * built fundUserHelper is shared by the two checking paths.
 */
package com.wellebex.winner.fund;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.fund.FundTransactionRequest;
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

/**
 * 基金申购
 */
@SuppressLint("HandlerLeak")
public class FundShengouActivity extends AbstractFundActivity {

    /**
     * 申购金额
     */
    private EditText mBalanceTV;
    /**
     * 可用资金
     */
    private TextView mKeYongZiJinTV;

    /**
     * Heading labels for the fund name and net value rows; only variant 11 relabels them, in
     * onWellebexInitPage.
     */
    private TextView fundName;
    private TextView fundNav;

    /**
     * Set from the fund info reply (function 7413) and read only by confirmation for variant 7 to
     * choose the disclosure page type; it is separate from the inherited fund_risk_level that
     * doOnClick and the purchase request use.
     */
    private String fundRisklevel;

    protected CodeQueryResponse tradeQuery;

    /**
     * 清除买入文本控件
     */
    @Override
    protected void clearOrther() {
        // Only the amount is cleared here; the available-funds label keeps its value, unlike in
        // clearAll.
        super.clearOrther();
        mBalanceTV.setText("");
    }

    @Override
    protected void clearAll() {
        // 清空
        mBalanceTV.setText("");
        // Both fields of this class are emptied before the base class clears its own views.
        mKeYongZiJinTV.setText("");
        super.clearAll();

    }

    @Override
    protected void onSetContentView(Context context, ViewGroup infalter) {
        // The subscription layout is reused here, and the amount label is replaced with the
        // purchase label in onWellebexInitPage.
        View.inflate(context, R.layout.trade_fund_rengou_activity,
                getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        // mType and mNewRuleHandler are assigned before super.onWellebexInitPage, so both already
        // hold these values while that call runs.
        mType = 2;
        // 订单适当性匹配使用
        this.mNewRuleHandler = new Handler() {

            // Shows the progress dialog, then hands the corp_valid_flag string from the message
            // data to doSubmit; if the message data lacks that key, Bundle.get returns null and
            // doSubmit receives null.
            @Override
            public void handleMessage(Message msg) {
                showProgressDialog();
                Bundle b = msg.getData();
                String corpValidFlag = (String) b.get("corp_valid_flag");
                doSubmit(corpValidFlag);

            }

        };
        super.onWellebexInitPage();

        ((TextView) findViewById(R.id.fund_price_label)).setText(R.string.shengoubalance_label);

        mBalanceTV = (EditText) findViewById(R.id.balance);
        mBalanceTV.setHint("请输入申购金额");
        mKeYongZiJinTV = (TextView) findViewById(R.id.keyongzijin);

        fundName = (TextView) findViewById(R.id.fund_name_zszq);
        fundNav = (TextView) findViewById(R.id.fund_nav_zszq);

        // Variant 11 renames the fund name and net value headings to product name and product net
        // value.
        if (CommonUtils.isBrokerVariant11()) {
            fundName.setText("产品名称");
            fundNav.setText("产品净值");
        }

        // Must run after mBalanceTV is looked up above, because the keyboard binds to that field.
        setSoftInputListener();
        // For this app type only, a selected account whose risk test status is neither "0" nor "3"
        // gets a blocking prompt; with no selected account, no prompt is shown and the page stays
        // usable.
        if ("hxzq".equals(AppConfigManager.getInstance().getAppType())) {
            AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            if (account != null) {
                String riskTestStatus = account.getRiskTestStatus();
                if (!"0".equals(riskTestStatus) && !"3".equals(riskTestStatus)) {
                    DialogInterface.OnClickListener dialogListener1 = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                            intent.putExtra("activity_title_key", "示例营业厅");
                            TradeActivityRouter.open(FundShengouActivity.this, "1-826", intent);
                            finish();
                        }
                    };
                    DialogInterface.OnClickListener dialogListener2 = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };
                    // Both buttons dismiss the dialog and finish this activity. The confirm button
                    // first opens route "1-826" with the URL read from the param config key
                    // hxzq_wangting_url, so the page never stays open after this prompt.
                    DialogUtils.showConfirmDialog(FundShengouActivity.this, "提示", "尊敬的投资者，由于您尚未进行风险评测或您的风险等级已过期，为保护您的投资权益，不影响您的正常交易，请您尽快重新完成风险承受能力测评问卷，谢谢！", "取消", new CommonSelectDialog.OnDialogClickListener() {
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
                            intent.putExtra("activity_title_key", "示例营业厅");
                            TradeActivityRouter.open(FundShengouActivity.this, "1-826", intent);
                            finish();
                        }
                    });
                }
            }
        }

    }

    /**
     * 设置软件盘监听
     */
    private void setSoftInputListener() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        /** 对ScrollView滚动事件做监听 **/
        mSoftKeyBoardForEditText.setContainer(sv);
        mSoftKeyBoardForEditText.bindEditText(mBalanceTV);
        // The amount and code fields share one keyboard instance, which is attached to the
        // ScrollView container set above.
        mSoftKeyBoardForEditText.bindEditText(mCodeET);
    }

    @Override
    protected void doOnClick(View view) {
        // Only the OK button is handled; any other view id does nothing.
        if (view.getId() == R.id.fund_ok_button) {

            String eligCheck = AppConfigManager.getInstance().getParamConfig().getString("is_elig_check");
            // When this holds, the method always returns inside this block. The isCorpValid and
            // fund_risk_level checks below only run for other variants when is_elig_check is "0".
            if (CommonUtils.isBrokerVariant7() || !eligCheck.equals("0")) {
                // Variant 7 decides by the account risk level alone: blank or below 10 goes to
                // doRisk, 10 or more goes straight to showTips. For example, "8" runs doRisk and
                // "12" runs showTips.
                if (CommonUtils.isBrokerVariant7()) {
                    AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                    String riskLevel = account.getRiskLevel();
                    if (CommonUtils.isBlank(riskLevel) || Integer.valueOf(riskLevel) < 10) {
                        doRisk();
                        return;
                    } else {
                        showTips();
                        return;
                    }
                } else {
                    showTips();
                    return;
                }
            }

            // Checks run in order: corporate validity first, then whether the fund has a risk
            // level, then the account-versus-product comparison. A blank fund_risk_level means no
            // fund info has been loaded, so a toast stands in for the comparison.
            if (!TradeAccountUtils.isCorpValid()) {
                doRiskValid();
            } else if (CommonUtils.isBlank(fund_risk_level)) {
                if (CommonUtils.isBrokerVariant11()) {
                    CommonUtils.showToast("无此产品代码");
                } else {
                    CommonUtils.showToast("无此基金代码");
                }
            } else {
                processRiskMatching(fund_risk_level);
            }
        }
    }


    @Override
    protected void submit() {
        // Variant 11 starts the eligibility process with the typed code and the fund company.
        // Other variants stop here when the e-sign right check on fundQuoteQuery fails.
        if (CommonUtils.isBrokerVariant11()) {
            String fundcode = mCodeET.getText().toString();
            zszqStockEligProcess.startWithFund(fundcode, fund_company);
        } else {
            if (!FundUserHelper.checkESignRight(this, fundQuoteQuery))
                return;
            if (CommonUtils.isBrokerVariant7()) {
                String message = null;
                String buttonText = null;
                boolean openCompletePage = false;
                // Variant 7 asks the user to complete their profile when parfaitInfo is set and
                // any of benefit_person, combi_no_crdt or account_control_person is blank. An
                // organization ("1" in organFlag) instead gets a message to visit the branch, with
                // a single button.
                if (parfaitInfo && (CommonUtils.isBlank(benefit_person) || CommonUtils.isBlank(combi_no_crdt) || CommonUtils.isBlank(account_control_person))) {
                    message = "尊敬的投资者,你还有信息未完善，马上去完善?";
                    buttonText = "去完善";
                    openCompletePage = true;
                    if ("1".equals(organFlag)) {
                        message = "贵机构的基本信息未完善，请到营业部完善信息";
                        buttonText = "确定";
                        openCompletePage = false;
                    }
                }
                // With no missing information, the flow goes straight on to confirmation.
                if (message == null) {
                    confirmation();
                } else {
                    // openCompletePage is assigned more than once, so Java does not let the
                    // anonymous listeners capture it; this final copy is captured instead.
                    final boolean completePage = openCompletePage;
                    // This two-button dialog is used only when completePage is true, so its
                    // confirm button opens route "1-21-4-27-3"; cancel only dismisses.
                    if (completePage) {
                        DialogUtils.showConfirmDialog(FundShengouActivity.this, "提示", message, "取消", new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                dialog.dismiss();
                            }
                        }, buttonText, new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                if (!completePage) {
                                    confirmation();
                                } else {
                                    TradeActivityRouter.open(FundShengouActivity.this, "1-21-4-27-3");
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Here completePage is false, so the single button goes on to confirmation
                        // before dismissing.
                        DialogUtils.showSingleButtonDialog(FundShengouActivity.this, "提示", message, buttonText, new CommonSelectDialog.OnDialogClickListener() {
                            @Override
                            public void onClickListener(CommonSelectDialog dialog) {
                                if (!completePage) {
                                    confirmation();
                                } else {
                                    TradeActivityRouter.open(FundShengouActivity.this, "1-21-4-27-3");
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                }
            } else {
                confirmation();
            }

        }
    }

    /**
     * Variant 7 stores this activity in the static stockEligPrincipleProcess field before starting
     * AppropriatenessMatchActivity. The page type is 9 when mapMarketCode gives blank text for
     * fundRisklevel; otherwise it is that mapped text parsed as an int, so the mapping must yield
     * numeric text. Other variants continue in jiXuLiuCheng.
     */
    private void confirmation() {
        if (CommonUtils.isBrokerVariant7()) {
            if (CommonUtils.isBlank(CommonUtils.mapMarketCode(fundRisklevel))) {
                AppropriatenessMatchActivity.stockEligPrincipleProcess = this;
                Intent intent = new Intent(FundShengouActivity.this, AppropriatenessMatchActivity.class);
                intent.putExtra("type", 9);
                intent.putExtra("title", "权益须知");
                startActivity(intent);
            } else {
                AppropriatenessMatchActivity.stockEligPrincipleProcess = this;
                Intent intent = new Intent(FundShengouActivity.this, AppropriatenessMatchActivity.class);
                intent.putExtra("type", Integer.parseInt(CommonUtils.mapMarketCode(fundRisklevel)));
                intent.putExtra("title", "产品风险揭示书");
                startActivity(intent);
            }
        } else {
            jiXuLiuCheng();
        }

    }


    @Override
    public void entruest() {
        // Variant 11 path: the e-sign check comes first. Unless the contract sign type is "2",
        // verification goes through fundUserHelper, whose verifyPass runs the new rules check with
        // code, company and "20", or doSubmit(""). Its promptInfor does nothing. Other variants
        // continue in jiXuLiuCheng.
        if (CommonUtils.isBrokerVariant11()) {
            if (!FundUserHelper.checkESignRight(this, fundQuoteQuery))
                return;
            String etcTypeFlag = AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type");
            // A sign type of "2" skips contract verification and goes directly to the new rules
            // check or doSubmit.
            if (!etcTypeFlag.equals("2")) {
                // The helper is built once with the current eligibility info; later calls pass the
                // fresh query and batch number to checkYbtFund.
                if (fundUserHelper == null) {
                    // fundUserHelper is the same field that jiXuLiuCheng fills, so whichever path
                    // creates it first fixes the callbacks used on later calls.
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
                        public void promptInfor(String message, UserInfoData userInfoData) {

                        }
                    }, fundQuoteQuery, zszqStockEligProcess.getInstrBatchNo());
                } else {
                    fundUserHelper.checkYbtFund(fundQuoteQuery, zszqStockEligProcess.getInstrBatchNo());
                }

            } else {
                //如果开启基金新规，基金新规检测必须在投资者评测通过后才可以检测，否则不检测
                if (isSupportFundNewRules()) {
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
     * Used by non-variant-11 flows after the purchase has been confirmed. Unless the sign type is
     * "2", it runs contract verification through fundUserHelper, which calls back verifyPass or
     * promptInfor; otherwise it goes directly to the new rules check or doSubmit.
     */
    private void jiXuLiuCheng() {
        String etcTypeFlag = AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type");
        if (!etcTypeFlag.equals("2")) {
            // The helper and its callbacks are created only once. The callbacks read the code
            // field and fields such as staRiskType when they run, so later edits are picked up.
            // Repeat calls verify again, with startClientCheck for variant 6.
            if (fundUserHelper == null) {
                fundUserHelper = new FundUserHelper(this, new FundUserHelper.FundEtcContractEntrustInterface() {

                    @Override
                    public void verifyPass() {
                        // When staRiskType is 1, the special adequacy helper runs before
                        // submission, and its onSucceed leads to doSubmit(""). Any other value
                        // takes the new rules check or direct submission.
                        if (staRiskType == 1) {
                            String name = "";
                            // Without a displayed fund name, an empty name is passed to the
                            // adequacy data.
                            if (!TextUtils.isEmpty(mNameTV.getText())) {
                                name = mNameTV.getText().toString();
                            }
                            int fundType = STAHelperData.TYPE_FUND;
                            // A fund_type of "A" or "n" selects its own adequacy type; any other
                            // value, including null, keeps TYPE_FUND.
                            if ("A".equals(fund_type)) {
                                fundType = STAHelperData.TYPE_FUND_A;
                            } else if ("n".equals(fund_type)) {
                                fundType = STAHelperData.TYPE_FUND_n;
                            }
                            stAdequacyHelper.startWithListener(new STAHelperData(mCodeET.getText().toString(), fund_company, name, fundType), new STAdequacyListener() {
                                @Override
                                public void onSucceed() {
                                    doSubmit("");
                                }
                            });
                        } else {
                            //如果开启基金新规，基金新规检测必须在投资者评测通过后才可以检测，否则不检测
                            if (isSupportFundNewRules()) {
                                mFundNewRulesHelper.checkNewRules(mCodeET.getText().toString(), fund_company, "20");
                            } else {
                                doSubmit("");
                            }
                        }

                    }

                    @Override
                    public void promptInfor(String message, UserInfoData userInfoData) {
                        // The tip text is built from the message plus the fund name and code in
                        // fundQuoteQuery. Either button of the resulting dialog finishes this
                        // activity.
                        showInforDialog(TradeUtils.buildTipMessage(message, fundQuoteQuery.getFundName(), fundQuoteQuery.getFundCode(), userInfoData), userInfoData);
                    }
                }, fundQuoteQuery);
            } else if (CommonUtils.isBrokerVariant6()) {
                fundUserHelper.startClientCheck(fundQuoteQuery);
            } else {
                fundUserHelper.checkFund(fundQuoteQuery);
            }
        } else {
            //如果开启基金新规，基金新规检测必须在投资者评测通过后才可以检测，否则不检测
            if (isSupportFundNewRules()) {
                mFundNewRulesHelper.checkNewRules(mCodeET.getText().toString(), fund_company, "20");
            } else {
                doSubmit("");
            }

        }

    }

    /** 进入在下单之前，进入高端理财子账户校验 **/
    private void doSubmit(String corpValidFlag) {
        // Variant 12 sends a product that is a ZiGuan product to confirmZiGuan instead of placing
        // the order here; everything else goes to goToEntrust with the flag unchanged.
        if (CommonUtils.isBrokerVariant12() && isZiGuanProd()) {
            confirmZiGuan();
        } else {
            goToEntrust(corpValidFlag);
        }
    }

    private void goToEntrust(String corpValidFlag) {
        // The progress dialog opened here is dismissed in doHandler when any network event comes
        // back.
        showProgressDialog();
        String bonusType = null;
        // bonusType stays null unless isNeedBonus reports that a bonus choice applies.
        if (isNeedBonus()) {
            bonusType = getBonusType();
        }
        String cashProductType = AppConfigManager.getInstance().getParamConfig().getString("trade_cash_product_type");
        // With the cash product type set to "0" and fund_type equal to "m" or "M", the cash fund
        // purchase request is sent, which carries only code, company and amount. For example,
        // fund_type "M" under config "0" takes that request, while fund_type "A" takes the full
        // request with charge type, flag, bonus type, risk level and account code.
        if (cashProductType.equals("0") && !TextUtils.isEmpty(fund_type) && fund_type.equalsIgnoreCase("m")) {
            //当配置文件支持智能转换基金时，如果是货币型基金，则走智能转换协议
            TradeRequests.requestCashFundPurchase(mCodeET.getText().toString(), fund_company, mBalanceTV.getText().toString(), mHandler);
        } else {
            TradeRequests.requestFundPurchase(mCodeET.getText().toString(), fund_company, mBalanceTV.getText().toString(), charge_type, corpValidFlag, bonusType, fund_risk_level, AccountHelper.getAccountCode(), mHandler);
        }

    }

    @Override
    protected boolean isSupportFundNewRules() {
        // The same requirement key also decides, in showTips, whether risk rows are added to the
        // confirmation list.
        return AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-21-5-13");
    }


    @Override
    protected void doHandler(Message msg) {
        // Messages that are not network events are ignored. A failed event only shows its error
        // text as a toast.
        if (msg.obj instanceof INetworkEvent) {
            dismissProgressDialog();
            INetworkEvent networkEvent = ((INetworkEvent) msg.obj);
            byte[] bytes = networkEvent.getMessageBody();
            if (MacsNetManager.isEventSuccess(networkEvent)) {
                switch (networkEvent.getFunctionId()) {
                    case 405:// 查询可用资金
                        // Function 405 shows the enable_balance value of the first row as
                        // available funds.
                        CodeQueryResponse codeResponse = new CodeQueryResponse(bytes);
                        if (codeResponse != null && codeResponse.getDataset() != null) {
                            codeResponse.setRowIndex(0);
                            String enableBalance = codeResponse.getStringValue("enable_balance");
                            mKeYongZiJinTV.setText(enableBalance);
                        }
                        break;
                    case 7402: // 基金申购
                        FundTransactionRequest fundTransactionRequest = new FundTransactionRequest(bytes);
                        String errorNo = fundTransactionRequest.getErrorNo();
                        String errorInfo;
                        // A blank or "0" error number counts as success: the form is cleared,
                        // focus returns to the code field and the capital flow is queried again
                        // with 0. Either way, an alert titled 申购 shows the contract number or the
                        // error text.
                        if ("0".equals(errorNo) || CommonUtils.isBlank(errorNo)) {
                            errorInfo = "基金申购已提交,合同号:" + fundTransactionRequest.getSerialNo();
                            mBalanceTV.setText("");
                            mCodeET.setText("");
                            mNameTV.setText("");
                            mNavTV.setText("");
                            mCodeET.requestFocus();
                            TradeRequests.queryCapitalFlow(0, mHandler);
                        } else {
                            errorInfo = fundTransactionRequest.getErrorInfo();
                        }
                        DialogUtils.showTitledAlert(FundShengouActivity.this, "申购", errorInfo);

                        break;

                    case 7413: // 查询基金信息
                        // An empty 7413 body means the code is unknown; the method returns before
                        // fundRisklevel or the fund info is changed.
                        if (bytes == null) {
                            if (CommonUtils.isBrokerVariant11()) {
                                CommonUtils.showToast("无此产品代码");
                            } else {
                                CommonUtils.showToastRes(R.string.nullsuchfund);
                            }
                            return;
                        }
                        FundInfoQuery fundInfoQuery = new FundInfoQuery(bytes);

                        // Variant 11 accepts only a product whose prodcode_kind is "1"; any other
                        // kind shows an error alert and is not loaded.
                        if (CommonUtils.isBrokerVariant11()) {
                            String fundKind = fundInfoQuery.getStringValue("prodcode_kind");
                            if (!fundKind.equals("1")) {
                                DialogUtils.showErrorAlert(FundShengouActivity.this, "无此代码或该代码不允许交易");
                                return;
                            }
                        }
                        // Stored before setFundInfo, so confirmation always reads the level of the
                        // last fund loaded successfully.
                        fundRisklevel = fundInfoQuery.getFundRisklevel();
                        setFundInfo(fundInfoQuery);
                        break;
                    case 7475:
                        // For 7475, only an error number of exactly "0" counts as success, so a
                        // null or blank value shows the failure alert, unlike the 7402 case above.
                        OfcashRequest ofcashRequest = new OfcashRequest(bytes);
                        if (!"0".equals(ofcashRequest.getErrorNo())) {
                            DialogUtils.showAlert(FundShengouActivity.this, "委托失败,错误信息：" + ofcashRequest.getErrorInfo());
                        } else {
                            DialogUtils.showAlert(FundShengouActivity.this, "委托成功,流水序号:" + ofcashRequest.getSerialNo());
                        }
                        break;
                    case 28033:
                        // A successful 28033 reply calls goToEntrust directly with an empty flag,
                        // without the variant 12 check in doSubmit.
                        goToEntrust("");
                        break;
                    default:
                        break;
                }
            } else {
                CommonUtils.showToast(networkEvent.getErrorInfo());
            }
        }
    }

    /**
     * 显示申购类型的交易提示信息
     */
    @Override
    public void showTips() {
        // Checks happen in order, each showing a toast and stopping: empty code, then empty
        // amount, then a malformed amount.
        String code = mCodeET.getText().toString();
        String balance = mBalanceTV.getText().toString();

        if (code.length() == 0) {
            CommonUtils.showToastRes(R.string.codeisnull);
            return;
        }

        if (balance.length() == 0) {
            CommonUtils.showToastRes(R.string.balanceisnull);
            return;
        }

        // The amount is split on dots and each piece must pass isInteger. For example, "100.50"
        // gives "100" and "50". Java's split drops trailing empty pieces, so "100." gives only
        // "100".
        String[] balances = balance.split("\\.");
        for (int i = 0; i < balances.length; i++) {
            if (!CommonUtils.isInteger(balances[i])) {
                CommonUtils.showToast("申购金额错误");
                return;
            }
        }


        // Rows shown in the submit dialog: name, code, amount and net value, all taken from the
        // current field texts.
        ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
        list.add(new DialogListItem("基金名称", mNameTV.getText().toString()));
        list.add(new DialogListItem("基金代码",
                code));
        list.add(new DialogListItem("申购金额", balance));
        list.add(new DialogListItem("基金净值", mNavTV.getText()
                .toString()));

        if (AppConfigManager.getInstance().getRequirementConfig().isEnabled("1-21-5-13")) {
            list.add(new DialogListItem("基金风险等级", mFundRiskName));
            // Variants 7 and 12 take the client risk name from AccountHelper; the others use the
            // inherited riskLevelName.
            if (CommonUtils.isBrokerVariant7() || CommonUtils.isBrokerVariant12()) {
                list.add(new DialogListItem("客户风险等级", AccountHelper.getAccountType()));
            } else {
                list.add(new DialogListItem("客户风险等级", riskLevelName));
            }

        }
        // The dialog title is the purchase string resource; what the dialog does on confirm is
        // decided by showSubmitDialog.
        showSubmitDialog(getResources().getString(R.string.ft_shengou), list);
    }

    @Override
    public void processRiskMatching(String prodRiskLevel) {
        AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        String riskAccountRiskLevel = account.getRiskLevel();
        // A risk level that fails to parse is logged and leaves the value at 0.
        int acccoutRiskValue = 0;
        try {
            acccoutRiskValue = Integer.valueOf(riskAccountRiskLevel);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }

        // Account levels 1 to 5 are moved up by 4, onto 5 to 9. A level that fails to parse stays
        // 0 and is not shifted, so it ranks below every shifted product level.
        if (acccoutRiskValue >= 1 && acccoutRiskValue <= 5) {
            acccoutRiskValue = acccoutRiskValue + 4;
        }
        int prodRiskValue = 0;
        try {
            prodRiskValue = Integer.valueOf(prodRiskLevel);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }

        // Product levels 1 to 5 get the same shift of 4, so both sides compare on one scale.
        // Values outside 1 to 5 are kept as parsed.
        if (prodRiskValue >= 1 && prodRiskValue <= 5) {
            prodRiskValue = prodRiskValue + 4;
        }
        // Falls back to a name derived from the raw account level when the account has no risk
        // level name.
        String accountRiskLevel = account.getRiskLevelName();
        if (TextUtils.isEmpty(accountRiskLevel)) {
            accountRiskLevel = CommonUtils.getRiskLevelName(riskAccountRiskLevel);
        }


        // For example, account "3" becomes 7 and product "4" becomes 8, so the "higher" branch
        // runs; account "5" becomes 9 and product "2" becomes 6, giving the "lower" branch. All
        // three branches differ only in the wording: confirm calls showTips, cancel only
        // dismisses.
        if (acccoutRiskValue > prodRiskValue) {
            String msg = "产品风险等级：" + mFundRiskName + ",低于账户风险等级：" + accountRiskLevel + "是否确定购买？";
            DialogUtils.showConfirmDialog(this, "风险提示", msg, "取消", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    dialog.dismiss();
                }
            }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    showTips();
                    dialog.dismiss();
                }
            });
        } else if (acccoutRiskValue == prodRiskValue) {
            String msg = "产品风险等级：" + mFundRiskName + ",等于账户风险等级：" + accountRiskLevel + "是否确定购买？";
            DialogUtils.showConfirmDialog(this, "风险提示", msg, "取消", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    dialog.dismiss();
                }
            }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    showTips();
                    dialog.dismiss();
                }
            });
        } else {
            String msg = "产品风险等级：" + mFundRiskName + ",高于账户风险等级：" + accountRiskLevel + "是否确定购买？";
            DialogUtils.showConfirmDialog(this, "风险提示", msg, "取消", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    dialog.dismiss();
                }
            }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    showTips();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Both buttons dismiss the dialog and finish the activity. The confirm button also shows a
     * toast when the flag of userInfoData is not "1".
     */
    protected void showInforDialog(String dialogTips, final UserInfoData userInfoData) {
        DialogUtils.showConfirmDialog(FundShengouActivity.this, "提示", dialogTips, "取消", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
                finish();
            }
        }, "确定", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                if (!userInfoData.getFlag().equals("1")) {
                    CommonUtils.showToast("财人汇还没有集成");
                }
                dialog.dismiss();
                finish();
            }
        });
    }

}
