/*
 * As a Runnable, resets the config flags and connects through MacsNetManager with the site and
 * network type chosen by SplashHelper. It then posts a "macs_connect_success" MessageEvent on the
 * default EventBus, whose data is the connect result, true or false.
 */
package com.wellebex.winner.splash.activation;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.network.MacsNetManager;

import org.greenrobot.eventbus.EventBus;

public class MacsConnectTask implements Runnable {

    @Override
    public void run() {
        AppConfigManager.getInstance().resetFlags();
        boolean isSuccess = MacsNetManager.connect(SplashHelper.chooseSiteAddress(), SplashHelper.networkTypeCode());
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setEventType("macs_connect_success");
        messageEvent.setData(Boolean.valueOf(isSuccess));
        EventBus.getDefault().post(messageEvent);
    }
}
