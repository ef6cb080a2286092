/*
 * Renews the trading session of the selected account by re-sending its stored login packet with
 * its saved password. The response is handled on the main thread. On success it updates the
 * account's user code, session number and user params from the response and saves the account
 * again with addAccount(userInfo, true). On failure the selected account is removed. The userInfo
 * field links request to response and holds the account read by the most recent refreshSession
 * call.
 */
package com.wellebex.common.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;

public class SessionRefresher {
    /**
     * Set by refreshSession and read by responseHandler; a later refresh replaces it even if an
     * earlier response is still pending.
     */
    private AccountInfo userInfo;

    /**
     * Any exception is logged and nothing is sent, for example when getLoginPacket returns null.
     */
    public void refreshSession() {
        try {
            userInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            DatasetBizPacket loginpacket = userInfo.getLoginPacket();
            loginpacket.setStringValue("password", userInfo.getPassword());
            MacsRequests.sendBusiness(loginpacket, responseHandler);
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
        }
    }


    /**
     * Bound to the main Looper, so responses are processed on the UI thread.
     */
    private Handler responseHandler = new Handler((Looper.getMainLooper())) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.obj != null && msg.obj instanceof INetworkEvent) {
                    INetworkEvent result = (INetworkEvent) msg.obj;
                    // Success needs both return code 0 and error number "0"; anything else removes
                    // the selected account.
                    if (result.getReturnCode() == 0 && result.getErrorNo().equals("0")) {
                        DatasetBizPacket loginRes;
                        loginRes = new DatasetBizPacket(result.getMessageBody());
                        userInfo.setUserCode(loginRes.getStringValue("UserCode"));
                        // session_no is preferred, and SessionNo is used when it is blank.
                        String session = loginRes.getStringValue("session_no");
                        if (CommonUtils.isBlank(session)) {
                            session = loginRes.getStringValue("SessionNo");
                        }
                        userInfo.setSessionNo(session);
                        userInfo.setUserParam1(loginRes.getStringValue("UserParam1"));
                        userInfo.setUserParam2(loginRes.getStringValue("UserParam2"));
                        userInfo.setUserParam3(loginRes.getStringValue("UserParam3"));
                        AppConfigManager.getInstance().getTradeLoginConfig().addAccount(userInfo, true);
                    } else {
                        AppConfigManager.getInstance().getTradeLoginConfig().removeSelectedAccount();
                    }
                }
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
    };
}
