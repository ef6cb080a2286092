/*
 * Lets a user open the cash service. It shows the latest yield of the service fund and requires
 * ticking an agreement box whose two bracketed titles open the agreement pages. On the register
 * tap it runs HtzqCashOpenHelper's checks in sequence, and each passed step reports through a
 * callback that triggers the next: risk matching, then electronic contract, then agreement status,
 * and finally pass, which sends one of two entrust requests. mHandler turns the reply into a
 * success or failure dialog, and registerBtn stays disabled while the chain runs until a reply,
 * network error or rejection re-enables it.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.model.FundInfo;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.BottomToastDialog;

import java.util.ArrayList;

/**
 * 现金宝
 * 未开通时引导开通
 */
public class HtzqCashHomeActivity extends AbstractTradeActivity implements View.OnClickListener {
    private CheckBox agreeBtn;
    private Button registerBtn;
    /**
     * Comma-separated entries, each in the form "title;url"; only the first entry is used, by the
     * second agreement link.
     */
    private String protocolStr;
    private HtzqCashOpenHelper cashOpenHelper;
    //年华收益率
    private TextView nhReturn;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.cash_home_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        protocolStr = AppConfigManager.getInstance().getParamConfig()
                .getString("cash_register_protocol_content");


        agreeBtn = (CheckBox) findViewById(R.id.agreed_check_box);
        registerBtn = (Button) findViewById(R.id.register_btn);
        agreeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        nhReturn = (TextView) findViewById(R.id.nh_return);
        // The helper is given the page handler below, whose case 0 reads the yield list for the
        // helper's fund code and fills nhReturn.
        HtzqFundYieldHelp.getInstance().init(this, handler);
        HtzqFundYieldHelp.getInstance().loadYieldHistory(0, HtzqFundYieldHelp.getInstance().getFundCode());

