/*
 * Screen for managing a cash-wallet service tied to one fund: it shows the fund code and name and
 * the current retained balance, and lets the user cancel the service, flip the service switch and
 * edit the retained amount. On start it sends a client-info query (reply 415), a balance query
 * (10481) and a holdings query for the fund code (7470). Every reply arrives at the single
 * mHandler, which dispatches on function id and writes fields that the click handlers read later.
 * The holdings row in query7470 feeds both cancel paths, and the tip view created by the edit
 * dialog is filled by later 10610 or 7413 replies. Cancelling does nothing until a 7470 reply with
 * at least one row has arrived.
 */
package com.wellebex.cash.xinqianbao;


import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundShareTransfer;
import com.wellebex.armo.sdk.common.busi.trade2.OfcashRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundAccountModifyRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.xinqianbao.base.ListItemBase;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.OkAndCancelDialog;

/**
 * 新钱包设置界面
 */
public class NewWalletSettingActivity extends AbstractTradeActivity
{
    /**
     * Clicks undo the toggle's own flip at once, so its checked state changes only when a reply
     * succeeds: 7475 sets it on and 7476 sets it off.
     */
    private ToggleButton prodStatus;
    private TextView     newSettingQuotaTv, des, new_tips_tv;
    private TextView     newCancellation;
    /**
     * code is the fund code from the intent, never null after init. infoByParam holds
     * client_rights from the 415 reply. inforOrganProp is the selected account's organ prop, where
     * "1" selects the organisation-specific limits in the tip text.
     */
    private String       code, infoByParam, inforOrganProp;
    private Intent       intent;
    private ListItemBase listItemBase;
    /**
     * Parsed 7470 reply, left positioned on the row whose fund_code matches code. It stays null
     * until that reply arrives, and the cancel paths check for that.
     */
    private FundQueryRequest query7470;
    private FundInfoQuery query7413;
    /**
     * Trimmed amount typed in the edit dialog. It is sent as prodcash_balance in the 10480 request
     * and shown as the balance once that request succeeds.
     */
    private String        toggleAmount;
    /**
     * Holder status from the 7414 reply: "0" for status "0", "1" for "b" or "c", and "" for any
     * other value or before any reply.
     */
    private String        holder_status = "";
    /**
     * The edit dialog most recently built; its two buttons dismiss it through this field.
     */
    Dialog                dialog;
    ToastDialog           toastDialog;

