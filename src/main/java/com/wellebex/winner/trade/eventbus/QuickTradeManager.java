/*
 * Routes trade requests from other modules to trade screens. Intents carrying an activity id go
 * through the business listener and are mapped to page ids. Quick-trade intents carrying a stock
 * are dispatched by security category to the Hong Kong connect, special product, option, fund,
 * futures, transfer-system or ordinary order pages. When a Hong Kong stock's category does not
 * match the page chosen from configuration, a code query is sent; its reply arrives on the
 * main-thread handler and is routed using the static isShenzhen and isHkBuy values recorded before
 * the query. The manager also owns the single quick-operate view that the event handler shows,
 * updates and closes.
 */
package com.wellebex.winner.trade.eventbus;

import com.wellebex.winner.trade.utils.NationalDebtDataHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.inter.TradeOnClickListener;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.StockQuickOperateView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 快速交易
 */
public class QuickTradeManager {


    private StockQuickOperateView quickOperateView;

    /**
     * Bound to the main looper, so code-query replies sent here are handled on the UI thread,
     * where dispatchMessage opens activities and shows toasts.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatchMessage(msg);
        }
    };
    private QuickTradeManager() {
    }

    /**
     * Created on first use through the holder class, which the JVM initialises once, with thread
     * safety guaranteed by class initialisation.
     */
    public static QuickTradeManager getInstance() {
        return QuickTradeManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static QuickTradeManager instance = new QuickTradeManager();
    }


