/*
 * Lets the user sign an agreement, and shows whether the logged-in account has already signed by
 * checking whether its cached client_rights contains the configured right tag. When the variant-4
 * check holds at init, needMark is set: a touch listener guards the checkbox, a countdown unlocks
 * submit, and submitting also sends a risk reminder. Submitting sends an AgreementRequest under
 * variant 4 and a ClientRightsRequest otherwise. Both replies arrive at hsHandler, which on
 * success sets isEnable to false; nothing sets it back to true.
 */
package com.wellebex.winner.etc;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade2.ClientRightsRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.agreement.AgreementRequest;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.lock.ProtectViewCountTimer;

public class FundEtcContractAgreementSignActivity extends AbstractTradeActivity
    implements View.OnClickListener
{

    private TextView status;
    private Button submit;
    /**
     * Turns false once the account is found signed or a signing succeeds. While it is false,
     * submit does nothing and the checkbox no longer changes the button.
     */
    private boolean isEnable = true;
    private boolean isCheck = true;
    /**
     * Set only when the variant-4 check holds. It turns on the countdown, the touch guard's unread
     * message and the risk reminder.
     */
    private boolean needMark=false;
    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup)
    {
        View.inflate(context, R.layout.fund_etc_agreement_sign_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage()
    {
        super.onWellebexInitPage();
        // needMark must be decided before loadViews, which reads it to choose whether to start the
        // countdown.
        if(CommonUtils.isBrokerVariant4()){
            needMark=true;
        }
        loadViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void loadViews()
    {
        status = (TextView) findViewById(R.id.agreement_status);
        TextView text = (TextView) findViewById(R.id.agreement_text);
        submit = (Button) findViewById(R.id.agreement_submit);
        CheckBox check = (CheckBox) findViewById(R.id.agreement_check);
        // Ticking the box enables submit and unticking disables it, but only while the page is
        // unsigned.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
     
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                if (isEnable)
                {
                    submit.setEnabled(isChecked);
                }
            }
        });
        if(CommonUtils.isBrokerVariant4()){
            // Returning true swallows the touch so the box cannot change. This happens when the
            // page is already signed, or when needMark is set and submit is currently disabled.
            check.setOnTouchListener(new View.OnTouchListener() {
                
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!isEnable)
                    {
                        CommonUtils.showToast("您已签署");
                        return true;
                    }
                    else if(needMark && !submit.isEnabled()){
                        CommonUtils.showToast("您还未阅读上述内容");
                        return true;
                    }
                    return false;
                }
            });
        }
        submit.setOnClickListener(this);
        // Submit starts disabled. It is enabled by the checkbox or, with needMark, when the
        // countdown finishes.
        submit.setEnabled(false);
        text.setText(AppConfigManager.getInstance().getParamConfig().getString("etc_agreement_doc_details"));
        // The signed state comes from the cached account params, not from a query. A null or empty
        // value counts as unsigned.
        String client_rights = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount()
                .getParams().get("client_rights");
        // 该字段表示查询到的协议签署信息
        if (!CommonUtils.isEmptyText((CharSequence) client_rights)
                && client_rights.contains(AppConfigManager.getInstance().getParamConfig()
                        .getString("etc_agreement_right_tag")))
        {
            status.setText("已签署");
            isEnable = false;
            // A signed account sees a one-button dialog. Submit stays disabled, since the checkbox
            // listener ignores changes once isEnable is false.
            DialogUtils.showDialog(this, "已签署", "约定书已签署", new CommonSelectDialog.OnDialogClickListener() {

                @Override
                public void onClickListener(CommonSelectDialog dialog)
                {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            status.setText("未签署");
            // 签署按钮倒计时（默认10秒）
            if(needMark){
                int freezeSecond = 10;
                String configParams = AppConfigManager.getInstance().getParamConfig()
                        .getString("eligbility_protocol_company_and_freezetime");
                // Reads the seconds from the second "|"-separated part, after its "=". For
                // example, "x|freeze=15" gives 15 and a 15000 ms countdown. With fewer than two
                // parts, or on any parse failure (which is swallowed), the value stays 10.
                if (!TextUtils.isEmpty(configParams)) {
                    try {
                        final String[] parts = configParams.split("\\|");
                        if (parts.length > 1) {
                            String part = parts[1];
                            freezeSecond = Integer.valueOf(part.split("=")[1]);
                        }
                    } catch (Exception e) {
                    }
                }
                // Ticks every 1000 ms. The button text followed by a "(%sS)" placeholder is passed
                // as the label format, and the finish callback enables submit.
                new ProtectViewCountTimer(submit, true, freezeSecond * 1000, 1000L,
                        new ProtectViewCountTimer.CountTimerFinishCallback() {
                            @Override
                            public void onSuccess() {
                                submit.setEnabled(true);
                            }
                        }, submit.getText() + "（%sS）").start();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.agreement_submit)
        {
            // The risk reminder is sent right after the signing request, without waiting for its
            // reply.
            submit();
            if(needMark){
                TradeRequests.sendRiskRemind("[604]电子签名约定书签署",hsHandler);
            }
        }
    }

    private void submit()
    {
        if (isEnable)
        {
            showProgressDialog();
            // The variant check is evaluated again here rather than reading needMark. Variant 4
            // sends agreement type "e"; other variants send the configured right tag as client
            // rights.
            if(CommonUtils.isBrokerVariant4()){
                AgreementRequest request = new AgreementRequest();
                request.setAgreeType("e");
                MacsRequests.sendBusiness(request, hsHandler);
            }else{
                ClientRightsRequest request = new ClientRightsRequest();
                request.setClientRights(AppConfigManager.getInstance().getParamConfig()
                        .getString("etc_agreement_right_tag"));
                MacsRequests.sendBusiness(request, hsHandler);
            }

        }
    }
    
    /**
     * Shared by the signing requests and the risk reminder. Each reply dismisses the progress
     * dialog, and ids other than 207 and 28498 get no further handling.
     */
    private HsHandler hsHandler = new HsHandler()
    {
        @Override
        public void hsHandleMessage(Message msg)
        {
            dismissProgressDialog();
            INetworkEvent event = (INetworkEvent) msg.obj;
            byte[] data = event.getMessageBody();
            int id = event.getFunctionId();
            // Error number "0" is success; anything else shows the error text. A 28498 reply
            // without an error number is a success too.
            if (id == 207)
            {
                ClientRightsRequest request = new ClientRightsRequest(data);
                if (!"0".equals(request.getErrorNo()))
                {
                    DialogUtils.showMessage(FundEtcContractAgreementSignActivity.this, "签署失败,错误信息："
                            + request.getErrorInfo());
                }
                else
                {
                    // Success disables submit and marks the page signed, so later taps do nothing.
                    DialogUtils.showMessage(FundEtcContractAgreementSignActivity.this, "签署成功");
                    submit.setEnabled(false);
                    status.setText("已签署");
                    isEnable = false;
                    // Only under variant 5, and when the launching intent carries finish=true, is
                    // "e" appended to the cached client_rights before the page closes. Otherwise
                    // the page stays open and the cache is left as is.
                    if (CommonUtils.isBrokerVariant5()&&getIntent().getBooleanExtra("finish",
                            false))
                    {
                        String clientRight = AppConfigManager.getInstance().getTradeLoginConfig()
                                .getSelectedAccount().getParams().get("client_rights");
                        StringBuilder rights = new StringBuilder(clientRight == null ? "" : clientRight);
                        AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams()
                                .put("client_rights", rights.append("e").toString());
                        finish();
                    }
                }
            }else if(id == 28498){
                AgreementRequest request = new AgreementRequest(data);
                if (!CommonUtils.isEmptyText(request.getErrorNo()) && !"0".equals(request.getErrorNo()))
                {
                    DialogUtils.showMessage(FundEtcContractAgreementSignActivity.this, "签署失败,错误信息："
                            + request.getErrorInfo());
                }
                else
                {
                    DialogUtils.showMessage(FundEtcContractAgreementSignActivity.this, "签署成功");
                    submit.setEnabled(false);
                    status.setText("已签署");
                    isEnable = false;
                    // "e" is appended to the cached client_rights.
                    String currentRights = AppConfigManager.getInstance().getTradeLoginConfig()
                            .getSelectedAccount().getParams().get("client_rights");
                    AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams()
                    .put("client_rights", (currentRights == null ? "" : currentRights) + "e");
                }
            }
        }

        @Override
        public void errorResult()
        {
            // A failed request only clears the progress dialog. The page stays unsigned and submit
            // keeps its state.
            dismissProgressDialog();
        }
    };
}