        // Builds clickable spans over the two bracketed titles in the check box text; the listener
        // receives the title's index in the array, 0 or 1.
        ClickTextUtil mClickTextUtil = new ClickTextUtil(agreeBtn,
                "我已阅读并同意《电子签名协议书》、《示例盈货币市场证券投资基金产品说明》"
                , new String[]{"《电子签名协议书》", "《示例盈货币市场证券投资基金产品说明》"},
                getResources().getColor(R.color.light_blue),
                new ClickTextUtil.TextClickListener() {

                    @Override
                    public void onClick(View v, int index) {
                        // Clicking either agreement link also ticks the box, so opening a document
                        // counts as agreeing.
                        agreeBtn.setChecked(true);
                        switch (index) {
                            case 0:
                                String e_contract = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_doc_details");
                                Intent intent = new Intent(HtzqCashHomeActivity.this, StockAbstractTextActivty.class);
                                intent.putExtra("title", "电子签名约定书");
                                intent.putExtra("content", e_contract);
                                startActivity(intent);
                                break;
                            case 1:
                                // For example, "Product info;u1,Other;u2" gives the title "Product
                                // info" and key_url "u1"; later entries are ignored.
                                if (!TradeUtils.isNullOrBlankSequence((CharSequence) protocolStr)) {
                                    String[] protLists = protocolStr.split(",");
                                    if (protLists.length >= 1) {
                                        Intent _intent = new Intent();
                                        _intent.putExtra("key_url", protLists[0].split(";")[1]);
                                        _intent.putExtra("activity_title_key", protLists[0].split(";")[0]);
                                        TradeActivityRouter.open(HtzqCashHomeActivity.this, "1-90",
                                                _intent);
                                    }
                                }

                                break;
                        }
                    }
                });
        mClickTextUtil.applySpans();
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "现金宝";
    }


    /**
     * 开通服务
     */
    private void prodCashAccountReg(String accno, String key, String operinfo, String optType, String authType) {
        // Option type "0" sends function 10480 with status "0"; any other value sends 10478
        // carrying the account, TA number and product code. Both set the balance field to "10",
        // and both replies arrive in mHandler.
        if (optType.equals("0")) {
            EntrustRequest mRequestEvent = new EntrustRequest(103, 10480);
            mRequestEvent.setStringValue("prodcash_status", "0");
            mRequestEvent.setStringValue("prodcash_balance", "10");
            MacsRequests.sendBusiness(mRequestEvent, mHandler);
        } else {
            EntrustRequest mRequestEvent = new EntrustRequest(103, 10478);
            mRequestEvent.setStringValue("prod_account", accno);
            mRequestEvent.setStringValue("prodta_no", key);
            mRequestEvent.setStringValue("prod_code", operinfo);
            mRequestEvent.setStringValue("prodcash_balance", "10");
            MacsRequests.sendBusiness(mRequestEvent, mHandler);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the register button passes this test; a tap on the check box just toggles it
        // through the default CheckBox behaviour.
        if (v.getId() != R.id.agreed_check_box && v.getId() == R.id.register_btn) {
			/* 验证是否接受协议 */
            if (!agreeBtn.isChecked()) {
                new BottomToastDialog(this, "请勾选\"我已阅读并同意说明书\"")
                        .show();
            } else {
                // Blocks repeat taps while the check chain and request are in flight; defeatToast,
                // mHandler and errorResult each re-enable it.
                registerBtn.setClickable(false);
                // The helper and its callbacks are built on the first tap and reused, so later
                // taps restart the same chain through start().
                if (cashOpenHelper == null) {
                    cashOpenHelper = new HtzqCashOpenHelper(this, HtzqFundYieldHelp.getInstance().getFundCode(), new HtzqCashOpenHelper.CashOpenInterface() {

                        @Override
                        public void verifyRiskMatchingPass() {
                            cashOpenHelper.checkEtcContract();
                        }

                        @Override
                        public void verifyEtcContractPass() {
                            cashOpenHelper.queryAgreementStatus();
                        }

                        @Override
                        public void pass(String prodCode, String taNo, String account, String optType, String authType) {
                            // Argument order is remapped here: account becomes accno, TA number
                            // becomes key and product code becomes operinfo.
                            prodCashAccountReg(account, taNo, prodCode, optType, authType);
                        }

                        @Override
                        public void defeatToast(String errInfo) {
                            // A failed check ends the chain, so the button is unlocked here; a
                            // blank message shows no toast.
                            registerBtn.setClickable(true);
                            if (!CommonUtils.isBlank(errInfo)) {
                                CommonUtils.showToast(errInfo);
                            }

                        }
                    });
                }
                // Starts the first check; the remaining steps run only as each callback above
                // fires.
                cashOpenHelper.start();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent response = (INetworkEvent) msg.obj;
            byte[] bytes = response.getMessageBody();
            int funId = response.getFunctionId();
            // Unlocked before the function id is read, so a reply with any id, handled or not,
            // frees the button.
            registerBtn.setClickable(true);
            switch (funId) {
                // Function ids 10478 and 7475 share this branch, and 10480 below repeats the same
                // handling, so both request kinds show identical dialogs. A non-empty error info
                // in the parsed reply means failure.
                case 10478:
                case 7475:
                    EntrustRequest mRequestEvent = new EntrustRequest(bytes);
                    if (!TextUtils.isEmpty(mRequestEvent.getErrorInfo())) {
                        new ToastDialog(HtzqCashHomeActivity.this, "开通失败", R.drawable.fail_bg, null).show();
                    } else {
                        new ToastDialog(HtzqCashHomeActivity.this, "开通成功", R.drawable.success_bg, new ToastDialogCallBack() {
                            @Override
                            public void onOkClick() {
                                // Only OK on the success dialog marks the selected account as
                                // opened, routes to the next trade page and finishes this one, so
                                // back navigation skips the opening page.
                                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashOpenStatus("true");
                                TradeActivityRouter.openTradeActivity(HtzqCashHomeActivity.this,
                                        "1-21-17-17", null);
                                finish();
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show();
                    }
                    break;
                case 10480:
                    mRequestEvent = new EntrustRequest(bytes);
                    if (!TextUtils.isEmpty(mRequestEvent.getErrorInfo())) {
                        new ToastDialog(HtzqCashHomeActivity.this, "开通失败", R.drawable.fail_bg, null).show();
                    } else {
                        new ToastDialog(HtzqCashHomeActivity.this, "开通成功", R.drawable.success_bg, new ToastDialogCallBack() {
                            @Override
                            public void onOkClick() {
                                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashOpenStatus("true");
                                TradeActivityRouter.openTradeActivity(HtzqCashHomeActivity.this,
                                        "1-21-17-17", null);
                                finish();
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show();
                    }
                    break;
            }
        }

        @Override
        protected void netWorkError(INetworkEvent response) {
            // Dismisses the progress dialog and unlocks the button before the toast. An exception
            // while reading the error text is only logged, and the page stays usable.
            this.errorResult();
            try {
                if (response.getErrorInfo().trim().length() != 0) {
                    CommonUtils.showToast(response.getErrorInfo());
                }
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }

        @Override
        public void errorResult() {
            dismissProgressDialog();
            registerBtn.setClickable(true);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    String fundCode = HtzqFundYieldHelp.getInstance().getFundCode();
                    ArrayList<FundInfo> fundList = HtzqFundYieldHelp.getInstance().getYieldList(fundCode);
                    if (fundList != null && fundList.size() > 0) {
                        // The last list entry is taken as the current one, for example index 2 of
                        // three entries; its getAllotAmount value is formatted to three decimals
                        // and given a percent sign.
                        FundInfo fundInfo = fundList.get(fundList.size() - 1);

                        nhReturn.setText(TradeUtils.formatThreeDecimals(fundInfo.getAllotAmount()) + "%");
                    } else {
                        // A null or empty list shows "--" instead of a rate.
                        nhReturn.setText("--");
                    }
                    break;

                default:
                    break;

            }

        }

    };

    @Override
    protected void onResume() {
        super.onResume();

    }
}
