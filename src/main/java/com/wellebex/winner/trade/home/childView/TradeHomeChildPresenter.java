/*
 * Drives a trade home screen for accounts whose type id equals tradeType: it turns the "margin"
 * trade config into base, static and dynamic buttons, feeds advert images to a pager and resolves
 * column clicks into forward targets. On refresh it reselects a matching account, then chains
 * network queries through one shared handler. A response with function id 403 sums income into
 * floatProfit and then sends the fund balance query. A 405 response reads that sum, so the profit
 * shown is the one from the latest 403 response. New-stock results are routed to the bond or share
 * label by the request ids saved when sending.
 */
package com.wellebex.winner.trade.home.childView;


import com.wellebex.common.network.MacsRequests;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.t2sdk.dataset.impl.DefaultDataset;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeLoginConfig;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.network.BaseRequestAPI;
import com.wellebex.winner.business.stock.StockInfo2;
import com.wellebex.winner.trade.model.QuoteSnapshot;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAdvertiseHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TradeHomeChildPresenter implements TradeHomeContract.TradeHomePresenter {

    private TradeHomeContract.TradeHomeView view;


    /**
     * Account type id used to pick accounts and passed to every forwarded screen as "tradeType".
     */
    private int tradeType = 3;
    /**
     * Key used for every TradeSysConfig lookup in this presenter.
     */
    private String configType = "margin";
    private TradeSysConfig sysConfig = AppConfigManager.getInstance().getTradeSysConfig();


    /**
     * Event ids returned by sendBusiness, compared in handleNewStockResult to tell the two 355
     * responses apart.
     */
    private int newBondRequestId;
    private int newShareRequestId;
    /**
     * Written only by handleFloatProfitResponse and read by handleAssetResponse.
     */
    private double floatProfit;

    /**
     * Kept so queryAdvertiseItem registers a callback with the helper only once, however often it
     * is called.
     */
    private TradeAdvertiseHelper.Callback advertiseCallback;

    public TradeHomeChildPresenter(TradeHomeContract.TradeHomeView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void init() {
        // Base buttons are built first, then the remaining items; the login view is shown last,
        // once the account state can be read.
        queryBaseTradeItems();
        splitTradeItems();
        queryAdvertiseItem();

        if (view.isAlive()) {
            view.showLoginView(isMarginAccount());
        }
    }

    @Override
    public void refresh() {
        // Runs before isMarginAccount so the login view and the queries below see the account
        // chosen here.
        ensureMarginAccountSelected();
        if (view.isAlive()) {
            view.showLoginView(isMarginAccount());
        }

        requestNewStock();
        if (isMarginAccount()) {
            queryAccountInfo();
            // Passing true sends both the bond query and the share query.
            sendNewStockQuery(true);
        }
    }

    @Override
    public void requestNewStock() {
        BaseRequestAPI.requestIpoList(new BaseRequestAPI.IPOListCallback() {
            @Override
            public void callBack(boolean success) {
                if (success && view.isAlive()) {
                    view.refreshNewStockNum();
                }
            }
        });
    }

    /**
     * One request object is reused: when isNewBond is true it is sent with stock_type "G", then
     * stock_type is overwritten with "4" and sent again. With false only the "4" query is sent.
     */
    public void sendNewStockQuery(boolean isNewBond) {
        EntrustRequest entrustStockRequest = new EntrustRequest(112, 355);
        if (isNewBond) {
            entrustStockRequest.setStringValue("stock_type", "G");
            newBondRequestId = MacsRequests.sendBusiness(entrustStockRequest, handler);
        }
        entrustStockRequest.setStringValue("stock_type", "4");
        newShareRequestId = MacsRequests.sendBusiness(entrustStockRequest, handler);
    }

    @Override
    public void queryBaseTradeItems() {
        // Only the "1-21-9-1" item is read here; splitTradeItems leaves that name out so it is not
        // shown twice.
        List<TradeSysConfig.TradeSysConfigItem> baseTradeItem = sysConfig.getConfigItems(configType, "1-21-9-1", "margin_stock_trade");
        if (view.isAlive()) {
            view.generateBaseBtn(baseTradeItem);
        }

    }

    @Override
    public void fetchCustomTradeData() {
    }

    /**
     * Names "1-21-24", "1-21-52" and "1-21-70" go to the static list and every other name goes to
     * the dynamic list. A null config list returns without touching the view, so neither area is
     * regenerated.
     */
    private void splitTradeItems() {
        List<TradeSysConfig.TradeSysConfigItem> staticItem = new ArrayList<TradeSysConfig.TradeSysConfigItem>();
        List<TradeSysConfig.TradeSysConfigItem> dynamicItem = new ArrayList<TradeSysConfig.TradeSysConfigItem>();
        List<TradeSysConfig.TradeSysConfigItem> items = sysConfig.getConfigItems(configType, "0");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).getName().equals("1-21-9-1")) {
                    if ("1-21-24".equals(items.get(i).getName()) || "1-21-52".equals(items.get(i).getName())
                            || "1-21-70".equals(items.get(i).getName())) {
                        staticItem.add(items.get(i));
                    } else {
                        dynamicItem.add(items.get(i));
                    }
                }
            }
        } else {
            return;
        }
        if (view.isAlive()) {
            view.generateStaticItem(staticItem);
            view.generateDynamicItem(dynamicItem);
        }
    }

    @Override
    public void queryAdvertiseItem() {
        final TradeAdvertiseHelper helper = TradeAdvertiseHelper.getInstance();
        List<StockInfo2> data = helper.getAdvertiseItems();
        if (view.isAlive()) {
            view.generateImagePager(data);
        }

        // The callback reads the helper's items again when it fires, so it shows whatever the
        // helper holds at that moment, not the list captured above.
        if (advertiseCallback == null) {
            advertiseCallback = new TradeAdvertiseHelper.Callback() {
                @Override
                public void refreshImages() {
                    if (view.isAlive()) {
                        List<StockInfo2> data = helper.getAdvertiseItems();
                        view.processSuccLoadImage(0, data);
                    }
                }
            };
            helper.setCallback(advertiseCallback);
        }
    }

    private void queryAccountInfo() {
        // Without a selected account no position query is sent, and so no float profit or asset
        // response follows.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            TradeRequests.queryPosition(handler, null, true);
        }
    }

    //查询证券汇总
    private void queryStockSummary() {
        FundBalanceQuery fundBalanceQuery = new FundBalanceQuery();
        fundBalanceQuery.setSubSystemNo(112);
        MacsRequests.sendBusiness(fundBalanceQuery, handler);
    }

    @Override
    public void logout() {
        // Drops the current account, then selects the first remaining account with tradeType; if
        // there is none the selection stays null and refresh shows the view for a non-margin
        // account.
        TradeLoginConfig loginConfig = AppConfigManager.getInstance().getTradeLoginConfig();
        loginConfig.getAccountList().remove(loginConfig.getSelectedAccount());
        loginConfig.selectAccount(null);
        List<AccountInfo> accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
        for (int i = 0; i < accountInfo.size(); i++) {
            if (accountInfo.get(i).getAccountInfo2().getTypeId() == tradeType) {
                AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(accountInfo.get(i));
                break;
            }
        }
        refresh();
    }

    public boolean isMarginAccount() {
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        // False both when nothing is selected and when the selected account has a different type
        // id.
        return accountInfo != null && accountInfo.getAccountInfo2().getTypeId() == tradeType;
    }

    private void ensureMarginAccountSelected() {
        TradeLoginConfig loginConfig = AppConfigManager.getInstance().getTradeLoginConfig();
        AccountInfo accountInfo = loginConfig.getSelectedAccount();
        // 已选中该类型账号
        if (accountInfo != null && accountInfo.getAccountInfo2().getTypeId() == tradeType) {
            return;
        }

        //  清除选中的账号，重新选择一次该类型账号
        loginConfig.selectAccount(null);
        // The list is walked in order, so with several matching accounts the first one wins.
        List<AccountInfo> accountList = loginConfig.getAccountList();
        for (int i = 0; i < accountList.size(); i++) {
            AccountInfo info = accountList.get(i);
            if (info.getAccountInfo2().getTypeId() == tradeType) {
                loginConfig.selectAccount(info);
                break;
            }
        }
    }

    @Override
    public void forwardColumnBtn(String functionId, String title) {
        // "1-21-69" skips the config lookup and forwards with only the trade type.
        if (functionId.equals("1-21-69")) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", tradeType);
            view.forward("1-21-69", intent, true);
        } else {
            List<TradeSysConfig.TradeSysConfigItem> list = sysConfig.getConfigItems(configType, functionId, null);
            // If the function id maps to exactly one config item, that item's name and caption
            // become the target and title.
            if (list != null && list.size() == 1) {
                String id = list.get(0).getName();
                String name = list.get(0).getCaption();
                Intent intent = new Intent();
                intent.putExtra("tradeType", tradeType);
                intent.putExtra("title_name", name);
                intent.putExtra("title_name", name);
                view.forward(id, intent, true);
            } else if (list != null && list.size() >= 1 && "1-21-2".equals(functionId)) {
                String id = list.get(0).getName();
                String name = list.get(0).getCaption();
                Intent intent = new Intent();
                intent.putExtra("tradeType", tradeType);
                intent.putExtra("title_name", name);
                intent.putExtra("title_name", name);
                view.forward(id, intent, true);
            } else {
                // Fallback: the generic target receives the raw function id and the caller's
                // title.
                Intent intent = new Intent();
                intent.putExtra("tradeType", tradeType);
                intent.putExtra("function_id", functionId);
                intent.putExtra("title_name", title);
                if ("1-21-52".equals(functionId)) {
                    // For "1-21-52" the "general" config's display value picks the target. "tab"
                    // opens "1-21-4-47" with a pageDataType of 0 or 1 taken from a param switch,
                    // and any other value opens "1-21-63".
                    if ("tab".equals(sysConfig.getConfigItem("general", functionId).getDisplay())) {
                        // 页面数据类型由参数开关决定
                        if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_new_stock_type")) {
                            intent.putExtra("pageDataType", 0);
                        } else {
                            intent.putExtra("pageDataType", 1);
                        }
                        view.forward("1-21-4-47", intent, true);
                    } else {
                        view.forward("1-21-63", intent, false);
                    }
                } else if ("1-21-70".equals(functionId)) {
                    // "1-21-70" always opens the same tab page with pageDataType 2.
                    intent.putExtra("pageDataType", 2);
                    view.forward("1-21-4-47", intent, true);
                } else {
                    view.forward("1-21-63", intent, false);
                }
            }
        }
    }

    protected HsHandler handler = new HsHandler() {

        @Override
        public void errorResult() {

        }

        @Override
        public void hsHandleMessage(Message msg) {
            // Every message is read as an INetworkEvent; function ids other than 403, 405 and 355
            // are ignored.
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 403) {
                handleFloatProfitResponse(event);
            } else if (405 == event.getFunctionId()) {
                handleAssetResponse(event);
            } else if (355 == event.getFunctionId()) {
                handleNewStockResult(event);
            }
        }
    };

    private void handleFloatProfitResponse(INetworkEvent event) {
        // Reset first so a new response replaces the previous total instead of adding to it; with
        // zero rows the total stays 0.
        floatProfit = 0.0;
        CodeQueryResponse snapShotData = new CodeQueryResponse(event.getMessageBody());
        DefaultDataset ds = snapShotData.getDataset();
        snapShotData.rewind();
        if (snapShotData.getRowCount() > 0) {
            floatProfit = 0.0;
            while (snapShotData.moveToNext()) {
                String debateType = ds.getString("stock_type", null);
                // Rows with stock_type "3" are left out of the sum.
                if (debateType != null && "3".equals(debateType)) {
                    continue;
                }
                // The value may carry a Chinese unit suffix. For example, "1.5万" becomes 1.5 ×
                // 10000 = 15000, "2百万" skips the first branch because it contains 百 and gives 2 ×
                // 1000000, "3千万" gives 30000000, "1.2亿" gives 120000000, and "123.4" is added as
                // is.
                String incomeBlance = ds.getString("income_balance", "0");
                if (incomeBlance.contains("万") && !incomeBlance.contains("百") && !incomeBlance.contains("千")) {
                    incomeBlance = incomeBlance.replace("万", "");
                    floatProfit += Double.parseDouble(incomeBlance) * 10000;
                    LogUtils2.info("HS", "转换前:" + incomeBlance);
                    LogUtils2.info("HS", "转换后:" + Double.parseDouble(incomeBlance) * 10000);
                } else if (incomeBlance.contains("百万")) {
                    incomeBlance = incomeBlance.replace("百万", "");
                    floatProfit += Double.parseDouble(incomeBlance) * 1000000;
                    LogUtils2.info("HS", "转换前:" + incomeBlance);
                    LogUtils2.info("HS", "转换后:" + Double.parseDouble(incomeBlance) * 1000000);
                } else if (incomeBlance.contains("千万")) {
                    incomeBlance = incomeBlance.replace("千万", "");
                    floatProfit += Double.parseDouble(incomeBlance) * 10000000;
                    LogUtils2.info("HS", "转换前:" + incomeBlance);
                    LogUtils2.info("HS", "转换后:" + Double.parseDouble(incomeBlance) * 10000000);
                } else if (incomeBlance.contains("亿")) {
                    incomeBlance = incomeBlance.replace("亿", "");
                    floatProfit += Double.parseDouble(incomeBlance) * 100000000;
                    LogUtils2.info("HS", "转换前:" + incomeBlance);
                    LogUtils2.info("HS", "转换后:" + Double.parseDouble(incomeBlance) * 100000000);
                } else {
                    floatProfit += Double.parseDouble(incomeBlance);
                }
                LogUtils2.info("HS", "浮动盈亏：" + new DecimalFormat("#").format(floatProfit));
            }
        }
        // Sent whether or not any rows were summed, so the asset response always follows with the
        // current floatProfit.
        queryStockSummary();
    }

    private void handleAssetResponse(INetworkEvent event) {
        // Only rows with money type "0" are used. A later such row overwrites the values of an
        // earlier one.
        FundBalanceQuery fundBalanceQuery = new FundBalanceQuery(event.getMessageBody());
        fundBalanceQuery.rewind();
        QuoteSnapshot data = null;
        while (fundBalanceQuery.moveToNext()) {
            // A failing row is logged and skipped, so the other rows are still read.
            try {
                String money_type = fundBalanceQuery.getMoneyType();
                if ("0".equals(money_type)) {
                    if (data == null) {
                        data = new QuoteSnapshot(money_type);
                    }
                    // QuoteSnapshot fields carry account values here: high price holds the total
                    // asset balance and close price holds the market value.
                    data.setHighPrice(NumberUtils.parseDouble(fundBalanceQuery.getAssetBalance(), 0.0));
                    // 浮动盈亏
                    data.setPrevClose(floatProfit);
                    data.setClosePrice(NumberUtils.parseDouble(fundBalanceQuery.getMarketValue(), 0.0));

                    // 1. 可用资金
                    data.setAmount(NumberUtils.parseDouble(fundBalanceQuery.getEnableBalance(), 0.0));

                    // 2. 可取余额
                    data.setVolume(NumberUtils.parseDouble(fundBalanceQuery.getFetchBalance(), 0.0));
                }
            } catch (Exception e) {
                LogUtils2.error(e.getMessage());
            }
        }
        // If no row has money type "0", data stays null and null is passed to the view.
        if (view.isAlive()) {
            view.setData(data);
        }
    }

    private void handleNewStockResult(INetworkEvent event) {
        EntrustRequest result = new EntrustRequest(event.getMessageBody());
        int rowCount = result.getRowCount();
        // The row count becomes the label text; for example, 2 rows give "您有2只中签" and 0 rows keep
        // "无中签".
        String text = "无中签";
        if (rowCount != 0) {
            text = "您有" + rowCount + "只中签";
        }
        // An event id matching neither saved id updates no label.
        if (event.getEventId() == newBondRequestId) {
            view.showNewBondSuccess(text);
        } else if (event.getEventId() == newShareRequestId) {
            view.showNewShareSuccess(text);
        }
    }
}
