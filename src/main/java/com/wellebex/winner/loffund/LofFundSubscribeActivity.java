/*
 * Builds the on-exchange fund subscription screen on top of LofFundBaseActivity, which supplies
 * the shared fields (code, name, price, account spinner, handler, entrust button) and the
 * lifecycle hooks overridden here. Setup sets the entrust property, binds the amount input to the
 * soft keyboard and then loads the available money. On submit, doLofFundEntrustTrade validates the
 * inputs, takes the shareholder account from the selected account's stock-account table and shows
 * a list confirmation. Only on confirm does it build an EntrustSubmit and send it through
 * MacsRequests, with mHandler receiving the reply. Brokers matching variant 3 or 6 see the amount
 * worded as money rather than as a count.
 */
package com.wellebex.winner.loffund;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 场内基金认购
 */
public class LofFundSubscribeActivity extends LofFundBaseActivity {

    /**
     * Amount the user enters. It is sent as the entrust amount and shown in both confirmation
     * dialogs, and both clear methods empty it.
     */
    private EditText mSubscribeCountET;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        // The layout must define every ID looked up in loadView, or findViewById returns null and
        // later setText calls fail.
        View.inflate(context, R.layout.loffund_subscribe_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        // The base setup runs first, so the assignments below overwrite whatever it set.
        // loadBaseView and loadView must run before setBaseSoftInputListener, because it binds
        // mSubscribeCountET, which loadView assigns.
        super.onWellebexInitPage();
        // doEntrustPacket copies entrustProp into every EntrustSubmit, so this value marks each
        // request sent from this screen.
        entrustProp = "LFS";
        errorMessage = "认购操作失败!";
        isLoadEnableAmount = true;
        loadBaseView();
        loadView();
        setBaseSoftInputListener();
        initDo();
        // Runs last, so the money view assigned in loadView already exists when the available
        // money is loaded.
        loadEnalbeMoney();
    }

    private void loadView() {
        mEnableMoneyTV = (TextView) findViewById(R.id.loffund_enableMoney_TV);
        mEntrustMaxCountTV = (TextView) findViewById(R.id.loffund_entrustMaxCount_TV);
        mSubscribeCountET = (EditText) findViewById(R.id.loffund_rgCount_ET);
        // 认购数量的位置，认购余额界面显示不一样
        if (CommonUtils.isBrokerVariant6() || CommonUtils.isBrokerVariant3()) {
            TextView countTV = (TextView) findViewById(R.id.loffund_rgCount_TV_show);
            countTV.setText("认购金额");
        }
    }

    @Override
    public void doClearData() {
        // Resets everything tied to the chosen fund: code, exchange type, code info and
        // shareholder account. A later submit then fails clientDataCheck until a new fund is
        // picked.
        mLofStockCode.setText("");
        mLofStockName.setText("");
        mLofEntrustPriceET.setText("");
        mCode = null;
        mCurExchangeType = null;
        codeInfo = null;
        mEntrustMaxCountTV.setText("");
        tradeAccount = null;
        mSubscribeCountET.setText("");
    }

    @Override
    public void doClearAmountData() {
        // Clears only the amount-related views and leaves the chosen fund and account as they are.
        mEntrustMaxCountTV.setText("");
        mSubscribeCountET.setText("");
    }

