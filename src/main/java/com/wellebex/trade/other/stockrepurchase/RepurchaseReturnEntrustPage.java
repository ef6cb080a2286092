/*
 * Repayment page for repurchase contracts. On init and on every resume it clears the amount fields
 * and the shared editValues map, then queries capital so the available balance (fetch_balance,
 * function 405) is shown. Tapping the view opens RepurchaseReturnAddActivity with request code
 * 300. On return with a positive total, it sends one BalanceInterestQuery per positive amount and
 * fills in principal, interest and penalty once all 28541 replies have been added up. onSubmit
 * sends one ContractEntrustRequest per positive amount, and the 28538 replies build a success
 * message. Every row lookup moves tradeQuery's cursor through the static
 * RepurchaseReturnAddActivity.returnEditAdapter.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import android.content.Intent;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.srp.BalanceInterestQuery;
import com.wellebex.armo.sdk.common.busi.h.srp.ContractEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.stockrepurchase.item.RepurchaseNormalView;
import com.wellebex.trade.other.stockrepurchase.item.RepurchaseReturnView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RepurchaseReturnEntrustPage extends RepurchaseNormalEntrustPage {

    /**
     * Running sums for the fee replies, reset before each batch; the compound += narrows each
     * parsed double to float.
     */
    private float benjin,lixi,buchangjin;

    @Override
    public CharSequence getCustomeTitle() {
        return "归还";
    }

    @Override
    protected void initBusiness() {
        //无需使用父类属性，将父属性空过！
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Requests capital data for the available-balance field that handleEvent fills in.
        showProgressDialog();
        TradeRequests.queryCapitalFlow(0, mHandler);
    }

    @Override
    protected void onResume() {
        // Each resume clears the three fee fields and the total, swaps in a new empty editValues
        // map and queries capital again.
        super.onResume();
        ((RepurchaseReturnView) repurchaseNormalView).setBenjin("");
        ((RepurchaseReturnView) repurchaseNormalView).setLixi("");
        ((RepurchaseReturnView) repurchaseNormalView).setBuchangjin("");

        repurchaseNormalView.setTotal("");
        editValues = new HashMap<>();
        showProgressDialog();
        TradeRequests.queryCapitalFlow(0, mHandler);
    }

    @Override
    protected TradeEntrustMainView onCreateEntrustMain() {
        // Created here as a RepurchaseReturnView; the other methods cast repurchaseNormalView back
        // to that type.
        repurchaseNormalView = new RepurchaseReturnView(this);

        repurchaseNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RepurchaseReturnEntrustPage.this, RepurchaseReturnAddActivity.class);
                // Request code 300 is checked in onActivityResult.
                startActivityForResult(intent, 300);
            }
        });
        return repurchaseNormalView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (300 == requestCode) {
            // Only result code 0 (the value of Activity.RESULT_CANCELED) is handled; any other
            // result leaves the view as it is.
            if (resultCode == 0) {
                ((RepurchaseReturnView) repurchaseNormalView).setBenjin("");
                ((RepurchaseReturnView) repurchaseNormalView).setLixi("");
                ((RepurchaseReturnView) repurchaseNormalView).setBuchangjin("");
                if (intent != null) {
                    // The chosen amounts' total comes back as the "total" string extra.
                    String s = intent.getStringExtra("total");
                    repurchaseNormalView.setTotal(s);
                }

                // A missing intent or a total of zero or less clears the total and sends no fee
                // queries.
                if (intent == null || repurchaseNormalView.getTotal() <= 0) {
                    repurchaseNormalView.setTotal("");
                } else {
                    // The counter and the sums are reset so that only this batch's replies are
                    // added up.
                    feiyongrequestNum = 0;
                    benjin = 0;
                    lixi = 0;
                    buchangjin = 0;

                    // editValues holds the amounts entered in RepurchaseReturnAddActivity, keyed
                    // by list position.
                    Set<Map.Entry<Integer, String>> entrys = editValues.entrySet();
                    Iterator<Map.Entry<Integer, String>> iterator = entrys.iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<Integer, String> entry = iterator.next();
                        int position = entry.getKey();
                        String editValue = entry.getValue();
                        if (!CommonUtils.isEmptyText(editValue)) {
                            // Empty entries are skipped, but non-empty text that is not a number
                            // makes parseDouble throw here.
                            if (Double.parseDouble(editValue) > 0) {
                                showProgressDialog();
                                // Moves tradeQuery to the contract row behind this position so
                                // that contract_id is read from the correct row.
                                tradeQuery.setRowIndex(RepurchaseReturnAddActivity.returnEditAdapter.transPosition(position));
                                BalanceInterestQuery balanceInterestQuery = new BalanceInterestQuery();
                                balanceInterestQuery.setOccurBalance(editValue);
                                balanceInterestQuery.setStringValue("contract_id", tradeQuery.getStringValue("contract_id"));
                                MacsRequests.sendBusiness(balanceInterestQuery, mHandler);
                                // Counts the requests in flight; each 28541 reply decrements it.
                                // With two positive amounts it reaches 2, and the fields are
                                // filled only after the second reply.
                                feiyongrequestNum++;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected DatasetBizPacket onListQuery() {
        // No list query is made on this page.
        return null;
    }

    @Override
    protected void onSubmit() {
        //确定委托
        // 循环发送请求
        if (editValues == null || repurchaseNormalView.getTotal() <= 0) {
            CommonUtils.showToast("请输入金额");
            return;
        }
        requestNum = 0;
        // Maps each request id returned by sendBusiness to the contract's stock name, so each
        // 28538 reply can be reported by name.
        entrustRequest = new HashMap<>();
        // Cleared so that only this submission's results are shown.
        result = "";

        Set<Map.Entry<Integer, String>> entrys = editValues.entrySet();
        Iterator<Map.Entry<Integer, String>> iterator = entrys.iterator();
        showProgressDialog();

        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            int position = entry.getKey();
            String editValue = entry.getValue();
            if (!CommonUtils.isEmptyText(editValue)) {
                if (Double.parseDouble(editValue) > 0) {
                    tradeQuery.setRowIndex(RepurchaseReturnAddActivity.returnEditAdapter.transPosition(position));
                    ContractEntrustRequest srpRequest = new ContractEntrustRequest();
                    srpRequest.setExchangeType(tradeQuery.getStringValue("exchange_type"));
                    srpRequest.setStockCode(tradeQuery.getStringValue("stock_code"));
                    srpRequest.setEntrustBalance(editValue);
                    srpRequest.setSrpKind(tradeQuery.getStringValue("srp_kind"));
                    srpRequest.setContractId(tradeQuery.getStringValue("contract_id"));
                    srpRequest.setRemark("");
                    srpRequest.setSrpApplyType("");
                    // The returned id is the key that event.getEventId() gives back in the 28538
                    // reply.
                    int entrustRequestId = MacsRequests.sendBusiness(srpRequest, mHandler);
                    entrustRequest.put(entrustRequestId, tradeQuery.getStringValue("stock_name"));
                    requestNum++;
                }
            }
        }
    }


    @Override
    protected void handleEvent(INetworkEvent event) {
        switch (event.getFunctionId()) {
            case 405:
                dismissProgressDialog();
                CodeQueryResponse balanceSquery = new CodeQueryResponse(event.getMessageBody());
                // Only the first row of the reply is read for the available balance.
                balanceSquery.setRowIndex(0);
                ((RepurchaseReturnView) repurchaseNormalView).setKeyong(balanceSquery.getStringValue("fetch_balance"));
                break;
            // Each entrust reply decrements requestNum and appends a "name:委托成功" line. When the
            // count reaches zero, for example after the third of three requests, one dialog shows
            // all the lines, the id map is dropped and capital is queried again.
            case 28538:
                //回调
                requestNum--;
                String name = entrustRequest.get(event.getEventId());
                result += name + ":委托成功" + "\n";
                if (requestNum <= 0) {
                    dismissProgressDialog();
                    DialogUtils.showMessage(RepurchaseReturnEntrustPage.this, result);
                    entrustRequest = null;
                    TradeRequests.queryCapitalFlow(0, mHandler);
                }
                // Runs on every entrust reply, not only the last one, so the entered amounts and
                // the main view are reset after the first reply.
                editValues = new HashMap<>();
                getEntrustMainView().reset();
                if (repurchaseNormalView instanceof RepurchaseNormalView) {
                    repurchaseNormalView.setData(index);
                }
                break;
            // Each fee reply adds its balance, interest and penalty to the sums. The fields are
            // shown only when feiyongrequestNum reaches zero, for example 100 and 50 of principal
            // shown as "150.0".
            case 28541:
                //费用回调
                feiyongrequestNum--;
                BalanceInterestQuery balanceInterestresult = new BalanceInterestQuery(event.getMessageBody());
                benjin += Double.parseDouble(balanceInterestresult.getBalance());
                lixi += Double.parseDouble(balanceInterestresult.getInterest());
                buchangjin += Double.parseDouble(balanceInterestresult.getPenaltyBalance());
                if (feiyongrequestNum <= 0) {
                    dismissProgressDialog();
                    ((RepurchaseReturnView) repurchaseNormalView).setBenjin(String.valueOf(benjin));
                    ((RepurchaseReturnView) repurchaseNormalView).setLixi(String.valueOf(lixi));
                    ((RepurchaseReturnView) repurchaseNormalView).setBuchangjin(String.valueOf(buchangjin));
                }
                break;
            default:
                // Function ids not handled here go to the parent.
                super.handleEvent(event);
                break;
        }
    }

    @Override
    protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
        // With no amounts or a total of zero or less there is no confirmation content.
        if (editValues == null || repurchaseNormalView.getTotal() <= 0) {
            return null;
        }
        // Two fixed decimals, so a total of 150.5 appears as "150.50".
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList<DialogListItem> list = new ArrayList<>();
        list.add(new DialogListItem("还款合计", df.format(repurchaseNormalView.getTotal())));

        Set<Map.Entry<Integer, String>> entrys = editValues.entrySet();
        Iterator<Map.Entry<Integer, String>> iterator = entrys.iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            int position = entry.getKey();
            String editValue = entry.getValue();
            // The cursor is moved for every entry, but only positive amounts add a line below.
            tradeQuery.setRowIndex(RepurchaseReturnAddActivity.returnEditAdapter.transPosition(position));
            if (!CommonUtils.isEmptyText(editValue)) {
                if (Double.parseDouble(editValue) > 0) {
                    list.add(new DialogListItem(tradeQuery.getStringValue("stock_name") + " 归还金额", editValue));
                }
            }
        }
        return list;
    }
}
