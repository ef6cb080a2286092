/*
 * Password login page, built as a vertical LinearLayout from its own item layout. Each phone edit
 * refreshes the login button and, whenever the trimmed text is 11 characters long, sends a lookup
 * packet; mHandler later turns the reply into isExist. The login button validates phone and
 * password locally and refuses a number the last lookup reported as unknown. It then posts the
 * credentials over HTTP; a successful reply stores client id, token, login time and phone in
 * AppConfigManager and hands control to the LoginCallback. Without setLoginCallback, a login still
 * saves these values but nothing navigates.
 */
package com.wellebex.user.activity.login.sx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.armo.sdk.common.busi.request.MobileBindPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.tips.MessageTips;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.UserForgetActivity;
import com.wellebex.user.activity.UserRegProtocolActivity;
import com.wellebex.user.activity.login.LoginCallback;
import com.wellebex.widget.ClearEditText;
import com.wellebex.winner.business.utils.DateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登陆-密码 的login界面
 */
public class SxPasswordLoginView extends LinearLayout {

    private TextView tvForgetPassword;
    private Button btLogin;

    private ClearEditText etPhoneNum;
    private ClearEditText etPassword;
    /**
     * Receives loginSuccess and then forward after a stored login; stays null until
     * setLoginCallback is called.
     */
    private LoginCallback callback;
    /**
     * Result of the latest phone lookup. It starts true and goes back to true on a lookup network
     * error, so login is refused only when a reply explicitly reports result "0". A number typed
     * before any reply arrives is treated as existing.
     */
    private boolean isExist = true;

    /**
     * Receives replies to the lookup sent from the phone watcher; msg.obj is cast to
     * INetworkEvent, and only function id 710002 is acted on.
     */
    private HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {

            INetworkEvent event = (INetworkEvent) msg.obj;

            switch (event.getFunctionId()) {
                case 710002:
                    MobileBindPacket packet = new MobileBindPacket(event.getMessageBody());
                    // The literal is on the left, so a null result compares false and, like any
                    // value other than "0", counts as an existing number.
                    isExist = !"0".equals(packet.getResult());
                    break;
            }
        }

        @Override
        protected void netWorkError(INetworkEvent event) {
            switch (event.getFunctionId()) {
                case 710002:
                    // A failed lookup must not block login, so the flag falls back to its
                    // permissive starting value.
                    isExist = true;
                    break;
            }
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * All child views are looked up inside init, so setUserTelephone and getEtPhoneInput are
     * usable as soon as the constructor returns.
     */
    public SxPasswordLoginView(Context context) {
        super(context);
        init(context);
    }

    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Puts the cursor at the end of the new text. Setting the text fires the phone watcher, so an
     * 11-character value also starts a lookup. A null argument fails on length().
     */
    public void setUserTelephone(String userTelephone) {
        etPhoneNum.setText(userTelephone);
        etPhoneNum.setSelection(userTelephone.length());
    }

    /**
     * Returns the raw, untrimmed phone text, or an empty string if reading it throws; the fragment
     * uses this to copy the number when switching tabs.
     */
    public String getEtPhoneInput() {
        String s = "";
        try {
            s = etPhoneNum.getText().toString();
        } catch (Exception e) {
        }
        return s;
    }

    void init(Context context) {

        setOrientation(LinearLayout.VERTICAL);
        // Inflates the password item layout straight into this view, with 16 dp padding on the
        // left and right.
        setPadding(CommonUtils.dpToPx(16.0F), 0, CommonUtils.dpToPx(16.0F), 0);
        inflate(context, R.layout.sx_user_login_password_item, this);

        etPhoneNum = (ClearEditText) findViewById(R.id.ET_phone_num);
        etPassword = (ClearEditText) findViewById(R.id.ET_password);
        tvForgetPassword = (TextView) findViewById(R.id.TV_forget_password);
        btLogin = (Button) findViewById(R.id.BT_login);
        TextView tvProtocol = (TextView) findViewById(R.id.TV_protocol);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("点击“登录”，即表示您同意《示例金融服务协议》相关条款");
        // Offsets 13 to 23, end exclusive, cover the bracketed agreement title including both
        // brackets. Tapping it opens UserRegProtocolActivity, and updateDrawState drops the
        // default link underline.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UserRegProtocolActivity.class);
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 13, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4685e3")), 13, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(style);

        initEvent();
    }

    void initEvent() {

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked, not the characters. Any 11 characters send a lookup,
                // and every edit that lands on 11 sends another one.
                final String phone = editable.toString().trim();
                setBtnEnable();

                if (phone.length() == 11) {
                    MobileBindPacket mobileBindPacket = new MobileBindPacket();
                    mobileBindPacket.setMobileTel(phone);
                    // The call is asynchronous: isExist changes only when mHandler gets the reply,
                    // so a login tap just after typing can still see the previous value.
                    MacsNetManager.sendPacket(mobileBindPacket, mHandler);
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setBtnEnable();
            }
        });

        tvForgetPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), UserForgetActivity.class);
                getContext().startActivity(intent);
            }
        });

        btLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order: phone blank, phone length not 11, lookup result,
                // password blank, password format. The first failing check shows its tip and
                // stops. An unknown number gets a tip before the password is even read.
                String phone = CommonUtils.getTrimmedText(etPhoneNum);

                if (CommonUtils.isBlank(phone)) {
                    MessageTips.showPhoneEmpty();
                    return;
                }

                if (phone.length() != 11) {
                    MessageTips.showPhoneInvalid();
                    return;
                }

                if (!isExist) {
                    MessageTips.showPhoneNotExist();
                } else {
                    String password = CommonUtils.getTrimmedText(etPassword);
                    if (CommonUtils.isBlank(password)) {
                        MessageTips.showEmptyPasswordTip();
                        return;
                    }
                    if (!CommonUtils.isValidPassword(password)) {
                        MessageTips.showPasswordFormatError();
                        return;
                    }

                    login(phone, password);
                }
            }
        });
    }

    /**
     * Called from both watchers so the button tracks every edit. It tests the raw text with
     * CommonUtils.isBlank, while the click handler re-checks trimmed values.
     */
    void setBtnEnable() {
        if (CommonUtils.isBlank(etPhoneNum.getText().toString()) || CommonUtils.isBlank(etPassword.getText().toString())) {
            btLogin.setEnabled(false);
        } else {
            btLogin.setEnabled(true);
        }
    }

    /**
     * Posts mobile_tel, password and op_station through OkHttpClientHelper to the "/client/login"
     * URL built by UrlBuilder.
     */
    void login(final String mobile, String password) {

        String url = UrlBuilder.buildUcUrl("/client/login");

        Map<String, String> params = new HashMap<String, String>(3);
        params.put("mobile_tel", mobile);
        params.put("password", password);
        params.put("op_station", DateUtils.getOpStation(getContext()));

        OkHttpClientHelper.post(url, params, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status skips all session storage and both callbacks and goes
                // straight to the superclass handler.
                if (response.isSuccessful()) {
                    String resultStr = response.body().string();
                    // An empty body shows the generic failure tip and returns before
                    // super.onResponse runs.
                    if (CommonUtils.isBlank(resultStr)) {
                        MessageTips.showFailure();
                        return;
                    }

                    Gson gson = new Gson();
                    // client_id is stored unconditionally. Token and login time are written only
                    // when non-empty, so earlier stored values survive a reply that omits them.
                    UserInfoBean.ClientId clientId = gson.fromJson(resultStr, UserInfoBean.ClientId.class);
                    AppConfigManager.getInstance().getDataConfig().setClientId(clientId.client_id);
                    String access_token = clientId.access_token;
                    if (!TextUtils.isEmpty(access_token)) {
                        AppConfigManager.getInstance().getDataConfig().setAccessToken(access_token);
                    }

                    // 保存登录时间
                    String last_login_time = clientId.login_time;
                    if (!TextUtils.isEmpty(last_login_time)) {
                        AppConfigManager.getInstance().getDataConfig().setValue("last_login_time", last_login_time);
                    }

                    // 保存手机号码
                    AppConfigManager.getInstance().getDataConfig().setValue("user_telephone", mobile);

                    //是否需要同步我的自选数据标志位
                    AppConfigManager.getInstance().getParamConfig().setValue("key_is_register_unsyn_my_stock", "true");

                    //更新用户信息标志位设置
                    AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "0");

                    // loginSuccess is always called before forward. The stored phone is what
                    // SxUserLoginFragment reads back to prefill both pages.
                    if (callback != null) {
                        callback.loginSuccess(mobile);
                        callback.forward();
                    }
                }
                // Reached after a stored login and after a non-success status.
                super.onResponse(call, response);

            }
        });

    }

}