    @Override
    public void doLofFundEntrustTrade() {
        final String stockCode = mLofStockCode.getText().toString();
        final String entrustPrice = mLofEntrustPriceET.getText().toString();
        final String entrustAmount = mSubscribeCountET.getText().toString();
        // The tradeAccount passed here is the value held before this call. The spinner selection
        // is applied only after validation passes, so the check sees the previous account.
        if (clientDataCheck(stockCode, entrustPrice, entrustAmount, tradeAccount)) {
            // In this table, row index 1 holds the account text chosen by spinner position. The
            // length of row 0 only serves as the emptiness guard.
            CharSequence datas[][] = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
            // With no cached table, an account query is sent with mHandler. The method does not
            // wait for the reply, so the dialog below is still built with the current
            // tradeAccount.
            if (datas == null) {
                showProgressDialog();
                TradeRequests.queryStockAccounts(mHandler, 1);
            }
            // If the table is missing or empty, a toast is shown, tradeAccount keeps its earlier
            // value and the confirmation still opens.
            if (datas != null && datas[0].length != 0) {
                tradeAccount = datas[1][mLofStockAccount.getSelectedItemPosition()].toString();
            } else {
                CommonUtils.showToast("股东账号获取错误！");
            }
            ArrayList<DialogListItem> list = new ArrayList<>();
            AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            list.add(new DialogListItem(getResources().getString(R.string.loffund_stockaccount), tradeAccount));
            list.add(new DialogListItem(getResources().getString(R.string.lof_fund_name), mLofStockName.getText().toString()));
            list.add(new DialogListItem(getResources().getString(R.string.lof_fund_code), stockCode));
            // Variants 3 and 6 get the money label here, matching the money wording of the check
            // toast.
            if (CommonUtils.isBrokerVariant6() || CommonUtils.isBrokerVariant3()) {
                list.add(new DialogListItem(getResources().getString(R.string.rengoubalance_label), mSubscribeCountET.getText().toString()));
            } else {
                list.add(new DialogListItem(getResources().getString(R.string.lof_rg_count), mSubscribeCountET.getText().toString()));
            }
            // The price row appears only when isLoadPrice is set, which matches the price check in
            // clientDataCheck.
            if (isLoadPrice) {
                list.add(new DialogListItem(getResources().getString(R.string.lof_entrust_price), entrustPrice));
            }
            // Both buttons re-enable entrustBtn. The confirm path also shows a progress dialog and
            // sends the packet with the current mCurExchangeType.
            DialogUtils.createListDialog(getResources().getString(R.string.ot_lof_subscribe_title),
                    new OnDialogClickListener() {
                        @Override
                        public void onClickListener(MiddleRealMiddleList dialog) {
                            dialog.dismiss();
                            entrustBtn.setEnabled(true);
                        }
                    },
                    new OnDialogClickListener() {
                        @Override
                        public void onClickListener(MiddleRealMiddleList dialog) {
                            dialog.dismiss();
                            showProgressDialog();
                            doEntrustPacket(stockCode, mCurExchangeType, entrustPrice);
                            entrustBtn.setEnabled(true);
                        }
                    },
                    this,
                    list,
                    "确定要发出委托吗?").show();
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted. For example, code "" with
     * account null returns false after only the empty-code toast. The amount "0" is rejected by
     * exact string match, so "00" or "0.0" passes this check.
     */
    private boolean clientDataCheck(String stockCode, String entrustPrice, String entrustAmount, String tradeAccount) {
        boolean isRight = false;
        if (stockCode == null || stockCode.trim().length() <= 0) {
            CommonUtils.showToast("代码不能为空!");
        } else if (tradeAccount == null || tradeAccount.trim().length() <= 0) {
            CommonUtils.showToast("股东账号不能为空!");
        } else if (isLoadPrice && CommonUtils.isEmptyText((CharSequence) entrustPrice)) {
            CommonUtils.showToast("委托价格不能为空!");
        } else if (CommonUtils.isEmptyText((CharSequence) entrustAmount) || "0".equals(entrustAmount)) {
            if (CommonUtils.isBrokerVariant3() || CommonUtils.isBrokerVariant6()) {
                CommonUtils.showToast("认购金额不能为0或空，请确认并重新输入!");
            } else {
                CommonUtils.showToast("认购数量不能为0或空，请确认并重新输入!");
            }
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * Alternative confirmation built as an AlertDialog with white text rows instead of
     * DialogUtils. tradeDir is passed on to doEntrustPacket as the exchange type.
     */
    private AlertDialog lofFundSubscribeTradeConfirmDialog(final String tradeDir, final String entrustPrice, final String stockCode) {
        CharSequence datas[][] = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();// 获取股东账号
        if (datas == null) {
            showProgressDialog();
            TradeRequests.queryStockAccounts(mHandler, 1);
        }
        if (datas != null && datas[0].length != 0) {
            int index = mLofStockAccount.getSelectedItemPosition();
            // A spinner position of -1 (nothing selected) is skipped here, leaving tradeAccount as
            // it was.
            if (index > -1) {
                tradeAccount = datas[1][index].toString();
            }
        } else {
            CommonUtils.showToast("股东账号获取错误！");
        }
        String tradeAccountText = getResources().getString(R.string.loffund_stockaccount) + "  :  " + tradeAccount;
        String fundNameText = getResources().getString(R.string.lof_fund_name) + "  :  " + mLofStockName.getText().toString();
        String fundCodeText = getResources().getString(R.string.lof_fund_code) + "  :  " + stockCode;
        // In this dialog only variant 6 gets the money label, while loadView and the validation
        // toast cover variants 3 and 6.
        String rgCountText = CommonUtils.isBrokerVariant6() ? getResources().getString(R.string.rengoubalance_label) + "  :  " + mSubscribeCountET.getText().toString() : getResources().getString(R.string.lof_rg_count) + "  :  " + mSubscribeCountET.getText().toString();
        LinearLayout layout = new LinearLayout(this);
        ScrollView showTextScrollView = new ScrollView(this);
        LinearLayout showTextLayout = new LinearLayout(this);
        TextView tradeAccountTextView = new TextView(getApplicationContext());
        tradeAccountTextView.setText(tradeAccountText);
        tradeAccountTextView.setTextColor(Color.WHITE);
        tradeAccountTextView.setTextSize(16);
        TextView stockCodeTextView = new TextView(getApplicationContext());
        stockCodeTextView.setText(fundCodeText);
        stockCodeTextView.setTextColor(Color.WHITE);
        stockCodeTextView.setTextSize(16);
        TextView fundNameTextView = new TextView(getApplicationContext());
        fundNameTextView.setText(fundNameText);
        fundNameTextView.setTextColor(Color.WHITE);
        fundNameTextView.setTextSize(16);
        TextView rgCountTextView = new TextView(getApplicationContext());
        rgCountTextView.setText(rgCountText);
        rgCountTextView.setTextColor(Color.WHITE);
        rgCountTextView.setTextSize(16);
        TextView infoTextView = new TextView(getApplicationContext());
        infoTextView.setText("确定要发出委托吗?");
        infoTextView.setTextColor(Color.WHITE);
        infoTextView.setTextSize(16);
        showTextLayout.setPadding(10, 10, 10, 10);
        showTextLayout.addView(tradeAccountTextView);
        showTextLayout.addView(stockCodeTextView);
        showTextLayout.addView(fundNameTextView);
        // Rows are added in order: account, code, name, price only when isLoadPrice is set,
        // amount, then the prompt.
        if (isLoadPrice) {
            String entrustPriceText = getResources().getString(R.string.lof_entrust_price) + "  :  " + entrustPrice;
            TextView entrustPriceTextView = new TextView(getApplicationContext());
            entrustPriceTextView.setText(entrustPriceText);
            entrustPriceTextView.setTextColor(Color.WHITE);
            entrustPriceTextView.setTextSize(16);
            showTextLayout.addView(entrustPriceTextView);
        }
        showTextLayout.addView(rgCountTextView);
        showTextLayout.addView(infoTextView);
        showTextLayout.setOrientation(LinearLayout.VERTICAL);
        showTextScrollView.addView(showTextLayout);
        layout.addView(showTextScrollView);
        // Disabled before the dialog is shown so the entrust button cannot start a second request
        // while it is open. Each listener turns it back on.
        entrustBtn.setEnabled(false);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                showProgressDialog();
                doEntrustPacket(stockCode, tradeDir, entrustPrice);
                entrustBtn.setEnabled(true);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                entrustBtn.setEnabled(true);
            }
        };
        AlertDialog alert = new AlertDialog.Builder(this)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setView(layout)
                .create();
        alert.setTitle(getResources().getString(R.string.ot_lof_subscribe_title));
        alert.show();
        return alert;
    }

    /**
     * 发认购委托报文
     */
    private void doEntrustPacket(String stockCode, String exchangeType, String entrustPrice) {
        // Fields come from the current screen state: tradeAccount as last resolved and entrustProp
        // from setup. The amount is read again from the input rather than passed in.
        EntrustSubmit packet = new EntrustSubmit();
        packet.setStockCode(stockCode);
        packet.setExchangeType(exchangeType);
        packet.setStockAccount(tradeAccount);
        packet.setEntrustProp(entrustProp);
        // The packet price is the literal "1" whatever the entrustPrice argument holds.
        packet.setEntrustPrice("1");
        packet.setEntrustAmount(mSubscribeCountET.getText().toString());

        // The reply is handled through mHandler, the same handler given to the account query.
        MacsRequests.sendBusiness(packet, mHandler);

    }

    @Override
    public void setBaseSoftInputListener() {
        // Base inputs are bound first, then the subscription amount input, so it uses the same
        // custom soft keyboard.
        super.setBaseSoftInputListener();
        mSoftKeyBoardForEditText.bindEditText(mSubscribeCountET);
    }
}
