/*
 * Keeps the app's configuration objects, login state and readiness flags behind one eagerly
 * created singleton. init(Context) must run before any getter returns useful values. It builds and
 * loads the param, requirement, runtime, trade-login and cache objects, then passes param values
 * to the network SDK config and the HTTP base URLs, and moves a saved station/cert pair into the
 * runtime config. Network replies come back on eventHandler, which sorts them by function id: it
 * updates the param config or the static stationNo/certNo. onLogout clears trade accounts and can
 * also add up traffic and reload configs.
 */
package com.wellebex.common.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.wellebex.armo.sdk.common.busi.macs.MarkerListPacket;
import com.wellebex.armo.sdk.common.busi.macs.SiteNameQuery;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.network.TaskExecutor;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.FunctionItem;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.network.center.ParamApiResponse;
import com.wellebex.common.network.center.SimpleApiResponse;
import com.wellebex.common.network.center.TokenApiResponse;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.DeviceUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.UserInfoManager;
import com.wellebex.common.utils.autopush.AutoPushManager;

import java.util.List;

public class AppConfigManager {

    /**
     * Created in the static initializer, so getInstance never returns null, but every config field
     * stays null until init runs.
     */
    private static AppConfigManager instance;
    static {
        instance = new AppConfigManager();
    }
    private AccountInfo currentAccount;
    private ParamConfig paramConfig;
    private RuntimeConfig dataConfig = null;
    private RequirmentConfig requirementConfig;
    private ZiGuanConfig ziGuanConfig;
    private ServiceConfig serviceConfig;
    private TradeLoginConfig tradeLoginConfig;
    private WinnerDataManager winnerDataManager;
    private QuoteMoreCofig quoteMoreConfig;
    private byte[] lock = new byte[0];
    private boolean initialized = false;
    private Context context;

    public TradeSysConfig tradeSysConfig;
    private String appTag;

    /**
     * Both start as "" and are filled only by eventHandler's 232 replies; requestStockEvents
     * treats "" as still missing.
     */
    public static String stationNo = "";
    public static String certNo = "";
    public static boolean enabled = true;

    public Context getContext() {
        return context;
    }

    /**
     * The order matters: RuntimeConfig and TradeLoginConfig take paramConfig in their
     * constructors, and initDtkConfig needs winnerDataManager to exist.
     */
    public void init(Context context) {
        this.context = context;

        paramConfig = new ParamConfig(context);
        requirementConfig = new RequirmentConfig(context);
        dataConfig = new RuntimeConfig(context, paramConfig);
        tradeLoginConfig = new TradeLoginConfig(paramConfig);

        requirementConfig.load();

        paramConfig.load();
        dataConfig.init();
        winnerDataManager = new WinnerDataManager(context);
        winnerDataManager.load();

        quoteMoreConfig = new QuoteMoreCofig(context);
        serviceConfig = new ServiceConfig(context);
        ziGuanConfig = new ZiGuanConfig(context);

        // initDtkConfig reads network_timeout and cmp_interval_time from the loaded param config,
        // and its initScreenMetrics step writes into winnerDataManager's cache, so it must come
        // after both are ready.
        initDtkConfig();
        initHttpBaseUrls();
        ensureTradeSysConfig();
        // loadSavedLogin writes through getInstance().getDataConfig(), so the runtime config must
        // already be built here.
        loadSavedLogin();
        enableDtkDebug();

    }

    /** The queued HTTP client's requests go to the cloud open-API server (param cloud_server_url). */
    private void initHttpBaseUrls() {
        // A null cloud_server_url becomes "" only for SimpleApiResponse; the other two response
        // types get the raw value, null included.
        String cloudUrl = paramConfig.getString("cloud_server_url");
        TokenApiResponse.setBaseUrl(cloudUrl);
        SimpleApiResponse.baseUrl = cloudUrl == null ? "" : cloudUrl;
        ParamApiResponse.setBaseUrl(cloudUrl);
    }

    public WinnerDataManager getWinnerDataManager() {
        return winnerDataManager;
    }

