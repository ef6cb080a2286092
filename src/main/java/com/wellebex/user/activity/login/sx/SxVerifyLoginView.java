/*
 * Verification-code login page, built as a vertical LinearLayout from its own item layout. The
 * get-code label validates the phone, sends a code request packet and starts a TimeCount countdown
 * on itself. mHandler shows the server's result text, or the network error, and resets the
 * countdown on failure. The login button validates phone and code and posts them over HTTP. On
 * success the session values are stored in AppConfigManager, loginSuccess is reported, and a
 * second request asks whether the account has a password. PasswordSetCheckCallback then chooses
 * between notSetPassword and forward, and detaching cancels the countdown and clears mHandler's
 * queue.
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
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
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
import com.wellebex.user.activity.UserRegProtocolActivity;
import com.wellebex.user.activity.login.LoginCallback;
import com.wellebex.user.utils.TimeCount;
import com.wellebex.widget.ClearEditText;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.winner.business.utils.DateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登陆-验证码 的login界面
 */
public class SxVerifyLoginView extends LinearLayout {

    private ClearEditText etPhoneNum;
    private ClearEditText etVerifyNum;
    private TextView tvGetVerifyNum;
    private Button btLogin;

    /**
     * Set by the host through setLoginCallback. While null, a login still stores session data, but
     * the password check cannot navigate.
     */
    private LoginCallback callback;
    /**
     * Replaced on each get-code tap. Only the instance stored here is reset on network errors and
     * cancelled on detach.
     */
    private TimeCount mTimeCount;

    /**
     * mHandler is a field initializer. Java runs field initializers after super() and before init,
     * so the listeners created in init see a non-null handler.
     */
    public SxVerifyLoginView(Context context) {
        super(context);
        init(context);
    }

    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Puts the cursor at the end of the new text. The phone watcher fires and refreshes the login
     * button. A null argument fails on length().
     */
    public void setUserTelephone(String userTelephone) {
        etPhoneNum.setText(userTelephone);
        etPhoneNum.setSelection(userTelephone.length());
    }

    /**
     * Returns the raw text, or an empty string on any exception; the fragment reads it when
     * switching to the password tab.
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
        setPadding(CommonUtils.dpToPx(16.0F), 0, CommonUtils.dpToPx(16.0F), 0);
        inflate(context, R.layout.sx_user_login_verify_item, this);

        etPhoneNum = (ClearEditText) findViewById(R.id.ET_phone_num);
        etVerifyNum = (ClearEditText) findViewById(R.id.ET_verify_num);
        tvGetVerifyNum = (TextView) findViewById(R.id.TV_get_verify_num);
        btLogin = (Button) findViewById(R.id.BT_login);
        TextView tvProtocol = (TextView) findViewById(R.id.TV_protocol);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("点击“登录”，即表示您同意《示例金融服务协议》相关条款");
        // Offsets 13 to 23, end exclusive, span the bracketed agreement title with both brackets.
        // Tapping it opens UserRegProtocolActivity, and the underline is dropped.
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
        // LinkMovementMethod is what routes taps to the ClickableSpan.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setText(style);

        initEvent();
    }

    void initEvent() {

        // Unlike the password page, phone edits here only refresh the button; no existence lookup
        // is sent.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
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

        etVerifyNum.addTextChangedListener(new TextWatcher() {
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

        tvGetVerifyNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same phone checks as the login button: blank first, then a length other than 11.
                // Each shows a tip and stops before any request.
                String phone = CommonUtils.getTrimmedText(etPhoneNum);

                if (CommonUtils.isBlank(phone)) {
                    MessageTips.showPhoneEmpty();
                    return;
                }

                if (phone.length() != 11) {
                    MessageTips.showPhoneInvalid();
                    return;
                }

                // 获取验证码
                DatasetBizPacket packet = new DatasetBizPacket(101, 710001);
                // Function id 710001 in this packet is what mHandler matches when the reply comes
                // back. business_type "3" is sent along with the trimmed phone.
                packet.setStringValue("business_type", "3");
                packet.setStringValue("mobile_tel", phone);
                // Sent asynchronously; the countdown below starts without waiting for the reply.
                MacsNetManager.sendPacket(packet, mHandler);

                // 倒计时
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Runs from mHandler's queue, so the removeCallbacksAndMessages call on
                        // detach can drop it before it starts.
                        mTimeCount = new TimeCount(tvGetVerifyNum, mHandler);
                        mTimeCount.start();
                    }
                });
            }
        });

        btLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The phone checks repeat the get-code ones. The code is checked only for
                // blankness; its length and format are left to the server.
                String phone = CommonUtils.getTrimmedText(etPhoneNum);

                if (CommonUtils.isBlank(phone)) {
                    MessageTips.showPhoneEmpty();
                    return;
                }

                if (phone.length() != 11) {
                    MessageTips.showPhoneInvalid();
                    return;
                }

                String code = CommonUtils.getTrimmedText(etVerifyNum);

                if (CommonUtils.isBlank(code)) {
                    MessageTips.showCodeEmpty();
                } else {
                    login(phone, code);
                }
            }
        });
    }

    /**
     * Called from both watchers. The button is enabled only while neither raw field is blank
     * according to CommonUtils.isBlank.
     */
    void setBtnEnable() {
        if (CommonUtils.isBlank(etPhoneNum.getText().toString())
                || CommonUtils.isBlank(etVerifyNum.getText().toString())) {
            btLogin.setEnabled(false);
        } else {
            btLogin.setEnabled(true);
        }
    }

