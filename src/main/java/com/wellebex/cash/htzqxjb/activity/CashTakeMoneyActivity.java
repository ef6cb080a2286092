/*
 * Books a cash withdrawal from the fund held by FundYieldManager, in either automatic or normal
 * mode. On page init, initData picks the mode and queryEnableAmount asks the server for the
 * available amount. Every reply goes to mHandler, which dispatches on the function id and fills
 * the shared fields enableSell, prodTaNo, transAccount and query7413. The submit button validates
 * the input. In automatic mode it opens a password dialog; its OK button sends a 7501 check, and a
 * successful reply calls submit. A successful redemption reply triggers a fresh query of the
 * available amount.
 */
package com.wellebex.cash.htzqxjb.activity;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.common.busi.trade.cash.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.help.FundYieldManager;
import com.wellebex.cash.htzqxjb.view.PasswordInputView;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.views.indicator.OnTabChangeListener;
import com.wellebex.winner.trade.views.indicator.TabPageIndicator;

public class CashTakeMoneyActivity extends AbstractTradeActivity implements View.OnClickListener {

    private EditText enableAmount;
    private MySoftKeyBoard mySoftKeyBoard;
    /**
     * Last available amount from the server, replaced by "0" when the reply is empty; it stays ""
     * until the first reply arrives.
     */
    private String enableSell = "";
    /**
     * Set only in initData; it controls tab visibility, the password step and whether auto_trans
     * is sent.
     */
    private boolean isSupportAuto = false;
    /**
     * True while the automatic tab is selected; it starts true when auto cash is supported and the
     * tab listener toggles it.
     */
    private boolean cashType = false;
    private TextView cashRuleTV;

    /**
     * prodTaNo and transAccount come only from the 10486 reply and are passed to prodCashRedeem;
     * they stay null until that reply arrives.
     */
    private String prodTaNo;
    private String transAccount;
    /**
     * Fund info from the 7413 reply; the non-auto redeem and the re-query after a redemption read
     * its fund company and code.
     */
    private FundInfoQuery query7413;
    /**
     * Set in createDialog and cleared after a successful password check.
     */
    private Dialog passwordDialog;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.cash_take_money_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        TextView fundCode = (TextView) findViewById(R.id.cash_take_money_code);
        fundCode.setText(FundYieldManager.getInstance().getFundCode());

        TextView fundName = (TextView) findViewById(R.id.cash_take_money_name);
        fundName.setText(FundYieldManager.getInstance().getFundName());

