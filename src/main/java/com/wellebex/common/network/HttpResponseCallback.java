/*
 * Handles the failure and non-200 outcomes of OkHttp calls. A connect or unknown-host failure
 * shows a network error tip, while other IO failures are ignored. A non-200 reply body is parsed
 * as a UserInfoBean.Error. Two specific error numbers clear login state, show the error text and
 * open a page, unless login redirect is disabled in config; any other error number shows its text
 * only on a 400.
 */
package com.wellebex.common.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellebex.common.bean.UserInfoBean;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.tips.MessageTips;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * HTTP 请求响应回调
 */

public abstract class HttpResponseCallback implements Callback {



    @Override
    public void onFailure(Call call, IOException e) {
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            MessageTips.showNetworkError();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int code = response.code();
        // The body is consumed here by string(); parse and IO errors are swallowed so the response
        // is still closed below.
        if (code != 200) {
            try {
                Gson gson = new Gson();
                UserInfoBean.Error error = null;
                if (response.body() != null) {
                    error = gson.fromJson(response.body().string(), UserInfoBean.Error.class);
                }
                if (error != null) {
                    if (!TextUtils.isEmpty(error.error_no) && ("9007".equals(error.error_no) || "9006".equals(error.error_no))) {
                        //是否支持吊起登陆窗
                        if (!AppConfigManager.getInstance().getDataConfig().isLoginRedirectDisabled()) {
                            CommonUtils.clearLoginState();
                            // 吊起登陆窗
                            showErrorToast(error);
                            PageNavigator.forward(ActivityStack.getInstance().getCurrentActivity(), "1-875");
                        }
                    } else {
                        // Non-200 replies other than 400 with an ordinary error number show
                        // nothing.
                        if (code == 400)  {
                            showErrorToast(error);
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
        response.close();
    }

    /**
     * Blank error text produces no toast.
     */
    private void showErrorToast(UserInfoBean.Error error) {
        if (!CommonUtils.isBlank(error.error_info)) {
            CommonUtils.showToast(error.error_info);
        }
    }
}
