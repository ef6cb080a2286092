/*
 * Shows the reserved cash balance and its last change time for the RMB currency, and lets the user
 * submit a new amount. Page setup wires the views, binds a custom soft keyboard to the input
 * field, then sends a query. Submitting validates the typed amount and sends an update request.
 * One shared handler sorts every response by function id: 28504 fills the read-only fields, and
 * 28503 reports the update and, on success, clears the input and queries again.
 */
package com.wellebex.winner.etc;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade2.FundExpiryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundModifyRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * @description 预留资金
 */
public class FundEtcContractReserveCashActivity extends AbstractTradeActivity implements View.OnClickListener {
    /**
     * The current and time fields only display server values; the modify field is the only user
     * input.
     */
    private EditText currentEditText, timeEditText, modifyEditText;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.fund_etc_contract_reserve_cash_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        Spinner spinner = (Spinner) findViewById(R.id.money_type_spinner);
        // The spinner offers one currency, matching the handler, which only binds rows whose money
        // type is "0".
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"人民币"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        currentEditText = (EditText) findViewById(R.id.current_money_edit);
        currentEditText.setEnabled(false);
        timeEditText = (EditText) findViewById(R.id.time_edit);
        timeEditText.setEnabled(false);
        modifyEditText = (EditText) findViewById(R.id.modify_edit);
        modifyEditText.setFocusable(true);
        modifyEditText.setFocusableInTouchMode(true);
        modifyEditText.requestFocus();
        Button confirmButton = (Button) findViewById(R.id.ok_btn);
        confirmButton.setOnClickListener(this);
        TextView tipsTextView = (TextView) findViewById(R.id.tip_text);
        // Line breaks can be stored in config as a literal backslash-n; they are turned into real
        // newlines before display.
        String tipString = AppConfigManager.getInstance().getParamConfig().getString("econtract_prefund_prompt");
        if (!TextUtils.isEmpty(tipString)) {
            tipString = tipString.replace("\\n", "\n");
            tipsTextView.setText(tipString);
        }
        ScrollView pScrollView = (ScrollView) findViewById(R.id.sv);
        // The keyboard scrolls within the page's scroll view and is bound to the modify field
        // alone.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(pScrollView);
        mSoftKeyBoardForEditText.bindEditText(modifyEditText);
        // The query is sent last, so every view it fills already exists.
        loadData();
    }

    private void loadData() {
        // The dialog is closed by the handler on any response or by errorResult.
        showProgressDialog();
        MacsRequests.sendBusiness(new FundModifyRequest(), hsHandler);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return AppConfigManager.getInstance().getTradeSysConfig().getActivityTitle("1-21-15-5");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            submit();
        }

    }

    private void reset() {
        modifyEditText.setText("");
    }

    /**
     * Checks the amount: at most one dot, and each part split on the dot must pass isInteger.
     * "12.5" gives ["12","5"] and is sent. "1.2.3" fails the dot check. "." splits to an empty
     * array and is rejected. "12." splits to ["12"] and is accepted.
     */
    private void submit() {
        String money = modifyEditText.getText().toString();

        if (!CommonUtils.isEmptyText(money)) {
            String[] strList = money.split("\\.");
            if (strList.length == 0 || money.indexOf('.') != money.lastIndexOf('.')) {
                CommonUtils.showToast("资金错误");
                return;
            }
            for (int i = 0; i < strList.length; i++) {
                if (!CommonUtils.isInteger(strList[i])) {
                    CommonUtils.showToast("资金错误");
                    return;
                }
            }
            showProgressDialog();
            FundExpiryRequest request = new FundExpiryRequest();
            request.setOfcashBalance(money);
            MacsRequests.sendBusiness(request, hsHandler);
        } else {
            CommonUtils.showToast("请输入预留资金");
        }
    }

    private HsHandler hsHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent pData = (INetworkEvent) msg.obj;
            int functionNo = pData.getFunctionId();
            byte[] messageBody = pData.getMessageBody();
            // Dismissing before the switch closes the dialog for every function id, including
            // unknown ones.
            dismissProgressDialog();
            switch (functionNo) {
                case 28504:
                    FundModifyRequest info = new FundModifyRequest(messageBody);
                    // With no dataset, the fields keep their previous text.
                    if (info == null || info.getRawDataset() == null) {
                        return;
                    }
                    for (int i = 0; i < info.getRowCount(); i++) {
                        info.setRowIndex(i);
                        // 此处根据币种的不同，进行相关数据绑定
                        if (info.getMoneyType().equals(String.valueOf(0))) {// 人民币

                            currentEditText.setText(info.getOfcashBalance());
                            // Date and time are shown in one field, joined by four spaces.
                            timeEditText.setText(info.getModifyDate() + "    " + info.getModifyTime());
                            break;
                        }
                    }
                    break;
                case 28503:
                    FundExpiryRequest infoRequest = new FundExpiryRequest(messageBody);
                    // A reply without a dataset counts as a failed update.
                    if (infoRequest == null || infoRequest.getRawDataset() == null) {
                        CommonUtils.showToast("预留资金设置失败！");
                    } else {
                        CommonUtils.showToast("预留资金设置成功！");
                        // After clearing the input, a new query shows the saved balance and change
                        // time.
                        reset();
                        loadData();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void errorResult() {
            // Only closes the dialog and shows no message, so the fields keep their last values.
            dismissProgressDialog();
        }
    };
}
