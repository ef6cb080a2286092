/*
 * Shows the signed-in user's profile page: a masked phone number, links to change the phone number
 * or password, an optional account-binding entry and a logout button. onResume fills the phone
 * from the locally stored "user_telephone". initData fetches the client's info from the
 * user-centre service and, when the server holds a different valid phone, stores it and updates
 * the label on the UI thread. The fetched userExInfo is shared with the account-binding click,
 * which passes along the masked phone only after the fetch has filled it.
 */
package com.wellebex.user.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_person.R;
import com.wellebex.winner.business.statistic.StatisticsHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 介绍：用户信息活动
 */
public class UserInfoActivity extends UserInfoAbstractActivity {

    private TextView tvPhoneNum;
    private FrameLayout flModifyPhoneNum;
    private FrameLayout flModifyPassword;
    private Button btExit;
    private FrameLayout accountBind;
    private UserInfoBean.UserExInfo userExInfo;

    @Override
    protected void initView() {
        tvPhoneNum = (TextView) findViewById(R.id.TV_phone_num);
        flModifyPhoneNum = (FrameLayout) findViewById(R.id.FL_modify_phone_num);
        flModifyPassword = (FrameLayout) findViewById(R.id.FL_modify_password);
        btExit = (Button) findViewById(R.id.BT_exit);
        accountBind = (FrameLayout)findViewById(R.id.bind_account_lable);
        // The binding row is shown only when the parameter config flag "need_account_bind" is
        // true.
        if(!AppConfigManager.getInstance().getParamConfig().getBoolean("need_account_bind")){
            accountBind.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.user_info_layout, getMainLayout());
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        title.setText("我的信息");
    }

    @Override
    protected void initData() {
        // Requests the client record by the stored client_id; the callback runs asynchronously, so
        // userExInfo stays null until a successful response has been parsed.
        String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        OkHttpClientHelper.getWithParam(UrlBuilder.buildUcUrl("/client/info/get"), "client_id", clientId, new HttpResponseCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    Gson gson = new Gson();
                    userExInfo = gson.fromJson(body, UserInfoBean.UserExInfo.class);
                    String localPhone = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
                    // The local phone is overwritten only when a local value exists, differs from
                    // the server's value, and the server's value is 11 characters after trimming.
                    // For example, a local "13800000000" and a server "13900000000" trigger an
                    // update, while a server value of null or "139" does not.
                    if (localPhone != null && !localPhone.equals(userExInfo.mobile_tel)
                            && (userExInfo.mobile_tel != null && userExInfo.mobile_tel.trim().length() == 11)) {
                        AppConfigManager.getInstance().getDataConfig().setValue("user_telephone", userExInfo.mobile_tel);
                        // Setting "user_info_web_reload" to "0" marks the profile as changed;
                        // UserInfoWebActivity clears this key after each page load, and logout
                        // sets it too.
                        AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "0");
                        // The label is changed through runOnUiThread because this callback may
                        // arrive off the main thread, and views must only be touched on it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvPhoneNum.setText(userExInfo.mobile_tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                            }
                        });
                    }
                }
                // The base callback is invoked after the handling above whether or not the
                // response succeeded.
                super.onResponse(call, response);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the locally stored phone so the label is filled immediately on each resume, before
        // or without the network refresh.
        String phoneNum = AppConfigManager.getInstance().getDataConfig().getValue("user_telephone");
        if (phoneNum != null && phoneNum.trim().length() == 11) {
            // Masks the middle four digits: "13812345678" becomes "138****5678" by keeping the
            // first 3 and last 4 digits.
            tvPhoneNum.setText(phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
        // Paired with trackPageEnd in onPause under the same event id, so each visible period is
        // tracked from resume to pause.
        StatisticsHelper.trackEvent(this, "TD600015");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.trackPageEnd(this, "TD600015");
    }

    @Override
    protected void initEvent() {
        flModifyPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ModifyPhoneNumAcitivity.class);
                startActivity(intent);
            }
        });
        flModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ModifyPasswordAcitivity.class);
                startActivity(intent);
            }
        });
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除数据
                AppConfigManager.getInstance().getDataConfig().setValue("client_id", "");
                ActivityStack.getInstance().finishAll();
                AppConfigManager.getInstance().getTradeLoginConfig().clearAccounts();
                AppConfigManager.getInstance().getTradeLoginConfig().removeSelectedAccount();
                AppConfigManager.getInstance().getDataConfig().setValue("user_info_web_reload", "0");
                AppConfigManager.getInstance().getWinnerDataManager().getCache().put("pbox_user_param_limit", "");//清楚PBOX保存缓存
                // Only the broker variant reported by isBrokerVariant3 posts an EventBus message
                // with data true on the "message_sx_module" channel.
                if (CommonUtils.isBrokerVariant3()) {
                    MessageEvent logoffReplay = new MessageEvent("message_sx_module", "message_connect");
                    logoffReplay.setData(true);
                    EventBus.getDefault().post(logoffReplay);
                }
                exit();
            }
        });
        accountBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, AccountBindActivity.class);
                // userExInfo is null until initData's request succeeds; in that case the binding
                // screen starts without a "phone_number" extra.
                String phone = userExInfo != null ? userExInfo.mobile_tel : null;
                if (phone != null) {
                    intent.putExtra("phone_number", phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
                startActivity(intent);
            }
        });
    }
}
