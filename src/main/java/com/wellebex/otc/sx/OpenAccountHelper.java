/*
 * Checks whether the user already holds an account for taNo and either continues to the
 * eligibility process or offers to open one. start() may first show a risk-alert prompt, then
 * runQualificationCheck hands investor types "j" and "w" to QualifiedInvestorUserHelper, which
 * calls back onQualifiedInvestorFinish; other types go straight to the account status query. The
 * status reply leads either to startEligibilityProcess or to the open-account dialog, whose
 * confirm button sends the open request or, for taNo "CB9", launches a questionnaire screen.
 * Replies to both requests come back through the one shared handler, dispatched by function id.
 */
package com.wellebex.otc.sx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.h.d.ListResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.R;
import com.wellebex.otc.aip.dialog.DialogUtils;
import com.wellebex.widget.dialog.DialogHelper;
import com.wellebex.widget.dialog.DialogHelper.DialogParams;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 开户及合格投资者校验流程
 */

public class OpenAccountHelper implements QualifiedInvestorUserHelper.QualifiedInvestorCallback {

    /**
     * Used for dialogs and for starting screens; the CB9 questionnaire path casts it to Activity,
     * so it must be one there.
     */
    private Context context;

    private String accountId ;
    private String taNo;
    private String contentText;


    /**
     * Stays null unless setInvestorType is called before start(); a null or other value skips the
     * qualified-investor check entirely.
     */
    private String investorType;

    /**
     * Holds the open-account dialog so the shared click listener can dismiss it.
     */
    private Dialog dialog;

    private StockEligPrincipleProcessSerevice principleService;
    /**
     * A new helper is created on each qualification run, with this object as its callback.
     */
    private QualifiedInvestorUserHelper qualifiedInvestorUserHelper;

    public OpenAccountHelper(Context context, String accountId,String taNo,
                             String contentText, StockEligPrincipleProcessSerevice processSerevice){
        this.context = context;
        this.accountId = accountId;
        this.taNo = taNo;
        this.contentText = contentText;
        this.principleService = processSerevice;
    }

    /**
     * Must be called before start() to have any effect on the qualification branch.
     */
    public void setInvestorType(String investorType) {
        this.investorType = investorType;
    }

