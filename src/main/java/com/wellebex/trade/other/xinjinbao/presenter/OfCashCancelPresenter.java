/*
 * Runs a money-fund sign change as a chain of requests in which each reply starts the next step.
 * signHandler takes the product list, keeps the codes named in the credit_codes_filter config,
 * drops those in holdFunds, and shows the rest. quoteHandler fills holdFunds, checks the fund
 * account and the agreements, then sends either the cancel-sign or the sign-change request.
 * selectedCode must be set and be a key of signableFunds before any step that looks up its
 * company, because those lookups throw on a missing entry. Inner maps store fund_name under key 0
 * and fund_company under key 1.
 */
package com.wellebex.trade.other.xinjinbao.presenter;


import com.wellebex.common.network.MacsRequests;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundActionRequest;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.HashMap;
import java.util.Map;

public class OfCashCancelPresenter extends OfCashBasePresenter {
    /**
     * Fund code the user picked; every step that needs a company reads signableFunds with it.
     */
    public String selectedCode;
    /**
     * Filled by quoteHandler from 28494 replies; signHandler removes these keys from
     * signableFunds, so this map must be loaded before the product list arrives there.
     */
    public Map<String, Map<String, String>> holdFunds = new HashMap<String, Map<String, String>>();
    /**
     * Rebuilt by signHandler from configured codes found in the product list and not held.
     */
    public Map<String, Map<String, String>> signableFunds = new HashMap<String, Map<String, String>>();
    /**
     * Both account fields are set from a 7414 reply in quoteHandler and sent later by
     * submitSignChange.
     */
    private String accountType;
    private String accountNo;
    private IOfCashCancelView view;
    public Handler quoteHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            DatasetBizPacket reply;
            if (msg.obj instanceof INetworkEvent) {
                INetworkEvent networkEvent = (INetworkEvent) msg.obj;
                byte[] data = networkEvent.getMessageBody();
                if (networkEvent.getFunctionId() == 28494) {
                    reply = new DatasetBizPacket(data);
                    holdFunds.clear();
                    if (reply.getRowCount() > 0) {
                        for (int i = 0; i < reply.getRowCount(); i++) {
                            reply.setRowIndex(i);
                            Map<String, String> tmpMap = new HashMap<String, String>();
                            tmpMap.put("0", reply.getStringValue("fund_name"));
                            tmpMap.put("1", reply.getStringValue("fund_company"));
                            String ofcash_balance = reply.getStringValue("ofcash_balance");
                            // A null or empty balance is stored as 0.
                            if(TextUtils.isEmpty(ofcash_balance)){
                                ofcash_balance = "0";
                            }
                            tmpMap.put("ofcash_balance", ofcash_balance);
                            holdFunds.put(reply.getStringValue("fund_code"), tmpMap);
                        }

                    }
                    // The view is notified even when the reply has no rows.
                    OfCashCancelPresenter.this.view.onQuoteResult(networkEvent);
                    //查询资金账号信息
                } else if (networkEvent.getFunctionId() == 7414) {
                    FundAccountModifyRequest pack7618 = new FundAccountModifyRequest(data);
                    // With no rows the view shows its open-account prompt; otherwise the account
                    // number and type are kept and the agreement query starts.
                    if (pack7618.getRowCount() == 0) {
                        view.showOpenAccount();
                    } else {
                        accountNo = pack7618.getStringValue("account_no");
                        accountType = pack7618.getStringValue("account_type");
                        queryAgreementType();
                    }

                } else if (networkEvent.getFunctionId() == 271) {
                    reply = new DatasetBizPacket(networkEvent.getMessageBody());
                    if (reply.getRowCount() > 0) {
                        // Any agreement row sends the cancel-sign request with selectedCode, its
                        // company and the balance from the last 7470 reply; no rows leads to the
                        // agreement detail query.
                        submitCancelSign(selectedCode, signableFunds.get(selectedCode).get("1"), ofCashBalance);
                    } else {
                        queryAgreementDetail();
                    }
                } else if (networkEvent.getFunctionId() == 28498) {
                    reply = new DatasetBizPacket(networkEvent.getMessageBody());
                    if (reply.getRowCount() > 0) {
                        // Only a 28498 reply with rows leads to the sign-change request; an empty
                        // one ends the chain with no message.
                        submitSignChange();
                    }
                }
                // A separate if rather than part of the chain above; error number 0 or empty text
                // counts as success, and any other shows the error info.
                if (networkEvent.getFunctionId() == 7475) {
                    OfcashRequest ofcashRequest = new OfcashRequest(networkEvent.getMessageBody());
                    if (ofcashRequest.getErrorNo().equals("0") || ofcashRequest.getErrorNo().equals("")) {
                        view.showInfo("改签成功");
                    } else {
                        view.showInfo("改签失败," + ofcashRequest.getErrorInfo());
                    }
                }

            }


        }


        @Override
        public void errorResult() {

        }
    };

    public Handler signHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            Map<String, String> tmpMap;
            if (msg.obj instanceof INetworkEvent) {
                INetworkEvent networkEvent = (INetworkEvent) msg.obj;
                byte[] data = networkEvent.getMessageBody();

                if (networkEvent.getFunctionId() == 28494) {
                    DatasetBizPacket pack7419 = new DatasetBizPacket(data);
                    // A blank filter returns at once, leaving signableFunds, the view and the list
                    // untouched.
                    String codes = AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter");
                    if (CommonUtils.isBlank(codes)) {
                        return;
                    }
                    String[] codeList = codes.split(",");
                    signableFunds.clear();
                    // After rewinding, the cursor is moved twice, and the while loop moves again
                    // before each check, so checking starts at the row those three moves reach.
                    pack7419.rewind();    //pack7419指针归零

                    pack7419.moveToNext();   //指针向下移动1位
                    pack7419.moveToNext();   //指针向下移动1位

                    while (pack7419.moveToNext()) {  //指针向下移动1位
                        // Each row is compared with every configured code; a match adds it, and a
                        // repeated code keeps its last row.
                        for (int i = 0; i < codeList.length; i++) {
                            //按配置的代码过滤基金列表
                            if (pack7419.getStringValue("fund_code").equals(codeList[i])) {
                                tmpMap = new HashMap<String, String>();
                                tmpMap.put("0", pack7419.getStringValue("fund_name"));
                                tmpMap.put("1", pack7419.getStringValue("fund_company"));
                                signableFunds.put(pack7419.getStringValue("fund_code"), tmpMap);
                            }
                        }
                    }


                    //从列表中移除持有的
                    for (Map.Entry<String, Map<String, String>> k : holdFunds.entrySet()) {
                        signableFunds.remove(k.getKey());
                    }

                    view.canSignCodes(signableFunds);

                    if (pack7419.getRowCount() > 0) {
                        CodeQueryResponse response = new CodeQueryResponse(data);
                        //过滤代码列表
                        for (int i = response.getRowCount() - 1; i >= 0; i--) {
                            response.setRowIndex(i);
                            if (!signableFunds.containsKey(response.getStringValue("fund_code"))) {
                                response.deleteRow(i);
                            }
                        }
                        view.OnListView(response);

                    }


                    //查询资金账号信息
                } else if (networkEvent.getFunctionId() == 7414) {
                    FundAccountModifyRequest pack7618 = new FundAccountModifyRequest(data);
                    if (pack7618.getRowCount() == 0) {
                        view.alertDialog("尚未在本公司开立过场外基金账户的客户请携带有效证件前往就近的营业部临柜办理");
                    } else {
                        // A non-empty reply repeats the account query for the selected company,
                        // this time on quoteHandler, so the next 7414 reply follows the agreement
                        // path.
                        String selectedCompanyCode = signableFunds.get(selectedCode).get("1");
                        queryAccount(selectedCompanyCode, quoteHandler);
                    }
                } else if (networkEvent.getFunctionId() == 7418) {
                    // Same handling as the 7418 branch of handleEvent: success repeats the account
                    // query on quoteHandler, and any other error number shows a failure alert.
                    FundActionRequest request = new FundActionRequest(networkEvent.getMessageBody());
                    if (request.getErrorNo().equals("0")) {
                        String selectedCompanyCode = signableFunds.get(selectedCode).get("1");
                        queryAccount(selectedCompanyCode, quoteHandler);
                    } else {
                        view.showAlertDialog("基金公司开户失败");


                    }
                }


            }
        }


        @Override
        public void errorResult() {

        }
    };

    public OfCashCancelPresenter(IXJBBaseView view) {
        super(view);
        // The cast requires the view to also implement IOfCashCancelView.
        this.view = (IOfCashCancelView) view;
    }

    @Override
    protected void handleEvent(INetworkEvent networkEvent) {
        // Only an empty error text shows the success message; a reply carrying error text shows
        // nothing.
        if (networkEvent.getFunctionId() == 28493) {
            DatasetBizPacket request = new DatasetBizPacket(networkEvent.getMessageBody());
            if (CommonUtils.isEmptyText(request.getErrorInfo())) {
                view.showInfo("改签成功");
            }
        } else if (networkEvent.getFunctionId() == 7418) {
            FundActionRequest request = new FundActionRequest(networkEvent.getMessageBody());
            if (request.getErrorNo().equals("0")) {
                String selectedCompanyCode = signableFunds.get(selectedCode).get("1");
                queryAccount(selectedCompanyCode, quoteHandler);
            } else {
                view.showAlertDialog("基金公司开户失败");

            }
        }
    }


    private void queryAgreementType() {
        // Asks for type m agreements; quoteHandler's 271 branch uses the row count to choose
        // between cancel-sign and the detail query.
        DatasetBizPacket pack7418 = new DatasetBizPacket(103, 271);
        pack7418.setStringValue("agree_type", "m");
        MacsRequests.sendBusiness(pack7418, quoteHandler);
    }


    private void submitSignChange() {

        // Unlike submitCancelSign, the balance here comes from the screen; accountNo and
        // accountType must already be set by a 7414 reply.
        OfcashRequest request = new OfcashRequest();

        request.setFundCode(selectedCode);
        request.setOfcashBalance(view.getOfCashBalance());
        request.setOfcashStatus("0");
        request.setFundCompany(signableFunds.get(selectedCode).get("1"));
        request.setStockAccount(accountNo);
        request.setTransAccount(accountType);
        MacsRequests.sendBusiness(request, quoteHandler);
    }


    private void queryAgreementDetail() {
        // quoteHandler's 28498 branch sends the sign change only when this query returns rows.
        DatasetBizPacket pack7618 = new DatasetBizPacket(103, 28498);
        pack7618.setStringValue("agree_type", "m");
        MacsRequests.sendBusiness(pack7618, quoteHandler);
    }

    public void queryChangeStatus() {

        // Sent on the base handler, whose non-7470 replies reach handleEvent.
        FundActionRequest request = new FundActionRequest();
        request.setActionIn("1");
        request.setFundCompany(signableFunds.get(selectedCode).get("1"));
        MacsRequests.sendBusiness(request, handler);

    }

    private void queryAccount(String fundCompanyCode, Handler handler) {
        FundAccountModifyRequest accountReq = new FundAccountModifyRequest();

        accountReq.setFundCompany(fundCompanyCode);

        // Replies go to the given handler; signHandler and quoteHandler both have 7414 branches,
        // which act differently.
        MacsRequests.sendBusiness(accountReq, handler);
    }

    public void confirmSignChange(String oldCode, String newCode, String oldName, String newName, String reserveMoney) {
        String alertMessage;
        // Checks run in the order old code, new code, amount, and only the first failure is shown;
        // when all pass, a summary goes to the one-argument showAlertDialog.
        if (CommonUtils.isEmptyText(oldCode)) {
            view.showInfo("已签代码不能为空");

        } else if (CommonUtils.isEmptyText(newCode)) {
            view.showInfo("改签代码不能为空");
        } else if (CommonUtils.isEmptyText(reserveMoney)) {
            view.showInfo("请输入留存金额");
        } else {
            alertMessage = "已签产品代码:" + oldCode + "\n" + "已签产品名称:" + oldName + "\n\n" + "改签产品代码:" + newCode + "\n" + "改签产品名称:" + newName + "\n" + "留存金额:" + reserveMoney + "\n\n" + "确定要改签吗？";
            view.showAlertDialog(alertMessage);

        }

    }

    //查询开户
    public void queryOpenAccount(String fund_code, String fundCompanyCode, String reserveMoney) {
        FundAccountModifyRequest accountReq = new FundAccountModifyRequest();

        // The reply goes to signHandler, whose 7414 branch either alerts or moves on to the
        // account query on quoteHandler.
        MacsRequests.sendBusiness(accountReq, signHandler); //交易请求
    }

    private void submitCancelSign(String oldCode, String fundCompanyName, String reserveMoney) {
        DatasetBizPacket pack74629 = new DatasetBizPacket(103, 28493);
        pack74629.setStringValue("fund_code", oldCode); //已签代码
        pack74629.setStringValue("fund_company", fundCompanyName);  //基金公司代码
        pack74629.setStringValue("ofcash_balance", reserveMoney); //留存金额

        // Sent on the base handler, so the result reaches handleEvent, which has a 28493 branch.
        MacsRequests.sendBusiness(pack74629, handler);
    }

}
