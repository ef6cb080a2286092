/*
 * Runs a screen that converts a bond into stock from a typed code and amount. When the code
 * reaches six characters, focus moves to the amount field, exchangeType and selectedAccount are
 * cleared, and a code lookup is sent. The 217 reply sets exchangeType, or null when there are no
 * rows. queryAccount then picks a holder account for that exchange type and queries stock info
 * with prop "7". doTrade checks the inputs, resolves the account and, after confirmation, submits
 * an order with entrust_prop "7". The 302 reply shows the entrust number. exchangeType and
 * selectedAccount are shared by the text listener, the handler and doTrade.
 */
package com.wellebex.trade.general.bond;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.AccountSelectDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BondToStockActivity extends AbstractTradeActivity {

    private EditText codeET;
    private EditText amountET;
    private String exchangeType;
    /**
     * Set to true only when the account is still "getting". doTrade clears it after the
     * confirmation dialog is shown.
     */
    private boolean needToTrade = false;// 是否点击了确认，需要交易，但账号还没有获取完整
    /**
     * Cleared on each new code and set by queryAccount. It can stay null when the account dialog
     * returns nothing.
     */
    private String selectedAccount;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.trade_stock_bondtostock_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        loadView();
        setSoftInputListener();
    }

    private void setSoftInputListener() {
        // 完成软件盘
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
        // One custom keyboard serves both edit fields and uses the scroll view as its container.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(scrollView);
        mSoftKeyBoardForEditText.bindEditText(codeET);
        mSoftKeyBoardForEditText.bindEditText(amountET);
    }

    private void loadView() {
        codeET = (EditText) findViewById(R.id.bond_code_et);//债券代码
        amountET = (EditText) findViewById(R.id.amount_et);//数量
        Button okButton = (Button) findViewById(R.id.ok_button);//确认
        TextViewWatcher watcher = new TextViewWatcher(1, 6);
        watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence data) {
                // Only a length of exactly six triggers the lookup. Shorter input does nothing, so
                // a stale exchangeType from a previous code remains until six characters are typed
                // again.
                if (data.length() == 6) {
                    amountET.requestFocus();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("stock_code", codeET.getText().toString());
                    // exchangeType is reset to the empty string before the code lookup. Its reply
                    // sets it (queryAccount), the key into the account map and later in the order.
                    exchangeType = "";// 查询接口
                    selectedAccount = null;
                    // Clearing selectedAccount before this request keeps doTrade from using an
                    // account picked for the previous code.
                    TradeRequests.queryMacsPage(mHandler, 4, data.toString());

                }
            }
        });
        codeET.addTextChangedListener(watcher);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doTrade();
            }
        });

        TextView sellBuyTv = (TextView) findViewById(R.id.sell_buy_tv);

    }

    /** After the code lookup (its reply sets exchangeType): the holder account, then what may be converted. */
    private void queryAccount() {
        // A null value means the lookup returned no rows. The empty string set before the lookup
        // is not null, so it falls through to the map lookup.
        if (exchangeType == null) {
            CommonUtils.showToast("无此代码交易类别");
        } else {
            Map<String, List<String>> stockAccountMap = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccountMap();
            // If there is no map or no entry for the exchange type, nothing happens and no stock
            // info is queried.
            if(stockAccountMap != null && stockAccountMap.get(exchangeType) != null) {
                List<String> accountlist = stockAccountMap.get(exchangeType);
                String account=null;
                // With several accounts, the dialog result is used. A null result leaves the
                // account null, but the stock info query still runs.
                if(accountlist.size() > 1) {
                    AccountSelectDialog dialog = new AccountSelectDialog(BondToStockActivity.this, accountlist);
                    Object s = dialog.showWithResult();
                    if (s != null) {
                        account = s.toString();
                    }
                }else{
                    account = accountlist.get(0);
                }
                selectedAccount = account;
                // Uses prop "7", the same entrust property that doTrade later puts into the order.
                TradeRequests.queryStockInfo(codeET.getText().toString(),exchangeType,account,"7",mHandler);
            }
        }
    }

    private void doTrade() {
        String code = codeET.getText().toString();
        String amount = amountET.getText().toString();

        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast("代码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            CommonUtils.showToast("数量不能为空！");
            return;
        }
        // Only null is rejected here. An exchangeType left empty while the lookup is pending
        // passes this check.
        if (exchangeType == null) {
            CommonUtils.showToast("该代码无交易类别！");
            return;
        }

        String sh = null;
        AccountInfo ai = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (ai != null) {
            // Takes the account picked in the account dialog, else the first account (index 0)
            // for the exchange type.
            sh = selectedAccount != null ? selectedAccount : ai.getStockAccount(exchangeType, 0);
        }
        // The value "getting" means the account is still loading. The trade is then marked as
        // pending instead of being shown for confirmation.
        if (sh == null) {
            CommonUtils.showToast("股东代码不存在!");
            return;
        } else if ("getting".equals(sh)) {// 账号获取中，标记待交易
            needToTrade = true;
            return;
        }
        Map<String, String> bundle = new HashMap<String, String>();
        bundle.put("stock_code", code);
        bundle.put("entrust_amount", amount);
        bundle.put("stock_account", sh);// 股东代码
        bundle.put("exchange_type", exchangeType);
        bundle.put("BusinessType", "1");
        bundle.put("entrust_prop", "7");
        DialogUtils.showDialogFull(BondToStockActivity.this, "交易确认", "股东代码：" + sh, "取消", new CommonSelectDialog.OnDialogClickListener() {

            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
            }
        }, "确定", new CommonSelectDialog.OnDialogClickListener() {

            // Guards against a double tap on confirm, so submitEntrust is sent only once per
            // dialog.
            private boolean is = false;

            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                if (!is) {
                    is = true;
                    dialog.dismiss();
                    // The progress dialog is closed by the 302 reply or by errorResult.
                    showProgressDialog();
                    TradeRequests.submitEntrust(bundle, mHandler);
                }
            }
        });
        needToTrade = false;
    }

    private Handler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // Every reply is parsed as a dataset packet before its function id is checked.
            DatasetBizPacket reply = new DatasetBizPacket(event.getMessageBody());
            if (event.getFunctionId() == 217) {
                // the code lookup: the bond's market (none when the code is unknown)
                exchangeType = reply.getRowCount() > 0 ? reply.getStringValue("exchange_type") : null;
                queryAccount();
            } else if (event.getFunctionId() == 302) {
                dismissProgressDialog();
                DialogUtils.showMessage(BondToStockActivity.this, "委托成功，委托编号：" + reply.getStringValue("entrust_no"));
            }
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
        }
    };

    @Override
    public CharSequence getCustomeTitle() {
        return getResources().getString(R.string.st_zzg);
    }


}
