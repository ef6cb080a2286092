/*
 * Lists fund orders that can be cancelled and cancels one after the user confirms. loadData sends
 * a query for function 28909 through mHandler. Every row button shares the listener from
 * getListener, which reads the row index from the button's tag, points tradeQuery at that row and
 * shows the order's details for confirmation. Confirming sends function 28908 with that row's
 * entrust_no and exchange_type, and handleOtherData turns the 28908 reply into a result dialog.
 * withDrawIndex carries the chosen row from the click to that reply, where closing the success
 * dialog removes the row and reloads the list.
 */
package com.wellebex.winner.fund;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

public class InnerFundWithdrawActivity extends TradeListActivity<SixInfoButtonViewBsName> {


    /**
     * Row chosen for cancellation, taken from the clicked button's tag. It is read again only when
     * the success dialog is closed, so it must still point at the same row when the 28908 reply
     * arrives.
     */
    private int withDrawIndex;

    /**
     * Static, so all instances share it. Set in onWellebexInitPage and cleared by the first
     * onResume, so the list loads once on entry and not on every later resume.
     */
    protected static boolean NEEDREQ = false;
    /**
     * Built once by getListener and shared by every row; which row was clicked comes from the view
     * tag, not from the listener.
     */
    private View.OnClickListener listener;

    @Override
    public void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTosatMessage = "没有可撤单！";
        // Must match the function id used in loadData's CodeQueryResponse.
        funcId = 28909;
        NEEDREQ = true;
        mWithDraw = true;
        mTitleResId = "1-21-5-5-1";
    }


    @Override
    protected boolean loadData() {
        showProgressDialog();
        // The function id must match funcId set in onWellebexInitPage.
        CodeQueryResponse packet = new CodeQueryResponse(103, 28909);
        // The query is narrowed to orders whose entrust_prop is "FDR", and request_num is sent as
        // the string "1000".
        packet.setStringValue("entrust_prop", "FDR");
        packet.setStringValue("request_num", "1000");
        MacsRequests.sendBusinessWith(packet, mHandler, true);
        return true;
    }


    @Override
    protected void handleOtherData(byte[] data, int funcId) {
        // Only replies for function 28908 are handled here; any other function id falls through
        // and does nothing.
        switch (funcId) {
            case 28908:
                DatasetBizPacket packet = new DatasetBizPacket(data);
                // A missing dataset or zero rows counts as a failure: the server's error info is
                // shown, the button only dismisses, and the list is left as it was.
                if (packet.getRawDataset() == null || packet.getRowCount() == 0) {
                    DialogUtils.showDialog(this, "撤单结果", packet.getErrorInfo(), "确认", new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    String tempStr;
                    // Server info is appended only when it is neither null nor empty, e.g.
                    // "基金撤单成功！" followed by the message; otherwise the base text stands alone.
                    if (packet.getErrorInfo() != null && !packet.getErrorInfo().equals("")) {
                        tempStr = "基金撤单成功！" + packet.getErrorInfo();
                    } else {
                        tempStr = "基金撤单成功！";
                    }

                    DialogUtils.showDialog(this, "撤单结果", tempStr, "关闭", new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {

                            // The row is removed and the list re-bound right away, then loadData
                            // queries again so the list matches the server; the dialog is
                            // dismissed last.
                            tradeQuery.deleteRow(withDrawIndex);
                            setListDataSet(tradeQuery);

                            loadData();
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (NEEDREQ) {
            loadData();
            NEEDREQ = false;
        }
    }


    @Override
    protected void onSetContentView(Context context, ViewGroup root) {
        View.inflate(context, R.layout.trade_withdraw_activity, root);
    }


    @Override
    public String getButtonName() {
        return "撤单";
    }


    @Override
    public View.OnClickListener getListener() {
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button's tag must be an Integer row index; a null tag would throw
                    // NullPointerException on unboxing.
                    withDrawIndex = (Integer) v.getTag();
                    // Moves the dataset cursor so the getStringValue calls below read the clicked
                    // row.
                    tradeQuery.setRowIndex(withDrawIndex);

                    String msg = "委托编号：" + tradeQuery.getStringValue("entrust_no")
                            + "\n基金代码：" + tradeQuery.getStringValue("stock_code")
                            + "\n基金名称: " + tradeQuery.getStringValue("stock_name")
                            + "\n委托属性: " + tradeQuery.getStringValue("entrust_prop_name");


                    // First button "取消" only dismisses; second button "确定" sends the cancel
                    // request.
                    DialogUtils.showConfirm(InnerFundWithdrawActivity.this, "撤单确认", msg, "取消", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                }
                            }, "确定",
                            new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    // Fields are read at confirm time, so tradeQuery's cursor must
                                    // still be on withDrawIndex.
                                    String entrustNo = tradeQuery.getStringValue("entrust_no");
                                    String exchangeType = tradeQuery.getStringValue("exchange_type");
                                    showProgressDialog();
                                    // The reply to this function 28908 request is handled by the
                                    // 28908 case in handleOtherData.
                                    DatasetBizPacket packet = new DatasetBizPacket(103, 28908);
                                    packet.setStringValue("entrust_no", entrustNo);
                                    packet.setStringValue("exchange_type", exchangeType);
                                    MacsRequests.sendBusiness(packet, mHandler);
                                    dialog.dismiss();
                                }
                            });
                }
            };
        }
        return listener;
    }

    private DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String entrustNo = tradeQuery.getStringValue("entrust_no");
                    String exchangeType = tradeQuery.getStringValue("exchange_type");
                    showProgressDialog();
                    DatasetBizPacket packet = new DatasetBizPacket(103, 28908);
                    packet.setStringValue("entrust_no", entrustNo);
                    packet.setStringValue("exchange_type", exchangeType);
                    MacsRequests.sendBusiness(packet, mHandler);
                }
            }
        };
    }

    private DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Just dismiss dialog
                dialog.dismiss();
            }
        };
    }


    @Override
    public CharSequence getCustomeTitle() {
        // The title is looked up by activity id in the trade config; a null or empty result falls
        // back to the superclass title.
        CharSequence title = AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle(getActivityId());
        if(TextUtils.isEmpty(title)){
            return super.getCustomeTitle();
        }
        return title;
    }
}
