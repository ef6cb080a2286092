/*
 * A phone-and-password login form, laid out vertically from a layout resource. When the phone
 * field holds 11 characters, it sends an existence lookup through MacsNetManager, and the
 * handler's reply updates the isExist flag that the login button checks later. The login button
 * validates the phone and password locally, then posts them to /client/login. A successful
 * response is parsed into UserInfoBean.ClientId, its fields are written into the app's data and
 * param configs, and the registered LoginCallback is told of the success and asked to move on.
 * Tapping forget-password opens UserForgetActivity.
 */
package com.wellebex.user.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.wellebex.user.utils.HsCustomTextWatcher;
import com.wellebex.user.utils.UserUtils;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.DateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordLoginView extends LinearLayout{
    private EditText etPhoneNum;
    private EditText etPassword;
    private TextView tvForgetPassword;
    private Button btLogin;
    private LoginCallback callback;
    /**
     * Starts true, so login is not blocked before any lookup has answered. Only a 710002 reply
     * whose result is "0" sets it to false, and a network error on that lookup sets it back to
     * true.
     */
    private boolean isExist = true;
    /**
     * Receives the replies to the packets the phone watcher sends. Only function 710002 is acted
     * on; other function IDs fall through the switch with no effect.
     */
    private HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            int functionID = 0;
            INetworkEvent event = (INetworkEvent) msg.obj;
            functionID = event.getFunctionId();
            switch (functionID) {
                case 710002:
                    MobileBindPacket packet = new MobileBindPacket(event.getMessageBody());
                    // Only a result of exactly "0" marks the number as absent. Any other value,
                    // including null, sets isExist to true and keeps login possible.
                    if ("0".equals(packet.getResult())) {
                        //不存在
                        isExist = false;
                    } else {
                        //存在
                        isExist = true;
                    }
                    break;
            }
        }

        @Override
        public void errorResult() {
        }

        @Override
        protected void netWorkError(INetworkEvent event) {
            int functionId = event.getFunctionId();
            switch (functionId) {
                case 710002:
                    // A failed lookup leaves the number treated as existing, so the client-side
                    // check does not block the login attempt.
                    isExist = true;
                    break;
            }
        }
    };

    public PasswordLoginView(Context context) {
        super(context);
        init(context);
    }

    public PasswordLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setLoginCallback(LoginCallback callback){
        this.callback = callback;
    }

    /**
     * The phone must be non-null, since its length is read to put the cursor at the end. setText
     * also fires the phone watcher, so an 11-character number here triggers a lookup.
     */
    public void setUserTelephone(String phone) {
        etPhoneNum.setText(phone);
        etPhoneNum.setSelection(phone.length());
    }

    /**
     * Returns the untrimmed phone text, or an empty string if reading it throws.
     */
    public String getEtPhoneInput(){
        String eText="";
        try{
            eText =etPhoneNum.getText().toString();
        }catch (Exception e){

        }
        return eText;
    }

    /**
     * The layout must be inflated into this view before the findViewById lookups, and the
     * listeners are attached only after every field is found.
     */
    void init(Context context){
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.user_login_password_item, this);
        etPhoneNum = (EditText) findViewById(R.id.ET_phone_num);
        etPassword = (EditText) findViewById(R.id.ET_password);
        tvForgetPassword = (TextView) findViewById(R.id.TV_forget_password);
        btLogin = (Button) findViewById(R.id.BT_login);
        initEvent();
    }

    private void initEvent() {
        etPassword.addTextChangedListener(new HsCustomTextWatcher(getContext(),"TD100014")); //second parameter is the BI point ID.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入后查询手机号是否存在
                //(统计)用户输入手机号
                StatisticsHelper.trackEvent(getContext(), "TD100013");
                // A lookup is sent only when the trimmed text is exactly 11 characters. For
                // example, typing the eleventh digit sends one packet, and each later edit that
                // keeps the length at 11 sends another. The tracking event above fires on every
                // edit.
                String phoneNum = s.toString().trim();
                if (phoneNum.length() == 11){
                    MobileBindPacket mobileBindPacket = new MobileBindPacket();
                    mobileBindPacket.setMobileTel(phoneNum);
                    MacsNetManager.sendPacket(mobileBindPacket, mHandler);
                }
            }
        });
        tvForgetPassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //(统计)点击忘记密码按钮
                StatisticsHelper.trackEvent(getContext(),"TD300001");
                Intent intent = new Intent(getContext(), UserForgetActivity.class);
                getContext().startActivity(intent);
            }
        });
        btLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //(统计)点击登录按钮
                StatisticsHelper.trackEvent(getContext(), "TD100015");
                // The checks run in order, and the first that fails shows its tip and stops: blank
                // phone, length other than 11, number reported absent, blank password, then a
                // password that UserUtils.isValidPassword rejects.
                String phoneNum = etPhoneNum.getText().toString().trim();
                if (CommonUtils.isBlank(phoneNum)){
                    MessageTips.showPhoneEmpty();
                    return;
                }
                if (phoneNum.length() != 11){
                    MessageTips.showPhoneInvalid();
                    return;
                }
                // isExist reflects only the latest lookup that has answered. If none has answered
                // yet, it is still true and this check passes.
                if (isExist == false){
                    MessageTips.showWrongCredentials();
                    return;
                }

                // The password is trimmed before validation and before sending, so leading and
                // trailing spaces are never posted.
                String password = etPassword.getText().toString().trim();
                if (CommonUtils.isBlank(password)){
                    MessageTips.showEmptyPasswordTip();
                    return;
                }
                if(!UserUtils.isValidPassword(password)){
                    MessageTips.showPasswordFormatError();
                    return;
                }
                //登录
                login(phoneNum, password);
            }
        });
    }

    /**
     * Posts the phone, the password and an op_station value from DateUtils as parameters. The
     * phone is final because the response callback stores it and passes it to the LoginCallback.
     */
    void login(final String phoneNum, String pwd){
        String urlLogin = UrlBuilder.buildUcUrl("/client/login");
        Map<String, String> params = new HashMap<>();
        params.put("mobile_tel", phoneNum);
        params.put("password", pwd);
        params.put("op_station", DateUtils.getOpStation(getContext()));
        OkHttpClientHelper.post(urlLogin, params, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful HTTP status is processed; any other status is just tracked as
                // a login failure.
                if (response.isSuccessful()) {
                    //登录成功，
                    String responseStr = response.body().string();
                    // An empty body shows a generic failure tip and returns before
                    // super.onResponse is reached.
                    if (CommonUtils.isBlank(responseStr)) {
                        MessageTips.showFailure();
                        return;
                    }
                    Gson gson = new Gson();
                    UserInfoBean.ClientId clientId = gson.fromJson(responseStr, UserInfoBean.ClientId.class);
                    // 记录登录信息。
                    AppConfigManager.getInstance().getDataConfig().setClientId(clientId.client_id);
                    String access_token = clientId.access_token;
                    if (!TextUtils.isEmpty(access_token)) {
                        AppConfigManager.getInstance().getDataConfig().setAccessToken(access_token);
                    }
                    String loginDate = clientId.login_time;
                    if (!TextUtils.isEmpty(loginDate)) {
                        AppConfigManager.getInstance().getDataConfig().setValue("last_login_time", loginDate);
                    }
                    // Stores the phone used to log in, then sets two further keys to fixed values,
                    // one in the param config and one in the data config.
                    AppConfigManager.getInstance().getDataConfig().setValue("user_telephone", phoneNum);
                    AppConfigManager.getInstance().getParamConfig().setValue("key_is_register_unsyn_my_stock", "true");
                    AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "0");
                    //(统计)用户登录成功
                    StatisticsHelper.trackEvent(getContext(),"TD100016");
                    // loginSuccess runs before forward, so the host's post-login work starts
                    // before it navigates. With no callback set, the login data is still stored
                    // but nothing moves on.
                    if(callback!=null){
                        callback.loginSuccess(phoneNum);
                        callback.forward();
                    }
                } else {
                    //(统计)用户登录失败
                    StatisticsHelper.trackEvent(getContext(),"TD100017");
                }
                // Reached for every status except the empty-body return above.
                super.onResponse(call, response);
            }

            // A transport failure is only tracked: nothing is shown to the user and super is not
            // called.
            @Override
            public void onFailure(Call call, IOException e) {
                //(统计)用户登录失败
                StatisticsHelper.trackEvent(getContext(),"TD100017");
            }
        });
    }

}
