/*
 * Lists entries that can still be withdrawn and withdraws one after a confirmation. loadData sends
 * a PreapplyActionRequest, and the 9018 reply, routed through mHandler to handleMessageData,
 * replaces tradeQuery and refills the list. Tapping a row's button stores its index, moves
 * tradeQuery to that row and opens a dialog. Confirming sends a RefpreapplyIdRequest with that
 * row's refpreapply_id, and the 9017 reply deletes the row locally, then reloads the whole list.
 */
package com.wellebex.trade.other.refinance.convention;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.preapply.PreapplyActionRequest;
import com.wellebex.armo.sdk.common.busi.preapply.RefpreapplyIdRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.business.utils.ActivityUtils;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

public class ConventionWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {
    /**
     * Row of the last tapped button, set in the row listener and read when the 9017 reply arrives.
     * A second tap before that reply changes which row is deleted locally, though the reload that
     * follows replaces the list anyway.
     */
    private int withDrawIndex;
    private View.OnClickListener listener;
    @Override
    protected void onSetContentView(Context context, ViewGroup layout) {
        View.inflate(context, R.layout.trade_withdraw_activity, getMainLayout());

    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        funcId = 401;
        mTosatMessage = "当前您没有可撤单！";
        mTitleResId = "1-21-22-2-4";
        mShowButton = true;
    }

    @Override
    protected boolean loadData() {
        showProgressDialog();
        PreapplyActionRequest request = new PreapplyActionRequest();
        request.setActionIn("1");
        MacsRequests.sendBusinessWith(request, mHandler, true);
        return true;
    }

    @Override
    protected void handleMessageData(byte[] data, int funID) {
        switch (funID) {
            // withdraw request answered
            case 9017:
                CommonUtils.showToast("撤单委托提交成功！");
                // Removing the row first makes it vanish at once, and loadData then fetches the
                // full list again. For example, after confirming row 2, withDrawIndex is 2 and
                // that row disappears before the 9018 reply replaces tradeQuery.
                tradeQuery.deleteRow(withDrawIndex);
                setListDataSet(tradeQuery);
                loadData();
                break;
            // withdrawable entrusts list
            case 9018:
                // Each reply replaces the whole dataset, and nothing from the earlier list is
                // kept.
                tradeQuery = new CodeQueryResponse(data);
                setListDataSet(tradeQuery);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog text uses the packet's refpreapply_id, but confirming sends refpreapply_id from
     * tradeQuery's current row, so tradeQuery must already be positioned on the same entry.
     */
    public void withdraw(DatasetBizPacket bean) {
        CodeQueryResponse queryBean = (CodeQueryResponse) bean;
        final String entrustNo = queryBean.getStringValue("refpreapply_id");
        ActivityUtils.showConfirmDialog(ConventionWithdrawActivity.this,
                (entrustNo != null && entrustNo.trim().length() > 0) ? ("确认撤单？委托号：" + entrustNo) : "确认撤单？",
                getPositiveButtonOnClickListener(), getNegativeButtonOnClickListener());
    }

    private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Only the positive button sends a request. Any other button passed to
                    // this listener does nothing.
                    case DialogInterface.BUTTON_POSITIVE:
                        // Read from tradeQuery's current row, which the row button listener sets
                        // with setRowIndex before opening the dialog.
                        String entrustNo = tradeQuery.getStringValue("refpreapply_id");
                        // A null or blank id sends nothing and shows an error toast, and no
                        // progress dialog is opened.
                        if (entrustNo != null && entrustNo.trim().length() > 0) {
                            showProgressDialog();
                            RefpreapplyIdRequest request = new RefpreapplyIdRequest();
                            request.setRefpreapplyId(entrustNo);
                            MacsRequests.sendBusiness(request, mHandler);
                        } else {
                            CommonUtils.showToast("数据错误！缺少委托号");
                        }
                        break;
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
        if(listener==null){
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's tag must hold its row index as an Integer. setRowIndex
                    // moves tradeQuery's cursor, so the getStringValue calls below and in the
                    // positive listener read that row.
                    withDrawIndex=((Integer)v.getTag()).intValue();
                    tradeQuery.setRowIndex(withDrawIndex);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConventionWithdrawActivity.this);
                    builder.setTitle("提示");
                    String entrustNo = tradeQuery.getStringValue("entrust_no");
                    builder.setMessage((entrustNo != null && entrustNo.trim().length() > 0) ? ("是否撤单? 委托号：" + entrustNo) : "是否撤单?");
                    builder.setPositiveButton("确定", getPositiveButtonOnClickListener());
                    // Both buttons use the positive listener, and because it acts only on
                    // BUTTON_POSITIVE, tapping cancel sends nothing.
                    builder.setNegativeButton("取消", getPositiveButtonOnClickListener());
                    builder.show();
                }
            };
        }
        return listener;
    }

    @Override
    protected void handleOtherData(byte[] data, int funID) {
        // Routed to the same handler, so the 9017 and 9018 replies are handled whichever path
        // delivers them.
        handleMessageData(data, funID);
    }
}