    public void start(){
        // This branch shows the risk alert when isCorpValid returns false. "进行测评" only routes to
        // another screen and the flow stops there. "继续交易" carries on with the check.
        if(!TradeAccountUtils.isCorpValid()){
            String riskAlert = AppConfigManager
                    .getInstance().getContext()
                    .getResources()
                    .getString(
                            R.string.trade_risk_alert_info
                    );
            DialogUtils.showConfirm(context,"风险测评过期提醒",riskAlert,"进行测评", "继续交易", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TradeActivityRouter.open(context, "1-21-4-27-1");
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    runQualificationCheck();
                    dialog.dismiss();
                }
            });
        }else{
            runQualificationCheck();
        }
    }

    /**
     * Sends the open request without the dialog or the status query; the reply still goes through
     * handler and, on success, starts the eligibility process.
     */
    public void submitOpenAccount(){
        sendOpenAccountRequest();
    }

    /**
     * Called by the qualification helper when the check passes, rejoining the same status query
     * that non-qualified types take.
     */
    @Override
    public void onQualifiedInvestorFinish() {
        queryOpenAccountStatus();
    }

    /**
     * 是否是资管投资者
     */
    private boolean isAssetManagementInvestor() {
        return "w".equals(investorType);
    }

    /**
     * 是否是私募投资者
     */
    private boolean isPrivateInvestor(){
        return "j".equals(investorType);
    }

    /**
     * For example, investorType "j" runs the helper's query first, while null or "x" goes straight
     * to the status query.
     */
    private void runQualificationCheck(){
        if(isPrivateInvestor() || isAssetManagementInvestor()){
            qualifiedInvestorUserHelper = new QualifiedInvestorUserHelper(context,investorType,this);
            qualifiedInvestorUserHelper.queryClientRights();
        }else{
            queryOpenAccountStatus();
        }
    }

    /**
     * The request carries only ta_no; its reply arrives asynchronously in handler, which routes it
     * by function id.
     */
    private void queryOpenAccountStatus(){
        ListResponse request = new ListResponse();
        request.setStringValue("ta_no", taNo);
        MacsRequests.sendBusiness(request,handler);
    }

    /**
     * Scans rows in order and stops at the first whose ta_no equals taNo and whose ta_account is
     * non-empty. For example, rows (CB9, "") and (CB9, "123") match on the second; an empty list
     * leaves isOpen false and shows the dialog.
     */
    private void handleAccountQuery(INetworkEvent event){
        boolean isOpen = false;
        ListResponse response = new ListResponse(event.getMessageBody());
        for (int i = 0;i < response.getRowCount();i ++){
            response.setRowIndex(i);
            if(response.getStringValue("ta_no").equals(taNo)){
                if(!TextUtils.isEmpty(response.getStringValue("ta_account"))){ // 存管账号不为空则已开户
                    isOpen = true;
                    break;
                }
            }
        }

        if(isOpen){
            startEligibilityProcess();
        }else{
            showOpenAccountDialog();
        }
    }

    /**
     * The password comes from the currently selected trade account; a blank one is sent as "0".
     */
    private void sendOpenAccountRequest(){
        String password = AppConfigManager.getInstance()
                .getTradeLoginConfig().getSelectedAccount().getPassword();
        if(CommonUtils.isBlank(password)){
            password = "0";
        }

        TradeRequests.requestOpenAccount(taNo, password, handler);
    }

    /**
     * Success needs both error number "0" and empty error info, so "0" with any info text is shown
     * as a failure toast and the flow stops.
     */
    private void onOpenAccountResponse(INetworkEvent event){
        if("0".equals(event.getErrorNo()) && TextUtils.isEmpty(event.getErrorInfo())){
            CommonUtils.showToast("开户成功");
            startEligibilityProcess();
        }else{
            CommonUtils.showToast(event.getErrorInfo());
        }
    }

    /**
     * 开户对话框
     */
    private void showOpenAccountDialog() {
        final DialogParams params = new DialogParams();
        // Fixed 270 by 220 dp dialog, centred.
        params.width = CommonUtils.dpToPx(270);
        params.height = CommonUtils.dpToPx(220);
        params.gravity = Gravity.CENTER;
        params.contentView = LayoutInflater.from(context).inflate(R.layout.sxzq_open_account_dialog, null);
        TextView title = (TextView) params.contentView.findViewById(R.id.title);
        TextView content = (TextView) params.contentView.findViewById(R.id.content);
        TextView protocol = (TextView) params.contentView.findViewById(R.id.protocol);
        final CheckBox checkbox = (CheckBox) params.contentView.findViewById(R.id.checkbox);
        final Button confirm = (Button) params.contentView.findViewById(R.id.confirm);
        Button cancel = (Button) params.contentView.findViewById(R.id.cancel);
        title.setText("开户");
        content.setText(contentText);
        protocol.setText("《开户协议/开户须知》");
        protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The tag holds the agreement address from the parameter config with the literal "[TaNo]"
        // replaced, so each taNo opens its own agreement page.
        protocol.setTag(AppConfigManager.getInstance().getParamConfig().getString("otc_open_account_addr").replace("[TaNo]", taNo));
        // Confirm follows the checkbox; its starting state comes from the layout, which is why the
        // click handler also checks the box.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirm.setEnabled(isChecked);
            }
        });
        // One listener serves protocol, confirm and cancel; the protocol link opens the web page
        // and leaves the dialog open, while confirm and cancel both fall through to the dismissal
        // below.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.protocol) {
                    Intent intent = new Intent(context, WebViewGeneralActivity.class);
                    intent.putExtra("url", (String) v.getTag());
                    intent.putExtra("title_name","《开户协议/开户须知》");
                    context.startActivity(intent);
                } else {
                    if (v.getId() == R.id.confirm) {
                        if(!checkbox.isChecked()){
                            return;
                        }
                        // Taking the "CB9" path starts the questionnaire for result with request
                        // code 100 instead of sending the open request here.
                        if("CB9".equals(taNo)){
                            // 使用问卷调查
                            Intent intent = new Intent(context, CB9QuestionnaireActivity.class);
                            intent.putExtra("title", "合格投资者测评");
                            ((Activity)context).startActivityForResult(intent,100);
                        }else{
                            sendOpenAccountRequest();
                        }
                    }
                    // Reached for both confirm and cancel; the null check covers a click arriving
                    // before the dialog field is assigned.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
        confirm.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        protocol.setOnClickListener(listener);
        dialog = DialogHelper.createDialog(context, params);
        dialog.show();
    }

    /**
     * 启动适当性原则处理流程
     */
    private void startEligibilityProcess() {

        // Reached both when the account was already open and after a successful open; passes
        // accountId and taNo to the service given in the constructor.
        EligibilityInfo eligInfo = new EligibilityInfo(false, 2, accountId,taNo);
        this.principleService.start(eligInfo);
    }

    /**
     * Shared by the status query and the open request; function ids other than the two handled are
     * ignored.
     */
    private HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                case 10450:
                    handleAccountQuery(event);
                    break;
                case 10420:
                    onOpenAccountResponse(event);
                    break;
            }
        }

        @Override
        public void errorResult() {

        }
    };


}
