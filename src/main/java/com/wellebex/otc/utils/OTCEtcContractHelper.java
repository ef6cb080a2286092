/*
 * Runs the checks and signing steps that come before buying an OTC product: a risk-assessment
 * prompt, a risk-level comparison, signing the client agreement, and signing the product's
 * electronic contracts. Outcomes go back to the host screen through OTCEtcContractInterface.
 * initContract stores the product data and then starts either the risk checks or showContract.
 * handleSignStatus chooses the next step from signStatus, riskLevel and the account cache keys
 * sign_otc_agreement and client_rights. Every request shares networkHandler, which branches on the
 * reply's function id and starts the next request or dialog, so the steps form one chain driven by
 * server replies. setRiskLevel must be called before showContract for the high-risk branch to
 * apply.
 */
package com.wellebex.otc.utils;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.contract.EtcContractQuery;
import com.wellebex.armo.sdk.common.busi.contract.ClientInfo;
import com.wellebex.armo.sdk.common.busi.trade2.ClientRightsRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.otc.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.AppropriatenessMatchActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.WinnerDialog;

import java.util.ArrayList;

/**
 * One instance keeps one product's state across this chain. initContract overwrites the product
 * fields but leaves contractSigned, riskLevel and both dialogs as they were.
 */
public class OTCEtcContractHelper {
    private AbstractTradeActivity activity;
    /**
     * Compared against "0", "1" and "2": "1" or "2" sends showContract into handleSignStatus, and
     * "0" passes straight away unless the risk level is high. It is also overwritten from the
     * reply with function id 10300.
     */
    private String signStatus = "1";
    /**
     * Set only through setRiskLevel and only read by isHighRiskLevel, where the exact value "r"
     * counts as high risk.
     */
    private String riskLevel;
    private String productRiskLevel = "";// 当前购买产品风险等级
    /**
     * Static, so every helper instance shares it. showAgreementDialog sets it true and a
     * successful agreement signing sets it false; while false, neither the checkbox nor
     * signClickListener can submit the agreement.
     */
    private static boolean canSign = true;
    private OTCEtcContractInterface callback;
    /**
     * Becomes true after a reply with function id 28385 that has rows, or after any reply with id
     * 28384. confirmClickListener reads it to skip re-signing when signStatus is "2".
     */
    private boolean contractSigned = false;
    private WinnerDialog agreementDialog;
    private WinnerDialog contractDialog;
    /**
     * Filled by the two view builders, one entry per row, and read by checkAllListener to decide
     * whether the contract dialog's confirm button is enabled.
     */
    private ArrayList<CheckBox> agreeCheckBoxes;
    private String productCode;// 产品代码
    private String agreementType;
    private String prodtaNo;// 产品tano
    /**
     * Entries may contain the placeholder [prode_code] or [code], which the builders replace with
     * productCode before using the entry as a link.
     */
    private String contractItems = "";// 合同列表，以";"分号分隔
    /**
     * Nothing in this class changes it, so in initContract the risk branch depends only on
     * TradeAccountUtils.isCorpValid().
     */
    private boolean riskEvalRequired = true;// 是否需要风险测评

