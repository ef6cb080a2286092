/*
 * Main page of the personal center. init inflates the layout, inserts a UserInfoHeadView at index
 * 0, wires the menu rows to onClick, and shows or hides rows by broker variant and remote
 * configuration. onResume picks a logged-in or logged-out look based on whether a client_id is
 * stored; when logged in, it fetches client info and shows a masked phone number. Clicking the
 * login text or avatar while logged in asks the server whether a password is set, and
 * PasswordCheckCallback then opens the set-password screen or the user-info screen.
 */
package com.wellebex.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ServiceConfig;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.network.HttpResponseCallback;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_person.R;
import com.wellebex.user.activity.SettingPasswordActivity;
import com.wellebex.user.activity.UserInfoActivity;
import com.wellebex.user.dialog.UserCallMobileDialog;
import com.wellebex.user.utils.UserUtils;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.hswidget.CircleImageView;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.LoginHelper;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;
import com.wellebex.winner.share.views.DialogInterface;
import com.wellebex.winner.share.views.UserShareBottomDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/***
 * 个人中心
 */

public class UserInfoMainView extends BaseView {

    /**
     * Shows a prompt when logged out and the masked phone number when logged in. Clicking it
     * starts the login or password flow.
     */
    private TextView loginBtn;
    /**
     * Shown only while a client_id is stored.
     */
    private TextView lastLoginTimeTv;
    /**
     * onResume switches its drawable between the logged-in and logged-out images, and clicking it
     * behaves like the login text.
     */
    private CircleImageView userIconCircleImageView;

    public UserInfoMainView(Context context, String type, Bundle mData) {
        super(context, type, mData);
        init();
    }

