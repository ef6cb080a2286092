/*
 * SMS-code login page. One button validates the phone number, sends a packet request for a code
 * and starts a countdown on the button text. The other button posts the phone number and code over
 * HTTP. After a successful login it stores the returned identity and phone number, calls
 * loginSuccess, then asks the server whether a password is set and calls notSetPassword or
 * forward. mHandler handles the code request's reply and network errors. Detaching the view or
 * calling onDestroy cancels the countdown and clears pending handler work.
 */
package com.wellebex.user.activity.login;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.wellebex.user.utils.HsCustomTextWatcher;
import com.wellebex.user.utils.TimeCount;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 短信验证码登录
 */
public class VerifyLoginView extends LinearLayout {

    private EditText etPhoneNum;
    private EditText etVerifyNum;
    private TextView tvGetVerifyNum;
    private Button btLogin;


    private TimeCount mTimeCount;

    /**
     * Set by the host; login checks it for null before calling loginSuccess.
     */
    private LoginCallback callback;

    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public VerifyLoginView(Context context) {
        super(context);
        init(context);
    }

    public VerifyLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The cursor is placed at the end, and phone must not be null since length() is called on it.
     */
    public void setUserTelephone(String phone) {
        etPhoneNum.setText(phone);
        etPhoneNum.setSelection(phone.length());
    }

    /**
     * Returns the raw, untrimmed text, or an empty string if reading the field throws.
     */
    public String getEtPhoneInput() {
        String phone = "";
        try {
            phone = etPhoneNum.getText().toString();
        } catch (Exception localException) {
        }
        return phone;
    }

    /**
     * Both constructors come here: orientation is set, the item layout is inflated into this view,
     * and then its children are looked up.
     */
    void init(Context context) {
        // 向父类设置内容
        setOrientation(VERTICAL);
        inflate(context, R.layout.user_login_verify_item, this);
        etPhoneNum = (EditText) findViewById(R.id.ET_phone_num);
        etVerifyNum = (EditText) findViewById(R.id.ET_verify_num);
        tvGetVerifyNum = (TextView) findViewById(R.id.TV_get_verify_num);
        btLogin = (Button) findViewById(R.id.BT_login);


        // Variant 9 builds start with a preset phone number and a hint for the code field.
        if (CommonUtils.isBrokerVariant9()) {
            etPhoneNum.setText("13900000000");
            etVerifyNum.setHint("点击获取后，输入8888");
        }

        initEvent();
    }

