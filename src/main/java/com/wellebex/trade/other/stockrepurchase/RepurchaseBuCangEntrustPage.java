/*
 * Runs the 补仓 entrust screen for one repurchase contract. The contract id arrives as the
 * "contract_id" extra and is loaded into a RepurchaseBuchangView. Clicking that view opens
 * RepurchaseBucangAddActivity for request code 300, passing the contract's market value and
 * exchange type. When that screen returns, each positive quantity left in the inherited editValues
 * map (row index to quantity text, with rows read from tradeQuery) gets a fee-estimate request.
 * Submission then follows fangshiSpinner: position 0 sends one BackEntrustRequest per positive row
 * and counts the replies in handleEvent, while any other position sends a single
 * ContractEntrustRequest for the total.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import android.content.Intent;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.srp.BackEntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.ContractEntrustRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.EntrustAmountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.stockrepurchase.item.RepurchaseBuchangView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RepurchaseBuCangEntrustPage extends
        RepurchaseNormalEntrustPage {
    /**
     * Contract id taken from the launching intent, kept so handleEvent can reload the same
     * contract into the view after the last per-stock entrust reply.
     */
    private String id;

    @Override
    public CharSequence getCustomeTitle() {
        return "补仓 ";
    }

    @Override
    protected TradeEntrustMainView onCreateEntrustMain() {
        // The inherited field is replaced with a RepurchaseBuchangView, so every cast to
        // RepurchaseBuchangView in this class depends on this method having run first.
        repurchaseNormalView = new RepurchaseBuchangView(this);
        id = getIntent().getStringExtra("contract_id");
        ((RepurchaseBuchangView) repurchaseNormalView).setData(id);
        // The whole view is the click target, and the add screen opens only once getData() is
        // non-null, because the market value and exchange type are read from it.
        repurchaseNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (repurchaseNormalView != null
                        && ((RepurchaseBuchangView) repurchaseNormalView)
                        .getData() != null) {
                    if (editValues != null) {
                        // Cleared in place rather than replaced, so the add screen starts with no
                        // quantities; editValues is the static map that
                        // RepurchaseBucangAddActivity also reads in inputFinish.
                        editValues.clear();
                    }
                    Intent i = new Intent();
                    i.putExtra("shizhi",
                            ((RepurchaseBuchangView) repurchaseNormalView)
                                    .getData().getMarketValue());
                    i.putExtra("exchange_type",
                            ((RepurchaseBuchangView) repurchaseNormalView)
                                    .getData().getExchangeType());
                    i.setClass(RepurchaseBuCangEntrustPage.this,
                            RepurchaseBucangAddActivity.class);
                    // Request code 300 is the one onActivityResult checks before acting.
                    startActivityForResult(i, 300);
                }
            }
        });
        return repurchaseNormalView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 for request 300 is handled. Both fee fields are blanked first so
        // figures from an earlier selection do not stay on screen while new ones are requested.
        if (300 == requestCode && resultCode == 0) {
            repurchaseNormalView.setZhiyafei("");
            repurchaseNormalView.setYongjin("");
            if (data != null) {
                repurchaseNormalView
                        .setTotal(data.getStringExtra("total"));
            }

            // A missing result intent, or a total that reads back as zero or less, clears the
            // total and returns, so no fee requests go out.
            if (data == null || repurchaseNormalView.getTotal() <= 0) {
                repurchaseNormalView.setTotal("");
                return;
            }
            // The counters restart for each return from the add screen; feiyongrequestNum ends
            // equal to the number of fee requests the loop below sends.
            feiyongrequestNum = 0;
            totalYongjin = 0.0f;
            totalZhiyafei = 0.0f;
            // Request the fee estimate for each stock with a positive quantity
            for (Map.Entry<Integer, String> value : editValues.entrySet()) {
                int index = value.getKey();
                String num = value.getValue();
                // Empty entries and quantities of zero or less are skipped; Double.parseDouble
                // throws NumberFormatException on text that is not a number.
                if (!CommonUtils.isEmptyText(num)
                        && Double.parseDouble(num) > 0) {
                    // Called inside the loop, so the dialog appears only when at least one request
                    // is actually sent.
                    showProgressDialog();
                    // Moving tradeQuery to the entry's row makes stock_code that row's code, while
                    // the account, client and contract fields all come from the contract loaded in
                    // the view.
                    tradeQuery.setRowIndex(index);
                    EntrustAmountRequest request = new EntrustAmountRequest();
                    request.setExchangeType(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getExchangeType());
                    request.setStockAccount(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getStockAccount());
                    request.setStockCode(tradeQuery.getStringValue("stock_code"));
                    request.setStringValue("stock_type", ((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getStockType());
                    request.setEntrustAmount(num);
                    request.setFundAccount(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getFundAccount());
                    request.setClientId(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getClientId());
                    request.setStringValue("contract_id", ((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getContractId());
                    request.setStringValue("entrust_no", ((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getEntrustNo());
                    MacsRequests.sendBusiness(request, mHandler);
                    feiyongrequestNum++;
                }
            }
        }
    }

    @Override
    protected DatasetBizPacket onListQuery() {
        return null;
    }

    @Override
    protected void onSubmit() {
        // Refuses to submit with no quantity map or a non-positive total; the same test makes
        // getEntrustConfirmMsg return null.
        if (editValues == null || repurchaseNormalView.getTotal() <= 0) {
            CommonUtils.showToast("请输入补仓股数");
            return;
        }

        // Spinner position 0 entrusts stock by stock; any other position entrusts the whole
        // contract by amount.
        if (((RepurchaseBuchangView) repurchaseNormalView).fangshiSpinner
                .getSelectedItemPosition() == 0) {
            requestNum = 0;
            // Fresh map from the id that sendBusiness returns to that row's stock name.
            // handleEvent looks names up by event id to build the success text, and requestNum
            // counts the replies still expected.
            entrustRequest = new HashMap<Integer, String>();
            result = "";
            Iterator<Map.Entry<Integer, String>> iterator = editValues.entrySet()
                    .iterator();
            // Shown once before the loop; handleEvent dismisses it when requestNum falls to zero.
            showProgressDialog();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> value = iterator.next();
                int index = value.getKey();
                String num = value.getValue();
                if (!CommonUtils.isEmptyText(num)
                        && Double.parseDouble(num) > 0) {
                    tradeQuery.setRowIndex(index);
                    BackEntrustRequest request = new BackEntrustRequest();
                    request.setExchangeType(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getExchangeType());
                    request.setStockAccount(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getStockAccount());
                    request.setStockCode(tradeQuery.getStringValue("stock_code"));
                    request.setStringValue("stock_type", ((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getStockType());
                    request.setStringValue("entrust_prop", "0");
                    request.setEntrustAmount(num);
                    request.setFundAccount(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getFundAccount());
                    request.setClientId(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getClientId());
                    request.setStringValue("entrust_no", ((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getEntrustNo());
                    request.setBranchNo(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getBranchNo());
                    request.setStringValue("remark", "");
                    request.setEntrustDate(((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getEntrustDate());
                    request.setStringValue("contract_id", ((RepurchaseBuchangView) repurchaseNormalView)
                            .getData().getContractId());
                    int entrustId = MacsRequests.sendBusiness(request,
                            mHandler);
                    entrustRequest.put(entrustId,
                            tradeQuery.getStringValue("stock_name"));
                    requestNum++;
                }
            }
        } else {
            showProgressDialog();
            // One request for the whole contract. The entrust balance is String.valueOf of the
            // view's total, the same text shown on the amount row of the confirmation dialog.
            ContractEntrustRequest request = new ContractEntrustRequest();
            request.setExchangeType(((RepurchaseBuchangView) repurchaseNormalView).getData()
                    .getExchangeType());
            request.setStringValue("serial_no", ((RepurchaseBuchangView) repurchaseNormalView).getData()
                    .getSerialNo());
            request.setEntrustBalance(String.valueOf(((RepurchaseBuchangView) repurchaseNormalView)
                    .getTotal()));
            request.setStringValue("entrust_no", ((RepurchaseBuchangView) repurchaseNormalView).getData()
                    .getEntrustNo());
            request.setStringValue("operation_type", ((RepurchaseBuchangView) repurchaseNormalView).getData()
                    .getOperationType());
            request.setContractId(((RepurchaseBuchangView) repurchaseNormalView).getData()
                    .getContractId());
            MacsRequests.sendBusiness(request, mHandler);
        }
    }

    @Override
    protected ArrayList<DialogListItem> getEntrustConfirmMsg() {
        ArrayList<DialogListItem> out = null;
        // Returns null under the same condition that onSubmit rejects, so there are no rows to
        // confirm.
        if (editValues == null
                || repurchaseNormalView.getTotal() <= 0) {
            return null;
        }

        DialogListItem temp = null;
        out = new ArrayList<DialogListItem>();
        // In per-stock mode the rows are contract id, code, name, and the total with two decimals
        // (1234.5 becomes 1234.50), then one row per positive quantity labelled with that row's
        // stock name.
        if (((RepurchaseBuchangView) repurchaseNormalView).fangshiSpinner
                .getSelectedItemPosition() == 0) {
            final DecimalFormat df = new DecimalFormat("0.00");

            temp = new DialogListItem("协议编号",
                    ((RepurchaseBuchangView) repurchaseNormalView)
                            .getContactId());
            out.add(temp);

            temp = new DialogListItem("股票代码",
                    ((RepurchaseBuchangView) repurchaseNormalView).getCode());
            out.add(temp);

            temp = new DialogListItem("股票名称", ((RepurchaseBuchangView) repurchaseNormalView)
                    .getCodeName());
            out.add(temp);

            temp = new DialogListItem("市值合计",
                    df.format(repurchaseNormalView.getTotal()));
            out.add(temp);

            Iterator<Map.Entry<Integer, String>> iterator = editValues.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> value = iterator.next();
                int index = value.getKey();
                String num = value.getValue();
                // The row index is set before the quantity check, so tradeQuery is left on the
                // last entry visited even when that entry is skipped.
                tradeQuery.setRowIndex(index);
                if (!CommonUtils.isEmptyText(num)
                        && Double.parseDouble(num) > 0) {
                    temp = new DialogListItem(
                            tradeQuery.getStringValue("stock_name") + " 补仓股数",
                            num);
                    out.add(temp);
                }
            }

        } else {
            // Amount mode shows only the total, as plain String.valueOf text without the
            // two-decimal format.
            temp = new DialogListItem("补仓金额", String
                    .valueOf(repurchaseNormalView.getTotal()));
            out.add(temp);
        }
        return out;
    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        switch (event.getFunctionId()) {
            // One reply per stock entrust. Each reply appends its stock name and a success line to
            // result; the dialog is dismissed, the message shown and the contract reloaded by id
            // only once requestNum reaches zero.
            case 7789:
                requestNum--;
                result += entrustRequest.get(event.getEventId()) + ":委托成功\n";
                if (requestNum <= 0) {

                    dismissProgressDialog();

                    DialogUtils.showMessage(this,
                            result);
                    entrustRequest = null;
                    ((RepurchaseBuchangView) repurchaseNormalView).setData(id);
                }
                // These two steps run on every reply in this case, not only the last.
                editValues = new HashMap<Integer, String>();
                getEntrustMainView().reset();
                break;
            case 28538:
                // Shows a fixed success message and clears the inputs the same way as the
                // per-stock case.
                DialogUtils.showMessage(this, "委托成功");
                editValues = new HashMap<Integer, String>();
                getEntrustMainView().reset();
                break;
            default:
                // Any other function id goes to the handling inherited from
                // RepurchaseNormalEntrustPage.
                super.handleEvent(event);
                break;
        }
    }

    @Override
    protected boolean handleErrorEvent(INetworkEvent event) {
        // Every error dismisses the progress dialog and shows the error info, and true is returned
        // in every case.
        dismissProgressDialog();
        DialogUtils.showMessage(this, event.getErrorInfo());
        return true;
    }
}
