/*
 * Screen for opening, closing and resizing a cash-management product tied to the fund code and
 * fund company that FundYieldManager holds. Broker-variant flags pick the path: variant 3 sends
 * EntrustRequest packets (function ids 10478–10481), while other variants use a fund query, a
 * holder-status query, a share transfer and an OfcashRequest. Every reply comes back through
 * mHandler, which dispatches on function id, updates the checkbox through setStatus and re-queries
 * the account after each open, close or modify. Opening runs in order: holder-status query, then
 * eligibility check, then the amount dialog, then the confirmation dialog, then submit.
 */
package com.wellebex.cash.htzqxjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundShareTransfer;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.help.FundYieldManager;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcess;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

public class CashSettingActivity extends AbstractTradeActivity {

    /**
     * Latest variant-3 account reply (id 10481); null until the first reply arrives. submit reads
     * prod_account from it on variant 3, so opening there needs a prior query reply.
     */
    private EntrustRequest query10481;

    /**
     * Latest reply parsed under id 7470. cancel reads fund_company, fund_code, stock_account and
     * trans_account from its current row to build the share transfer.
     */
    private FundQueryRequest query7470;
    /**
     * Holder status after mapping: "0" when the raw value is "0", "1" for "b" or "c", otherwise
     * "". It stays "" until a 7414 reply arrives, and on variant 5 an empty value blocks opening.
     * submit sends it as the Ofcash status.
     */
    private String holder_status = "";

    private CheckBox prodStatus;
    private TextView amount;
    /**
     * Trimmed amount typed into the edit dialog. submit and sendModPacket send it as
     * prodcash_balance, and it is reset to "" after each 10481 or 10480 reply.
     */
    private String toggleAmount;
    /**
     * Dialog built by the latest showEditDialog call; each new call replaces it, and its button
     * listener dismisses it.
     */
    private Dialog dialog;

    private TextView des;

