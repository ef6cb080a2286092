/*
 * Builds and sends two kinds of MACS packets. The first is a login-log packet recording the
 * telephone, Wi-Fi MAC, current server address, account, client type, version and operation type.
 * The second is a push-registration packet carrying a user id and device token. Each method
 * returns the number that its send call returns.
 */
package com.wellebex.user.macs;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.wellebex.armo.sdk.common.busi.push.PushRegisterRequest;
import com.wellebex.armo.sdk.common.busi.macs.LoginLogPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;

/**
 * MACS请求
 */
public class MacsRequestHelper {

    public static int sendRequest(String account, String opType,boolean isBusiness) {
        LoginLogPacket loginPacket = new LoginLogPacket();
        loginPacket.setLActionIn(1L);
        String mobileTel = AppConfigManager.getInstance().getDataConfig().getUserTelephone();
        String preMobileTel = AppConfigManager.getInstance().getDataConfig().getPreviousPhoneNumber();
        // A blank telephone, or one equal to the previously stored number, is replaced by the
        // fixed value. For example, telephone 13800000000 with previous 13800000000 sends the
        // fixed value, while with previous null it sends 13800000000.
        if (mobileTel != null && mobileTel.trim().length() > 0) {
            if (preMobileTel != null && preMobileTel.equals(mobileTel)) {
                loginPacket.setVcMobileTel("00000000000");
            } else {
                loginPacket.setVcMobileTel(mobileTel);
            }
        } else {
            loginPacket.setVcMobileTel("00000000000");
        }
        WifiManager wm = (WifiManager) AppConfigManager.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        loginPacket.setVcLocus(wm.getConnectionInfo().getMacAddress());
        String addr = MacsNetManager.getCurrentAddress();
        if (addr != null) {
            addr = addr.split(",")[0];
        }
        if (addr != null && addr.trim().length() > 0) {
            loginPacket.setVcStation(addr);
        } else {
            loginPacket.setVcStation("");
        }
        // A null or blank account is sent as an empty string, so the packet never carries null
        // here.
        if (account != null && account.trim().length() > 0) {
            loginPacket.setVcAccount(account);
        } else {
            loginPacket.setVcAccount("");
        }
        loginPacket.setVcClientType("Aph");
        loginPacket.setVcClientVersion("6.4.3.6");
        loginPacket.setVcOpType(opType);

        int nFunctionId = 0;
        {
            // Business sends go through MacsRequests with a new Handler, which binds to the
            // calling thread's Looper, so that path must run on a thread that has one. Other sends
            // pass no handler.
            if (isBusiness){
                nFunctionId = MacsRequests.sendBusiness(loginPacket, new Handler());
            }else {
                nFunctionId = MacsNetManager.sendPacket(loginPacket, null);
            }

        }
        return nFunctionId;
    }
    /**
     * Registers a push device token for the user. The handler goes straight to sendPacket, and the
     * terminal id is always empty.
     */
    public static int sendRequest(String userId,String token,Handler handler){
        PushRegisterRequest packet = new PushRegisterRequest();
        packet.setPushCtype("Aph");
        packet.setPushUserId(userId);
        packet.setDeviceToken(token);
        packet.setTerminalId("");
        return MacsNetManager.sendPacket(packet,handler);
    }

}