    /**
     * Handles replies to the code request; msg.obj is the INetworkEvent, and only function id
     * 710001 is acted on.
     */
    HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                case 710001:
                    DatasetBizPacket mDatasetPacket = new DatasetBizPacket(event.getMessageBody());
                    // The server's result text is shown as-is in a success-style ToastDialog,
                    // queued with post rather than shown inline.
                    final String resultText = mDatasetPacket.getStringValue("result");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ToastDialog successToast = new ToastDialog(getContext(), resultText, R.drawable.success_bg, null);
                            successToast.show();
                        }
                    });
                    break;
            }
        }

        @Override
        protected void netWorkError(INetworkEvent event) {

            final String errorInfo = event.getErrorInfo();
            // With blank error text there is no toast, but the countdown is reset all the same.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isBlank(errorInfo)) {
                        ToastDialog successToast = new ToastDialog(getContext(), errorInfo, R.drawable.fail_bg, null);
                        successToast.show();
                    }

                    // mTimeCount is null if no code was ever requested; otherwise the latest
                    // countdown is reset after the failed request.
                    if (mTimeCount != null) {
                        mTimeCount.resetCountDown();
                    }
                }
            });
            // errorResult has an empty body here, so this call changes nothing.
            errorResult();
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * Posts mobile_tel, auth_check_code and op_station to the "/client/loginbycode" URL. Session
     * storage mirrors the password page, but the body is not checked for blankness and forward is
     * left to the password check.
     */
    void login(final String mobile, String code) {

        String url = UrlBuilder.buildUcUrl("/client/loginbycode");

        Map<String, String> params = new HashMap<String, String>(3);
        params.put("mobile_tel", mobile);
        params.put("auth_check_code", code);
        params.put("op_station", DateUtils.getOpStation(getContext()));

        OkHttpClientHelper.post(url, params, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String str = response.body().string();

                    Gson gson = new Gson();
                    UserInfoBean.ClientId clientId = gson.fromJson(str, UserInfoBean.ClientId.class);
                    // client_id is written unconditionally; token and login time only when they
                    // are non-empty.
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

                    // loginSuccess is reported before the password check. It fires even when that
                    // check later routes to notSetPassword.
                    if (callback != null) {
                        callback.loginSuccess(mobile);
                    }

                    // 判断是否设置过密码
                    isSetPassword(clientId.client_id, mobile);
                }
                // Reached after a stored login and after a non-success status. A non-success
                // status skips storage, the password check and both callbacks.
                super.onResponse(call, response);
            }
        });
    }

    /**
     * 判断用户是否设置过密码
     * @param clientId
     */
    void isSetPassword(String clientId, String mobile) {

        // Sends a GET to "/client/pwd/isset" with client_id and mobile_tel.
        // PasswordSetCheckCallback handles the answer, and it is the only place this page calls
        // forward.
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("client_id", clientId);
        params.put("mobile_tel", mobile);

        OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/client/pwd/isset")
                , params
                , new PasswordSetCheckCallback());
    }

    /**
     * Cancels the latest countdown. Passing null to removeCallbacksAndMessages drops every pending
     * message and Runnable on mHandler, so queued toasts and countdown starts never run after the
     * view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Decides where a code login goes next. A failed request and a non-success status both
     * forward; only a successful reply whose result is "0" takes the notSetPassword path.
     */
    private class PasswordSetCheckCallback extends HttpResponseCallback {

        @Override
        public void onFailure(Call call, IOException e) {
            super.onFailure(call, e);
            if (callback != null) {
                callback.forward();
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // With no callback there is nowhere to route, so this returns early without calling
            // super.onResponse.
            if (callback == null) {
                return;
            }

            if (response.isSuccessful()) {
                String str = response.body().string();
                Gson gson = new Gson();
                UserInfoBean.Result result = gson.fromJson(str, UserInfoBean.Result.class);
                // Any result other than "0", including a missing one, counts as password set and
                // leads to forward.
                if ("0".equals(result.result)) {
                    callback.notSetPassword();
                    // This return also skips super.onResponse on the notSetPassword path.
                    return;
                } else {
                    callback.forward();
                }
            } else {
                callback.forward();
            }
            super.onResponse(call, response);
        }

    }
}