    public void setCurrentAccount(AccountInfo currentAccount) {
        this.currentAccount = currentAccount;
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    public void setStockList(List<Stock> stocks) {
        // The stock list lives on the VoteItem singleton, not on this object; getStockState
        // returns that same singleton.
        VoteItem.getInstance().stocks = stocks;
    }

    public VoteItem getStockState() {
        return VoteItem.getInstance();
    }

    public static AppConfigManager getInstance() {
        return instance;
    }

    public QuoteMoreCofig getQuoteMoreConfig() {
        return quoteMoreConfig;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public ZiGuanConfig getZiGuanConfig() {
        return ziGuanConfig;
    }

    private void initDtkConfig() {
        DtkConfig.getInstance().setContext(context);
        DtkConfig.getInstance().setTimeout(paramConfig.getInt("network_timeout"));
        DtkConfig.getInstance().setCmpIntervalTime((long) paramConfig.getInt("cmp_interval_time"));
        // Client type and version are fixed here; only the timeout and compare interval come from
        // the param config.
        DtkConfig.getInstance().setClientType("Aph");
        DtkConfig.getInstance().setVersion("6.4.3.6");
        DtkConfig.getInstance().setEnabled(true);

        initScreenMetrics();
        DeviceUtils.init(context);
    }

    /**
     * Event ids of the pending station and cert requests, -1 when none is pending, so that two 232
     * replies can be told apart.
     */
    private int stationEventId = -1;
    private int certEventId = -1;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that runs the
     * class's static initializer.
     */
    Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is not an INetworkEvent are ignored.
            if (msg.obj != null && msg.obj instanceof INetworkEvent) {
                INetworkEvent event = (INetworkEvent) msg.obj;

                // A 5006 reply is kept as lastNetworkEvent and parsed only to log the size of its
                // code list, or "null" when there is none.
                if (event.getFunctionId() == 5006) {
                    lastNetworkEvent = event;

                    SecurityTypeConfig mContainer = new SecurityTypeConfig(event.getMessageBody());
                    String size = "null";
                    if (mContainer.getCodeList() != null)
                        size = mContainer.getCodeList().size() + "";
                    LogUtils2.debug("初始化 市场数量", size);
                }

                if (event.getFunctionId() == 300) {
                    paramConfig.handleEvent(event);
                } else if (232 == event.getFunctionId()) {
                    SiteNameQuery query = new SiteNameQuery(event.getMessageBody());
                    final String result = query.getSiteName();
                    // The reply is matched to its request by event id, and that id is reset to -1.
                    // For example, with stationEventId 7 and certEventId 8, a reply with id 8 sets
                    // certNo and clears certEventId.
                    if (event.getEventId() == stationEventId) {
                        stationEventId = -1;
                        stationNo = result;
                    } else if (event.getEventId() == certEventId) {
                        certEventId = -1;
                        certNo = result;
                    }
                } else if (654 == event.getFunctionId()) {
                    new MarkerListPacket(event.getMessageBody());
                }
            }
        }
    };

    INetworkEvent lastNetworkEvent;

    /**
     * Both requests are sent again when either value is empty. For example, stationNo "A" with
     * certNo "" still re-requests both. The boolean picks the station request (true) or the cert
     * request (false).
     */
    public void requestStockEvents() {
        if (stationNo.equals("") || certNo.equals("")) {
            stationEventId = MacsRequests.sendDefault(eventHandler, true);
            certEventId = MacsRequests.sendDefault(eventHandler, false);
        }
    }

    public RuntimeConfig getDataConfig() {
        return dataConfig;
    }

    public ParamConfig getParamConfig() {
        return paramConfig;
    }

    public TradeLoginConfig getTradeLoginConfig() {
        return tradeLoginConfig;
    }

    public RequirmentConfig getRequirementConfig() {
        return requirementConfig;
    }

    /**
     * Creates and loads the trade system config on first use if init did not already do so.
     */
    public TradeSysConfig getTradeSysConfig() {
        ensureTradeSysConfig();

        return tradeSysConfig;
    }

    public void ensureTradeSysConfig() {
        if (tradeSysConfig == null) {
            tradeSysConfig = new TradeSysConfig(context);
            tradeSysConfig.load();
        }
    }

    /**
     * A null config is only constructed and not refreshed; an existing one is refreshed in place.
     */
    public void refreshServiceConfig() {
        if (serviceConfig == null) {
            serviceConfig = new ServiceConfig(context);
        } else {
            serviceConfig.refresh();
        }
    }

