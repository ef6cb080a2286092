/*
 * Handles a login response on the given Looper: msg.obj must be an INetworkEvent, which
 * LoginInfoBuilder turns into an AccountInfo. On success the callback is told, the account is
 * added to the trade login config, a blank account may be appended, and a MACS request is sent for
 * the fund account. A null result does nothing here.
 */
package com.wellebex.user.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.user.macs.MacsRequestHelper;

/**
 * 处理登录成功后的主逻辑
 */

 class LoginHandler extends Handler {
    final LoginInfoBuilder builder;

    LoginHandler(LoginInfoBuilder builder, Looper looper) {
        super(looper);
        this.builder = builder;
    }

    @Override
    public void handleMessage(Message msg) {
        INetworkEvent event = (INetworkEvent) msg.obj;

        AccountInfo info = builder.buildLoginInfo(event);

        if (info != null) {
            if (builder.callback != null) {
                builder.callback.onLogin(0, "登录成功");
            }
            AppConfigManager.getInstance().getTradeLoginConfig().addAccount(info, true);

            //添加空账号的请求条件
            int margin_guarantee = AppConfigManager.getInstance().getParamConfig().getInt("margin_guarantee_submit");
            // A blank AccountInfo is appended for any margin_guarantee_submit value except 0 and
            // 4; for example, 1 adds it and 0 skips it.
            if (margin_guarantee != 0 && margin_guarantee != 4) {
                AccountInfo bzAccountInfo = new AccountInfo();
                AppConfigManager.getInstance().getTradeLoginConfig().getAccountList().add(bzAccountInfo);
            }
            MacsRequestHelper.sendRequest(info.getFundAccount(), "2", true);
        }
    }
}