    @Override
    protected void onSetContentView(Context context, ViewGroup container)
    {
        View.inflate(context, R.layout.new_wallet_setting_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage()
    {
        super.onWellebexInitPage();

        // Read once at init; the organ prop decides which limit fields the 7413 and 10610 replies
        // use.
        inforOrganProp = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOrganProp();
        intent = getIntent();
        // Used only by the edit-amount click, which supplies its new product code as prod_code in
        // the 10610 request.
        listItemBase = (ListItemBase) intent.getSerializableExtra("ListItemBase");
        prodStatus = (ToggleButton) findViewById(R.id.prod_status);
        newSettingQuotaTv = (TextView) findViewById(R.id.new_setting_quota_tv);
        newCancellation = (TextView) findViewById(R.id.new_cancellation);

        TextView fundCodeTv = (TextView) findViewById(R.id.new_fundCode);
        TextView fundNameTv = (TextView) findViewById(R.id.new_fundName);
        des = (TextView) findViewById(R.id.des);

        code = intent.getStringExtra("fundCode");
        // An absent fund code becomes "", so the row match in the 7470 reply can call code.equals
        // without a null check.
        if (CommonUtils.isEmptyText(code))
        {
            code = "";
        }
        fundCodeTv.setText(code);
        fundNameTv.setText(intent.getStringExtra("fundName"));
        // Shows the cancel link and the quota panel and hides the settings block, so this screen
        // always opens in quota mode.
        newCancellation.setVisibility(View.VISIBLE);
        findViewById(R.id.setting_function).setVisibility(View.GONE);
        findViewById(R.id.new_setting_quota).setVisibility(View.VISIBLE);

        newCancellation.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // OK builds a FundShareTransfer from the current query7470 row (fund company, fund
                // code, stock and trans account) and sends it; the reply comes back as 7476. If
                // the holdings reply is missing or empty, OK does nothing.
                new OkAndCancelDialog(NewWalletSettingActivity.this, "是否要注销新钱包服务？", "", "确定", new ToastDialogCallBack()
                {

                    @Override
                    public void onOkClick()
                    {
                        if (query7470 != null && query7470.getRowCount() > 0)
                        {
                            FundShareTransfer mFundShareTransfer = new FundShareTransfer();
                            mFundShareTransfer.setFundCompany(query7470.getStringValue("fund_company"));
                            mFundShareTransfer.setFundCode(query7470.getStringValue("fund_code"));
                            mFundShareTransfer.setStockAccount(query7470.getStringValue("stock_account"));
                            mFundShareTransfer.setTransAccount(query7470.getStringValue("trans_account"));
                            MacsRequests.sendBusiness(mFundShareTransfer, mHandler);
                        }
                    }

                    @Override
                    public void onCancelClick()
                    {

                    }

                    @Override
                    public void onDismiss()
                    {

                    }
                }, "取消", null).show();

            }
        });
        prodStatus.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // ToggleButton has already flipped before onClick runs, so isChecked() true means
                // the user tried to switch on. That case is reverted and a fund info query
                // (ofund_type "m", fund "000434") is sent, answered as 7413. Switching off is also
                // reverted and handed to cancel().
                if (prodStatus.isChecked())
                {
                    prodStatus.setChecked(false);
                    FundInfoQuery request = new FundInfoQuery();
                    request.setStringValue("ofund_type", "m");
                    request.setFundCode("000434");
                    MacsRequests.sendBusiness(request, mHandler);
                }
                else
                {
                    prodStatus.setChecked(true);
                    cancel();
                }
            }

        });
        findViewById(R.id.edit_amount_btn).setOnClickListener(amountClickListener);
        // Both queries are sent without waiting. Replies are matched by function id, so the order
        // in which they come back does not matter.
        query415();
        initData();
    }

    /**
     * 初始化查询
     */
    private void initData()
    {
        // 查询余额
        EntrustRequest entrustRequest = new EntrustRequest(103, 10481);
        // Balance query; its 10481 reply writes prodcash_balance into the quota text.
        MacsRequests.sendBusiness(entrustRequest, mHandler);
        FundQueryRequest fundQueryRequest = new FundQueryRequest();
        fundQueryRequest.setFundCode(code);
        // Holdings query for this fund code, answered as 7470.
        MacsRequests.sendBusinessWith(fundQueryRequest, mHandler, true);
    }

    /**
     * Single callback for every request on this screen. Each branch rebuilds the matching request
     * type from the reply body and reads fields from it.
     */
    HsHandler mHandler = new HsHandler()
    {
        @Override
        public void hsHandleMessage(Message msg)
        {
            INetworkEvent event = (INetworkEvent) msg.obj;
            int id = event.getFunctionId();
            byte[] data = event.getMessageBody();

            // Reply to a cancel. Success is an error number of "0" or empty; it marks the selected
            // account's new wallet as not opened.
            if (id == 7476)
            {
                FundShareTransfer mFundShareTransfer = new FundShareTransfer(data);
                // 返回码
                String retcode = mFundShareTransfer.getErrorNo();
                if ("0".equals(retcode) || "".equals(retcode))
                {
                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setNewWalletOpened("false");
                    toastDialog = new ToastDialog(NewWalletSettingActivity.this, "注销成功", R.drawable.success_bg, new ToastDialogCallBack()
                    {
                        @Override
                        public void onOkClick()
                        {
                            TradeActivityRouter.open(NewWalletSettingActivity.this, "1-21-73-1", null);
                            // Finishes NewWalletProfitActivity.newWalletProfitActivity while it is
                            // set (it is cleared on destroy). Both OK and dismiss forward to the
                            // same route, but only OK also finishes this screen.
                            if (NewWalletProfitActivity.newWalletProfitActivity != null)
                                NewWalletProfitActivity.newWalletProfitActivity.finish();
                            finish();
                        }

                        @Override
                        public void onCancelClick()
                        {
                        }

                        @Override
                        public void onDismiss()
                        {
                            TradeActivityRouter.open(NewWalletSettingActivity.this, "1-21-73-1", null);
                            if (NewWalletProfitActivity.newWalletProfitActivity != null)
                                NewWalletProfitActivity.newWalletProfitActivity.finish();
                        }
                    });
                    toastDialog.show();
                    // The switch is unchecked as soon as the success toast shows, before the user
                    // closes it.
                    prodStatus.setChecked(false);
                }
                else
                {
                    toastDialog = new ToastDialog(NewWalletSettingActivity.this, mFundShareTransfer.getErrorInfo(), R.drawable.fail_bg, null);
                    toastDialog.show();
                }
            }
            else if (id == 7470)
            {
                // The reply is stored before the scan, so cancel always sees the latest rows. When
                // no row matches code, the loop ends with the cursor on the last row.
                query7470 = new FundQueryRequest(data);
                // the paged reply's row of the wallet's product (its list puts its title rows first)
                for (int i = 0; i < query7470.getRowCount(); i++)
                {
                    query7470.setRowIndex(i);
                    if (code.equals(query7470.getStringValue("fund_code")))
                    {
                        break;
                    }
                }
            }
            else if (id == 7413)
            {
                query7413 = new FundInfoQuery(data);
                // On broker variant 6 the tip is built from this reply's fields: with organ prop
                // "1" the first and follow-up minimums come from minsize and mach_pace, otherwise
                // from open_share and person_pace. Other variants use the reply only to ask for
                // holder status.
                if (CommonUtils.isBrokerVariant6())
                {
                    String amount;
                    String tranAmount;
                    if (inforOrganProp.equals("1"))
                    {
                        amount = query7413.getStringValue("minsize");
                        tranAmount = query7413.getStringValue("mach_pace");
                    }
                    else
                    {
                        amount = query7413.getStringValue("open_share");
                        tranAmount = query7413.getStringValue("person_pace");
                    }
                    // new_tips_tv is assigned only in showEditDialog, so this line is skipped until
                    // the edit dialog has been built.
                    if (new_tips_tv != null)
                    {
                        new_tips_tv.setText("注：最低保留额度为1元，超过保留额度部分在每个交易日16点自动转入新钱包，首次参与新钱包服务的最低金额为人民币" + amount + "元，追加参与的最低金额为人民币" + tranAmount
                                + "元。");
                    }
                }
                else
                {
                    if (query7413.getRowCount() > 0)
                    {
                        // Sends a holder-status query for the fund company in this reply, answered
                        // as 7414.
                        queryOfHolderStatus(query7413.getFundCompany());
                    }
                }
            }
            else if (id == 7414)
            {
                FundAccountModifyRequest request = new FundAccountModifyRequest(data);
                String status = request.getStringValue("ofholder_status");
                // Maps the raw status to holder_status; for example "c" becomes "1" and "x"
                // becomes "".
                if (status.equals("0"))
                {
                    holder_status = "0";
                }
                else if (status.equals("b") || status.equals("c"))
                {
                    holder_status = "1";
                }
                else
                {
                    // 其他状态
                    holder_status = "";
                }
            }
            else if (id == 7475)
            {
                // Reply to opening the service. Unlike the other replies, success here means empty
                // error info, not a zero error number; it marks the wallet opened and checks the
                // switch.
                OfcashRequest ofcashRequest = new OfcashRequest(data);
                String message = ofcashRequest.getErrorInfo();
                if (TextUtils.isEmpty(message))
                {
                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setNewWalletOpened("true");
                    toastDialog = new ToastDialog(NewWalletSettingActivity.this, "开通成功", R.drawable.success_bg, null);
                    toastDialog.show();
                    prodStatus.setChecked(true);
                }
                else
                {
                    toastDialog = new ToastDialog(NewWalletSettingActivity.this, ofcashRequest.getErrorInfo(), R.drawable.fail_bg, null);
                    toastDialog.show();
                }
            }
            else if (id == 415)
            {
                ClientInfoRequest request = new ClientInfoRequest(data);
                infoByParam = request.getStringValue("client_rights");
            }
            else if (id == 10481)
            {
                EntrustRequest request = new EntrustRequest(data);
                // Shows the retained balance exactly as the server text gives it.
                newSettingQuotaTv.setText(request.getStringValue("prodcash_balance"));
            }
            else if (id == 10480)
            {
                // Reply to the quota change sent by sendModPacket. On success the label shows
                // toggleAmount, the value the user typed, not a value read from the reply.
                EntrustRequest request = new EntrustRequest(data);
                String retcode = request.getErrorNo();
                if ("0".equals(retcode) || "".equals(retcode))
                {
                    toastDialog = new ToastDialog(NewWalletSettingActivity.this, "修改成功", R.drawable.success_bg, null);
                    toastDialog.show();
                    newSettingQuotaTv.setText(toggleAmount);
                }
                else
                {
                    toastDialog = new ToastDialog(NewWalletSettingActivity.this, request.getErrorInfo(), R.drawable.fail_bg, null);
                    toastDialog.show();
                }

            }
            else if (id == 10610)
            {
                // Limits for the edit dialog's tip. Organisation accounts (organ prop "1") use
                // min_orgfapp_balance and org_lowlimit_balance2, others use min_perfapp_balance
                // and min_share2. The tip view is assigned by showEditDialog in the same click
                // that sends this request.
                EntrustRequest request = new EntrustRequest(data);
                String amount;
                String tranAmount;
                if (inforOrganProp.equals("1"))
                {
                    amount = request.getStringValue("min_orgfapp_balance");
                    tranAmount = request.getStringValue("org_lowlimit_balance2");
                }
                else
                {
                    amount = request.getStringValue("min_perfapp_balance");
                    tranAmount = request.getStringValue("min_share2");
                }
                new_tips_tv.setText("注：最低保留额度为1元，超过保留额度部分在每个交易日16点自动转入新钱包，首次参与新钱包服务的最低金额为人民币" + amount + "元，追加参与的最低金额为人民币" + tranAmount
                        + "元。");
            }
        }

        // Network errors are not reported to the user on this screen.
        @Override
        public void errorResult()
        {

        }

    };
    /**
     * Edit click: it requests the limits for the product, then opens the dialog at once, and the
     * 10610 reply fills in the tip afterwards.
     */
    View.OnClickListener amountClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            EntrustRequest request = new EntrustRequest(10610);
            request.setStringValue("prod_code", listItemBase.getNewProdCode());
            MacsRequests.sendBusiness(request, mHandler);
            showEditDialog();
        }

    };

    /**
     * Client-info request; its 415 reply stores client_rights in infoByParam.
     */
    private void query415()
    {
        ClientInfoRequest clientInfoRequest = new ClientInfoRequest();
        MacsRequests.sendBusiness(clientInfoRequest, mHandler);
    }

    /**
     * Called when the user turns the switch off. It does nothing until query7470 has at least one
     * row. Then it shows a confirm dialog whose cancel button only dismisses it, while the confirm
     * button dismisses it and sends the same FundShareTransfer as the cancel link, answered as
     * 7476.
     */
    public void cancel()
    {
        if (query7470 != null && query7470.getRowCount() > 0)
        {
            String content = "关闭现金宝功能后，账户余额将不再享受自动理财收益，请确认是否关闭。";
            DialogUtils.showSelectDialog(this, "提示", content, "取消", new CommonSelectDialog.OnDialogClickListener()
            {
                @Override
                public void onClickListener(CommonSelectDialog dialog)
                {
                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                }
            }, "确定", new CommonSelectDialog.OnDialogClickListener()
            {
                @Override
                public void onClickListener(CommonSelectDialog dialog)
                {
                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                    FundShareTransfer mFundShareTransfer = new FundShareTransfer();
                    mFundShareTransfer.setFundCompany(query7470.getStringValue("fund_company"));
                    mFundShareTransfer.setFundCode(query7470.getStringValue("fund_code"));
                    mFundShareTransfer.setStockAccount(query7470.getStringValue("stock_account"));
                    mFundShareTransfer.setTransAccount(query7470.getStringValue("trans_account"));
                    MacsRequests.sendBusiness(mFundShareTransfer, mHandler);
                }
            });
        }
    }

    /**
     * 额度编辑对话框
     */
    private void showEditDialog()
    {
        DialogHelper.DialogParams params = new DialogHelper.DialogParams();

        // Dialog width is the screen width less 40 dp; for example a 1080 px screen where 40 dp is
        // 120 px gives 960 px.
        params.width = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(40.0F));
        params.gravity = Gravity.CENTER;
        params.contentView = LayoutInflater.from(this).inflate(R.layout.new_wallet_edit_amount_dialog, null);
        final EditText amountET = (EditText) params.contentView.findViewById(R.id.et_cash_amount);
        amountET.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Input rules: a lone "." or "0" and "00" are cleared, and "002" becomes "2". Each
                // setText runs this watcher again, and the resulting empty or single-digit text
                // matches no rule, so it stops there.
                String editable = s.toString();
                int len = editable.length();
                // 限制第一位不能直接输入 .
                if (len == 1 && editable.equals("."))
                {
                    amountET.setText("");
                }
                if (len == 1 && editable.equals("0"))
                {
                    amountET.setText("");
                }
                if (len == 2 && editable.equals("00"))
                {
                    amountET.setText("");
                }
                if (len == 3 && editable.equals("002"))
                {
                    amountET.setText("2");
                }
                // 限制小数点后只能输入两位
                int pos = editable.indexOf(".");
                // pos > 0 skips text that starts with "."; the single "." case is already cleared
                // above.
                if (pos > 0)
                {
                    // A third decimal digit is removed: "12.345" has pos 2 and 6 - 2 - 1 = 3
                    // digits after the point, so index 5 is deleted, leaving "12.34".
                    if ((s.length() - pos - 1) > 2)
                    {
                        s.delete(pos + 3, pos + 4);
                    }
                }
            }

        });
        Button rightBtn = (Button) params.contentView.findViewById(R.id.btn_cash_amount_change);
        ImageButton numEdit = (ImageButton) params.contentView.findViewById(R.id.btn_close);
        // Stored in the field so the 10610 and 7413 replies can write the tip. Each time the
        // dialog opens, the field is replaced with the new dialog's view.
        new_tips_tv = (TextView) params.contentView.findViewById(R.id.new_tips_tv);
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v.getId() == R.id.btn_cash_amount_change)
                {
                    // The trimmed text is kept for the success message and sent as it is.
                    toggleAmount = amountET.getText().toString().trim();

                    dialog.dismiss();
                    sendModPacket();
                }
                else if (v.getId() == R.id.btn_close)
                {
                    dialog.dismiss();
                }
            }
        };
        rightBtn.setOnClickListener(listener);
        numEdit.setOnClickListener(listener);
        // Each open builds a new dialog and replaces the field, so the buttons always dismiss the
        // newest one.
        dialog = DialogHelper.createDialog(this, params);
        dialog.show();
    }

    /**
     * 调用修改设置接口
     */
    private void sendModPacket()
    {
        // Quota change with prodcash_status "0" and the typed amount as prodcash_balance, answered
        // as 10480.
        EntrustRequest entrustRequest = new EntrustRequest(103, 10480);
        entrustRequest.setStringValue("prodcash_status", "0");
        entrustRequest.setStringValue("prodcash_balance", toggleAmount);
        MacsRequests.sendBusiness(entrustRequest, mHandler);
    }

    /**
     * 查询基金账户持有状态
     *
     * @param company 基金公司
     */
    private void queryOfHolderStatus(String company)
    {
        // Holder-status query by fund company, answered as 7414.
        FundAccountModifyRequest request = new FundAccountModifyRequest();
        request.setStringValue("fund_company", company);
        MacsRequests.sendBusiness(request, mHandler);
    }

}
