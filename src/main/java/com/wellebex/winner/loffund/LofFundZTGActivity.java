/*
 * Builds an on-exchange fund order screen that adds a counterparty seat number to the fields
 * shared through LofFundBaseActivity. Setup sets the entrust property, binds the amount and seat
 * inputs to the soft keyboard and loads the available money. When counter type is 2 it also hides
 * rows, depending on the broker variant. On submit, doLofFundEntrustTrade validates code, account,
 * seat and amount, and takes the shareholder account from the selected account's table. It then
 * shows a list confirmation, and on confirm sends an EntrustSubmit carrying amount, price and seat
 * number through MacsRequests to mHandler.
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

public class LofFundZTGActivity extends LofFundBaseActivity {

    /**
     * Amount and counterparty seat inputs. clientDataCheck and doEntrustPacket read both of them
     * directly instead of taking them from method parameters.
     */
    private EditText mSubscribeCountET, mSeatNoCountET;

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // doEntrustPacket copies this into each EntrustSubmit built from this screen.
        entrustProp = "LFT";

        this.isLoadEnableAmount = true;
        errorMessage = "操作失败!";
        // Views must be assigned before setBaseSoftInputListener binds the two inputs, and before
        // the available money is loaded into mEnableMoneyTV.
        loadBaseView();
        loadView();
        setBaseSoftInputListener();
        initDo();
        loadEnalbeMoney();
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.loffund_ztg_activity, getMainLayout());
    }

    private void loadView() {
        mEnableMoneyTV = (TextView) findViewById(R.id.loffund_enableMoney_TV);
        mEntrustMaxCountTV = (TextView) findViewById(R.id.loffund_entrustMaxCount_TV);
        mSubscribeCountET = (EditText) findViewById(R.id.loffund_entrustCount_ET);
        mSeatNoCountET = (EditText) findViewById(R.id.loffund_seat_ET);
        // 柜台类型为2时不显示最大委托数量
        int counterType = AppConfigManager.getInstance().getParamConfig().getInt("counter_type");
        if (counterType == 2) {
            findViewById(R.id.lfp_entrustMaxCount_row).setVisibility(
                    View.GONE);
            // The money row is hidden only when counter type is 2 and the broker is also variant
            // 6.
            if (CommonUtils.isBrokerVariant6()) {
                findViewById(R.id.lfp_entrustMoney_row).setVisibility(
                        View.GONE);
            }

        }
    }

    private void doEntrustPacket(String stockCode, String exchangeType, String entrustPrice) {
        EntrustSubmit packet = new EntrustSubmit();
        packet.setStockCode(stockCode);
        packet.setExchangeType(exchangeType);
        // Uses the field tradeAccount as it was last resolved, not a value passed in.
        packet.setStockAccount(tradeAccount);


        packet.setEntrustProp(entrustProp);
        // Amount, price and seat are read from the inputs at send time, and the entrustPrice
        // parameter is not consulted. The packet therefore reflects the inputs at the moment of
        // confirmation.
        packet.setEntrustAmount(mSubscribeCountET.getText().toString());
        packet.setEntrustPrice(mLofEntrustPriceET.getText().toString());
        // Sent as the seat number. clientDataCheck has already rejected an empty value.
        packet.setPropSeatNo(mSeatNoCountET.getText().toString());
        MacsRequests.sendBusiness(packet, mHandler);
    }

    @Override
    public void doLofFundEntrustTrade() {
        final String stockCode = mLofStockCode.getText().toString();
        final String entrustPrice = mLofEntrustPriceET.getText().toString();
        final String entrustAmount = mSubscribeCountET.getText().toString();
        // Validation uses the tradeAccount held before this call; the spinner selection is applied
        // only afterwards.
        if (clientDataCheck(stockCode, entrustPrice, entrustAmount, tradeAccount)) {
            CharSequence datas[][] = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();// 获取股东账号
            // With no cached table, an account query is sent with mHandler. The method does not
            // wait for it, and the dialog is still built with the current tradeAccount.
            if (datas == null) {
                showProgressDialog();
                TradeRequests.queryStockAccounts(mHandler, 1);
            }
            if (datas != null && datas[0].length != 0) {
                // Row index 1 of the table supplies the account text at the spinner's position. If
                // the table is missing or empty, only a toast is shown and the earlier value is
                // kept.
                tradeAccount = datas[1][mLofStockAccount.getSelectedItemPosition()]
                        .toString();
            } else {
                CommonUtils.showToast("股东账号获取错误！");
            }
            ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
            AppConfigManager.getInstance()
                    .getTradeLoginConfig().getSelectedAccount();

            list.add(new DialogListItem(getResources().getString(
                    R.string.loffund_stockaccount), tradeAccount));
            list.add(new DialogListItem(getResources().getString(
                    R.string.lof_fund_name), mLofStockName.getText().toString()));
            list.add(new DialogListItem(getResources().getString(
                    R.string.lof_fund_code), stockCode));

            // No price row is shown here, and the amount always uses the count label, followed by
            // the seat number row.
            list.add(new DialogListItem(getResources().getString(
                    R.string.lof_entrust_count), mSubscribeCountET.getText()
                    .toString()));

            list.add(new DialogListItem("对方席位号", mSeatNoCountET.getText()
                    .toString()));
            // Cancel only dismisses and re-enables entrustBtn. Confirm also shows progress and
            // sends with mCurExchangeType.
            DialogUtils
                    .createListDialog(getResources()
                                    .getString(R.string.ot_lof_trans_title),
                            new OnDialogClickListener() {
                                @Override
                                public void onClickListener(
                                        MiddleRealMiddleList dialog) {
                                    dialog.dismiss();
                                    entrustBtn.setEnabled(true);
                                }
                            }, new OnDialogClickListener() {
                                @Override
                                public void onClickListener(
                                        MiddleRealMiddleList dialog) {
                                    dialog.dismiss();
                                    showProgressDialog();
                                    doEntrustPacket(stockCode,
                                            mCurExchangeType, entrustPrice);
                                    entrustBtn.setEnabled(true);

                                }
                            }, this, list, "确定要发出委托吗?").show();
        }
    }

    /**
     * The check order is code, account, seat, amount, and only the first failure is toasted. For
     * example, seat "" with amount "0" shows only the seat toast. The entrustPrice and
     * entrustAmount parameters are not read: the seat and amount come from the inputs, and the
     * price is not checked.
     */
    private boolean clientDataCheck(String stockCode, String entrustPrice,
                                    String entrustAmount, String tradeAccount) {
        boolean isRight = false;
        if (stockCode == null || stockCode.trim().length() <= 0) {
            CommonUtils.showToast("代码不能为空!");
        } else if (tradeAccount == null || tradeAccount.trim().length() <= 0) {
            CommonUtils.showToast("股东账号不能为空!");
        } else if (CommonUtils.isEmptyText(mSeatNoCountET.getText().toString())) {
            CommonUtils.showToast("对方席位号不能为空!");
        } else if (CommonUtils.isEmptyText(mSubscribeCountET.getText().toString())
                || "0".equals(mSubscribeCountET.getText().toString())) {
            CommonUtils.showToast("委托数量不能为空或0");
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * AlertDialog form of the confirmation. tradeDir becomes the exchange type passed to
     * doEntrustPacket.
     */
    private AlertDialog lofFundSubscribeTradeConfirmDialog(final String tradeDir,
                                                           final String entrustPrice, final String stockCode) {
        // Same account lookup as doLofFundEntrustTrade: an empty or missing table only toasts, and
        // tradeAccount keeps its earlier value.
        CharSequence datas[][] = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();// 获取股东账号
        if (datas == null) {
            showProgressDialog();
            TradeRequests.queryStockAccounts(mHandler, 1);
        }
        if (datas != null && datas[0].length != 0) {
            tradeAccount = datas[1][mLofStockAccount.getSelectedItemPosition()]
                    .toString();
        } else {
            CommonUtils.showToast("股东账号获取错误！");
        }

        // 股东账号
        String tradeAccountText = getResources().getString(
                R.string.loffund_stockaccount)
                + "  :  " + tradeAccount;

        // 基金名称
        String fundNameText = getResources().getString(R.string.lof_fund_name)
                + "  :  " + mLofStockName.getText().toString();

        // 基金代码
        String fundCodeText = getResources().getString(R.string.lof_fund_code)
                + "  :  " + stockCode;

        // 委托数量
        String rgCountText = getResources()
                .getString(R.string.lof_entrust_count) + "  :  "
                + mSubscribeCountET.getText().toString();

        // 对方席位号
        String offerSeatNo = "对方席位号" + "  :  " + mSeatNoCountET.getText().toString();

        LinearLayout layout = new LinearLayout(this);
        ScrollView showTextScrollView = new ScrollView(this);
        LinearLayout showTextLayout = new LinearLayout(this);
        TextView tradeAccountTextView = new TextView(getApplicationContext());
        tradeAccountTextView.setText(tradeAccountText);
        tradeAccountTextView.setTextColor(Color.WHITE);
        tradeAccountTextView.setTextSize(16);

        TextView tradeDirTextView = new TextView(getApplicationContext());
        tradeDirTextView.setText(null);
        tradeDirTextView.setTextColor(Color.WHITE);
        tradeDirTextView.setTextSize(16);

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

        // 席位号
        TextView offerSeatNumTV = new TextView(getApplicationContext());
        offerSeatNumTV.setText(offerSeatNo);
        offerSeatNumTV.setTextColor(Color.WHITE);
        offerSeatNumTV.setTextSize(16);

        TextView infoTextView = new TextView(getApplicationContext());
        infoTextView.setText("确定要发出委托吗?");
        infoTextView.setTextColor(Color.WHITE);
        infoTextView.setTextSize(16);

        // Rows shown: account, code, name, amount, seat, prompt. This dialog adds no price row.
        showTextLayout.setPadding(10, 10, 10, 10);
        showTextLayout.addView(tradeAccountTextView);
        showTextLayout.addView(stockCodeTextView);
        showTextLayout.addView(fundNameTextView);
        // 显示委托数量
        showTextLayout.addView(rgCountTextView);
        // 对方席位号
        showTextLayout.addView(offerSeatNumTV);
        showTextLayout.addView(infoTextView);

        showTextLayout.setOrientation(LinearLayout.VERTICAL);
        showTextScrollView.addView(showTextLayout);
        layout.addView(showTextScrollView);
        // Disabled while the dialog is open so no second request can start. Both listeners turn it
        // back on after dismissing.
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
                .setIcon(android.R.drawable.ic_dialog_alert).setView(layout)
                .create();
        alert.setTitle(getResources().getString(R.string.ot_lof_trans_title));
        alert.show();
        return alert;
    }

    @Override
    public void setBaseSoftInputListener() {
        // Both inputs are bound after the base fields so they share the custom soft keyboard. They
        // must already be assigned by loadView.
        super.setBaseSoftInputListener();
        mSoftKeyBoardForEditText.bindEditText(mSubscribeCountET);
        mSoftKeyBoardForEditText.bindEditText(mSeatNoCountET);
    }

    @Override
    public void doClearData() {
        // Clears the chosen fund, account and both inputs, then reloads the available money.
        // Unlike the subscription screen, the max-count view is not cleared here.
        mLofStockCode.setText("");
        mLofStockName.setText("");
        mLofEntrustPriceET.setText("");
        mCode = null;
        mCurExchangeType = null;
        codeInfo = null;
        tradeAccount = null;
        mSubscribeCountET.setText("");
        mSeatNoCountET.setText("");
        loadEnalbeMoney();
    }

    @Override
    public void doClearAmountData() {
        // Clears the amount and seat inputs only. The fund and account stay selected, so a new
        // order can reuse them.
        mSubscribeCountET.setText("");
        mSeatNoCountET.setText("");

    }

}