    /**
     * 处理业务跳转到交易
     * @param msgObj
     */
    public void handleTradeIntent(Object msgObj) {
        // Any failure, such as msgObj not being an Intent, is caught and dropped without feedback.
        try {

            Intent intent = (Intent) msgObj;
            String activityName = intent.getStringExtra("activity_id");

            // Intents without an activity_id are ignored.
            if (!TextUtils.isEmpty(activityName)) {
                handleBusinessIntent(intent);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 启动快速交易
     *
     * @param msgObj
     */
    public synchronized void startQuickTrade(Object msgObj) {

            // The presence of entry 3 in the login config is taken as margin support; when it is
            // absent, tradeType 1 requests are rejected below with a toast.
            AccountInfo2  accountInfo2 = AppConfigManager.getInstance().getTradeLoginConfig().findEntryById(3);

        try {

            boolean isMargin =  accountInfo2 != null;

        Intent intent = (Intent) msgObj;
        // tradeType defaults to 1, and only the value 3 becomes the margin flag passed on:
        // tradeType 3 gives isMargin true, while tradeType 1 gives false.
        int tradeType = intent.getIntExtra("tradeType", 1);

        HashMap<String, Object> tradeParams;
        Stock stock = (Stock) intent.getSerializableExtra("stock");
        tradeParams = (HashMap<String, Object>) intent.getSerializableExtra("params");
        boolean isBuy = intent.getBooleanExtra("is_buy", true);

        if (!isMargin && tradeType == 1) {
                CommonUtils.showToast("暂不支持融资融券业务，如有疑问请咨询营业部");
                return;
        }
        dispatchStockTrade(ActivityStack.getInstance().getCurrentActivity(), stock,
                tradeType == 3, isBuy, tradeParams);
        } catch (Exception e) {

        }
    }

    /**
     * 处理业务跳转到交易
     * @param intent
     */
    public void handleBusinessIntent(Intent intent) {
        String activityName = intent.getStringExtra("activity_id");
        int tradeType = intent.getIntExtra("tradeType", 1);
        // handleBusiness decides whether to proceed and with which margin flag; the captured
        // intent reaches routeTradeActivity only when it calls back.
        TradeOnClickListener listener = new TradeOnClickListener(new TradeOnClickListener.OnTradeClick() {
            @Override
            public void onTradeClick(Context context, Bundle bundle, boolean isMargin) {
                routeTradeActivity(intent, isMargin);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("jumpId", activityName);
        bundle.putInt("tradeType", tradeType);

        // Uses the top activity on the stack as the context, so an activity must be on the stack.
        listener.handleBusiness(ActivityStack.getInstance().getCurrentActivity(), bundle);
    }

    /**
     * 路由到交易界面
     * @param intent
     * @param isMargin
     */
    private void routeTradeActivity(Intent intent, boolean isMargin) {
        // activity_id must be non-null here; handleTradeIntent guarantees that, but direct callers
        // of handleBusinessIntent must guarantee it themselves.
        String activityName = intent.getStringExtra("activity_id");
        // This id is rewritten into a fresh intent with tradeType 3 instead of forwarding the
        // caller's intent; the stock is copied only on the margin path.
        if (activityName.equals("1-21-9-1-5")) {
            Stock stock = (Stock) intent.getSerializableExtra("stock");
            Intent subIntent = new Intent();
            subIntent.putExtra("tradeType", 3);
            if (isMargin) {
                subIntent.putExtra("stock", stock);
                subIntent.putExtra("hsactivity_id", "1-6");
                // If already logged in to margin, the target page opens directly; otherwise login
                // page 1-21-1 opens with 1-21-4-5 named as the destination afterwards.
                if (CommonUtils.isMarginLogin()) {
                    TradeActivityRouter.openTradeActivity(ActivityStack.getInstance().getCurrentActivity(), "1-21-4-5", subIntent);
                } else {
                    subIntent.putExtra("from_activity_id", "1-21-4-5");
                    TradeActivityRouter.open(ActivityStack.getInstance().getCurrentActivity(), "1-21-1", subIntent);
                }
            } else {
                TradeActivityRouter.open(ActivityStack.getInstance().getCurrentActivity(), "1-21-4-5", subIntent);
            }
        } else if (activityName.equals("1-21-39-3")) {
            // The sub-page ids 1-21-39-3 and 1-21-58-3 open their parent page with tab index 2
            // instead.
            intent.putExtra("index", 2);
            TradeActivityRouter.openTradeActivity(ActivityStack.getInstance().getCurrentActivity(), "1-21-39", intent);
        } else if (activityName.equals("1-21-58-3")) {
            intent.putExtra("index", 2);
            TradeActivityRouter.openTradeActivity(ActivityStack.getInstance().getCurrentActivity(), "1-21-58", intent);
        } else {
            // Every other id is opened as-is with the caller's intent.
            TradeActivityRouter.openTradeActivity(ActivityStack.getInstance().getCurrentActivity(), activityName, intent);
        }
    }


    /**
     * Records which Hong Kong connect page dispatchStockTrade chose: false means 1-21-39 and true
     * means 1-21-58. It is static because dispatchMessage reads it later, when the code-query
     * reply arrives.
     */
    private static boolean isShenzhen = false;

    /**
     * Buy/sell side of the hong kong request whose code query is pending.
     */
    private static boolean isHkBuy = true;

    /**
     * 根据交易类型启动交易界面
     *
     * @param mContext
     * @param stock          股票
     * @param isMargin       是否是两融交易
     * @param isBuy          是否是买入交易
     * @param tradeParams 交易参数
     */
    private void dispatchStockTrade(Context mContext, Stock stock, boolean isMargin,
                                    boolean isBuy, HashMap<String, Object> tradeParams) {

        // Margin requests use tradeType 6 for a pbox account and 1 otherwise; all other requests
        // use 3.
        Intent intent = new Intent();
        if (isMargin) {
            AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
            if (accountInfo != null && accountInfo.isPboxAccount()) {
                intent.putExtra("tradeType", 6);
            } else {
                intent.putExtra("tradeType", 1);
            }
        } else {
            intent.putExtra("tradeType", 3);
        }

        // Tab index 0 means buy and 1 means sell; the Hong Kong and fund pages read it.
        int index = 0;
        if (!isBuy) {
            index = 1;
        }

        //港股
        if (CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())) {

            HashMap<String, TradeSysConfig.TradeSysConfigItem> menuMap = AppConfigManager.getInstance().getTradeSysConfig().getItemMap();

            // Only categories 9728 and 9984 are handled here; any other Hong Kong category gets a
            // toast and no page opens.
            if (!CommonUtils.isCategory9984(stock.getCodeInfo().getCodeType()) && !CommonUtils.isCategory9728(stock.getCodeInfo().getCodeType())) {
                CommonUtils.showToast("不支持港股主板交易");
            }
            else {
                // When both pages are configured, the stock's own category decides; when only one
                // is configured, that page is forced; when neither is, isShenzhen keeps its value
                // from the previous call.
                if (menuMap.containsKey("1-21-39")
                        && menuMap.containsKey("1-21-58")) {

                    //港股主板  上海交易
                    if (CommonUtils.isCategory9728(stock.getCodeType())) {
                        isShenzhen = false;
                    }

                    //港股主板  深圳交易
                    else if (CommonUtils.isCategory9984(stock.getCodeType())) {
                        isShenzhen = true;
                    }
                }
                //仅配置1-21-39（港股主板  上海交易）
                else if (menuMap.containsKey("1-21-39")) {
                    isShenzhen = false;
                }
                //仅配置1-21-58（港股主板  深圳交易）
                else if (menuMap.containsKey("1-21-58")) {
                    isShenzhen = true;
                }


                intent.putExtra("index", index);
                intent.putExtra("stock_key", stock);
                intent.putExtra("trade_is_buy_key", isBuy);
                intent.putExtra("stock_key", stock);


                // 港股主板  上海交易
                if (!isShenzhen && CommonUtils.isCategory9728(stock.getCodeInfo().getCodeType())) {
                    TradeActivityRouter.openTradeActivity(mContext, "1-21-39", intent);//港股通上海交易
                }
                // 港股主板  深圳交易
                else if (isShenzhen && CommonUtils.isCategory9984(stock.getCodeInfo().getCodeType())) {
                    TradeActivityRouter.openTradeActivity(mContext, "1-21-58", intent);//港股通深圳交易
                } else {
                    //港股设置的参数和所跳转的交易页面不一致，重新查询代码后再跳转
                    isHkBuy = isBuy;
                    // The reply goes to mainHandler; isHkBuy is stored first because the reply
                    // handler builds its intent from it.
                    TradeRequests.queryMacsPage(mainHandler, 2, stock.getCode());
                }

            }
        }

        //特定基金产品
        else if (!"".equals(NationalDebtDataHelper.getInstance().getTermByCode(stock.getCode()))) {

            Intent qfIntent = new Intent();
            qfIntent.putExtra("stock_key", stock);
            qfIntent.putExtra("tradeType", 1);
            qfIntent.putExtra("daysname", stock.getStockName());
            TradeActivityRouter.openTradeActivity(mContext, "1-21-65-1", qfIntent);
        }

        //期权
        else if (CommonUtils.isOptionCode(stock.getCodeInfo())) {
            intent.putExtra("stock_key", stock);
            intent.putExtra("trade_is_buy_key", isBuy);
            // Each parameter value must be a String; the cast throws otherwise, and
            // startQuickTrade's catch absorbs the exception.
            if (tradeParams != null) {
                for (Map.Entry<String, Object> entry : tradeParams.entrySet()) {
                    intent.putExtra(entry.getKey(), (String) entry.getValue());
                }
            }
            intent.putExtra("option_code", stock.getCode());
            intent.putExtra("login_trade_type", String.valueOf(4));
            // Overrides the tradeType that was set above.
            intent.putExtra("tradeType", 4);

            // Selects the first option account in the list so the option page opens under it; if
            // there is none, the selection is left unchanged.
            List<AccountInfo> accountInfoList = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
            if (accountInfoList != null) {
                for (int position = 0; position < accountInfoList.size(); position++) {
                    AccountInfo infoAccount = accountInfoList.get(position);
                    if (infoAccount.isOptionAccount()) {
                        AppConfigManager.getInstance().getTradeLoginConfig()
                                .selectAccount(infoAccount);
                        break;
                    }
                }
            }
            TradeActivityRouter.openTradeActivity(mContext, "1-21-24-1-1", intent);
        }
        //基金
        else if (CommonUtils.isFundCode(stock.getCodeType()) ||
                CommonUtils.isFundMarket(stock.getCodeInfo())) {
            intent.putExtra("index", index);
            TradeActivityRouter.openTradeActivity(mContext, "1-21-4", intent);
        } else if (CommonUtils.hasMarket16384(stock.getCodeInfo())) {
            // Opens 2-8-3 with a null intent, and only in builds whose version type is "future".
            if (AppConfigManager.getInstance().getRequirementConfig().getVersionType().equals("future")) {
                TradeActivityRouter.openTradeActivity(mContext, "2-8-3", null);
            } else {
                CommonUtils.showToast("本版本暂不支持期货交易");
            }
        } else if (7 << 10 == (stock.getCodeType() & 0xFF00)) {
            if (AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("1-21-30") == null) {
                CommonUtils.showToast("本版本暂不支持股转交易");
                return;
            }

            intent.putExtra("stock_key", stock);
            // The exact type 7 << 10 | 12, which is 0x1C0C or 7180, has its own buy and sell
            // pages, guarded by a separate config item.
            if (stock.getCodeType() == (7 << 10 | 12)) {

                if (AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("1-21-30-1-1") == null) {
                    CommonUtils.showToast("本版本暂不支持优先股交易");
                    return;
                }


                TradeActivityRouter.openTradeActivity(mContext, isBuy ? "1-21-30-1-2"
                        : "1-21-30-1-3", intent);
            } else if (!isBuy) {
                // 代码以42或40开头时跳转另一卖出页面
                if (!stock.getCode().startsWith("42") && !stock.getCode().startsWith("40")) {
                    TradeActivityRouter.openTradeActivity(mContext, "1-21-30-11", intent);
                } else {
                    TradeActivityRouter.openTradeActivity(mContext, "1-21-30-17", intent);

                }
            } else {
                // 代码以42或40开头时跳转另一买入页面
                if (!stock.getCode().startsWith("42") && !stock.getCode().startsWith("40")) {
                    TradeActivityRouter.openTradeActivity(mContext, "1-21-30-10", intent);
                } else {
                    TradeActivityRouter.openTradeActivity(mContext, "1-21-30-16", intent);

                }
            }
        } else {
            // The fallback order page receives the same String-only parameter copy as the option
            // branch.
            if (tradeParams != null) {
                for (Map.Entry<String, Object> entry : tradeParams.entrySet()) {
                    intent.putExtra(entry.getKey(), (String) entry.getValue());
                }
            }

            TradeActivityRouter.openOrder(mContext, stock, intent, isBuy, false, -1.0);
        }
    }

    /**
     * 获取 quickOperateView
     */
    public StockQuickOperateView getQuickOperateView() {
        return quickOperateView;
    }

    /**
     * Each call creates a new view and replaces the stored reference.
     */
    public void showQuickOperateView(Intent intent) {
        quickOperateView = new StockQuickOperateView(ActivityStack.getInstance().getCurrentActivity(), intent);
        quickOperateView.showOperateWindow();
    }

    public void dismissQuickOperateView() {
        // Clearing the reference makes getQuickOperateView and isQuickOperateShowing report no
        // view afterwards.
        if (quickOperateView != null) {
            quickOperateView.dismiss();
            quickOperateView = null;
        }
    }

    public boolean isQuickOperateShowing() {
        return quickOperateView != null && quickOperateView.isShowing();
    }

    /**
     * 处理代码查询的应答，跳转到对应的港股通交易
     *
     * @param msg
     */
    private static void dispatchMessage(Message msg) {
        Stock shStock = null;
        Stock szStock = null;
        boolean hasShanghai = false;
        boolean hasShenzhen = false;
        boolean hasOtherMarkets = false;


        INetworkEvent iNetworkEvent = (INetworkEvent) msg.obj;
        // Only replies with function id 0xD9 are handled; all others are ignored.
        if (iNetworkEvent.getFunctionId() == 0xD9) {
            StockInfoRequest query = new StockInfoRequest(iNetworkEvent.getMessageBody());
            // A single match is opened directly; the open methods re-check its category and show a
            // toast when it does not fit the page chosen by isShenzhen.
            if (query.getRowCount() == 1) {
                Stock newStock = new Stock();
                newStock.setCodeInfo(new CodeInfo(query.getStockCode(), (short) query.getStockType()));
                newStock.setStockName(query.getStockName());
                if (!isShenzhen) {
                    openShanghaiTrade(newStock, isShenzhen);
                } else if (isShenzhen) {
                    openShenzhenTrade(newStock, isShenzhen);
                }
                return;
            }

            // With several rows, the last Shanghai-category row and the last Shenzhen-category row
            // are kept, so a code listed in both markets can still reach the page chosen earlier.
            while (query.moveToNext()) {
                if (CommonUtils.isCategory9728((short) query.getStockType())) {
                    shStock = new Stock();
                    shStock.setCodeInfo(new CodeInfo(query.getStockCode(), (short) query.getStockType()));
                    shStock.setStockName(query.getStockName());
                    hasShanghai = true;
                }
                if (CommonUtils.isCategory9984((short) query.getStockType())) {
                    szStock = new Stock();
                    szStock.setCodeInfo(new CodeInfo(query.getStockCode(), (short) query.getStockType()));
                    szStock.setStockName(query.getStockName());
                    hasShenzhen = true;
                } else {
                    hasOtherMarkets = true;
                }
            }

            // The page recorded in isShenzhen decides; if no row from that market came back, a
            // toast says the code is not allowed for that connect service.
            if (!isShenzhen) {
                if (hasShanghai) {
                    openShanghaiTrade(shStock, isShenzhen);
                } else {
                    CommonUtils.showToast("此代码不允许做沪港通业务");
                }
            } else if (isShenzhen) {
                if (hasShenzhen) {
                    openShenzhenTrade(szStock, isShenzhen);
                } else {
                    CommonUtils.showToast("此代码不允许做深港通业务");
                }
            } else {
                if (hasOtherMarkets) {
                    CommonUtils.showToast("不支持港股主板交易");
                }
            }
        }
    }

    /**
     * The hong kong trade page's intent: tradeType 1 with the stock, side and index.
     */
    private static Intent hkTradeIntent(Stock stock) {
        Intent intent = new Intent();
        intent.putExtra("tradeType", 1);
        intent.putExtra("index", isHkBuy ? 0 : 1);
        intent.putExtra("stock_key", stock);
        intent.putExtra("trade_is_buy_key", isHkBuy);
        return intent;
    }

    private static void openShenzhenTrade(Stock stock, boolean isShenzhen) {
        Intent intent = hkTradeIntent(stock);

        // The opened page receives tradeType 1 with the stock, side and index. The page is not opened when
        // the top activity is finishing.
        if (CommonUtils.isCategory9728(stock.getCodeInfo().getCodeType())) {
            // 港股主板  上海
            CommonUtils.showToast("此代码不允许做深港通业务");
        } else if (CommonUtils.isCategory9984(stock.getCodeInfo().getCodeType())) {
            //港股主板  深圳
            if (!ActivityStack.getInstance().getCurrentActivity().isFinishing()){
                TradeActivityRouter.openTradeActivity(ActivityStack.getInstance().getCurrentActivity(), "1-21-58", intent);
            }
        } else {
            CommonUtils.showToast("不支持港股主板交易");
        }
    }

    private static void openShanghaiTrade(Stock stock, boolean isShenzhen) {
        // Opens 1-21-39 only for a Shanghai-category stock and only while the current activity is
        // not finishing; a Shenzhen-category stock, or any other, gets a toast.
        Intent intent = hkTradeIntent(stock);
        if (CommonUtils.isCategory9728(stock.getCodeInfo().getCodeType())) {
            // 港股主板  上海
            if (!ActivityStack.getInstance().getCurrentActivity().isFinishing()) TradeActivityRouter.openTradeActivity(ActivityStack.getInstance().getCurrentActivity(), "1-21-39", intent);

        } else if (CommonUtils.isCategory9984(stock.getCodeInfo().getCodeType())) {
            //港股主板  深圳
            CommonUtils.showToast("此代码不允许做沪港通业务");
        } else {
            CommonUtils.showToast("不支持港股主板交易");
        }
    }
}