    /**
     * callback is used without null checks on every outcome path, so it must be non-null.
     */
    public OTCEtcContractHelper(AbstractTradeActivity activity, OTCEtcContractInterface callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The helper calls verifyPromptInfor only with "3". It calls verifyEtcContractSign(String)
     * only with an empty string, when the external contract viewer is in use.
     */
    public interface OTCEtcContractInterface {
        /**
         * 显示签署提示信息
         */
        void verifyPromptInfor(String flag);

        /**
         * 电子签署
         */
        void verifyEtcContractSign();

        /**
         * 显示电子合同
         */
        void verifyEtcContractSign(String html);

        /**
         * 电子签署通过
         */
        void verifyEtcContractPass();

        /**
         * 风险匹配通过
         */
        void verifyRiskMatchingPass();
    }

    // 展示电子合同
    public void showContract() {
        // && binds tighter than ||, so this is (prompt needed and status not "0") or (status "1"
        // or "2"). With prompting off, a status such as "3" matches neither branch and nothing
        // happens.
        if ((CommonUtils.needPromptBeforeSign() && !signStatus.equals("0"))
                || (!TextUtils.isEmpty(signStatus) && (signStatus.equals("1") || signStatus.equals("2")))) {
            handleSignStatus();
        } else if (signStatus.equals("0")) {
            if (isHighRiskLevel(riskLevel)) {
                // 是高风险,展开适当性匹配
                handleSignStatus();
            } else {
                callback.verifyEtcContractPass();
            }
        }
    }

    /**
     * 风险测评弹框
     */
    private void showRiskAssessmentDialog(String productCode, String prodtaNo) {
        // These defaults are for an expired assessment. A corp_valid_flag of "2" on the selected
        // account switches them to wording for a client who has never been assessed.
        String title = "风险测评过期";
        String content = "您的风险承受能力评测已经过期，请重新评测！";
        if ("2".equals(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("corp_valid_flag"))) {
            title = "风险测评提示";
            content = "您尚未进行风险承受能力评测，请先进行评测！";
        }
        DialogUtils.showConfirm(activity, title, content, "否", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
            }
        }, "是", new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                Intent intent = new Intent();
                // The online-hall route needs only a configured page URL. The local assessment
                // route is given the product's TA number and code instead.
                if (CommonUtils.useOnlineHall()) {
                    intent.putExtra("key_url", AppConfigManager.getInstance().getParamConfig().getString("hxzq_wangting_url"));
                    intent.putExtra("activity_title_key", "示例掌厅");
                    TradeActivityRouter.openAsDialog(activity, "1-826", intent);
                } else {
                    // 去风险测评
                    intent.putExtra("etc_contract", 1);
                    intent.putExtra("prodta_no", prodtaNo);
                    intent.putExtra("prod_code", productCode);
                    TradeActivityRouter.openAsDialog(activity, "1-21-4-27-1", intent);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * All six fields are stored before branching because showContract, requestSign and the dialog
     * builders read them later.
     */
    public void initContract(String productCode, String prodtaNo, String signStatus, String contractItems, String productRiskLevel, String agreementType) {
        this.productCode = productCode;
        this.signStatus = signStatus;
        this.contractItems = contractItems;
        this.prodtaNo = prodtaNo;
        this.productRiskLevel = productRiskLevel;
        this.agreementType = agreementType;
        // With the internal contract viewer, an empty signStatus ends the call with nothing shown.
        if (CommonUtils.useInternalContractViewer()) {
            if (!CommonUtils.isEmptyText(signStatus)) {
                showContract();
            }
        } else {
            // 开关是否需要风险测评
            if (riskEvalRequired && !TradeAccountUtils.isCorpValid()) {
                // Neither risk branch calls showContract. After checkRiskMatching, the flow
                // continues only if the host reacts to verifyRiskMatchingPass.
                if (CommonUtils.useExternalContractViewer()) {
                    showRiskAssessmentDialog(productCode, prodtaNo);
                } else {
                    checkRiskMatching();
                }
            } else {
                showContract();
            }
        }
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    /**
     * Both levels are parsed as integers, so a non-numeric level throws NumberFormatException. For
     * example, a customer at "2" buying a product at "4" gets a confirm dialog, while "4" against
     * "3", or any empty level, passes at once.
     */
    public void checkRiskMatching() {
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        String customerRiskLevel = accountInfo.getRiskLevel();
        if (!TextUtils.isEmpty(customerRiskLevel) && !TextUtils.isEmpty(productRiskLevel)) {
            if (Integer.valueOf(customerRiskLevel) < Integer.valueOf(productRiskLevel)) {// 用户等级小于产品：不安全
                String riskLevelName = accountInfo.getRiskLevelName();
                if (TextUtils.isEmpty(riskLevelName)) {
                    // Falls back to a name derived from the numeric level when the account has no
                    // level name of its own.
                    riskLevelName = CommonUtils.getRiskLevelName(customerRiskLevel);
                }
                String des = "当前账户风险等级：" + riskLevelName + ", 产品风险等级大于账户风险等级，是否确定购买？";
                DialogUtils.showConfirm(activity, "风险提示", des, "取消", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        callback.verifyRiskMatchingPass();
                        dialog.dismiss();
                    }
                });
                // The return keeps the pass callback from firing here; in this case only the
                // dialog's confirm button reports a pass.
                return;
            }
        }
        callback.verifyRiskMatchingPass();
    }

    private void handleSignStatus() {
        // The agreement counts as signed if the cached flag equals "true" ignoring case, or if the
        // cached rights string contains the configured agreement tag. Either source is enough.
        String isHasSign = (String) AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getCache().get("sign_otc_agreement");
        String rights = (String) AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getCache().get("client_rights");
        if (!TextUtils.isEmpty(isHasSign) && isHasSign.equalsIgnoreCase("true")
                || !CommonUtils.isEmptyText(rights) && rights.contains(AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag"))) {
            boolean highRiskLevel = isHighRiskLevel(riskLevel);
            if (highRiskLevel) {
                openAppropriatenessMatch();// 打开适当性匹配
            } else {
                requestSign();
            }
        } else {// 未签署
            // When unsigned and no prompt is configured, the client-info request is made; its
            // reply with function id 415 decides between the agreement dialog and signing.
            if (CommonUtils.needPromptBeforeSign()) {
                callback.verifyPromptInfor("3");
            } else {
                TradeRequests.requestClientInfo(networkHandler);
            }
        }
    }

    /**
     * The one callback for every request made here. errorResult is empty, so no step follows a
     * failed request.
     */
    @SuppressLint("HandlerLeak")
    private HsHandler networkHandler = new HsHandler() {

        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // A reply with no rows returns before contractItems is updated, which keeps the
            // previous contract list. A status of "1" or "2" resubmits with an empty agreement
            // type.
            if (event.getFunctionId() == 10300) { // 获取提示信息
                final EtcContractQuery queryInfor = new EtcContractQuery(event.getMessageBody());
                if (queryInfor.getRowCount() <= 0) {
                    return;
                } else {
                    signStatus = queryInfor.getSignStatus();
                    if (signStatus.equals("1") || signStatus.equals("2")) {
                        TradeRequests.submitOptionRisk("", productCode, prodtaNo, networkHandler);
                    }
                }
                contractItems = queryInfor.getContractList();// 合同列表，以";"分号分隔
            } else if (event.getFunctionId() == 28385) {// 电子签署
                // A reply with rows counts as signed. Otherwise the contract dialog is shown so
                // the user can confirm each contract.
                final EntrustRequest entrustRequest = new EntrustRequest(event.getMessageBody());
                if (entrustRequest.getRowCount() > 0) {
                    contractSigned = true;
                    callback.verifyEtcContractPass();
                } else {
                    showContractDialog();
                }
            } else if (event.getFunctionId() == 207) {// 客户协议确认
                // Any error number other than "0" shows the server's message and stops, leaving
                // the cache untouched.
                ClientRightsRequest clientRightsRequest = new ClientRightsRequest(event.getMessageBody());
                String errorNo = clientRightsRequest.getErrorNo();
                if (!"0".equals(errorNo)) {
                    String info = "签署失败,错误信息：" + clientRightsRequest.getErrorInfo();
                    DialogUtils.showMessage(activity, info);
                    return;
                }
                // 记录签署otc协议成功的标志位
                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().putCacheValue("sign_otc_agreement", "true");
                // The tag is appended to the cached rights so that a later handleSignStatus sees
                // the agreement as signed without asking the server. If nothing was cached,
                // concatenation gives the text null followed by the tag, which still contains the
                // tag.
                String currentRights = (String) AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getCache().get("client_rights");
                String tag = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getCache().put("client_rights", currentRights + tag); // 加入本地缓存，
                DialogUtils.showMessage(activity, "协议签署成功", new CommonSelectDialog.OnDialogClickListener() {

                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                        // -1 is DialogInterface.BUTTON_POSITIVE. Disabling it and clearing canSign
                        // stops the same agreement from being submitted twice, because the
                        // checkbox listener no longer re-enables the button.
                        agreementDialog.getButton(-1).setEnabled(false);
                        canSign = false;
                        boolean highRiskLevel = isHighRiskLevel(riskLevel);
                        if (highRiskLevel) {
                            openAppropriatenessMatch();// 风险等级是高风险，展开适当性匹配
                        } else {
                            requestSign();
                        }
                    }
                });
            } else if (event.getFunctionId() == 28384) {// 电子签署成功
                contractSigned = true;
                contractDialog.dismiss();
                CommonUtils.showToast("签署成功！");
                callback.verifyEtcContractPass();
            } else if (event.getFunctionId() == 415) {// 查询客户是否签署协议
                // The server's rights replace whatever was cached, so the tag check below uses
                // fresh data.
                ClientInfo clientInfo = new ClientInfo(event.getMessageBody());
                String rights = clientInfo.getStringValue("client_rights");
                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getCache().put("client_rights", rights);
                if (CommonUtils.isEmptyText(rights) || !rights.contains(AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag"))) {
                    showAgreementDialog();
                } else {
                    if (isHighRiskLevel(riskLevel)) {// 展开适当性匹配
                        openAppropriatenessMatch();
                    } else {
                        requestSign();
                    }
                }
            } else if (event.getFunctionId() == 278) {
                DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
                // This local prodtaNo shadows the field. The follow-up packet is filled from the
                // reply, not from the helper's own product fields.
                String prodtaNo = bizPacket.getStringValue("prodta_no");
                String prodCode = bizPacket.getStringValue("prod_code");
                String acct_exch_type = bizPacket.getStringValue("acct_exch_type");
                String agree_model_no = bizPacket.getStringValue("agree_model_no");

                // The second argument matches the 281 branch below, whose reply continues with
                // requestSign; the remaining fields are sent blank apart from agreement_type "0"
                // and sub_risk_flag "1".
                DatasetBizPacket queryAddTaPacket = new DatasetBizPacket(103, 281);
                queryAddTaPacket.setStringValue("agreement_type", "0");
                queryAddTaPacket.setStringValue("prodta_no", prodtaNo);
                queryAddTaPacket.setStringValue("prod_code", prodCode);
                queryAddTaPacket.setStringValue("agency_no", "");
                queryAddTaPacket.setStringValue("client_risklevel", "");
                queryAddTaPacket.setStringValue("sub_risk_flag", "1");
                queryAddTaPacket.setStringValue("remark", "");
                queryAddTaPacket.setStringValue("acct_exch_type", acct_exch_type);
                queryAddTaPacket.setStringValue("trans_account", "");
                queryAddTaPacket.setStringValue("agree_model_no", agree_model_no);
                MacsRequests.sendBusiness(queryAddTaPacket, networkHandler);
            } else if (event.getFunctionId() == 281) {
                requestSign();
            }
        }
    };

    /**
     * Only the positive button sends anything. The request carries the configured agreement tag,
     * and its reply is handled in the 207 branch.
     */
    private DialogInterface.OnClickListener signClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {// 同意并签署
                if (canSign) {
                    ClientRightsRequest clientRightsRequest = new ClientRightsRequest();
                    clientRightsRequest.setClientRights(AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag"));
                    MacsRequests.sendBusiness(clientRightsRequest, networkHandler);
                }
            }
        }
    };