    public void refreshZiGuanConfig() {
        if (ziGuanConfig == null) {
            ziGuanConfig = new ZiGuanConfig(context);
        } else {
            ziGuanConfig.refresh();
        }
    }

    /**
     * After a refresh, the first item with id "1-48" requests the marker list and registers
     * eventHandler for notices, and the scan stops there. A null config is only created, and no
     * scan happens.
     */
    public void refreshQuoteMoreConfig() {
        if (quoteMoreConfig != null) {
            quoteMoreConfig.refresh();

            // 任一配置项为 1-48 时注册请求与通知监听
            for (FunctionItem item : quoteMoreConfig.getItems()) {
                if ("1-48".equals(item.getId())) {
                    MacsRequests.requestMarkerList(eventHandler);
                    MacsNetManager.setNoticeListener(eventHandler);
                    return;
                }
            }
        } else {
            quoteMoreConfig = new QuoteMoreCofig(context);
        }
    }

    public void setStockReady() {
        stockReady = true;
    }

    public void setTradeReady() {
        tradeReady = true;
    }

    public void setQuoteReady() {
        quoteReady = true;
    }

    public void setResultEnabled(boolean enabled) {
        resultEnabled = enabled;
    }

    /**
     * Sets all three readiness flags back to false and resultEnabled back to true.
     */
    public void resetFlags() {
        quoteReady = tradeReady = stockReady = false;
        resultEnabled = true;
    }

    private boolean quoteReady = false;
    private boolean tradeReady = false;
    private boolean stockReady = false;
    private boolean resultEnabled = true;

    /**
     * True only after setStockReady, setTradeReady and setQuoteReady have each been called since
     * the last resetFlags.
     */
    public boolean isAllReady() {
        return stockReady && tradeReady && quoteReady;
    }

    public void reloadConfigs() {
        // The runtime config is reset and re-initialised before the param config and the cache are
        // reloaded.
        dataConfig.resetRuntimeConfig();
        dataConfig.init();
        paramConfig.reload();
        winnerDataManager.reload();
    }

    public void onLogout(boolean clearAccounts) {

        // Trade accounts are cleared on every logout; the user info and traffic steps below run
        // only when clearAccounts is true.
        tradeLoginConfig.clearAccounts();

        if (clearAccounts) {
            UserInfoManager.getInstance().clear();
            // Adds the current session's flux to the stored total. For example, a stored 1000 plus
            // a flux of 250 is saved as "1250".
            long oldFlow = dataConfig.getLong("flow_history");
            long currentFlow = MacsNetManager.getFlux();
            long longValue = oldFlow + currentFlow;
            dataConfig.setValue("flow_history", String.valueOf(longValue));
            dataConfig.setValue("first_time", "false");
            reloadConfigs();
        }
        // Push shutdown and clearing the task queue happen in both cases.
        AutoPushManager.shutdown();
        TaskExecutor.getInstance().clear();
    }

    private void loadSavedLogin() {
        DBUtils dbUtil = DBUtils.getInstance(context);
        final String savedStation = dbUtil.getValue("op_station");
        final String savedCert = dbUtil.getValue("VC-CERT");
        // The pair is moved only when both values are present; if one is missing, neither is
        // touched. Each value is copied into the runtime config before its database row is
        // deleted.
        if (!TextUtils.isEmpty(savedStation) && !TextUtils.isEmpty(savedCert)) {
            getInstance().getDataConfig().setValue("user_telephone", savedStation);
            dbUtil.delete("op_station");
            getInstance().getDataConfig().setValue("user_cert", savedCert);
            dbUtil.delete("VC-CERT");
        }
    }

    private void enableDtkDebug() {
        if (getParamConfig().getBoolean("dtk_log_packet_debug")) {
            DtkConfig.getInstance().setLogPacketDebug(true);
        }
    }

    private void initScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Context ctx = context;
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        // With no window manager, the metrics keep their default zeros, and 0×0 is cached as the
        // screen size.
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        winnerDataManager.getCache().put("screen_width", metrics.widthPixels);
        winnerDataManager.getCache().put("screen_height", metrics.heightPixels);

    }

    /**
     * Returns the value just stored.
     */
    public String setAppTag(String appTag) {
        this.appTag = appTag;
        return this.appTag;
    }

    public String getAppTag() {
        return appTag;
    }

    public String getAppType() {
        return getParamConfig().getString("app_type");
    }
}
