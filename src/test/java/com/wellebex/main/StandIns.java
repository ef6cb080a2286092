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
        com.wellebex.stub.macs.MyStockDesk.install();
        com.wellebex.stub.macs.OptionQuoteDesk.install();
        com.wellebex.stub.macs.InfoDesk.install();
        com.wellebex.stub.macs.StockJobsDesk.install();
        com.wellebex.stub.macs.MarketDesk.install();
        com.wellebex.stub.macs.CreditDesk.install();
        com.wellebex.stub.macs.WalletServiceDesk.install();
        com.wellebex.stub.macs.QualifiedInvestorDesk.install();
        com.wellebex.stub.macs.CashProductDesk.install();
        com.wellebex.stub.macs.SzRepoDesk.install();
        com.wellebex.stub.macs.RefinanceDesk.install();
        com.wellebex.stub.macs.ClientInfoDesk.install();
        com.wellebex.stub.macs.BondRepoDesk.install();
        com.wellebex.stub.macs.OtcContractDesk.install();
        com.wellebex.stub.macs.CashSigningDesk.install();
        String http = HttpStandIn.baseUrl();
        AppConfigManager config = AppConfigManager.getInstance();
        // the MACS quote link (SplashHelper.chooseSiteAddress, MacsConnectTask)
        config.getDataConfig().setValue("site_current", MacsServer.siteAddress());
        config.getDataConfig().setValue("network_type", "tcp");
        // HTTP services
        config.getServiceConfig().setUrl("uc_server_url", http);
        // the quote tab's web pages: global indices (GlobalPage), HT info and stock-pick tabs
        config.getServiceConfig().setUrl("global_index_url", http + "/quote/web/global_index?app=android");
        config.getServiceConfig().setUrl("ht_web_market_info_url", http + "/quote/web/market_info");
        config.getServiceConfig().setUrl("ht_web_person_info_url", http + "/quote/web/person_info?app={app_type}");
        config.getServiceConfig().setUrl("select_stock_url", http + "/quote/web/select_stock");
        // the detail page's "more" menu web page: similar k-lines (BottomMenuView, QuoteUrlBuilder fills the code)
        config.getServiceConfig().setUrl("market_similar_k_url", http + "/quote/web/similar_k?code={full_stock_code}");
        // an option contract's F10 page (the detail page's option tabs, OptionInformationTabView)
        config.getServiceConfig().setUrl("option_f10", http + "/quote/web/option_f10?code={contract_code}&skin={skin_mode}");
        // the wealth (sx) screens' product data and store page (SxHandlers)
        config.getServiceConfig().setUrl("product_info", http + "/sx/product_info");
        config.getServiceConfig().setUrl("store_list_url", http + "/sx/store");
        config.getServiceConfig().setUrl("my_financing_detail", http + "/sx");
        com.syteria.utils.ConfigUtils.putString("server_url", http);
        com.wellebex.stub.http.ShellHandlers.get().configureApp(org.robolectric.RuntimeEnvironment.getApplication());
    }
}
