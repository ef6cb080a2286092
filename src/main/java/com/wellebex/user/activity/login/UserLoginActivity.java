/*
 * A login screen host that adds SxUserLoginFragment or UserLoginFragment to its container, chosen
 * by isBrokerVariant3, and implements LoginCallback. loginSuccess may fetch the pbox account type,
 * posts EventBus messages, and sets a result when the caller asked for one. forward then calls
 * openHome, which uses the launching intent's extras to return a result, rebroadcast a home-icon
 * jump, or navigate to nextActivityId through PageNavigator. notSetPassword hands off to
 * SettingPasswordActivity with the same extras.
 */
package com.wellebex.user.activity.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.json.JsonUtils;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.SettingPasswordActivity;
import com.wellebex.user.activity.login.sx.SxUserLoginFragment;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.PboxParamUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class UserLoginActivity extends AbstractBaseActivity implements LoginCallback {
    /**
     * Read from the next_activity_id extra during page init. When null or empty, openHome simply
     * finishes.
     */
    private String nextActivityId = null;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        // Under isBrokerVariant3, the window pans to keep the focused field visible when the
        // keyboard opens.
        if (CommonUtils.isBrokerVariant3()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        View.inflate(context, R.layout.user_login_activity, mLayout.getContent());
    }

    @Override
    protected void onWellebexInitPage() {
        AbstractBaseFragment fragment;
        if (CommonUtils.isBrokerVariant3()){
            fragment = SxUserLoginFragment.newInstance();
        }else {
            fragment = UserLoginFragment.newInstance();
        }
        nextActivityId = getIntent().getStringExtra("next_activity_id");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.user_login_container, fragment);
        transaction.commit();
    }

    /**
     * Sends the phone together with the stored client_id. PasswordLoginView stores client_id just
     * before it calls loginSuccess, so the new value is the one read here.
     */
    private void requestPboxAccountType(String mobileTel){
        Map<String, String> params = new HashMap<>();
        params.put("mobile_tel", mobileTel);
        String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        params.put("service_version", "6.4.3.6");
        params.put("client_id", clientId);
        OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/client/pbox/get"), params, new HttpResponseCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful, non-empty, parseable body updates pbox_account_type and the
                // param limits. A JSON error leaves both unchanged.
                if(response.isSuccessful()){
                    String json = response.body().string();
                    if(!TextUtils.isEmpty(json)){
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String accountType = JsonUtils.getString(jsonObject, "pbox_type");
                            //存入配置文件
                            AppConfigManager.getInstance().getDataConfig().setValue("pbox_account_type", accountType);
                            PboxParamUtils.saveUserParamLimit(accountType);
                        } catch (JSONException e) {
                        }
                    }
                }
                super.onResponse(call, response);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	private void openHome() {
		// Branches are tried in order: for_result returns RESULT_OK with the original intent, an
		// icon_home_data extra is rebroadcast locally before finishing, and otherwise
		// nextActivityId decides.
		if(getIntent().getBooleanExtra("for_result", false)){
			setResult(RESULT_OK, getIntent());
			finish();
		}else if(getIntent().getSerializableExtra("icon_home_data")!=null){
			Intent intent = new Intent("com.wellebex.hsnet.maidanbao.local.homeiconjump");
			intent.putExtra("icon_home_data", getIntent().getSerializableExtra("icon_home_data"));
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		}else if (nextActivityId == null) {
			finish();
		} else {
			if (TextUtils.isEmpty(nextActivityId)) {
				finish();
			} else if (nextActivityId.startsWith("1-21")
					|| nextActivityId.equals("1-21-4-14-10")) {// 处理回退到用户中心的处理
				// Reached for ids starting with "1-21". This branch finishes before forwarding
				// with the original intent. For example, "1-21-1" with my_hold_page false forwards
				// with a null id, while "1-21-5" forwards with that id.
				finish();
				boolean myHoldPage = getIntent().getBooleanExtra("my_hold_page", false);
				if(nextActivityId.equals("1-21-1") && !myHoldPage) {
					PageNavigator.forward(this, null, getIntent());
				} else {
					PageNavigator.forward(this, nextActivityId, getIntent());
				}

			} else {
				// All other ids forward without the launch intent, then finish.
				PageNavigator.forward(this, nextActivityId);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// (统计) 状态统计,进入登录、注册页面数
		StatisticsHelper.trackEvent(this,"TD100001");
		// Page timing for TD600014 starts on each resume and ends on each pause, so the two calls
		// pair up across visits.
		StatisticsHelper.trackPageStart(this,"TD600014");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsHelper.trackPageEnd(this,"TD600014");
	}

    @Override
    protected void createTitleView() {
        // Only isBrokerVariant3 builds the base title view; every other variant uses
        // preCreateTitleView.
        if (CommonUtils.isBrokerVariant3()){
            super.createTitleView();
            return;
        }
        preCreateTitleView();
    }

    @Override
    protected CharSequence getCustomeTitle() {
        return "登录";
    }

    /**
     * Only starts side work and sets a result; navigation is left to forward.
     */
    @Override
    public void loginSuccess(String phoneNum) {
        //PBox获取用户类型
        if (PboxParamUtils.hasServerList()){
            requestPboxAccountType(phoneNum);
        }

        // The event is posted only when UPAdvTAG is present and UPAdvTYPE is 1. A missing
        // UPAdvTYPE defaults to 0, so nothing is posted.
        if(getIntent().hasExtra("UPAdvTAG") && getIntent().getIntExtra("UPAdvTYPE", 0)==1){
            //用户登录的时候。提交广点通标识的接口
            // 广点通接口调用
            try {
                MessageEvent event = new MessageEvent("message_sx_module", "upadv_set_login");
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("UPAdvTYPE", 1);
                obj.put("UPAdvTAG", getIntent().getStringExtra("UPAdvTAG"));
                event.setData(obj);
                EventBus.getDefault().post(event);
            } catch (org.json.JSONException e) {
                LogUtils2.error(e.getMessage());
            }
        }

        //登录成功之后调用connect
        if (CommonUtils.isBrokerVariant3()){
            MessageEvent event = new MessageEvent("message_sx_module", "message_connect");
            event.setData(true);
            EventBus.getDefault().post(event);
        }
        // A callbackCode extra makes the login report RESULT_OK with the original intent,
        // whichever path openHome later takes.
        if(getIntent().hasExtra("callbackCode")) {
            setResult(RESULT_OK, getIntent());
        }
    }

    @Override
    public void forward() {
        openHome();
    }

    @Override
    public void notSetPassword() {
        // 跳转到SettingPasswordActivity，然后finish当前的activity
        final int FROM_SMS = 0;
        // Passes FROM_SMS (0) as FROM_WHERE and copies every extra from this activity's intent, so
        // the original launch request travels with it.
        Intent passwdSettingIntent = new Intent(this, SettingPasswordActivity.class);
        passwdSettingIntent.putExtra("FROM_WHERE", FROM_SMS);
        passwdSettingIntent.putExtras(getIntent());
        startActivity(passwdSettingIntent);
        //结束当前的登录模块
        finish();
    }
}
