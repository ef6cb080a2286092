/*
 * Lists today's cancellable entrust orders and cancels one on request. loadData sends an entrust
 * list query. Every row button shares one click listener, which reads the row index from the view
 * tag, asks for confirmation, and sends an EntrustBatchCancel built from that row's entrust
 * number, exchange type and stock account. A reply of type 334 shows the returned entrust number;
 * closing that alert deletes the row at the stored index and queries the list again.
 * mWithDrawIndex links the click to the later reply, so it always holds the last row clicked.
 */
package com.wellebex.sharetransfer.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.entrust2.EntrustBatchCancel;
import com.wellebex.armo.sdk.common.busi.entrust2.EntrustListQuery;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.item.NewThridmarketTradeView;

public class NewthridmarketWeiTuoCheDanActivity extends TradeListActivity<NewThridmarketTradeView> {
    /**
     * Holds -1 until a row button is clicked, then the index of the row whose cancel reply is
     * awaited.
     */
    private int mWithDrawIndex = -1;

    @Override
    protected boolean loadData() {
        final EntrustListQuery request = new EntrustListQuery();
        // The query is narrowed by three fixed fields, each set to "1".
        request.setStringValue("entrust_prop", "1");
        request.setStringValue("position_str", "1");
        request.setStringValue("stock_type", "1");
        MacsRequests.sendBusinessWith(request, mHandler, true);
        return true;
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Set after the parent's init. funcId and mTosatMessage are fields of TradeListActivity;
        // the message is the text shown for an empty list.
        funcId = 333;
        mTosatMessage = "今天没有可以撤单委托！";
        ((TextView) findViewById(R.id.operate)).setText("操作");
        mTitleResId = "1-21-8-9";
    }

    @Override
    protected void handleOtherData(final byte[] data, final int funcType) {
        if (funcType == 334) {
            final EntrustBatchCancel mService = new EntrustBatchCancel(data);
            DialogUtils.showAlertDialog(NewthridmarketWeiTuoCheDanActivity.this, "提示", "撤单已提交，委托编号:" + mService.getEntrustNo(), new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(final CommonSelectDialog dialog) {
                    // The row is deleted by the index stored at click time, and then the list is
                    // queried again.
                    tradeQuery.deleteRow(mWithDrawIndex);//按位置删除
                    loadData();
                }
            });
        }
    }

    private View.OnClickListener listener;
    @Override
    public View.OnClickListener getListener() {
        // Created once and reused for every row. Which row it acts on comes only from the clicked
        // view's tag.
        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The tag must be an Integer row index; a missing tag fails on unboxing.
                    // Selecting that row lets the getStringValue calls below read its fields.
                    mWithDrawIndex = (Integer) v.getTag();
                    tradeQuery.setRowIndex(mWithDrawIndex);
                    DialogUtils.showConfirmDialog(NewthridmarketWeiTuoCheDanActivity.this, "提示", "是否进行撤单？", "取消", new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(final CommonSelectDialog dialog) {
                            dialog.dismiss();
                        }
                    }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(final CommonSelectDialog dialog) {
                            dialog.dismiss();
                            final EntrustBatchCancel mService = new EntrustBatchCancel();
                            final String entrustNumber = tradeQuery.getStringValue("entrust_no");
                            final String exchangeType = tradeQuery.getStringValue("exchange_type");
                            final String stock_account = tradeQuery.getStringValue("stock_account");
                            // The entrust number and the stock account must both be non-empty. If
                            // either is missing, the cancel stops with a toast and nothing is
                            // sent. The exchange type is passed even when it is empty.
                            if (TextUtils.isEmpty(entrustNumber)) {
                                ToastUtils.showToast("数据错误,缺少委托号!!!");
                                return;
                            }
                            mService.setExchangeType(exchangeType);
                            mService.setEntrustNo(entrustNumber);
                            mService.setStringValue("withdraw_type", "0"); // 用0撤单
                            if (!TextUtils.isEmpty(stock_account)) {
                                mService.setStockAccount(stock_account);
                            } else {
                                ToastUtils.showToast("该股东没有委托记录!");
                                return;
                            }
                            // The progress dialog is shown before sending. The cancel reply comes
                            // back to handleOtherData as type 334.
                            showProgressDialog();
                            MacsRequests.sendBusiness(mService, mHandler);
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
            public void onClick(final DialogInterface dialog, final int which) {
                // Acts only on the positive button. It builds and checks the same cancel request
                // as the confirm dialog in getListener, against the row currently selected in
                // tradeQuery.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    final EntrustBatchCancel mService = new EntrustBatchCancel();
                    final String entrustNumber = tradeQuery.getStringValue("entrust_no");
                    final String exchangeType = tradeQuery.getStringValue("exchange_type");
                    final String stock_account = tradeQuery.getStringValue("stock_account");
                    if (TextUtils.isEmpty(entrustNumber)) {
                        ToastUtils.showToast("数据错误,缺少委托号!!!");
                        return;
                    }
                    mService.setExchangeType(exchangeType);
                    mService.setEntrustNo(entrustNumber);
                    mService.setStringValue("withdraw_type", "0"); // 用0撤单
                    if (!TextUtils.isEmpty(stock_account)) {
                        mService.setStockAccount(stock_account);
                    } else {
                        ToastUtils.showToast("该股东没有委托记录!");
                        return;
                    }
                    showProgressDialog();
                    MacsRequests.sendBusiness(mService, mHandler);
                }
            }
        };
    }

    /**
     * Returns a listener whose click does nothing.
     */
    public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        };
    }

    @Override
    public String getButtonName() {
        // Label for the action button on each row.
        return "撤单";
    }

    @Override
    protected void onSetContentView(final Context context, final ViewGroup mainView) {
        View
            .inflate(context, R.layout.trade_newthridmarket_quotequery_activity,
                getMainLayout());
    }

}
