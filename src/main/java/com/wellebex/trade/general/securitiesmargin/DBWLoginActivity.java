/*
 * Logs in to a trading account with a password and, when the counter asks for one, a second
 * factor, then opens the next page. On start it fills the client id and stored password from the
 * selected account, takes the first configured trade entry, builds the second-factor choices from
 * that entry and tries the login at once. mHandler drives the rest: a 200 success builds an
 * AccountInfo and queries stock accounts, a 407 reply stores them and opens page "1-21-9-4-1", and
 * a failure may rebuild the choices and clears the password fields. mSafetyMapList is shared by
 * setup, the spinner and the request builder.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBWLoginActivity extends AbstractTradeActivity {
    public static final String KEY_TRADETYPE = "tradetype";
    // 验证码行整体
    TableRow captcha_row;
    private TableRow verifyRow;
    TableRow commrow;
    private TextView mClientID;
    private AccountInfo2 lastTradeType;
    private AccountInfo2 curTradeType;
    // 登录密码框
    private EditText passwordET;

    private EditText safetyPwdET;
    private TextView safetyPwdLabel;
    // 安全类型下拉框
    private TableRow safetyTypeRow;
    // 安全类型输入框
    private TableRow safetyPwdRow;

    private Spinner safetyTypeSp;
    protected SharedPreferences mPreferences;


    ScrollView sv;
    /**
     * Set from the "dbw_login" extra, default true; it picks the page title and the "dbw" extra
     * passed to the next page.
     */
    private boolean dbwLogin = false;
    /**
     * Second-factor choices in parse order; the spinner's selected position indexes this list, so
     * it must be rebuilt together with the spinner adapter.
     */
    private List<SafetyTypeOption> mSafetyMapList = new ArrayList<SafetyTypeOption>(
            4);
    /**
     * True until the user taps OK, so errors from the automatic login at start are not shown as
     * dialogs, while later ones are.
     */
    private boolean isDefaultLogin = true;

    /**
     * Every reply is handled on the UI thread because it touches views, and each one first
     * dismisses the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    INetworkEvent networkEvent = (INetworkEvent) msg.obj;
                    dismissProgressDialog();
                    if (networkEvent.getReturnCode() == 0) {
                        // A successful 722 reply needs no handling.
                        if (networkEvent.getFunctionId() == 722) {
                            // 功能号722无需处理
                        } else if (networkEvent.getFunctionId() == 200) {
                            LoginInfoRequest loginInfoRequest = new LoginInfoRequest(networkEvent.getMessageBody());
                            Map<String, String> sessionInfo = new HashMap<String, String>();
                            String accountContent = loginInfoRequest.getStringValue("account_content");
                            String userCode = null;
                            // Without an account in the reply the login stops here with a toast
                            // and no AccountInfo is built.
                            if (accountContent == null || accountContent.trim().length() <= 0) {
                                Toast.makeText(DBWLoginActivity.this,"柜台没有返回资金账号！",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String tradeBranchNo = null;
                            tradeBranchNo = loginInfoRequest.getBranchNo();
                            if (tradeBranchNo == null || tradeBranchNo.trim().length() <= 0) {
                                // A missing branch falls back to the trade entry's branch table,
                                // second row and first column, the same value login sends as
                                // "valid_flag".
                                tradeBranchNo = curTradeType.getBranches()[1][0];
                            }

                            String tmpSessionNo = loginInfoRequest.getSessionNo();
                            // The newer session field wins; only when it is empty is the legacy
                            // one read, and a blank result is stored as a null "SessionNo".
                            if (CommonUtils.isEmptyText(tmpSessionNo)) {
                                tmpSessionNo = loginInfoRequest.getLegacySessionNo();
                            }

                            String sessionNo = null;
                            if (tmpSessionNo != null
                                    && tmpSessionNo.trim().length() > 0) {
                                sessionNo = tmpSessionNo;
                            }
                            sessionInfo.put("SessionNo", sessionNo);
                            String tmpUserCode = loginInfoRequest.getUserCode();
                            if (tmpUserCode != null
                                    && tmpUserCode.trim().length() > 0) {
                                userCode = tmpUserCode;
                            }
                            // A reply with a blank user code but account content "12345" stores
                            // "12345" under "UserCode".
                            if (userCode == null) {
                                sessionInfo.put("UserCode", accountContent);
                            } else {
                                sessionInfo.put("UserCode", userCode);
                            }
                            String clientID = loginInfoRequest.getClientId();
                            String clientName = null;
                            if (clientID != null && clientID.trim().length() > 0) {
                                clientName = clientID;
                            }

                            // The account key is built from the reply's login date and time.
                            String loginKey = TradeAccountUtils.buildAccountKey(loginInfoRequest.getLoginDate(), loginInfoRequest.getLoginTime());


                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.setParams(sessionInfo);
                            accountInfo.setUserCode(accountContent);

                            accountInfo.setBranchNo(tradeBranchNo);
                            accountInfo.setTradeBranchNo(tradeBranchNo);
                            accountInfo.setLoginKey(loginKey);
                            accountInfo.setClientName(clientName);
                            // The account and password typed on this page, not values from the
                            // reply, are stored as the credentials.
                            accountInfo.setAccount(mClientID.getText().toString());
                            accountInfo.setPassword(passwordET.getText().toString());
                            accountInfo.setAccountInfo2(curTradeType);
                            TradeRequests.queryStockAccounts(mHandler, accountInfo);

                            // Only replies carrying "login_detail" register this account in the
                            // login config.
                            if (null != loginInfoRequest && null != loginInfoRequest.getStringValue("login_detail")) {
                                AppConfigManager.getInstance().getTradeLoginConfig().addAccount(accountInfo, true);
                            }
                        } else if (networkEvent.getFunctionId() == 407) {
                            // The reply body is attached as stock accounts to whichever account
                            // the login config currently has selected.
                            DelistAgreementQuery delistAgreementQuery = new DelistAgreementQuery(networkEvent.getMessageBody());
                            AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setStockAccounts(delistAgreementQuery);
                            Intent intent = getIntent();
                            if (dbwLogin) {
                                intent.putExtra("dbw", true);
                            } else {
                                intent.putExtra("dbw", false);
                            }
                            // If the activity is already finishing, the next page is not opened
                            // and no toast is shown.
                            if (!isFinishing()) {
                                TradeActivityRouter.open(DBWLoginActivity.this, "1-21-9-4-1",
                                        intent);
                                CommonUtils.showToast("登录成功！");
                                finish();
                            }
                        }
                    } else {
                        if (networkEvent.getFunctionId() == 200) {
                            // Error 716044 on a login reply carries the required second-factor
                            // types in "auth_product_type"; they replace the current choices and
                            // reshape the form before the user retries.
                            if (networkEvent.getErrorNo().equals("716044")) {
                                EntrustRequest er = new EntrustRequest(
                                        networkEvent.getMessageBody());
                                String safetyType = er.getStringValue("auth_product_type");
                                if (!CommonUtils.isEmptyText(safetyType)) {
                                    if (mSafetyMapList.size() > 0) {
                                        mSafetyMapList.clear();
                                    }
                                    initSafetyType(safetyType);
                                }
                            }
                        }

                        if (!isDefaultLogin) {
                            DialogUtils.showErrorDialog(DBWLoginActivity.this, networkEvent.getErrorInfo());
                        }
                        // Both password fields are cleared on every failure, so a retry needs
                        // fresh input.
                        passwordET.setText("");
                        if (safetyPwdET != null) {
                            safetyPwdET.setText("");
                        }
                    }
                }
            });
        }
    };

    /**
     * Spinner item pairing a display label with a safety type code; toString returns the label so
     * the ArrayAdapter shows it.
     */
    public class SafetyTypeOption {
        private String label;
        private String safetyType;

        public String getLabel() {
            return label;
        }

        public String getSafetyType() {
            return safetyType;
        }

        public SafetyTypeOption(String label, String safetyType) {
            super();
            this.label = label;
            this.safetyType = safetyType;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    

    /**
     * Parses a "|"-separated list of safety type codes into mSafetyMapList and shows or hides the
     * second-factor rows. Codes "2" and "3" become options, other codes and empty segments are
     * skipped, and a "0" anywhere clears the list and stops parsing. For example "2|3" gives two
     * options, "1|2" gives only the "2" option, and "2|0|3" gives none and hides the rows. Input
     * that is empty or exactly "0" also empties the list. Callers clear the list first because
     * this only appends.
     */
    private void initSafetyType(String safetyTypes) {
        if (!TextUtils.isEmpty(safetyTypes) && !safetyTypes.equals("0")) {

            String[] safetyTypeArr = safetyTypes.split("\\|");
            Map<String, String> map = null;
            for (String safetyType : safetyTypeArr) {
                map = new HashMap<String, String>(2);
                map.put("safety_type", safetyType);
                if (!TextUtils.isEmpty(safetyType)) {
                    // 不需要二级认证
                    if (safetyType.equals("0")) {
                        if (mSafetyMapList.size() > 0) {
                            mSafetyMapList.clear();
                        }
                        break;
                    }
                    // 通讯密码
                    SafetyTypeOption option = null;
                    if (safetyType.equals("2")) {
                        option = new SafetyTypeOption("通讯密码", safetyType);
                    }
                    // 动态口令
                    else if (safetyType.equals("3")) {
                        option = new SafetyTypeOption("动态口令", safetyType);
                    }
                    if (option != null) {
                        mSafetyMapList.add(option);
                    }
                }
            }
        } else {
            if (mSafetyMapList.size() > 0) {
                mSafetyMapList.clear();
            }
        }

        // With no choices all three rows are hidden, including the verify row; otherwise a new
        // adapter is set so the spinner reflects the rebuilt list.
        if (mSafetyMapList.size() > 0) {
            safetyTypeRow.setVisibility(View.VISIBLE);
            safetyPwdRow.setVisibility(View.VISIBLE);

            ArrayAdapter<SafetyTypeOption> mSpinnerAdapter = new ArrayAdapter<DBWLoginActivity.SafetyTypeOption>(DBWLoginActivity.this, android.R.layout.simple_spinner_item, mSafetyMapList);
            mSpinnerAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            safetyTypeSp.setAdapter(mSpinnerAdapter);
        } else {
            safetyTypeRow.setVisibility(View.GONE);
            verifyRow.setVisibility(View.GONE);
            safetyPwdRow.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the second-factor field and adapts its hint, label and masking to the chosen type;
     * type "1" also shows the verify row, while "2" and "3" hide it.
     */
    private AdapterView.OnItemSelectedListener mSafetySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            safetyPwdET.setText("");
            if (mSafetyMapList == null || mSafetyMapList.size() == 0) {
                return;
            }
            SafetyTypeOption option = mSafetyMapList.get(pos);
            if (option != null) {
                String safetyTypes = option.getSafetyType();
                String label = option.getLabel();
                int inputType = safetyPwdET.getInputType();
                // An empty type hides both the verify row and the second-factor field.
                if (TextUtils.isEmpty(safetyTypes)) {
                    verifyRow.setVisibility(View.GONE);
                    safetyPwdET.setVisibility(View.GONE);
                } else {
                    // 验证码
                    if (safetyTypes.equals("1")) {
                        verifyRow.setVisibility(View.VISIBLE);
                        safetyPwdET
                                .setHint(R.string.login_safety_verify_hint);
                        safetyPwdLabel.setText(label);
                        safetyPwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    // 通讯密码
                    else if (safetyTypes.equals("2")) {
                        verifyRow.setVisibility(View.GONE);
                        safetyPwdET.setHint(R.string.login_safety_comm_hint);
                        safetyPwdLabel.setText(label);
                        safetyPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // 动态口令
                    else if (safetyTypes.equals("3")) {
                        verifyRow.setVisibility(View.GONE);
                        safetyPwdET.setHint(R.string.login_safety_dyn_hint);
                        safetyPwdLabel.setText(label);
                        safetyPwdET.setTransformationMethod(
                                HideReturnsTransformationMethod.getInstance());
                    }
                    // The input type read before the branch is reapplied after the transformation
                    // method changes.
                    safetyPwdET.setInputType(inputType);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Tapping OK marks the login as started by the user and sends whatever is in the password box.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ok_button) {
                String password = passwordET.getText().toString();
                isDefaultLogin = false;
                login(password);
            }
        }
    };

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Without the extra, the page behaves as in the dbwLogin case.
        dbwLogin = getIntent().getBooleanExtra("dbw_login", true);
        loadViews();
        // loadInitData calls finish() when no trade entries are configured; curTradeType then
        // stays null and the rest of setup and the automatic login are skipped.
        loadInitData();
        if (curTradeType == null) {
            return;
        }

        setViewCenter();
        // The automatic login uses the selected account's stored password rather than the box
        // text, and its errors stay silent because isDefaultLogin is still true.
        String defaultPwd = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getPassword();
        login(defaultPwd);
        
    }

    @Override
    public CharSequence getCustomeTitle() {

        if (dbwLogin) {
            return getResources().getString(R.string.rr_tjdbw);
        } else {
            return getResources().getString(R.string.rr_fhdbw);
        }
    }

    private void setViewCenter() {

        // Clearing first matters because initSafetyType only appends.
        if (mSafetyMapList.size() > 0) {
            mSafetyMapList.clear();
        }
        initSafetyType(curTradeType.getSafety());
    }

    private void loadInitData() {

        // The client id and password are filled only when the selected account has a client id.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId() != null) {
            setClientId(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getClientId());
            passwordET.setText(AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getPassword());
        }

        if (AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size() == 0) {
            CommonUtils.showToast("未配置交易！");
            finish();
        } else {
            // Only the first configured trade entry is used.
            curTradeType = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(0);
        }


    }

    private void loadViews() {
        mClientID = (TextView) findViewById(R.id.clientID);
        passwordET = (EditText) findViewById(R.id.passwordet);
        safetyTypeRow = (TableRow) findViewById(R.id.safety_type_row);
        safetyTypeSp = (Spinner) findViewById(R.id.safety_type);
        safetyTypeSp.setOnItemSelectedListener(mSafetySelectedListener);
        safetyPwdLabel = (TextView) findViewById(R.id.safety_pwd_label);
        verifyRow = (TableRow) findViewById(R.id.verify_row);
        safetyPwdRow = (TableRow) findViewById(R.id.safety_pwd_row);
        safetyPwdET = (EditText) findViewById(R.id.safety_password);

        Button button = (Button) findViewById(R.id.ok_button);
        button.setOnClickListener(mOnClickListener);

        // 软键盘设置
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this,
                0);
        // The same soft keyboard is bound to both password boxes.
        mSoftKeyBoardForEditText.bindEditText(passwordET);
        mSoftKeyBoardForEditText.bindEditText(safetyPwdET);
    }

    private void setClientId(String clientid) {
        mClientID.setText(clientid);
    }

    /**
     * Builds and sends the login request. A null password becomes "". When second-factor choices
     * exist, the type comes from the spinner's selected position and the typed value goes into the
     * comm password fields for "2" or the dynamic password for "3". An empty account or password
     * shows the invalid-login dialog and sends nothing, the automatic attempt at start included.
     */
    private void login(String pwd) {

        String pwdString = "";

        if (pwd != null) {
            pwdString = pwd;
        }

        String acc = mClientID.getText().toString();
        String role = pwdString;

        LoginInfoRequest loginInfoRequest = new LoginInfoRequest();

        if (mSafetyMapList.size() > 0) {
            String safetyType = mSafetyMapList.get(safetyTypeSp.getSelectedItemPosition()).getSafetyType();
            String safetyPwd = safetyPwdET.getText().toString();
            loginInfoRequest.setStringValue("safety_type", safetyType);
            if (safetyType.equals("2")) {
                loginInfoRequest.setCommPwd(safetyPwd);
                loginInfoRequest.setCommpassword(safetyPwd);
            } else if (safetyType.equals("3")) {
                loginInfoRequest.setDynPwd(safetyPwd);
            }
        }
        // The trade entry's type id travels as "user_reserve_mesg", and "valid_flag" carries its
        // branch table's second row, first column, or "1001" when the entry has no branches.
        loginInfoRequest.setStringValue("user_reserve_mesg", String.valueOf(curTradeType.getTypeId()));
        if (curTradeType.getBranches() != null) {
            loginInfoRequest.setStringValue("valid_flag", curTradeType.getBranches()[1][0]);
        } else {
            loginInfoRequest.setStringValue("valid_flag", "1001");
        }
        if (acc.length() == 0 || role.length() == 0) {
            DialogUtils.showErrorDialog(DBWLoginActivity.this, AppConfigManager.getInstance().getContext().getString(R.string.longin_invalid_dialog_text));
            return;
        }
        showProgressDialog();
        loginInfoRequest.setInputContent("6");
        loginInfoRequest.setContentType("0");
        loginInfoRequest.setPassword(role);
        loginInfoRequest.setAccountContent(acc);
        loginInfoRequest.setOpStation(getWinnerApplication().getDataConfig().getOpStation());

        showProgressDialog();
        MacsRequests.sendBusiness(loginInfoRequest, mHandler);
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        View.inflate(context, R.layout.trade_securitiesmargin_dbwlogin_activity, getMainLayout());
    }
}
