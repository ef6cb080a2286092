package com.wellebex.main;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.macs.MacsServer;

/**
 * Starts the stand-in servers (MACS and HTTP, on 127.0.0.1) once per JVM and points the app's
 * settings at them. Call before anything else touches the application: Robolectric creates it
 * lazily (robolectric.properties lazyApplication=ON), so the addresses the app reads once while it
 * starts (WinnerApplication gives WinnerF10 the user centre, AppConfigManager the cloud server)
 * are saved where the app keeps them before start() has Robolectric create it.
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
        com.wellebex.stub.macs.OtcTransferDesk.install();
        com.wellebex.stub.macs.CashSigningDesk.install();
        com.wellebex.stub.macs.OtcReserveDesk.install();
        String http = HttpStandIn.baseUrl();
        if (org.robolectric.RuntimeEnvironment.application == null) {
            // a new app is a new process: the popups' user group starts at its initial value again
            // (Robolectric keeps static fields between the tests of one JVM)
            com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutPacket.isNewUser = true;
            // nor has it the earlier app's MACS links (disconnectQuote ends the quote and the trade link): the quote
            // manager (NetworkManagers' singleton) kept each earlier start's transport, whose once-a-second timer
            // cut the next start's login once no reply had come for 2 s (NetworkServiceImpl.onTimeOut), so the
            // splash's connect failed (连接服务器失败)
            com.wellebex.common.network.MacsNetManager.disconnectQuote();
            try {
                java.lang.reflect.Field quote = com.wellebex.armo.sdk.common.connection.NetworkManagers.class.getDeclaredField("instance");
                quote.setAccessible(true);
                quote.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // saved as ServiceConfig.setUrl and ParamConfig.setValue save them
            savePreference("service_config", "uc_server_url", http, "uc_domain_url", http + "/uc");
            savePreference("param_config", "cloud_server_url", http);
            // nor the replies those links delivered after the earlier test's end: they wait on the main looper
            // for the earlier app's pages and ran at this app's first idle (IpoJobsTest's flake: TodayNewFragment's
            // 301 reply set a view of the earlier page, NPE at ShadowActivityThread.currentApplication); the links
            // are ended above, so the loopers are emptied as Robolectric empties them after a test
            org.robolectric.shadows.ShadowPausedLooper.resetLoopers();
        }
        org.robolectric.RuntimeEnvironment.getApplication();
        AppConfigManager config = AppConfigManager.getInstance();
        // the MACS quote link (SplashHelper.chooseSiteAddress, MacsConnectTask)
        config.getDataConfig().setValue("site_current", MacsServer.siteAddress());
        config.getDataConfig().setValue("network_type", "tcp");
        // HTTP services
        config.getServiceConfig().setUrl("uc_server_url", http);
        // the user centre's web pages (UserInfoWebActivity: the message centre 1-9-1-2)
        config.getServiceConfig().setUrl("uc_domain_url", http + "/uc");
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
        // the detail page's web tabs and the watchlist's news (QuoteUrlBuilder, TagViewHelper fill the codes)
        config.getServiceConfig().setUrl("capital_url", http + "/quote/web/capital?code={full_stock_code}");
        config.getServiceConfig().setUrl("stock_info_url", http + "/quote/web/{newstype}?code={full_stock_code}&market={marketType}");
        config.getServiceConfig().setUrl("new_stock_info_url", http + "/quote/web/yanbao?code={full_stock_code}");
        config.getServiceConfig().setUrl("f10_url", http + "/quote/web/f10?code={full_stock_code}");
        config.getServiceConfig().setUrl("market_info_url", http + "/quote/web/market?code={full_stock_code}");
        config.getServiceConfig().setUrl("shareholder_info_url", http + "/quote/web/shareholder?code={full_stock_code}");
        config.getServiceConfig().setUrl("kcb_stock_url", http + "/quote/web/{section}?code={full_stock_code}&column={column_type}");
        config.getServiceConfig().setUrl("mystock_url", http + "/quote/web/{pid}?code={jy:full_stock_code}");
        // the new-stock calendar (home jump 1-64, ads) and its quote host (XinIPOStockDetailActivity: page,host)
        config.getServiceConfig().setUrl("new_stock_calendar_url", http + "/quote/web/ipo_calendar");
        config.getParamConfig().setValue("new_stock_calendar_quote_url", http + "/quote/web/ipo_calendar," + http);
        // About's privacy and service agreements, the H5 stock-price page (1-21-55-1)
        config.getServiceConfig().setUrl("privacy_agreement", http + "/trade/protocol/privacy");
        config.getServiceConfig().setUrl("service_agreement", http + "/trade/protocol/service");
        config.getParamConfig().setValue("pre_stock_price_url", http + "/quote/web/stock_price");
        // the pledge financing agreement (title|address, 1-21-49-13)
        config.getParamConfig().setValue("kyr_agreement_url", "融资协议|" + http + "/trade/protocol/kyr");
        // the cash-management fund's service agreement (title|address, the sign page 1-21-53)
        config.getParamConfig().setValue("credit_service_protocol", "信金保服务协议|" + http + "/trade/protocol/xjb");
        // the cloud open API's app key and secret, as the cloud stand-in registered them
        config.getParamConfig().setValue("securities_company_AppKey", CLOUD_APP_KEY);
        config.getParamConfig().setValue("securities_company_AppSecret",
                com.wellebex.stub.http.ShellHandlers.get().platform.registerCloudApp(CLOUD_APP_KEY));
        com.syteria.utils.ConfigUtils.putString("server_url", http);
    }

    /**
     * Writes strings (key, value, ...) into the application's shared preferences file before the application
     * exists: Robolectric gives the package the data folder "<package>-dataDir" in the test's
     * temporary directory, and the preferences live in its shared_prefs folder.
     */
    private static void savePreference(String file, String... keysAndValues) {
        try {
            java.nio.file.Path dir = org.robolectric.RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists(PACKAGE + "-dataDir").resolve("shared_prefs");
            java.nio.file.Files.createDirectories(dir);
            String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n";
            for (int i = 0; i < keysAndValues.length; i += 2) {
                xml += "    <string name=\"" + keysAndValues[i] + "\">"
                        + keysAndValues[i + 1].replace("&", "&amp;").replace("<", "&lt;") + "</string>\n";
            }
            xml += "</map>\n";
            java.nio.file.Files.write(dir.resolve(file + ".xml"), xml.getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app key the cloud stand-in knows the app by. */
    private static final String CLOUD_APP_KEY = "winner-android";

    /** The manifest's package. */
    private static final String PACKAGE = "com.wellebex.stockwinner.hxzqgdb";
}
