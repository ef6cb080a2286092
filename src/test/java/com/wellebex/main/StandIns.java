package com.wellebex.main;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.macs.MacsServer;

/**
 * Starts the stand-in servers (MACS and HTTP, on 127.0.0.1) once per JVM and points the app's
 * settings at them. Call after Robolectric has created the application (a test body or @Before).
 */
public final class StandIns {

    private StandIns() {
    }

    public static void start() {
        MacsServer.start();
        com.wellebex.stub.macs.FundDesk.install();
        com.wellebex.stub.macs.HkDesk.install();
        com.wellebex.stub.macs.OptionDesk.install();
        com.wellebex.stub.macs.GeneralDesk.install();
        com.wellebex.stub.macs.OtherDesk.install();
        String http = HttpStandIn.baseUrl();
        AppConfigManager config = AppConfigManager.getInstance();
        // the MACS quote link (SplashHelper.chooseSiteAddress, MacsConnectTask)
        config.getDataConfig().setValue("site_current", MacsServer.siteAddress());
        config.getDataConfig().setValue("network_type", "tcp");
        // HTTP services
        config.getServiceConfig().setUrl("uc_server_url", http);
        // the wealth (sx) screens' product data and store page (SxHandlers)
        config.getServiceConfig().setUrl("product_info", http + "/sx/product_info");
        config.getServiceConfig().setUrl("store_list_url", http + "/sx/store");
        config.getServiceConfig().setUrl("my_financing_detail", http + "/sx");
        com.syteria.utils.ConfigUtils.putString("server_url", http);
        com.wellebex.stub.http.ShellHandlers.get().configureApp(org.robolectric.RuntimeEnvironment.getApplication());
    }
}