    /**
     * Confirm is enabled only when every box is ticked. For example, with three boxes of which two
     * are ticked, the loop stops at the unticked one and the button stays disabled. With no boxes,
     * the method returns and leaves the button as it was.
     */
    private CompoundButton.OnCheckedChangeListener checkAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (agreeCheckBoxes == null || agreeCheckBoxes.size() == 0) return;
            boolean allAgree = true;
            for (CheckBox checkBox : agreeCheckBoxes) {
                allAgree = allAgree && checkBox.isChecked();
                if (!allAgree) break;
            }
            contractDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(allAgree);

        }
    };

    /**
     * When signStatus is "2" and a signing reply has already set contractSigned, the dialog
     * finishes locally. Otherwise the contract signing request is sent, and its reply is handled
     * under function id 28384.
     */
    private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {// 签署
                if (signStatus.equals("2") && contractSigned) {
                    contractDialog.dismiss();
                    CommonUtils.showToast("签署成功！");
                    callback.verifyEtcContractPass();
                } else {
                    TradeRequests.signContract(productCode, prodtaNo, "a", networkHandler);
                }
            }
        }
    };

    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = v.getTag().toString();
            if (!url.contains("http") || url.length() <= 0) return;
            if (CommonUtils.useInternalContractViewer()) {// 标签格式为 标题;链接
                String[] tag = ((String) v.getTag()).split(";");
                Intent intent = new Intent();
                intent.putExtra("no_title", false);
                intent.putExtra("title_name", tag[0]);
                intent.putExtra("url", tag[1]);
                PageNavigator.forward(activity, "1-825", intent);
            } else {
                Intent intent;
                // Both branches build the same ACTION_VIEW intent for the tag's URL.
                if (CommonUtils.useExternalContractViewer()) {
                    Uri uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                } else {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                }
                activity.startActivity(intent);
            }
        }
    };

    /**
     * The {pro_code} placeholder in the configured URL is replaced with productCode; with no
     * configured value an empty URL is passed. The result comes back to the activity's
     * onActivityResult with request code 111, not to this helper.
     */
    private void openAppropriatenessMatch() {
        String url = "";
        String appropriatenessMatchUrl = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_principle_risk_disclosure_confirm");
        if (!TextUtils.isEmpty(appropriatenessMatchUrl)) {
            url = appropriatenessMatchUrl.replace("{pro_code}", productCode);
        }
        Intent intent = new Intent(activity, AppropriatenessMatchActivity.class);
        intent.putExtra("type", 10);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * 查询养老金是否签署
     */
    public void checkPensionFund() {
        // When the switch contains openCounterAccountProtocol=1, signing waits for the 278 and
        // then 281 replies before requestSign runs. Otherwise requestSign runs at once.
        String panelConfig = AppConfigManager.getInstance().getParamConfig().getString("pension_fund_logic_switch");
        if (!TextUtils.isEmpty(panelConfig) && panelConfig.contains("openCounterAccountProtocol=1")) {
            DatasetBizPacket bizPacket = new DatasetBizPacket(103, 278);
            bizPacket.setStringValue("prodta_no", prodtaNo);
            bizPacket.setStringValue("prod_code", productCode);
            MacsRequests.sendBusiness(bizPacket, networkHandler);
        } else {
            requestSign();
        }
    }

    // 风险等级是否是高风险
    boolean isHighRiskLevel(String risklevel) {
        // The comparison is exact and case-sensitive, so "R" is not treated as high risk.
        return !CommonUtils.isEmptyText(risklevel) && risklevel.equals("r");
    }

    // 电子签署
    private void requestSign() {
        // contains is a substring test on the configured list, so a prodtaNo of A0 matches a list
        // such as A01,B02. A match skips electronic signing and reports a pass.
        String str = AppConfigManager.getInstance().getParamConfig().getString("no_econtract_ta");
        if (!CommonUtils.isEmptyText(str) && str.contains(prodtaNo)
                ) {
            callback.verifyEtcContractPass();
        } else {
            // The fixed-type switch always sends agreement type "4"; otherwise the type given to
            // initContract is used.
            if (CommonUtils.useFixedAgreementType()) {
                TradeRequests.submitOptionRisk("4", productCode, prodtaNo, networkHandler);
            } else {
                TradeRequests.submitOptionRisk(agreementType, productCode, prodtaNo, networkHandler);
            }
        }
    }

    // 显示协议
    private void showAgreementDialog() {

        // A new dialog is built on every call, and canSign is reset to true so the checkbox can
        // enable signing again.
        this.agreementDialog = new WinnerDialog(activity);
        agreementDialog.setTitle("电子签名约定书");
        canSign = true;
        LinearLayout dialog_body = new LinearLayout(activity);
        dialog_body.setOrientation(LinearLayout.VERTICAL);

        String agreement = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_doc_details");
        View view = activity.getLayoutInflater().inflate(R.layout.fund_etc_agreement_sign_activity, null);
        TextView agreementText = (TextView) view.findViewById(R.id.agreement_text);
        agreementText.setText(agreement);
        Button agreementSubmit = (Button) view.findViewById(R.id.agreement_submit);
        // The layout's own submit button, status text and textView1 are hidden, because the
        // dialog's buttons take their place.
        agreementSubmit.setVisibility(android.view.View.GONE);

        CheckBox agreementCheck = (CheckBox) view.findViewById(R.id.agreement_check);
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (canSign) {
                    agreementDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
                }
            }
        });
        agreementDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        final TextView agreementStatus = (TextView) view.findViewById(R.id.agreement_status);
        agreementStatus.setVisibility(android.view.View.GONE);

        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setVisibility(android.view.View.GONE);

        dialog_body.addView(view);
        agreementDialog.setContentView(dialog_body);
        agreementDialog.setButton(DialogInterface.BUTTON_POSITIVE, "签署协议", signClickListener);
        agreementDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (android.content.DialogInterface.OnClickListener) null);
        if (!agreementDialog.isShowing()) {

            agreementDialog.show();
            agreementDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    // 显示合同列表
    private void showContractDialog() {
        // With the external viewer, no list is shown; the host is called with an empty HTML
        // string.
        if (CommonUtils.useExternalContractViewer()) {// 无需展示合同列表
            callback.verifyEtcContractSign("");
        } else {
            // The internal viewer adds two attachment rows to the contract rows. The dialog cannot
            // be cancelled by touch or by the back key, so the user must press one of its buttons.
            contractDialog = new WinnerDialog(activity);
            contractDialog.setTitle("电子合同相关介绍");
            LinearLayout layout;
            if (CommonUtils.useInternalContractViewer()) {
                layout = buildRiskContractView(checkAllListener);
            } else {
                layout = buildContractListView(checkAllListener);
            }
            contractDialog.setContentView(layout);
            contractDialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意", confirmClickListener);
            contractDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
            if (!contractDialog.isShowing()) {
                // Clearing every box before show() means each contract has to be ticked again
                // before confirm is enabled.
                if (agreeCheckBoxes != null) {
                    for (CheckBox checkBox : agreeCheckBoxes) {
                        checkBox.setChecked(false);
                    }
                }
                contractDialog.show();
                contractDialog.setCanceledOnTouchOutside(false);
                contractDialog.setCancelable(false);
                contractDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }

    /**
     * An empty contract list gives an empty layout and returns before agreeCheckBoxes is touched.
     * Empty entries are skipped; for example, "a;;b" gives two rows.
     */
    private LinearLayout buildContractListView(CompoundButton.OnCheckedChangeListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (TextUtils.isEmpty(contractItems)) {
            return layout;
        }
        // 按分号拆分合同列表
        final String items[] = contractItems.split(";");
        if (agreeCheckBoxes == null) {
            agreeCheckBoxes = new ArrayList<CheckBox>(items.length);
        } else {
            agreeCheckBoxes.clear();
        }
        String code = productCode;
        for (String tract : items) {
            if (TextUtils.isEmpty(tract)) continue;
            String[] tags = tract.split("\\|");

            if (tract.contains("[prode_code]")) {
                tract = tract.replace("[prode_code]", code);
            } else if (tract.contains("[code]")) {// 统一合同使用[code]
                tract = tract.replace("[code]", code);
            }

            View view = activity.getLayoutInflater().inflate(
                    R.layout.fund_etc_contract_item, null);
            TextView titleView = (TextView) view.findViewById(R.id.tract_title);
            titleView.setText("电子合同文本");
            // The title and the read button both carry the raw entry as their tag, so either one
            // opens the same link.
            titleView.setTag(tract);
            titleView.setOnClickListener(linkClickListener);

            Button readButton = (Button) view.findViewById(R.id.tract_read);
            readButton.setTag(tract);
            readButton.setOnClickListener(linkClickListener);

            CheckBox agreeCheckBox = (CheckBox) view
                    .findViewById(R.id.tract_agree);
            agreeCheckBox.setOnCheckedChangeListener(listener);

            layout.addView(view);
            agreeCheckBoxes.add(agreeCheckBox);
        }
        return layout;
    }

    /**
     * Builds one row for each non-empty contract entry, followed by two attachment rows. For
     * example, "u1;u2" gives four checkboxes, all of which must be ticked before confirm is
     * enabled.
     */
    private LinearLayout buildRiskContractView(CompoundButton.OnCheckedChangeListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(contractItems)) {
            // 按分号拆分合同列表
            final String items[] = contractItems.split(";");
            if (agreeCheckBoxes == null) {
                agreeCheckBoxes = new ArrayList<CheckBox>(items.length);
            } else {
                agreeCheckBoxes.clear();
            }
            String code = productCode;
            for (String tract : items) {
                if (TextUtils.isEmpty(tract)) {
                    continue;
                }
                String[] tags = tract.split("\\|");

                if (tract.contains("[prode_code]")) {
                    tract = tract.replace("[prode_code]", code);
                } else if (tract.contains("[code]")) {// 统一合同使用[code]
                    tract = tract.replace("[code]", code);
                }

                View view = LayoutInflater.from(activity).inflate(R.layout.sx_fund_etc_contract_item, null);
                TextView titleView = (TextView) view.findViewById(R.id.tract_title);
                titleView.setText(String.format("《%s》", "电子合同文本"));
                // setFlags replaces all the other paint flags instead of adding to them.
                titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // The title;url form here is what the internal-viewer branch of linkClickListener
                // splits on.
                titleView.setTag("电子合同文本;" + tract);
                titleView.setOnClickListener(linkClickListener);

                CheckBox agreeCheckBox = (CheckBox) view.findViewById(R.id.tract_agree);
                agreeCheckBox.setOnCheckedChangeListener(listener);

                layout.addView(view);
                agreeCheckBoxes.add(agreeCheckBox);
            }
        }
        // 合同列表为空时也要为附件准备干净的勾选列表
        if (agreeCheckBoxes == null) {
            agreeCheckBoxes = new ArrayList<CheckBox>();
        } else if (TextUtils.isEmpty(contractItems)) {
            agreeCheckBoxes.clear();
        }

        // Index 0 is the risk disclosure and index 1 the product description; the title chosen
        // below follows the same order.
        final String[] riskAttaches = new String[2];
        riskAttaches[0] = AppConfigManager.getInstance().getParamConfig().getString("otc_riskwarning_address");// 风险揭示书
        riskAttaches[1] = AppConfigManager.getInstance().getParamConfig().getString("otc_prodinfo_address");// 产品说明书
        for (int i = 0; i < riskAttaches.length; i++) {
            String attachUrl = riskAttaches[i];
            String code = productCode;
            // The same placeholder rule applies as for contract entries: [prode_code] first,
            // otherwise [code].
            if (attachUrl.contains("[prode_code]")) {
                attachUrl = attachUrl.replace("[prode_code]", code);
            } else if (attachUrl.contains("[code]")) {// 统一合同使用[code]
                attachUrl = attachUrl.replace("[code]", code);
            }
            String title = "产品说明书";
            if (i == 0) {
                title = "风险揭示书";
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.sx_fund_etc_contract_item, null);
            TextView titleView = (TextView) view.findViewById(R.id.tract_title);
            titleView.setText(String.format("《%s》", title));
            titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            titleView.setTag(title + ";" + attachUrl);
            titleView.setOnClickListener(linkClickListener);

            CheckBox agreeCheckBox = (CheckBox) view.findViewById(R.id.tract_agree);
            agreeCheckBox.setOnCheckedChangeListener(listener);

            layout.addView(view);
            // Attachment boxes join the same list, so checkAllListener requires them to be ticked
            // along with the contracts.
            agreeCheckBoxes.add(agreeCheckBox);
        }

        return layout;
    }
}