        cashRuleTV = (TextView) findViewById(R.id.cash_rule_tv);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.cash_indicator);

        enableAmount = (EditText) findViewById(R.id.ET_enable_num);
        mySoftKeyBoard = new MySoftKeyBoard(this, 0);
        mySoftKeyBoard.bindEditText(enableAmount);
        findViewById(R.id.TV_get_all).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        // initData must run before the isSupportAuto test below, because it is what sets the flag.
        initData();

        if (isSupportAuto) {
            indicator.setVisibility(View.VISIBLE);
            cashRuleTV.setText(getResources().getText(R.string.cash_auto_take_rule));
            String[] tabTitles = {"自动取现", "普通取现"};
            indicator.setSomeParam(new OnTabChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Positions outside the two titles are ignored, so cashType keeps its value.
                    if (position < 0 || position > tabTitles.length - 1) {
                        return;
                    } else if (position == 0) {
                        cashRuleTV.setText(getResources().getString(R.string.cash_auto_take_rule));
                        cashType = true;
                    } else if (position == 1) {
                        cashRuleTV.setText(getResources().getString(R.string.cash_normal_take_rule));
                        cashType = false;
                    }
                }
            }, null, null, tabTitles, tabTitles.length, this);
        } else {
            indicator.setVisibility(View.GONE);
            cashRuleTV.setText(getResources().getText(R.string.cash_normal_take_rule));
        }
        // The query runs after the views are bound, because the reply handler writes the hint into
        // enableAmount.
        queryEnableAmount();
    }

    private void initData() {
        // When neither check is true, isSupportAuto keeps its false default and cashType stays
        // false.
        if (CommonUtils.isAutoCashSupported()) {    //判断支持自动取现
            isSupportAuto = true;
            cashType = true;
        } else if (CommonUtils.isOnlyNormalCashSupported()) {   //判断是否只支持普通取现
            isSupportAuto = false;
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "预约取现";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TV_get_all) {
            // Fills the field with the whole available amount and puts the caret at the end; it
            // does nothing before the first amount reply.
            if (!CommonUtils.isEmptyText(enableSell)) {
                enableAmount.setText(enableSell);
                enableAmount.setSelection(enableSell.length());
            }
        } else if (v.getId() == R.id.submit_btn) {
            if (check()) {
                mySoftKeyBoard.closeKeyboard();
                // Only the automatic tab needs the password step. The normal tab, or a build
                // without auto support, submits at once.
                if (isSupportAuto && cashType) {
                    createDialog();
                } else {
                    submit();
                }
            }
        }
    }

    private void submit() {
        String num = enableAmount.getText().toString();
        // Guards the path where submit is reached after password verification, which does not run
        // check again.
        if (CommonUtils.isEmptyText((CharSequence) num)) {
            CommonUtils.showToast("取现金额必须大于0");
            return;
        }
        // The parse only validates the text; the original string num is what gets sent.
        try {
            Double.parseDouble(num);
        } catch (Exception e) {
            CommonUtils.showToast("取现金额输入错误");
            return;
        }
        // The progress dialog is closed at the top of hsHandleMessage or in errorResult.
        showProgressDialog();
        // Branches on CommonUtils.isAutoCashSupported, not on the cashType tab. With auto support,
        // both modes use 10483 and differ only by auto_trans.
        if (CommonUtils.isAutoCashSupported()) {
            prodCashRedeem(transAccount, FundYieldManager.getInstance().getFundCode(), prodTaNo, num);
        } else if (query7413 == null) {
            queryEnableAmount();
        } else {
            EntrustRequest redeemRequest = new EntrustRequest();
            redeemRequest.setFundCompany(query7413.getFundCompany());
            redeemRequest.setFundCode(query7413.getFundCode());
            redeemRequest.setAmount(num);
            MacsRequests.sendBusiness(redeemRequest, mHandler);
        }
    }

    private void queryProdCashShare(String producCode) {
        //开放式基金 普通取现：查询储蓄份额  10486
        DatasetBizPacket tradePacket = new DatasetBizPacket(103, 10486);
        tradePacket.setStringValue("prod_code", producCode);

        MacsRequests.sendBusiness(tradePacket, mHandler);
    }

    private void queryEnableAmount() {
        // Uses the same mode test as submit, so the amount query and the redeem request always
        // belong to the same product path.
        if (CommonUtils.isAutoCashSupported()) {
            queryProdCashShare(FundYieldManager.getInstance().getFundCode());
        } else {
            FundInfoQuery fundInfoQuery = new FundInfoQuery();
            fundInfoQuery.setStringValue("ofund_type", "m");
            fundInfoQuery.setFundCode(FundYieldManager.getInstance().getFundCode());
            MacsRequests.sendBusiness(fundInfoQuery, mHandler);
        }
    }

    private HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // Runs for every reply, including the 7413 reply that chains another request, so the
            // dialog may close before the chain ends.
            CashTakeMoneyActivity.this.dismissProgressDialog();
            INetworkEvent event = (INetworkEvent) msg.obj;
            byte[] packet = event.getMessageBody();
            int functionId = event.getFunctionId();
            // Stores the fund info, then sends an EnableAmountRequest for the same fund company
            // and code.
            if (functionId == 7413) { // 获取基金信息
                query7413 = new FundInfoQuery(packet);
                EnableAmountRequest eaReq = new EnableAmountRequest();
                eaReq.setFundCompany(query7413.getFundCompany());
                eaReq.setFundCode(query7413.getFundCode());
                MacsRequests.sendBusiness(eaReq, mHandler);
            } else if (functionId == 7472) { // 查询基金可用金额
                EnableAmountRequest entrustRequest = new EnableAmountRequest(packet);

                enableSell = entrustRequest.getEnableAmount();
                // An empty amount becomes "0", so the hint and the "get all" action always show a
                // number.
                if (CommonUtils.isEmptyText(enableSell)) {
                    enableSell = "0";
                }
                enableAmount.setHint("可取" + enableSell);
            } else if (functionId == 10486) {  //查询储蓄份额
                DatasetBizPacket tradePacket = new DatasetBizPacket(packet);

                enableSell = tradePacket.getStringValue("enable_amount");
                if (CommonUtils.isEmptyText(enableSell)) {
                    enableSell = "0";
                }
                enableAmount.setHint("可取\t" + enableSell);

                // These two values are kept for prodCashRedeem and are overwritten on each 10486
                // reply.
                prodTaNo = tradePacket.getStringValue("prodta_no");   //普通取现时传入
                transAccount = tradePacket.getStringValue("trans_account");   //普通取现时传入

            } else if (functionId == 7473 || functionId == 10483) { // 开放式基金 储蓄赎回
                DatasetBizPacket tradePacket = new DatasetBizPacket(packet);
                // Counts as success only when the error info is empty and error_num is empty or
                // "0". For example, error_num "0" with no info shows "预约成功", while a non-zero
                // error_num shows "预约失败".
                if (CommonUtils.isEmptyText(tradePacket.getErrorInfo()) && (CommonUtils.isEmptyText((CharSequence) tradePacket.getStringValue("error_num")) || "0".equals(tradePacket.getStringValue("error_num")))) {
                    ToastDialog toastDialog = new ToastDialog(CashTakeMoneyActivity.this, "预约成功", R.drawable.success_bg, null);
                    toastDialog.show();
                    //取现成功 重新查询储蓄可用
                    if (CommonUtils.isAutoCashSupported()) {
                        queryProdCashShare(FundYieldManager.getInstance().getFundCode());
                    } else {
                        EnableAmountRequest eaReq = new EnableAmountRequest();
                        eaReq.setFundCompany(query7413.getFundCompany());
                        eaReq.setFundCode(query7413.getFundCode());
                        MacsRequests.sendBusiness(eaReq, mHandler);
                    }
                } else {
                    ToastDialog toastDialog = new ToastDialog(CashTakeMoneyActivity.this, "预约失败", R.drawable.fail_bg, null);
                    toastDialog.show();
                }
                // The input is cleared after both success and failure.
                enableAmount.setText("");
            } else if (functionId == 7501) {     //验证交易密码
                DatasetBizPacket tradePacket = new DatasetBizPacket(packet);
                // On a failed check nothing is shown here; the dialog was already dismissed when
                // OK was clicked.
                if (tradePacket.getStringValue("error_num").equals("0") || CommonUtils.isEmptyText(tradePacket.getStringValue("error_num"))) {
                    if (CommonUtils.isEmptyText(tradePacket.getErrorInfo())) {
                        //密码验证成功后提交
                        passwordDialog = null;
                        submit();
                    }
                }
            }
        }

        @Override
        protected void netWorkError(INetworkEvent event) {
            // Closes the progress dialog first, so it is gone even if building the message throws.
            errorResult();
            try {
                // A non-blank error text is appended to the failure message. If only an error
                // number is present, a plain failure is shown. If both are empty, no toast
                // appears.
                if (event.getErrorInfo().trim().length() != 0) {
                    ToastDialog toastDialog = new ToastDialog(CashTakeMoneyActivity.this, "预约失败，" + event.getErrorInfo().trim(), R.drawable.fail_bg, null);
                    toastDialog.show();
                } else if (!CommonUtils.isEmptyText(event.getErrorNo())) {
                    ToastDialog toastDialog = new ToastDialog(CashTakeMoneyActivity.this, "预约失败", R.drawable.fail_bg, null);
                    toastDialog.show();
                }
            } catch (Exception e) {
                // Any exception while building the message is only logged, and the input is still
                // cleared below.
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
            enableAmount.setText("");
        }

        @Override
        public void errorResult() {
            CashTakeMoneyActivity.this.dismissProgressDialog();
        }
    };

    /**
     * 产品取现赎回
     */
    private void prodCashRedeem(String transAccount, String prodCode, String prodTaNo, String entrustAmount) {
        // The reply arrives in the 7473/10483 branch of mHandler.
        DatasetBizPacket tradePacket = new DatasetBizPacket(103, 10483);

        tradePacket.setStringValue("trans_account", transAccount);    //交易账号
        tradePacket.setStringValue("prod_code", prodCode);    //产品代码
        tradePacket.setStringValue("prodta_no", prodTaNo);
        tradePacket.setStringValue("entrust_amount", entrustAmount);  //委托金额

        // auto_trans is added only when auto is supported and the automatic tab is selected;
        // otherwise the field is left out of the packet.
        if (isSupportAuto && cashType) {
            tradePacket.setStringValue("auto_trans", "1");    //是否自动取现
        }

        MacsRequests.sendBusiness(tradePacket, mHandler);
    }

    /**
     * 自动取现前校验交易密码
     */
    private void AutoCheckPassword(String tradePassword) {
        // A successful 7501 reply makes mHandler call submit, which sends the actual withdrawal.
        DatasetBizPacket tradePacket = new DatasetBizPacket(103, 7501);

        tradePacket.setStringValue("trade_password", tradePassword);
        tradePacket.setStringValue("password_type", "1");

        MacsRequests.sendBusiness(tradePacket, mHandler);
    }

    /**
     * 校验
     */
    private boolean check() {
        boolean regular = false;

        String num = enableAmount.getText().toString();
        // validateBalance returns 0 for valid input; any other value is a string resource id that
        // is shown as a toast.
        int result = InputValidator.validateBalance(num);
        if (result != 0) {
            CommonUtils.showToastRes(result);
            regular = false;
        } else {
            regular = true;
        }

        return regular;
    }

    private void createDialog() {
        DialogHelper.DialogParams dp = new DialogHelper.DialogParams();
        // The dialog spans the screen width minus a 40dp margin.
        dp.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(40.0F);
        dp.gravity = Gravity.CENTER;
        dp.contentView = LayoutInflater.from(this).inflate(R.layout.cash_take_money_password_dialog, null);
        final PasswordInputView passwordInputView = (PasswordInputView) dp.contentView.findViewById(R.id.password_input_view);
        final Button okButton = (Button) dp.contentView.findViewById(R.id.password_ok_btn);
        // OK is enabled, and turns blue, only while the password view reports complete input.
        passwordInputView.setOnFinishListener(new PasswordInputView.OnFinishListener() {
            @Override
            public void setOnPasswordFinished(boolean isFinished) {
                okButton.setEnabled(isFinished);
                okButton.setTextColor(getResources().getColor(isFinished ? R.color._1098ED : R.color._9b9b9b));
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is sent before the dialog is dismissed. Its result arrives
                // asynchronously in mHandler.
                AutoCheckPassword(passwordInputView.getText().toString());

                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                }
            }
        });
        // passwordDialog is assigned before show, so the OK listener can dismiss it when clicked.
        passwordDialog = DialogHelper.createDialog(this, dp);
        passwordDialog.setCanceledOnTouchOutside(true);
        passwordDialog.show();

    }

}
