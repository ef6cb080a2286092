/*
 * Runs the pre-purchase checks for a fund item and drives the follow-up dialogs, all from
 * asynchronous network replies. startCheck sends two queries. networkHandler branches on each
 * reply's function id and updates the shared fields: benefit person, client rights, account info,
 * the fund-account flags and the contract state. Those fields decide whether to show a tip dialog
 * or start the eligibility process that finally sends the fund entrust. Three listeners handle the
 * agreement links, the agreement checkboxes and the contract-signing dialog, and contract replies
 * are reported back through NewWalletOpenInterface.
 */
package com.wellebex.cash.xinqianbao;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientRightsRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.xinqianbao.base.ListItemBase;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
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

/**
 * Description:判断和新钱包开通判断条件
 */

public class NewWalletOpenHelper {
    private Context context;

    /**
     * Read from config on each startCheck; agreementClickListener downloads the agreement when it
     * is "1" and otherwise opens the URL in an in-app page, so startCheck must run before any
     * agreement click.
     */
    private String signType;

    /**
     * Each box's tag is an Integer index into agreementNames; while this is null,
     * checkChangeListener returns at once.
     */
    private ArrayList<CheckBox> checkBoxes;

    /**
     * True when the latest 7414 reply had no rows; checkClientStatus only reads it after
     * fundAccountReplied is set.
     */
    boolean hasNoRecord;

    /**
     * Together with clientStatusPending this lets checkClientStatus run once both the 415 and 7414
     * replies are in, whichever arrives first; startCheck resets both.
     */
    private boolean fundAccountReplied;

    private boolean clientStatusPending;

    /**
     * Mapped from the 7414 reply: "0" stays "0", "b" or "c" become "1", anything else becomes
     * empty.
     */
    private String ofholderStatus = "";

    private ArrayList<String> agreementNames;

    /**
     * Maps agreement name to whether its link was clicked; agreementClickListener sets entries and
     * checkChangeListener reads them.
     */
    private Map<String, Boolean> readStatus = new HashMap<>();

    private ListItemBase listItem;

    private FundInfoQuery entrustInfo;

    private String clientRights;

    private boolean needContract;  //判断是否需要电子合同 true 需要  false 不需要

    /**
     * Set by a 7439 reply: the reply's "status" when it has rows, else "0"; dialogClickListener
     * checks it for "3".
     */
    private String openStatus;

    private StockEligPrincipleProcess process;

    /**
     * A blank value in the 7439 reply forces needContract to true.
     */
    private String econtractNo;

    private NewWalletOpenInterface callback;

    private boolean agreementRead;

    private UserInfoData accountInfo;

    private String benefitPerson;
    /**
     * checkChangeListener enables or disables this dialog's positive button.
     */
    private WinnerDialog winnerDialog;

    /**
     * electronicContract is called only with true, when a 7439 reply has a blank contract number;
     * defeatToast is called after every 7439 and 7437 reply.
     */
    public interface NewWalletOpenInterface {
        void electronicContract(boolean needContract);

        void defeatToast();
    }

    /**
     * Only stores references; nothing is sent until startCheck.
     */
    public NewWalletOpenHelper(Context context, NewWalletOpenInterface callback) {
        this.context = context;
        this.callback = callback;

    }

    /**
     * 设置需要检测信息  以此为条件判断开通
     */
    public void startCheck(ListItemBase listItem, FundInfoQuery entrustInfo) {
        this.listItem = listItem;
        this.entrustInfo = entrustInfo;
        // The list position is copied onto entrustInfo as its row index before any request is
        // built from it.
        entrustInfo.setRowIndex(listItem.getPosition());
        signType = AppConfigManager.getInstance().getParamConfig().getString("trade_etc_contract_sign_type");
        // Both queries are sent at once. The benefit-person reply (28952) triggers the client info
        // query (415), and that reply drives the rest of the checks; the fund account reply (7414)
        // sets hasNoRecord and resumes a check that was waiting for it.
        fundAccountReplied = false;
        clientStatusPending = false;
        queryBenefitPerson();
        queryFundAccount(entrustInfo.getFundCompany());  //按基金公司查询基金账户
    }

