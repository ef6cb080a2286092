/*
 * Builds an agreement-signing entrust form with a shareholder account spinner, a consent checkbox,
 * an optional amount change and one row per agreement read from the "ttlc_agreement_url"
 * parameter. init wires the widgets, then calls initAgreement, which fills agreementUrls and
 * mBtnLists in step so that each button's view id is its index into both lists. Tapping a button
 * calls showAgreement. On broker variant 4 that opens a popup through AdequacyUtils, and its
 * callback can turn the button to "已读". Otherwise the agreement page opens in a WebView dialog.
 * check blocks submission until the consent box is ticked and any enabled new amount parses.
 */
package com.wellebex.trade.other.szbjhg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.tips.MessageTips;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.special.AdequacyUtils;
import com.wellebex.winner.trade.biz.adequacy.special.STAdequacyHelperListener;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgreementSignEntrustView extends TradeEntrustMainView {
    /**
     * One listener shared by every agreement button; it finds the agreement from the tapped view's
     * id, so it must exist before initAgreement creates the buttons.
     */
    private View.OnClickListener agreementClickListener;
    private CheckBox isCheckBox;
    private CheckBox isModify;
    private TableLayout modifyRow;
    /**
     * Each entry is one config item split on "|", with the name at [0] and the address at [1]. Its
     * index equals the matching button's id and its position in mBtnLists. The list stays null
     * when the config string is empty.
     */
    private List<String[]> agreementUrls;
    private TableLayout agreementLayout;
    private EditText oldMoney;
    private EditText newMoney;
    private Spinner stockAccounts;
    /**
     * Buttons in the same order as agreementUrls; on variant 4 the text "阅读" is what marks an
     * agreement as still unread.
     */
    private List<Button> mBtnLists;

    public AgreementSignEntrustView(Context context) {
        super(context);
    }

    public AgreementSignEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        stockAccounts = (Spinner) findViewById(R.id.agreement_account);
        isCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);
        modifyRow = (TableLayout) findViewById(R.id.modify_row);
        oldMoney = (EditText) findViewById(R.id.old_money);
        newMoney = (EditText) findViewById(R.id.new_money);
        isModify = (CheckBox) findViewById(R.id.ismodify);
        Map<String, List<String>> map = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccountMap();
        // Only the codes stored under key "2" of the selected account's map fill the account
        // spinner.
        List<String> shareholderList = map.get("2");
        String[] shareholderCodes = null;
        if (shareholderList != null && shareholderList.size() > 0) {
            shareholderCodes = new String[shareholderList.size()];
            for (int i = 0; i < shareholderList.size(); i++) {
                shareholderCodes[i] = shareholderList.get(i);
            }
        } else {
            // An empty array still gives the spinner a valid adapter, just with no items, while
            // the toast warns the user.
            shareholderCodes = new String[]{};
            CommonUtils.showToast("该账户没有股东账号!");
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_mktbuy, shareholderCodes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stockAccounts.setAdapter(arrayAdapter);
        agreementLayout = (TableLayout) findViewById(R.id.agreement_tb);
        agreementClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementUrls != null && agreementUrls.size() > 0) {
                    // The view id works as a list index because initAgreement numbers buttons 0,
                    // 1, 2… in the order it appends entries; e.g. the third accepted entry gets id
                    // 2 and reads agreementUrls.get(2).
                    String[] strings = agreementUrls.get(v.getId());
                    if (strings != null && strings.length >= 2) {
                        showAgreement(strings[0], strings[1]);
                    }
                }
            }
        };
        // 股东账号
        stockAccounts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Account changes are reported through sendAction; clearing the selection does
                // nothing.
                sendAction(Action.SPINNER_SELECT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        bindSoftKeyBoard(newMoney);
        isModify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new amount can be edited only while the modify box is ticked, and check
                // validates it only in that state.
                newMoney.setEnabled(isChecked);
            }
        });

        if (CommonUtils.isBrokerVariant4()) {
            isCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // On variant 4 the consent box refuses to stay ticked while any button
                        // still shows "阅读". The scan runs from the last button, and on the first
                        // unread one it shows the notice, unticks the box and stops. Unticking
                        // re-enters this listener with isChecked false, so it does not loop.
                        for (int i = mBtnLists.size() - 1; i >= 0; i--) {
                            if (mBtnLists.get(i).getText().equals("阅读")) {
                                MessageTips.showUnreadNotice();
                                buttonView.setChecked(false);
                                return;
                            }
                        }
                    }
                }
            });
        }
        // Must run after agreementClickListener is assigned, since each new button takes that
        // listener at creation.
        initAgreement();
    }

    /**
     * Shows one agreement by name and address: a popup flow on broker variant 4, a WebView dialog
     * otherwise.
     */
    private void showAgreement(String agreeName, String agreeUrl) {
        if(CommonUtils.isBrokerVariant4()){
            // On variant 4 an empty address opens nothing.
            if (agreeUrl.length() > 0) {
                final Intent intent = new Intent();
                intent.putExtra("key_url", agreeUrl);
                intent.putExtra("activity_title_key", agreeName);
                intent.putExtra("server_protocol_type", 1);
                // The intent carries the address, the title and protocol type 1; the callback
                // below reads the title back from the intent it receives.
                AdequacyUtils.showPopup("1-21-4-27-5", intent, (AbstractTradeActivity)getContext(), new STAdequacyHelperListener() {

                    @Override
                    public void onSucceed() {

                    }

                    @Override
                    public void onCallback(String result, Intent intent) {
                        // Account params are read again here so that a pass flag set during the
                        // popup is seen.
                        Map<String,String> tacticsMap = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams();
                        String title = intent.getStringExtra("activity_title_key");
                        for (int i = 0; i < agreementUrls.size(); i++) {
                            // Finds the first row whose name equals the returned title, then
                            // stops. Only the flag value "1" under
                            // "tiantianlicai_server_protocol_pass" plus the title turns that
                            // button to "已读"; e.g. title "A" reads key
                            // "tiantianlicai_server_protocol_passA".
                            if (title.equals(agreementUrls.get(i)[0])) {
                                String flags = tacticsMap.get("tiantianlicai_server_protocol_pass" + title);
                                if(flags != null) {
                                    if (flags.equals("1")) {
                                        mBtnLists.get(i).setText("已读");
                                    }
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onCallback(String result) {

                    }
                });
            }
        }else{
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(agreeName).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                // Per-dialog guard so repeated taps on the button dismiss the dialog only once.
                boolean isClicked = false;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isClicked) {
                        isClicked = true;
                        dialog.dismiss();
                    }
                }
            }).create();
            WebView webView = new WebView(getContext());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Followed links load inside the same WebView instead of leaving the dialog.
                    view.loadUrl(url);
                    return false;
                }
            });

            //加载需要显示的网页
            webView.loadUrl(agreeUrl);
            // Zoom and wide-viewport settings let a full page fit the dialog;
            // setSavePassword(false) keeps the WebView from offering to store form passwords.
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSavePassword(false);
            alertDialog.setView(webView);
            alertDialog.show();
        }
    }

    /**
     * Parses "name|address;name|address" into rows, each with a label and a read button. Empty
     * items and items with fewer than two parts are skipped. E.g. "A|u1;;B" gives one row "A" with
     * id 0: the empty item and "B" are dropped.
     */
    private void initAgreement() {
        mBtnLists = new ArrayList<Button>();
        Map<String,String> tacticsMap = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams();
        // 配置格式: 名称|地址;名称|地址
        String urls = AppConfigManager.getInstance().getParamConfig().getString("ttlc_agreement_url");
        if (!TextUtils.isEmpty(urls)) {
            agreementUrls = new ArrayList<String[]>();
            String[] urlStrings = urls.split(";");
            // Counts only accepted entries, so button ids stay contiguous and match agreementUrls
            // indexes.
            int i = 0;
            for (String string : urlStrings) {
                if (TextUtils.isEmpty(string)) {
                    continue;
                }
                String[] temps = string.split("\\|");
                if (temps != null) {
                    if (temps.length >= 2) {
                        TableRow tableRow = new TableRow(getContext());
                        TextView textView = new TextView(getContext());
                        textView.setText(temps[0]);
                        textView.setTextAppearance(getContext(),R.style.trade_label);
                        tableRow.addView(textView);
                        Button button = new Button(getContext());
                        if(CommonUtils.isBrokerVariant4()){
                            // On variant 4 the starting text comes from the account params: "1"
                            // shows "已读"; a missing flag or any other value shows "阅读".
                            String flags = tacticsMap.get("tiantianlicai_server_protocol_pass" + temps[0]);
                            if(flags != null) {
                                if (flags.equals("1")) {
                                    button.setText("已读");
                                }else{
                                    button.setText("阅读");
                                }
                            }else{
                                button.setText("阅读");
                            }
                        }else{
                            button.setText("阅读");
                        }
                        button.setBackgroundResource(R.drawable.trade_operate_button);
                        button.setTextColor(Color.WHITE);
                        button.setId(i++);
                        button.setOnClickListener(agreementClickListener);
                        tableRow.addView(button);
                        agreementLayout.addView(tableRow);
                        agreementUrls.add(temps);
                        mBtnLists.add(button);
                    }
                }
            }
        }
    }

    public void setStaMark(){
        // Sends two risk-remind requests in turn, each with a new Handler bound to the calling
        // thread's Looper.
        TradeRequests.sendRiskRemind("[501]天天利财风险揭示书签署",new Handler());
        TradeRequests.sendRiskRemind("[601]天天利财业务协议签署",new Handler());
    }
    @Override
    public Spinner getSpinner(Label label) {
        // Label lookups resolve to this form's widgets; any other label falls back to the parent.
        return label == Label.stockaccount ? stockAccounts : super.getSpinner(label);
    }

    @Override
    public TextView getView(Label label) {
        // Label.balance maps to the new amount and Label.amount to the old one.
        return Label.balance == label ? newMoney : Label.amount == label ? oldMoney : super.getView(label);
    }

    @Override
    public CheckBox getCheckBox(Label label) {
        // Label.flag gives the consent box and Label.type the modify box.
        return label == Label.flag ? isCheckBox : Label.type == label ? isModify : super.getCheckBox(label);
    }

    @Override
    public LinearLayout getLinearLayout(Label label) {
        // modifyRow is a TableLayout, which is a LinearLayout, so it can answer this lookup.
        return Label.enable_row == label ? modifyRow : super.getLinearLayout(label);
    }

    @Override
    public boolean check() {
        // Checks in order: consent, then the new amount only if editable, then the parent's
        // checks; the first failure shows a toast and returns false.
        if (!isCheckBox.isChecked()) {
            CommonUtils.showToast("请先勾选同意协议");
            return false;
        }
        if (newMoney.isEnabled() && !checkDouble(newMoney)) {
            CommonUtils.showToast("请输入正确的金额");
            return false;
        }
        return super.check();
    }

    @Override
    protected int inflateLayout() {
        return R.layout.szbjhg_agreement_sign;
    }
}