    @Override
    protected void init() {
        // Inflated without a parent. The header goes in at index 0 so it sits above every row of
        // the layout.
        container = (ViewGroup) inflater.inflate(R.layout.user_info_main_view, null);
        container.addView(new UserInfoHeadView(context), 0);
        loginBtn = (TextView) findViewById(R.id.user_login);
        lastLoginTimeTv = (TextView) findViewById(R.id.last_login_time_tv);
        findViewById(R.id.quick_open_account).setOnClickListener(this);
        findViewById(R.id.zn_support).setOnClickListener(this);
        findViewById(R.id.business_process).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.tech_support).setOnClickListener(this);
        userIconCircleImageView = (CircleImageView) findViewById(R.id.user_icon);
        userIconCircleImageView.setOnClickListener(this);
        findViewById(R.id.active_special).setOnClickListener(this);
        findViewById(R.id.user_communication).setOnClickListener(this);
        // Both chatbot rows are shown only when the param value is exactly the string "1"; a
        // missing or different value hides them.
        if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("is_ht_chatbot_open"))) {
            findViewById(R.id.active_special).setVisibility(View.VISIBLE);
            findViewById(R.id.user_communication).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.active_special).setVisibility(View.GONE);
            findViewById(R.id.user_communication).setVisibility(View.GONE);
        }
        loginBtn.setOnClickListener(this);
        // Variants 8, 2, 11 and 10 hide these three rows, and nothing later in init shows them
        // again for those variants.
        if (CommonUtils.isBrokerVariant8() || CommonUtils.isBrokerVariant2() || CommonUtils.isBrokerVariant11() || CommonUtils.isBrokerVariant10()) {
            findViewById(R.id.quick_open_account).setVisibility(View.GONE);
            findViewById(R.id.business_process).setVisibility(View.GONE);
            findViewById(R.id.share).setVisibility(View.GONE);
        }

        ServiceConfig mServiceConfig = AppConfigManager.getInstance().getServiceConfig();

        String ZNSupport = UrlConstants.intelligentChatUrl;
        // Variant 12 overrides the rows: business_process is forced visible and the smart support
        // row is hidden regardless of config. Other variants show zn_support only when
        // isConfigured returns true for the intelligent chat URL key.
        if (CommonUtils.isBrokerVariant12()) {
            findViewById(R.id.quick_open_account).setVisibility(View.GONE);
            findViewById(R.id.business_process).setVisibility(View.VISIBLE);
            findViewById(R.id.share).setVisibility(View.GONE);
            findViewById(R.id.zn_support).setVisibility(View.GONE);
        } else {
            findViewById(R.id.zn_support).setVisibility(mServiceConfig.isConfigured(ZNSupport) ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Takes the stored last login time in yyyyMMddHHmmss form and shows it reformatted as
     * yyyy.MM.dd HH:mm:ss after a fixed prefix.
     */
    private void initTime() {
        String lastLoginTime = AppConfigManager.getInstance().getDataConfig().getValue("last_login_time");
        // An empty or missing value leaves the label's previous text in place.
        if (!TextUtils.isEmpty(lastLoginTime)) {
            String result = UserUtils.formatDate(lastLoginTime, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss");
            lastLoginTimeTv.setText("最近登录：" + result);
        }
    }

    @Override
    public void onClick(View v) {
        // The login text and the avatar share one path. A non-empty client_id counts as logged in
        // and triggers the password-set check; otherwise the user is forwarded to the login page
        // code.
        if (v.getId() == R.id.user_login || v.getId() == R.id.user_icon) {
            String userId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
            if (!CommonUtils.isEmptyText(userId)) {
                StatisticsHelper.trackDefault(context,"TD000010");
                Map<String, String> params = new HashMap<>();
                params.put("client_id", userId);
                params.put("mobile_tel", AppConfigManager.getInstance().getDataConfig().getValue("user_telephone"));
                // The answer arrives in PasswordCheckCallback, which decides the next screen.
                OkHttpClientHelper.getWithParams(UrlBuilder.buildUcUrl("/client/pwd/isset"), params, new PasswordCheckCallback());
            } else {
                StatisticsHelper.trackDefault(context,"TD000009");
                PageNavigator.forward(context, "1-875");
            }

        } else if (v.getId() == R.id.quick_open_account) {
            // Variant 5 opens the login page. Every other variant loads the
            // brokerage_bu_open_account_url param in the general web view.
            if (CommonUtils.isBrokerVariant5()) {
                StatisticsHelper.trackDefault(context,"TD000011");
                LoginHelper.getInstance().openLoginPage(context);
            } else {
                Intent intent = new Intent(context, WebViewGeneralActivity.class);
                intent.putExtra("url", AppConfigManager.getInstance().getParamConfig().getString("brokerage_bu_open_account_url"));
                intent.putExtra("title_name", "快速开户");
                context.startActivity(intent);
            }

        } else if (v.getId() == R.id.business_process) {
            // Variants other than 5 and 12 do nothing on this click.
            if (CommonUtils.isBrokerVariant5()) {
                StatisticsHelper.trackDefault(context,"TD000014");
                LoginHelper.getInstance().openTrade(context);
            } else  if (CommonUtils.isBrokerVariant12()) {
                StatisticsHelper.trackDefault(context,"TD000014");
                Intent intent = new Intent(context, WebViewGeneralActivity.class);
                intent.putExtra("url", AppConfigManager.getInstance().getServiceConfig().getUrl("business_processing"));
                intent.putExtra("title_name", "业务办理");
                context.startActivity(intent);

            }

        } else if (v.getId() == R.id.share) {
            StatisticsHelper.trackDefault(context,"TD000015");
            UserShareBottomDialog userShareBottomDialog = new UserShareBottomDialog(context, "", "", "1,2,3");
            // The dialog's prepared and startDismiss callbacks start and end page tracking for the
            // same key, so the time the share dialog is up is recorded as a page.
            userShareBottomDialog.setDialogInterface(new DialogInterface() {
                @Override
                public void prepared() {
                    StatisticsHelper.trackEvent(context,"TD600018");
                }

                @Override
                public void startShow() {

                }

                @Override
                public void startDismiss() {
                    StatisticsHelper.trackPageEnd(context,"TD600018");
                }
            });
            String str = AppConfigManager.getInstance().getParamConfig().getString("weixinshare_model");
            if (!TextUtils.isEmpty(str)) {
                // The param must split on "|" into exactly three parts, passed in order to
                // setShareMessage; for example "a|b|c" gives a, b and c. Any other count,
                // including "a|b|" (split drops the trailing empty part), shows an error toast and
                // no dialog.
                String[] infoStrs = str.split("\\|");
                if (infoStrs != null && infoStrs.length == 3) {
                    userShareBottomDialog.setShareMessage(infoStrs[0], infoStrs[1], infoStrs[2], R.drawable.app_icon);
                    userShareBottomDialog.show();
                } else {
                    CommonUtils.showToast("分享链接错误");
                }
            } else {
                CommonUtils.showToast("分享链接错误");
            }

        } else if (v.getId() == R.id.tech_support) {
            StatisticsHelper.trackDefault(context,"TD000016");
            (new UserCallMobileDialog(context)).show();
        } else if (v.getId() == R.id.zn_support) {
            // The chat URL is looked up at click time, so it reflects the service config as it is
            // now rather than at init.
            Intent intent = new Intent();
            ServiceConfig mServiceConfig = AppConfigManager.getInstance().getServiceConfig();
            intent.putExtra("url", mServiceConfig.getUrl(UrlConstants.intelligentChatUrl));
            intent.putExtra("title_name", "云赢晓鲸");
            PageNavigator.forward(context, "1-825", intent);
        } else if (v.getId() == R.id.active_special) {
            String url = AppConfigManager.getInstance().getParamConfig().getString("activity_url");
            // A blank activity_url shows a "not yet open" toast instead of opening the web page.
            if (!CommonUtils.isBlank(url)) {
                Intent intent = new Intent();
                intent.putExtra("url", AppConfigManager.getInstance().getParamConfig().getString("activity_url"));
                intent.putExtra("title_name", "活动专区");
                PageNavigator.forward(context, "1-65", intent);
            } else {
                UserUtils.showToast(UserInfoMainView.this.context, "暂未开放活动专区，敬请期待");
            }
        } else if (v.getId() == R.id.user_communication) {
            // Unlike activity_url, this URL comes from the service config rather than the param
            // config. A blank value shows a "not yet open" toast.
            String communication_url = AppConfigManager.getInstance().getServiceConfig().getUrl("user_communication_url");
            if (!CommonUtils.isBlank(communication_url)) {
                Intent intent = new Intent();
                intent.putExtra("url", communication_url);
                intent.putExtra("title_name", "用户交流专区");
                PageNavigator.forward(context, "1-65", intent);
            } else {
                UserUtils.showToast(UserInfoMainView.this.context, "暂未开放用户交流专区，敬请期待");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is re-read on each resume, so coming back from login or logout refreshes the
        // page.
        String userId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        if (!CommonUtils.isEmptyText(userId)) {
            lastLoginTimeTv.setVisibility(View.VISIBLE);
            initTime();
            // Clears the login text's background for the logged-in look; the logged-out branch
            // below puts it back.
            loginBtn.setBackground(null);
            userIconCircleImageView.setImageResource(R.drawable.user_icon_login);
            // Fetches client info for the stored id. The phone text changes only after a
            // successful response arrives.
            OkHttpClientHelper.getWithParam(UrlBuilder.buildUcUrl("/client/info/get"), "client_id", userId,
                    new HttpResponseCallback() {

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                final String result = response.body().string();
                                Gson gson = new Gson();
                                final UserInfoBean.UserExInfo userExInfo = gson.fromJson(result, UserInfoBean.UserExInfo.class);
                                // Stores and shows the returned phone only when a phone is already
                                // stored and the returned one is 11 characters after trimming.
                                // Otherwise the login text keeps its current content.
                                if (AppConfigManager.getInstance().getDataConfig().getValue("user_telephone") != null && userExInfo.mobile_tel != null && userExInfo.mobile_tel.trim().length() == 11) {
                                    AppConfigManager.getInstance().getDataConfig().setValue("user_telephone",userExInfo.mobile_tel);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Masks the middle four of eleven digits; for example,
                                            // 12345678901 becomes 123****8901.
                                            loginBtn.setText(userExInfo.mobile_tel.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                                        }
                                    });
                                }
                            }
                            super.onResponse(call, response);
                        }

                    });

        } else {
            lastLoginTimeTv.setVisibility(View.GONE);
            loginBtn.setText("登录/注册");
            loginBtn.setBackgroundResource(R.drawable.user_login_bg);
            userIconCircleImageView.setImageResource(R.drawable.user_icon);
        }
        StatisticsHelper.trackEvent(context, "TD600005");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking that onResume started with the same key.
        StatisticsHelper.trackPageEnd(context, "TD600005");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK replays a click on the business_process row, so that
        // row's variant-specific action runs after the returning screen succeeds.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            onClick(findViewById(R.id.business_process));
        }
    }

    /**
     * Receives the password-set check sent from onClick and opens the next screen from the result.
     */
    private class PasswordCheckCallback extends HttpResponseCallback {

        @Override
        public void onFailure(Call call, IOException e) {
            // Only the base handling runs on failure; no screen is opened.
            super.onFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                String result = response.body().string();
                Gson gson = new Gson();
                UserInfoBean.Result aresult = gson.fromJson(result, UserInfoBean.Result.class);
                // A result of "0" opens the set-password screen, and any other value opens the
                // user-info screen. An unsuccessful response opens neither.
                if ("0".equals(aresult.result)) {
                    Intent intent = new Intent(context, SettingPasswordActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    context.startActivity(intent);
                }

            }
            super.onResponse(call, response);
        }
    }

}