    /**
     * 按基金公司查询基金账户
     */
    private void queryFundAccount(String type) {
        // The reply comes back through networkHandler with function id 7414.
        FundAccountModifyRequest request = new FundAccountModifyRequest();
        request.setStringValue("fund_company", type);
        MacsRequests.sendBusiness(request, networkHandler);
    }

    /**
     * 获取受益人
     */
    private void queryBenefitPerson() {
        // The reply is handled in networkHandler's 28952 branch.
        EntrustRequest request = new EntrustRequest(103, 28952);
        MacsRequests.sendBusiness(request, networkHandler);
    }

    /**
     * 判断协议都已经签署
     */
    private boolean isAgreementSigned() {
        // Returns true only when the rights string from the latest 415 reply is non-empty and
        // contains the configured tag as a substring; for example, rights "abc" with tag "b" gives
        // true, and empty rights give false. The 207 branch appends the tag to the selected
        // account's stored params, not to this field.
        String client_rights = clientRights;
        String etc_agreement_right_tag = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
        if (!CommonUtils.isEmptyText((CharSequence) client_rights)
                && client_rights.contains(etc_agreement_right_tag)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 判断客户当前状态  并处理
     */
    private void checkClientStatus() {
        // hasNoRecord holds whatever the latest 7414 reply set; the check waits until that reply arrives.
        if (!fundAccountReplied) {
            clientStatusPending = true;
            return;
        }
        // Having no fund account gives tip "2"; otherwise the agreement check decides.
        if (hasNoRecord) {
            showTip("2", accountInfo);
        } else {
            checkAgreement();
        }
    }

    private void checkAgreement() {
        // Unsigned agreements give tip "3"; signed ones go on to the eligibility check.
        if (!isAgreementSigned()) {
            showTip("3", accountInfo);
        } else {
            entrust();
        }
    }

    /**
     * 发起委托
     */
    private void entrust() {
        // Placing the order is left entirely to the eligibility process.
        checkEligibility();
    }

    private void checkEligibility() {
        // A new process is built for each check; when it continues, the fund entrust is sent
        // through the same handler, and when it is cancelled nothing more happens.
        process = new StockEligPrincipleProcess(context, new ContinueEntruest() {
            @Override
            public void goEntruest() {
                TradeRequests.sendFundEntrust(entrustInfo.getFundCode(),
                        entrustInfo.getFundCompany(), networkHandler);
            }

            @Override
            public void cancleElig() {
            }
        });

        process.start(new EligibilityInfo(false, 1, entrustInfo.getFundCode(),
                entrustInfo.getFundCompany()));
    }

    /**
     * 前提条件不满足
     */
    private void showTip(String type, final UserInfoData accountInfo) {
        // The tip type is "1", "2", "3", "JG", or the account's own tip type; TradeUtils turns it
        // plus the fund name and code into the message text.
        String content = TradeUtils.buildTipMessage(type, entrustInfo.getFundName(), entrustInfo.getFundCode(), accountInfo);
        // 提醒对话框
        OkAndCancelDialog dialog = new OkAndCancelDialog(context, "提示\n" + content, "", "确定",
                new ToastDialogCallBack() {
                    @Override
                    public void onOkClick() {
                        // Confirming only shows a toast when the account status is not "1"; the
                        // cancel button does nothing.
                        if (!accountInfo.getStatus().equals("1")) {
                            CommonUtils.showToast("财人汇没集成");

                        }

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

            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onDismiss() {
            }
        });

        dialog.show();
    }

    private void queryClientInfo() {
        // The reply is handled in the 415 branch, which decides the next step.
        ClientInfoRequest request = new ClientInfoRequest();
        MacsRequests.sendBusiness(request, networkHandler);
    }

    /**
     * 点击项目说明文档下载
     */
    private void downloadFile(String targetFileUrl, String fileName) {
        // The file is saved under external storage, in a folder named after the package;
        // getFileName gives the same name for the path and the task arguments.
        if (CommonUtils.isExternalStorageMounted()) {// 是否已经挂载sd卡
            DownLoadFileTools down = new DownLoadFileTools(context);
            String name = context.getPackageName();
            down.setFile(new File(Environment.getExternalStorageDirectory()
                    + "/" + name + "/" + getFileName(targetFileUrl, fileName)));
            down.execute(new String[]{targetFileUrl, name,
                    getFileName(targetFileUrl, fileName), "general_file_tag"});
        } else {
            //未检测到sd卡
            Toast.makeText(context, "未检测到SD卡", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps fileName when it already has a dot after its first character; otherwise it takes the
     * URL's extension, if the last dot comes after the last slash. For example, "guide" with
     * "docs/a.pdf" gives "guide.pdf", while "guide" with "docs.v2/file" gives "guide".
     */
    private String getFileName(String targetFileUrl, String fileName) {
        String suff;
        if (fileName.lastIndexOf(".") > 0) {
            return fileName;
        }
        int dot = targetFileUrl.lastIndexOf(".");
        if (dot < 0 || dot < targetFileUrl.lastIndexOf("/")) {
            return fileName;
        }
        suff = targetFileUrl.substring(dot);
        return fileName + suff;
    }

    @SuppressLint("HandlerLeak")
    HsHandler networkHandler = new HsHandler() {
        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message msg) {

            INetworkEvent event = (INetworkEvent) msg.obj;
            byte[] nodeResponse = event.getMessageBody();

            // This is a separate if, so a 7437 reply also runs through the chain below without
            // matching a branch.
            if (event.getFunctionId() == 7437) {
                CommonUtils.showToast("电子合同签署成功！");
                callback.defeatToast();
            }

            //用户签署合同
            if (event.getFunctionId() == 207) {

                // Error number "0" means success: the selected account is flagged and the
                // configured tag is appended to its stored client_rights string.
                ClientRightsRequest rightsRequest = new ClientRightsRequest(
                        event.getMessageBody());
                // 如果错误号为0则结束，否则做相应处理
                if ("0".equals(rightsRequest.getErrorNo())) {

                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().saveInfo("sign_otc_agreement", "true");

                    String client_rights = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("client_rights");
                    String right_tag = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");
                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().put("client_rights", client_rights + right_tag);
                    DialogUtils.showMessage(context, "协议签署成功");
                } else {
                    DialogUtils.showMessage(context, "签署失败,错误信息：" + rightsRequest.getErrorInfo());
                }
            } else if (event.getFunctionId() == 28952) {   // 获得受益人信息
                // The client info query is sent only after the benefit person is stored, because
                // fillUserInfo takes it as input.
                EntrustRequest request = new EntrustRequest(event.getMessageBody());
                benefitPerson = request.getStringValue("benefit_person");
                queryClientInfo();
            } else if (event.getFunctionId() == 415) { // 客户信息返回

                // The same UserInfoData is reused and refilled on each 415 reply.
                if (accountInfo == null) {
                    accountInfo = new UserInfoData();
                }
                ClientInfoRequest infoRequest = new ClientInfoRequest(event.getMessageBody());
                clientRights = infoRequest.getStringValue("client_rights");
                String idStatus = infoRequest.getStringValue("id_status");
                // 设置其他信息
                UserInfoUtils.fillUserInfo(infoRequest, accountInfo, benefitPerson);
                // id_status "1" gives tip "1". Status "1" gives "JG" for institutions and the
                // fund-account check for others. Any other status shows its tip type when one is
                // set, else it also goes to the fund-account check.
                if (idStatus.equals("1")) {
                    showTip("1", accountInfo);
                } else {
                    if (accountInfo.getStatus().equals("1")) {
                        if (accountInfo.isInstitution()) {
                            showTip("JG", accountInfo);
                        } else {
                            checkClientStatus();
                        }
                    } else if (!CommonUtils.isBlank(accountInfo.getTipType())) {
                        showTip(accountInfo.getTipType(), accountInfo);
                    } else {
                        checkClientStatus();
                    }
                }
            } else if (event.getFunctionId() == 7414) { // 基金账户信息

                FundAccountModifyRequest request = new FundAccountModifyRequest(nodeResponse);
                // Zero or negative rows mean the client has no fund account with this company.
                if (request.getRowCount() <= 0) {
                    hasNoRecord = true;
                } else {
                    hasNoRecord = false;
                }
                // The flag is set before resuming, so the resumed checkClientStatus proceeds
                // instead of marking itself pending again.
                fundAccountReplied = true;
                if (clientStatusPending) {
                    clientStatusPending = false;
                    checkClientStatus();
                }
                //查询基金开户状态
                String of_hold_status = request.getStringValue("ofholder_status");
                if (of_hold_status.equals("0")) {
                    ofholderStatus = "0";
                } else if (of_hold_status.equals("b") || of_hold_status.equals("c")) {
                    ofholderStatus = "1";
                } else {
                    ofholderStatus = "";
                }
            } else if (event.getFunctionId() == 7439) {   //电子合同查询
                // With rows, needContract is cleared and the status is read; without rows,
                // openStatus is "0" and needContract keeps its previous value unless the contract
                // number is blank. For example, one row with a blank econtract_no ends with
                // needContract true and electronicContract(true).
                EntrustRequest request = new EntrustRequest(event.getMessageBody());
                if (request.getRowCount() > 0) {
                    needContract = false;
                    openStatus = request.getStringValue("status");
                } else {
                    openStatus = "0";
                }
                econtractNo = request.getStringValue("econtract_no");
                if (CommonUtils.isBlank(econtractNo)) {
                    needContract = true;
                    callback.electronicContract(needContract);
                }
                callback.defeatToast();
            }

        }
    };

    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String name = null;
            if (checkBoxes == null)
                return;
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.isChecked()) {
                    name = agreementNames.get((Integer) checkBox.getTag());
                    if (!readStatus.get(name)) {
                        checkBox.setChecked(false);
                        break;
                    }
                }
            }

            if (CommonUtils.isBlank(name))
                return;

            // 如果阅读状态显示为false，则提示弹框提示是否阅读
            if (!readStatus.get(name)) {
                DialogUtils.showConfirmDialog(context, "提示", "您尚未阅读" + name + "内容，请您先阅读", "确认", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        dialog.dismiss();
                    }
                });
                return;
            }

            if (checkBoxes == null || checkBoxes.size() == 0)
                return;

            // The positive button is enabled only when every box is checked.
            boolean accept = true;
            for (CheckBox checkBox : checkBoxes) {
                if (!checkBox.isChecked()) {
                    accept = false;
                    break;
                }
            }

            // 设置按钮状态
            winnerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(accept);
        }
    };


    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Only the positive button signs. Status "3" signs without an end date; any other
            // status passes entrustInfo's end_date.
            if (which == DialogInterface.BUTTON_POSITIVE) {

                if (openStatus.equals("3")) {
                    TradeRequests.signElectronicContract(entrustInfo.getFundCode(), entrustInfo.getFundCompany(), entrustInfo.getStringValue("trade_account"),
                            "1", networkHandler);

                } else {
                    TradeRequests.signElectronicContractWithEndDate(entrustInfo.getFundCode(),
                            entrustInfo.getFundCompany(), entrustInfo.getStringValue("trade_account"), "1", entrustInfo.getStringValue("end_date"), networkHandler);
                }
            }
        }
    };

    View.OnClickListener agreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags have the form "url;name". For ";Risk notice" the URL is empty, so the agreement
            // is still marked read before the early return.
            String url = v.getTag().toString().split(";")[0];
            String agreementName = v.getTag().toString().split(";")[1];
            agreementRead = true;
            readStatus.put(agreementName, agreementRead);

            if (url.length() <= 0) {
                return;
            }

            // Uses signType from startCheck; a value other than "1" routes to the in-app page with
            // the URL as an extra.
            if (signType.equals("1")) {
                downloadFile(url, agreementName);
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.putExtra("is_weixin_share", true);
                TradeActivityRouter.open(context, "1-825", intent);
            }
        }
    };
}
