/*
 * Android screen where the user enters a retained amount for a cash wallet product and submits it
 * as a registration request. On init it reads the launching intent and the selected trade
 * account's organ prop, binds a custom soft keyboard to the input, and sends request 10610, whose
 * reply fills the tips text with minimum amounts chosen by account type. The button checks the
 * amount and sends request 10478; mHandler shows a failure or success dialog, and success leads to
 * NewWalletProfitActivity. The isSuccess flag is shared between mHandler and onKeyDown so back is
 * ignored while the success dialog is up.
 */
package com.wellebex.cash.xinqianbao;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.xinqianbao.base.ListItemBase;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class NewWalletRetainQuotaActivity extends AbstractTradeActivity {
    /**
     * Set in onWellebexInitPage; getCustomeTitle dereferences it, so the title must not be read
     * before page init.
     */
    private Intent intent;
    private EditText newET;

    @Override
    protected void onSetContentView(Context context, ViewGroup group) {
        View.inflate(context, R.layout.new_wallet_retain_quota_activity, getMainLayout());
    }

    private void setSoftInputListener() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        // newET must already be assigned, which is why onWellebexInitPage calls initViews before
        // this method.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        // The scroll view is handed to the keyboard as its container.
        mSoftKeyBoardForEditText.setContainer(sv);
        mSoftKeyBoardForEditText.bindEditText(newET);
    }

    @Override
    public CharSequence getCustomeTitle() {
        String title = intent.getStringExtra("title");
        // A missing or blank "title" extra yields an empty title instead of null.
        return CommonUtils.isBlank(title) ? "" : title;
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        intent = getIntent();
        initViews();
        setSoftInputListener();
    }

    /**
     * "1" selects one set of minimum-amount fields in hsHandler, any other value selects the other
     * set.
     */
    private String inforOrganProp;

    private void initViews() {
        // Read from the account selected at trade login, before the 10610 request so the reply
        // handler can use it.
        inforOrganProp = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOrganProp();
        findViewById(R.id.new_butt).setOnClickListener(clickListener);
        newET = (EditText) findViewById(R.id.new_et);

        // The "ListItemBase" extra is required: both the 10610 request here and submit dereference
        // it.
        listItemBase = (ListItemBase) intent.getSerializableExtra("ListItemBase");
        new_tips_tv = (TextView) findViewById(R.id.new_tips_tv);

        // query the minimum participation amounts for the tips text
        EntrustRequest mEntrustRequest = new EntrustRequest(10610);
        mEntrustRequest.setStringValue("prod_code", listItemBase.getNewProdCode());
        MacsRequests.sendBusiness(mEntrustRequest, hsHandler);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Blank or unparsable text counts as 0 and is rejected; for example "0.5" gives 0.5 <
            // 1 and is rejected, while "1" or "2.5" passes to submit.
            if (CommonUtils.isBlank(newET.getText().toString().trim())
                    || parseQuota(newET.getText().toString().trim()) < 1) {
                CommonUtils.showToast("请输入大于1元的保留额度");
            } else {
                submit();
            }

        }
    };

    /**
     * Returns 0 rather than throwing, so bad input falls into the same rejection path as a
     * too-small amount.
     */
    private static double parseQuota(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private ListItemBase listItemBase;
    private String prodAccount;

    private void submit() {

        // With no fund company nothing is sent and the user gets no message.
        if (listItemBase.getFundCompany() != null) {
            prodCashAccountReg(prodAccount, listItemBase.getFundCompany(), listItemBase.getNewProdCode(), newET
                    .getText().toString().trim());
        }

    }

    /**
     * The last parameter carries the trimmed amount text, which is sent as prodcash_balance;
     * prod_account is sent as an empty string.
     */
    private void prodCashAccountReg(String acount, String prodta, String newProdCode, String all_out_flag) {

        EntrustRequest entrustRequest = new EntrustRequest(103, 10478);
        entrustRequest.setStringValue("prod_account", "");
        entrustRequest.setStringValue("prodta_no", prodta);
        entrustRequest.setStringValue("prod_code", newProdCode);
        entrustRequest.setStringValue("prodcash_balance", all_out_flag);
        // The reply is handled by mHandler below under function 10478.
        MacsRequests.sendBusiness(entrustRequest, mHandler);
    }

    @SuppressLint("HandlerLeak")
    HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // msg.obj is expected to be the network event for the reply.
            INetworkEvent networkEvent = (INetworkEvent) msg.obj;
            byte[] data = networkEvent.getMessageBody();
            int functionID = networkEvent.getFunctionId();

            switch (functionID) {
                // Both function ids are handled alike: any non-empty error info means failure,
                // otherwise success.
                case 10478:
                case 7475:
                    EntrustRequest entrustRequest = new EntrustRequest(data);
                    if (!TextUtils.isEmpty(entrustRequest.getErrorInfo())) {
                        new ToastDialog(NewWalletRetainQuotaActivity.this, "开通失败", R.drawable.fail_bg, null).show();
                        isSuccess = false;
                    } else {
                        // Set before the dialog is shown, so onKeyDown ignores back while the
                        // success dialog is open.
                        isSuccess = true;
                        new ToastDialog(NewWalletRetainQuotaActivity.this, "开通成功", R.drawable.success_bg,
                                new ToastDialogCallBack() {

                                    @Override
                                    public void onOkClick() {
                                        // Cleared before leaving so the flag does not outlive the
                                        // dialog; OK and dismiss both go to the profit screen and
                                        // close this one.
                                        isSuccess = false;
                                        Intent intent = new Intent(NewWalletRetainQuotaActivity.this,
                                                NewWalletProfitActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }

                                    @Override
                                    public void onDismiss() {
                                        // Same path as onOkClick, so closing the dialog any other
                                        // way still moves on to the profit screen.
                                        isSuccess = false;
                                        Intent intent = new Intent(NewWalletRetainQuotaActivity.this,
                                                NewWalletProfitActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).show();
                        // The static reference to the opening screen may be null; when set, that
                        // screen is finished too.
                        if (NewWalletOpenUpActivity.destroyNewWalletOpenUpActivity != null) {
                            NewWalletOpenUpActivity.destroyNewWalletOpenUpActivity.finish();
                        }
                    }

                    break;
            }
        }

        @Override
        public void errorResult() {

        }
    };
    /**
     * True only between a successful 10478 reply and the user closing the success dialog.
     */
    private boolean isSuccess;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as handled. Other keys go to the default handling. After a
        // successful registration, back does nothing, and the user can only leave through the
        // success dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSuccess) {
                // 开通成功后，按返回键时，暂无操作
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextView new_tips_tv;

    @SuppressLint("HandlerLeak")
    HsHandler hsHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {

            INetworkEvent networkEvent = (INetworkEvent) msg.obj;
            int functionID = networkEvent.getFunctionId();
            switch (functionID) {
                case 7413: {
                    FundInfoQuery sssWindow = new FundInfoQuery(networkEvent.getMessageBody());
                    if (inforOrganProp.equals("1")) {
                        sssWindow.getStringValue("minsize");
                        sssWindow.getStringValue("mach_pace");
                    } else {
                        sssWindow.getStringValue("open_share");
                        sssWindow.getStringValue("person_pace");
                    }
                    break;
                }

                // Account type chooses the field pair: organ prop "1" reads min_orgfapp_balance
                // and org_lowlimit_balance2, others read min_perfapp_balance and min_share2.
                case 10610: {
                    EntrustRequest entrustRequest = new EntrustRequest(networkEvent.getMessageBody());
                    String min_orgfapp_balance = "";
                    String org_lowlimit_balance2 = "";
                    if (inforOrganProp.equals("1")) {
                        min_orgfapp_balance = entrustRequest.getStringValue("min_orgfapp_balance");
                        org_lowlimit_balance2 = entrustRequest.getStringValue("org_lowlimit_balance2");
                    } else {
                        min_orgfapp_balance = entrustRequest.getStringValue("min_perfapp_balance");
                        org_lowlimit_balance2 = entrustRequest.getStringValue("min_share2");
                    }
                    // The values are inserted as received; for example 100 and 50 produce
                    // "…最低金额为人民币100元，追加参与的最低金额为人民币50元。".
                    new_tips_tv.setText("注：最低保留额度为1元，超过保留额度部分在每个交易日16点自动转入新钱包，"
                            + "首次参与新钱包服务的最低金额为人民币" + min_orgfapp_balance + "元，"
                            + "追加参与的最低金额为人民币" + org_lowlimit_balance2 + "元。");
                }
                    break;
            }
        }

        @Override
        public void errorResult() {

        }
    };
}