    /**
     * Rebuilt on every doEligProcess call; its continue callback leads into submitConfirm.
     */
    private StockEligPrincipleProcess stockEligPrincipleProcess;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View
                .inflate(context, R.layout.cash_setting_activity,
                        getMainLayout());
    }

    /**
     * Fills in the fund code and name, switches the layout for variant 6, wires the listeners, and
     * then starts the first account query, whose reply sets the real checkbox state.
     */
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        ((TextView) findViewById(R.id.cash_setting_code)).setText(FundYieldManager.getInstance().getFundCode());
        ((TextView) findViewById(R.id.cash_setting_name)).setText(FundYieldManager.getInstance().getFundName());


        //差异化标志
        if(CommonUtils.isBrokerVariant6()) {
            findViewById(R.id.xsd_tis).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.cash_jine)).setText("保留金额");
            findViewById(R.id.setting_function).setVisibility(View.GONE);
            findViewById(R.id.new_setting_quota).setVisibility(View.VISIBLE);
        }
        prodStatus = (CheckBox) findViewById(R.id.prod_status);
        amount = (TextView) findViewById(R.id.toggle_amount);
        ImageView editAmountButton = (ImageView) findViewById(R.id.edit_amount_btn);
        des = (TextView) findViewById(R.id.des);

        // CheckBox toggles itself before onClick runs, so isChecked() reports the state the user
        // asked for. Both branches put the old state back, and only a later server reply (through
        // setStatus) changes the checkbox.
        prodStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user asked to open. Variant 3 goes straight to submitConfirm; other variants
                // first query the holder status, and that reply continues the flow in
                // doEligProcess.
                if (prodStatus.isChecked()) {
                    prodStatus.setChecked(false);
                    if(CommonUtils.isBrokerVariant3()){
                        submitConfirm();
                    }else{
                        queryOfHolderStatus(FundYieldManager.getInstance().getFundCompany());
                    }
                } else {
                    // The user asked to close. The checkbox stays checked unless the close
                    // succeeds and the re-query reports it closed.
                    prodStatus.setChecked(true);
                    cancel();
                }
            }
        });

        // Tapping either the amount text or the edit icon opens the amount dialog in modify mode,
        // which sends 10480 without a confirmation step.
        View.OnClickListener editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(false);
            }
        };
        amount.setOnClickListener(editClickListener);
        editAmountButton.setOnClickListener(editClickListener);

        initData();
    }

    /**
     * Does nothing when the fund code or company is empty. Otherwise it runs the eligibility check
     * for that fund, and goEntruest moves on to submitConfirm; cancelling the check does nothing.
     */
    private void doEligProcess() {
        if (TextUtils.isEmpty(FundYieldManager.getInstance().getFundCode()) || TextUtils.isEmpty(FundYieldManager.getInstance().getFundCompany())) {
            return;
        }
        stockEligPrincipleProcess = new StockEligPrincipleProcess(this, new ContinueEntruest() {

            @Override
            public void goEntruest() {
                submitConfirm();
            }

            @Override
            public void cancleElig() {

            }
        });
        EligibilityInfo eligibilityInfo = new EligibilityInfo(false, 1, FundYieldManager.getInstance().getFundCode(), FundYieldManager.getInstance().getFundCompany());
        stockEligPrincipleProcess.start(eligibilityInfo);
    }

    private void initData() {
        sendAccountQuery();
    }

    /**
     * The reply is handled in mHandler under id 7414, which maps ofholder_status and then calls
     * doEligProcess.
     */
    private void queryOfHolderStatus(String fund_company) {
        FundAccountModifyRequest fundAccountModifyRequest =
                new FundAccountModifyRequest();
        fundAccountModifyRequest.setStringValue("fund_company", fund_company);
        MacsRequests.sendBusiness(fundAccountModifyRequest, mHandler);
    }

    /**
     * && binds tighter than ||, so the dialog appears when either query result exists and has
     * rows. If neither does, nothing happens and the checkbox stays checked.
     */
    private void cancel() {
        if (query7470 != null && query7470.getRowCount() > 0 || query10481 != null
                && query10481.getRowCount() > 0) {
            DialogUtils.showSelectDialog(this,
                    "提示",
                    "关闭现金宝功能后，账户余额将不再享受自动理财收益，请确认是否关闭。",
                    "取消", new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Variant 3 sends a bare 10479 request. Other variants build a share
                            // transfer from query7470's current row. Both replies reach mHandler's
                            // close branch.
                            if(CommonUtils.isBrokerVariant3()){
                                MacsRequests.sendBusiness(new EntrustRequest(
                                        103, 10479), mHandler);
                            }else{
                                FundShareTransfer fundShareTransfer = new FundShareTransfer();
                                fundShareTransfer.setFundCompany(query7470.getStringValue("fund_company"));
                                fundShareTransfer.setFundCode(query7470.getStringValue("fund_code"));
                                fundShareTransfer.setStockAccount(query7470.getStringValue("stock_account"));
                                fundShareTransfer.setTransAccount(query7470.getStringValue("trans_account"));
                                MacsRequests.sendBusiness(fundShareTransfer, mHandler);
                            }
                        }
                    });
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "设置";
    }

    /**
     * One handler serves every request on this screen; each branch parses the body into the
     * matching request type and picks its action by function id.
     */
    private HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            final int functionId = event.getFunctionId();
            byte[] messageBody = event.getMessageBody();
            // Close reply (7476 or 10479). It fails only when the error number is neither "0" nor
            // empty. On success the selected account's cash-open flag is set to "false". In both
            // cases the account is queried again.
            if (functionId == 7476 || functionId == 10479) {
                EntrustRequest cancelRequest = new EntrustRequest(messageBody);
                String errorNo = cancelRequest.getErrorNo();
                if (!"0".equals(errorNo) && !"".equals(errorNo)) {
                    new ToastDialog(CashSettingActivity.this, cancelRequest.getErrorInfo(),
                            R.drawable.fail_bg, null).show();
                } else {
                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashOpenStatus("false");
                    new ToastDialog(CashSettingActivity.this, "注销成功",
                            R.drawable.success_bg, null).show();
                }
                sendAccountQuery();
            } else if (functionId == 7470) {
                // Scans the rows for one whose fund code equals the configured code and stops at
                // the first match. For example, rows with codes A and B and configured code B give
                // open = true. No rows gives false.
                query7470 = new FundQueryRequest(messageBody);
                if (query7470.getRowCount() > 0) {
                    query7470.rewind();
                    boolean isOpen = false;
                    while (query7470.moveToNext()) {
                        String fundCode = query7470
                                .getFundCode();
                        if (fundCode.equals(FundYieldManager
                                .getInstance()
                                .getFundCode())) {
                            isOpen = true;
                            break;
                        }
                    }
                    setStatus(isOpen);
                } else {
                    setStatus(false);
                }
            } else if (functionId == 10481) {
                // A prodcashacct_status of "0" counts as open. The balance is shown from the first
                // row, and any pending amount is cleared.
                query10481 = new EntrustRequest(messageBody);
                if (query10481.getRowCount() > 0) {
                    boolean isOpen = "0".equals(query10481
                            .getStringValue("prodcashacct_status"));
                    amount.setText(query10481.getStringValue("prodcash_balance"));
                    setStatus(isOpen);
                } else {
                    setStatus(false);
                }
                toggleAmount = "";
            } else if (functionId == 7475 || functionId == 10478) {
                EntrustRequest openReq = new EntrustRequest(messageBody);
                String errorNo = openReq.getErrorInfo();
                if (!TextUtils.isEmpty(errorNo)) {
                    new ToastDialog(CashSettingActivity.this, openReq.getErrorInfo(),
                            R.drawable.fail_bg, null).show();
                } else {
                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setCashOpenStatus("true");
                    new ToastDialog(CashSettingActivity.this, "开通成功",
                            R.drawable.success_bg, null).show();
                }
                sendAccountQuery();
            } else if (functionId == 7414) {
                FundAccountModifyRequest fundAccountModifyRequest =
                        new FundAccountModifyRequest(messageBody);
                String holderStatus =
                        fundAccountModifyRequest
                                .getStringValue("ofholder_status");
                if (holderStatus.equals("0")) {
                    holder_status = "0";
                } else if (holderStatus.equals("b")
                        || holderStatus.equals("c")) {
                    holder_status = "1";
                } else {
                    holder_status = "";
                }

                doEligProcess();
            } else if (functionId == 10480) {
                EntrustRequest openReq = new EntrustRequest(messageBody);
                String errorNo = openReq.getErrorInfo();
                if (!TextUtils.isEmpty(errorNo)) {
                    new ToastDialog(CashSettingActivity.this, openReq.getErrorInfo(),
                            R.drawable.fail_bg, null).show();
                } else {
                    new ToastDialog(CashSettingActivity.this, "修改成功",
                            R.drawable.success_bg, null).show();
                }
                toggleAmount = "";
                sendAccountQuery();
            }
        }

        @Override
        public void errorResult() {

        }

    };


    /**
     * Variant 3 sends 10478 with prod_account from query10481, the fund company as prodta_no, the
     * fund code and the typed amount. Other variants send an Ofcash request with balance "0", the
     * mapped holder status and empty account fields, so toggleAmount is not used there.
     */
    private void submit() {
        if(CommonUtils.isBrokerVariant3()){
            EntrustRequest req = new EntrustRequest(103, 10478);
            req.setStringValue("prod_account", query10481.getStringValue("prod_account"));
            req.setStringValue("prodta_no", FundYieldManager.getInstance().getFundCompany());
            req.setStringValue("prod_code", FundYieldManager.getInstance().getFundCode());
            req.setStringValue("prodcash_balance", toggleAmount);
            MacsRequests.sendBusiness(req, mHandler);
        }else{
            OfcashRequest ofcashRequest = new OfcashRequest();
            ofcashRequest
                    .setFundCode(FundYieldManager
                            .getInstance().getFundCode());
            ofcashRequest.setOfcashBalance("0");
            ofcashRequest.setOfcashStatus(holder_status);

            ofcashRequest
                    .setFundCompany(FundYieldManager
                            .getInstance()
                            .getFundCompany());
            ofcashRequest.setStockAccount("");
            ofcashRequest.setTransAccount("");
            MacsRequests.sendBusiness(ofcashRequest, mHandler);
        }
    }

    /**
     * Runs its gates in order and returns early when the fund code or company is empty. On variant
     * 5 with no holder status it routes to fund account opening. If the variant is not 3 and the
     * account lacks the e-signature right, it routes to the agreement screen. Only when both gates
     * pass does the amount dialog open in opening mode.
     */
    private void submitConfirm(){
        if (TextUtils.isEmpty(FundYieldManager.getInstance().getFundCode()) || TextUtils.isEmpty(FundYieldManager.getInstance().getFundCompany())) {
            return;
        }

        if (CommonUtils.isBrokerVariant5() && holder_status.equals("")) {
            // 没有基金公司账户时先去开户
            DialogUtils.showAlertDialog(this, "提示!",
                    "您尚未开通该基金代码对应的基金公司账户，请您先开通！", "点击前往", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("next_activity_id", "1-21-5-15");
                            intent.putExtra("title", "基金开户");
                            intent.putExtra("titleName", "1-21-17");
                            intent.putExtra("finish", true);
                            TradeActivityRouter.openTradeActivity(CashSettingActivity.this, "1-21-5-15", intent);
                            dialog.dismiss();
                        }
                    });
            return;
        } else if (!CommonUtils.isBrokerVariant3() && !hasEAuthority()) {
            DialogUtils.showAlertDialog(this, "提示!",
                    "您尚未签署电子签名约定书，请您先签署电子签名约定书！", "点击前往", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("next_activity_id", "1-21-15-8");
                            intent.putExtra("title", "电子签名约定书");
                            intent.putExtra("finish", true);
                            TradeActivityRouter.openTradeActivity(CashSettingActivity.this, "1-21-15-8", intent);
                            dialog.dismiss();
                        }
                    });
        } else {
            showEditDialog(true);
        }
    }

    /**
     * isOpenOrEdit true is the opening path (amount, then confirmation, then submit); false sends
     * the modify packet straight away. The dialog is centred and 40dp narrower than the screen.
     */
    private void showEditDialog(final boolean isOpenOrEdit) {
        DialogHelper.DialogParams params = new DialogHelper.DialogParams();
        params.width = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(40.0F);
        params.gravity = Gravity.CENTER;
        params.contentView = LayoutInflater.from(this).inflate(R.layout.cash_edit_amount_dialog, null);
        final EditText amountET = (EditText) params.contentView.findViewById(R.id.et_cash_amount);
        Button changeButton = (Button) params.contentView.findViewById(R.id.btn_cash_amount_change);

        ImageButton closeButton = (ImageButton) params.contentView.findViewById(R.id.btn_close);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_cash_amount_change) {
                    // Only whitespace is trimmed; the amount is not validated before it is sent.
                    toggleAmount = amountET.getText().toString().trim();
                    dialog.dismiss();
                    if (isOpenOrEdit) {
                        showConfirmDialog();
                    } else {
                        sendModPacket();
                    }
                } else if (v.getId() == R.id.btn_close) {
                    dialog.dismiss();
                }
            }
        };
        changeButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        dialog = DialogHelper.createDialog(this, params);
        dialog.show();
    }

    /**
     * "确认" runs mAgreeBtnClickListener, which dismisses the dialog and calls submit; "取消" only
     * dismisses it.
     */
    private void showConfirmDialog() {
        DialogUtils.showSelectDialog(this, "提示",
                "您即将开通现金宝功能，享受股票账户余额自动理财，是否确认开通？",
                "取消", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, "确认", mAgreeBtnClickListener);
    }

    private CommonSelectDialog.OnDialogClickListener mAgreeBtnClickListener =
            // 确认
            new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    submit();
                }
            };

    /**
     * True when the account's client_rights is non-empty and contains the configured tag as a
     * substring. For example, rights "ABe" with tag "e" gives true.
     */
    private boolean hasEAuthority() {
        String rightCode = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("client_rights");
        String rightTag = AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_right_tag");

        return !CommonUtils.isEmptyText(rightCode) && rightCode.contains(rightTag);
    }

    /**
     * Variant 3 asks for the 10481 account record. Other variants query funds filtered by the
     * configured fund code. Either reply drives setStatus in mHandler.
     */
    private void sendAccountQuery() {
        if(CommonUtils.isBrokerVariant3()){
            MacsRequests.sendBusiness(new EntrustRequest(103, 10481)
                    , mHandler);
        }else{
            FundQueryRequest request = new FundQueryRequest();
            request.setFundCode(FundYieldManager.getInstance().getFundCode());
            MacsRequests.sendBusinessWith(request, mHandler, true);
        }
    }
    /**
     * Sends 10480 with status "0" and the typed amount. Its reply clears the amount and re-queries
     * the account.
     */
    private void sendModPacket() {
        EntrustRequest req = new EntrustRequest(103, 10480);
        req.setStringValue("prodcash_status", "0");
        req.setStringValue("prodcash_balance", toggleAmount);

        MacsRequests.sendBusiness(req, mHandler);
    }

    /**
     * Only variant 5 and variant 3 change the description text; other variants leave it as it is,
     * and every variant sets the checkbox. On variant 5 while open, a clickable underlined "预约取现"
     * span opens CashTakeMoneyActivity. LinkMovementMethod is needed because without it the span
     * does not receive clicks.
     */
    private void setStatus(boolean isExpand) {
        if(CommonUtils.isBrokerVariant5()) {
            if (!isExpand) {
                des.setText(
                                // 提示
                                "注：您股票账户内的资金不再参与现金宝理财。（T日15点前关闭，资金T+1日可用可取");
            } else {
                des.setText(
                                // 提示
                                "开通现金宝后，账户内的每日闲置资金将全部参与到现金宝业务中；现金宝业务开通和关闭随时调整：T日15点前修改，T+1日生效； 参与现金宝业务的资金需要");
                SpannableString spannPart = new SpannableString("预约取现");
                spannPart.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color._328deb));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(CashSettingActivity.this, CashTakeMoneyActivity.class);
                        startActivity(intent);
                    }

                }, 0, "预约取现".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                des.append(spannPart);
                des.append("，仅T＋1可取");
                des.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }else if(CommonUtils.isBrokerVariant3()){
            des.setText(getResources().getText(R.string.cast_setting_des_sx));
        }

        prodStatus.setChecked(isExpand);
    }
}