    private void initEvent() {

        // Each watcher is tagged with its own statistics event id.
        etPhoneNum.addTextChangedListener(new HsCustomTextWatcher(getContext(), "TD100002"));
        etVerifyNum.addTextChangedListener(new HsCustomTextWatcher(getContext(), "TD100004"));

        tvGetVerifyNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                StatisticsHelper.trackDefault(getContext(), "TD100003");


                // The number must be non-blank and exactly 11 characters after trimming; inner
                // spaces are kept, so "138 1234 5678" fails as invalid.
                String phone = etPhoneNum.getText().toString().trim();

                if (CommonUtils.isBlank(phone)) {
                    MessageTips.showPhoneEmpty();
                    return;
                }
                if (phone.length() != 11) {
                    MessageTips.showPhoneInvalid();
                    return;
                }
                // 710001 is the function id that mHandler's switch matches when the reply arrives.
                DatasetBizPacket request = new DatasetBizPacket(101, 710001);
                request.setStringValue("business_type", "3");
                request.setStringValue("mobile_tel", phone);
                MacsNetManager.sendPacket(request, mHandler);
                // The countdown starts whether or not a reply comes; netWorkError resets it if the
                // request fails.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTimeCount = new TimeCount(tvGetVerifyNum, mHandler);
                        mTimeCount.start();
                    }
                });

            }
        });

        btLogin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Same phone checks as the code request, plus a non-blank code.
                StatisticsHelper.trackPageStart(getContext(), "TD100005");
                String phone = etPhoneNum.getText().toString().trim();
                if (CommonUtils.isBlank(phone)) {
                    MessageTips.showPhoneEmpty();
                    return;
                }
                if (phone.length() != 11) {
                    MessageTips.showPhoneInvalid();
                    return;
                }
                String code = etVerifyNum.getText().toString().trim();
                if (CommonUtils.isBlank(code)) {
                    MessageTips.showCodeEmpty();
                    return;
                }

                login(phone, code);
            }
        });

    }

    /**
     * Does the same cleanup as onDetachedFromWindow.
     */
    void onDestroy() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }


    private void login(final String phone, String code) {
        String url = UrlBuilder.buildUcUrl("/client/loginbycode");

        Map<String, String> params = new HashMap<>(3);
        params.put("mobile_tel", phone);
        params.put("auth_check_code", code);
        params.put("op_station", DateUtils.getOpStation(getContext()));

        OkHttpClientHelper.post(url, params, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful status has its body parsed; either way, super.onResponse runs
                // afterwards.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    UserInfoBean.ClientId clientId = new Gson().fromJson(json, UserInfoBean.ClientId.class);

                    // The client id is always stored. The token and last login time are stored
                    // only when non-empty, so otherwise the earlier values remain.
                    AppConfigManager.getInstance().getDataConfig().setClientId(clientId.client_id);
                    String token = clientId.access_token;
                    if (!TextUtils.isEmpty(token)) {
                        AppConfigManager.getInstance().getDataConfig().setAccessToken(token);
                    }
                    String lastLoginTime = (clientId.login_time);
                    if (!TextUtils.isEmpty(lastLoginTime)) {
                        AppConfigManager.getInstance().getDataConfig().setValue("last_login_time", lastLoginTime);
                    }
                    // The saved number is what UserLoginFragment prefills on the next visit.
                    AppConfigManager.getInstance().getDataConfig().setValue("user_telephone", phone);
                    AppConfigManager.getInstance().getParamConfig().setValue("key_is_register_unsyn_my_stock", "true");
                    AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "0");

                    // loginSuccess fires before the password check; that result arrives later
                    // through IsSetPasswordCallback.
                    if (callback != null) {
                        callback.loginSuccess(phone);
                    }

                    isSetPassword(clientId.client_id, phone);
                }
                super.onResponse(call, response);
            }
        });

    }

    /**
     * Maps the password check's reply to the callback. A result of "0" calls notSetPassword; any
     * other result, an unsuccessful status or a transport failure calls forward.
     */
    private class IsSetPasswordCallback extends HttpResponseCallback {

        @Override
        public void onFailure(Call call, IOException e) {
            super.onFailure(call, e);
            if (callback != null) {
                callback.forward();
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                String json = response.body().string();
                UserInfoBean.Result result = new Gson().fromJson(json, UserInfoBean.Result.class);
                if ("0".equals(result.result)) {
                    callback.notSetPassword();
                    // This early return skips super.onResponse for this branch only.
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

    void isSetPassword(String clientId, String phone) {
        String url = UrlBuilder.buildUcUrl("/client/pwd/isset");

        Map<String, String> params = new HashMap<>(3);
        params.put("client_id", clientId);
        params.put("mobile_tel", phone);
        params.put("service_version", "6.4.3.6");

        OkHttpClientHelper.getWithParams(url, params, new IsSetPasswordCallback());
    }

    /**
     * Messages carry an INetworkEvent in obj; only the code request's function id is acted on, and
     * all others are ignored.
     */
    HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                case 710001: {//获取验证码
                    DatasetBizPacket response = new DatasetBizPacket(event.getMessageBody());
                    String result = response.getStringValue("result");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A blank result or "0" shows the success text; any other result
                            // string is shown as is, with the success background in both cases.
                            new ToastDialog(getContext(), CommonUtils.isEmptyText(result) || result.equals("0") ? "验证码发送成功" : result, R.drawable.success_bg, null).show();
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void errorResult() {

        }

        @Override
        protected void netWorkError(INetworkEvent errorEvent) {
            // The dialog appears only for non-blank error text, and resetting the countdown lets
            // the user request a code again.
            final String content = errorEvent.getErrorInfo();
            post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isBlank(content))
                        new ToastDialog(getContext(), content, R.drawable.fail_bg, null).show();
                    if (mTimeCount != null)
                        mTimeCount.resetCountDown();
                }
            });
            // Calls the empty errorResult defined above.
            errorResult();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        // Passing null removes every pending message and runnable, so none of them runs against
        // this view after it leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }
}
