/*
 * Cancellation list: loadData asks for cancellable entries, the 9055 reply fills the list, and
 * each row's button opens a confirm dialog. Confirming sends an AllotEntrustRequest for the row
 * that tradeQuery currently points at. The 9052 reply removes that row locally and reloads the
 * list. The row click, the dialog and the reply handler share two pieces of state: withDrawIndex
 * and tradeQuery's row position.
 */
package com.wellebex.trade.other.refinance.loan;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.collateral.ActionInRequest;
import com.wellebex.armo.sdk.common.busi.collateral.AllotEntrustRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

public class LoanWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
    private View.OnClickListener listener;
    private int withDrawIndex;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        // Inflates the withdraw layout into the main layout supplied by the base class.
        View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        funcId = 401;
        mTosatMessage = "当前您没有可撤单！";
        mTitleResId = "1-21-22-1-4";
        mShowButton = true;

    }

    @Override
    protected boolean loadData() {
        // Shows progress, then sends the query; its reply arrives as function 9055.
        showProgressDialog();
        ActionInRequest req = new ActionInRequest();
        req.setActionIn("1");
        MacsRequests.sendBusinessWith(req, mHandler, true);
        return true;
    }

    @Override
    protected void handleMessageData(byte[] messageBody, int functionId) {
        switch (functionId) {
            case 9055:
                // Each 9055 reply replaces tradeQuery completely and refreshes the list.
                tradeQuery = new CodeQueryResponse(messageBody);
                setListDataSet(tradeQuery);
                break;
            case 9052:
                // The row is removed locally first and the list is redrawn. loadData then fetches
                // the list again, and the next 9055 reply replaces it.
                CommonUtils.showToast("撤单委托提交成功！");
                tradeQuery.deleteRow(withDrawIndex);
                setListDataSet(tradeQuery);
                this.loadData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void withdraw(DatasetBizPacket timeSlice) {

        // The packet is cast to CodeQueryResponse, so passing any other type throws
        // ClassCastException.
        CodeQueryResponse s = (CodeQueryResponse) timeSlice;
        String entrustNo = s.getStringValue("entrust_no");
        String msg = "确认撤单？";
        if (entrustNo != null && entrustNo.trim().length() > 0) {
            msg += "委托号：" + entrustNo;
        }

        // Confirming goes through the positive listener, which reads tradeQuery's current row
        // rather than this packet.
        ActivityUtils.showConfirmDialog(this, msg, getPositiveButtonOnClickListener(),
                getNegativeButtonOnClickListener());

    }

    private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button sends the cancel; any other button press does nothing
                // here.
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Reads the row chosen in getListener through setRowIndex, so that index must
                    // be set before the dialog shows.
                    String entrustNo = tradeQuery.getStringValue("entrust_no");

                    // A blank entrust number stops here with an error toast, and no request is
                    // sent.
                    if (entrustNo == null || entrustNo.trim().length() <= 0) {
                        CommonUtils.showToast("数据错误！缺少委托号");
                        return;
                    }

                    showProgressDialog();
                    AllotEntrustRequest req = new AllotEntrustRequest();
                    req.setEntrustNo(entrustNo);
                    req.setAllotNo(tradeQuery.getStringValue("allot_no"));
                    // The 9052 reply triggers row removal and a reload in handleMessageData.
                    MacsRequests.sendBusiness(req, mHandler);
                }
            }
        };
    }

    private DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
    }

    @Override
    public String getButtonName() {
        return "撤单";
    }

    @Override
    public View.OnClickListener getListener() {
        // One listener is created lazily and shared by every row. The row comes from each button's
        // tag, which must hold an Integer index.
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    withDrawIndex = (Integer) v.getTag();
                    // Pointing tradeQuery at the row lets both the message below and the later
                    // confirm read that row's fields. withDrawIndex keeps the index so the row can
                    // be removed after success.
                    tradeQuery.setRowIndex(withDrawIndex);
                    AlertDialog.Builder ab = new AlertDialog.Builder(LoanWithdrawActivity.this);
                    ab.setTitle("提示");
                    String msg = "是否撤单?";
                    String entrustNo = tradeQuery.getStringValue("entrust_no");
                    if (entrustNo != null && entrustNo.trim().length() > 0) {
                        msg += " 委托号：" + entrustNo;
                    }
                    ab.setMessage(msg);
                    ab.setPositiveButton("确定", getPositiveButtonOnClickListener());
                    ab.setNegativeButton("取消", getPositiveButtonOnClickListener());
                    ab.show();
                }
            };
        }
        return listener;
    }

    @Override
    protected void handleOtherData(byte[] messageBody, int functionId) {
        // Sends other replies through the same switch, so 9055 and 9052 are handled whichever path
        // delivers them.
        handleMessageData(messageBody, functionId);
    }

}
