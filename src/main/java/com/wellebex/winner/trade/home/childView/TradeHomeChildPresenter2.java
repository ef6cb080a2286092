/*
 * Drives a trade home screen as the presenter of a TradeHomeContract view. It builds button and
 * item lists from TradeSysConfig and a cached custom setting, keeps an account of tradeType
 * selected, and turns button tags into view.forward calls with Intent extras. Every network reply
 * arrives on networkHandler and is routed by function id. The 403 reply is summed into
 * floatingProfitLoss and then sends the fund balance query, whose 405 reply copies that sum into a
 * QuoteSnapshot, so those two handlers share the field and rely on that order. Replies to function
 * 355 are told apart by request ids stored when they were sent.
 */
package com.wellebex.winner.trade.home.childView;


import com.wellebex.common.network.MacsRequests;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeLoginConfig;
import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.stock.StockInfo2;
import com.wellebex.winner.business.network.BaseRequestAPI;
import com.wellebex.winner.trade.model.QuoteSnapshot;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeAdvertiseHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TradeHomeChildPresenter2 implements TradeHomeContract.TradeHomePresenter {

    /**
     * Config group passed to each getConfigItems lookup; getConfigItem calls use the literal
     * "general", which matches this only while the field keeps its value.
     */
    private String configGroup = "general";
    private TradeHomeContract.TradeHomeView view;
    /**
     * Account type this screen serves: isCurrentAccountType, ensureCurrentAccount and logout
     * compare getTypeId() with it, and most forwarded intents carry it as "tradeType".
     */
    private int tradeType = 1;
    /**
     * Read once when the presenter is constructed, so later lookups use that instance.
     */
    private TradeSysConfig tradeSysConfig = AppConfigManager.getInstance().getTradeSysConfig();
    /**
     * Held so queryAdvertiseItem registers its callback with the helper only once, however often
     * it runs.
     */
    private TradeAdvertiseHelper.Callback advertiseCallback;
    /**
     * Written by handleFloatingProfit and read by handlePositionData; it holds the sum from the
     * latest 403 reply.
     */
    private double floatingProfitLoss;
    /**
     * Ids returned by sendBusiness for the two 355 queries; handleNewBondResult matches
     * getEventId() against them to pick which view method shows the result.
     */
    private int stockGRequestId;
    private int stock4RequestId;


    /**
     * Registers itself with the view so the view can call back into this presenter.
     */
    public TradeHomeChildPresenter2(TradeHomeContract.TradeHomeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void init() {
        queryBaseTradeItems();
        generateHomeItems();
        fetchCustomTradeData();
        queryAdvertiseItem();
        if (view.isAlive()) {
            view.showLoginView(isCurrentAccountType());
        }
    }

    @Override
    public void refresh() {
        fetchCustomTradeData();
        ensureCurrentAccount();
        if (view.isAlive()) {
            view.showLoginView(isCurrentAccountType());
        }
        requestNewStock();

        if (isCurrentAccountType()) {
            queryAccountPosition();
            queryNewBondAndShareInfo(true);
        }
    }

    @Override
    public void requestNewStock() {
        BaseRequestAPI.requestIpoList(new BaseRequestAPI.IPOListCallback() {
            @Override
            public void callBack(boolean isSuc) {
                // On failure nothing is refreshed and the old count stays on screen.
                if (isSuc) {
                    if (view.isAlive()) {
                        view.refreshNewStockNum();
                    }
                }
            }
        });
    }

    /**
     * Always sends the 355 query with stock_type "4", and first with "G" when init is true; when
     * init is false stockGRequestId keeps its earlier value.
     */
    public void queryNewBondAndShareInfo(boolean init) {
        EntrustRequest request = new EntrustRequest(103, 355);
        if (init) {
            request.setStringValue("stock_type", "G");
            stockGRequestId = MacsRequests.sendBusiness(request, networkHandler);
        }
        // The same request instance is reused, with stock_type overwritten to "4" for the second
        // send.
        request.setStringValue("stock_type", "4");
        stock4RequestId = MacsRequests.sendBusiness(request, networkHandler);
    }

    @Override
    public void queryBaseTradeItems() {
        // Loads the items under "1-21-4" in configGroup, the node generateHomeItems skips, and
        // hands them to the view as base buttons.
        List<TradeSysConfig.TradeSysConfigItem> dynamicTradeItems = tradeSysConfig.getConfigItems(configGroup,
                "1-21-4", "general_stock_trade");
        if (view.isAlive()) {
            view.generateBaseBtn(dynamicTradeItems);
        }
    }

    @Override
    public void fetchCustomTradeData() {
        List<TradeSysConfig.TradeSysConfigItem> dynamicTradeItems = new ArrayList<>();
        String customItem = (String) AppConfigManager.getInstance().getWinnerDataManager().getCache().get("trade_more_setting");
        if (!CommonUtils.isBlank(customItem)) {
            String[] items = customItem.split(",");
            if (items.length > 0) {
                for (String path : items) {
                    TradeSysConfig.TradeSysConfigItem proCtrLimitBaseInProTimeOrderEntrust = tradeSysConfig.getConfigItem("general", path);
                    if (proCtrLimitBaseInProTimeOrderEntrust != null) {
                        dynamicTradeItems.add(proCtrLimitBaseInProTimeOrderEntrust);
                    }
                }
            }
        }
        if (view.isAlive()) {
            view.reBindMoreTradeView(dynamicTradeItems);
        }
    }

    /**
     * Splits the config items under "0" into two view lists: "1-21-4" is dropped, "1-21-24",
     * "1-21-52" and "1-21-70" become static items, and every other item is dynamic, keeping config
     * order; if the lookup returns null the view receives neither list.
     */
    private void generateHomeItems() {
        List<TradeSysConfig.TradeSysConfigItem> staticNodes = new ArrayList<TradeSysConfig.TradeSysConfigItem>();
        List<TradeSysConfig.TradeSysConfigItem> dynamicNodes = new ArrayList<TradeSysConfig.TradeSysConfigItem>();
        List<TradeSysConfig.TradeSysConfigItem> specialNodes = tradeSysConfig.getConfigItems(configGroup,
                "0");
        if (specialNodes != null) {
            for (int i = 0; i < specialNodes.size(); i++) {
                if (specialNodes.get(i).getName().equals("1-21-4")) {
                    continue;
                }
                if ("1-21-24".equals(specialNodes.get(i).getName())
                        || "1-21-52".equals(specialNodes.get(i).getName())
                        || "1-21-70".equals(specialNodes.get(i).getName())) {
                    staticNodes.add(specialNodes.get(i));
                    continue;
                }
                dynamicNodes.add(specialNodes.get(i));
            }
            if (view.isAlive()) {
                view.generateStaticItem(staticNodes);
                view.generateDynamicItem(dynamicNodes);
            }
        }
    }

    @Override
    public void queryAdvertiseItem() {
        // Shows the helper's current list at once; images loaded later reach the view through the
        // callback, which reads the list again and passes 0 as the first argument to
        // processSuccLoadImage.
        final TradeAdvertiseHelper helper = TradeAdvertiseHelper.getInstance();
        List<StockInfo2> pagerDataList = helper.getAdvertiseList();
        if (view.isAlive()) {
            view.generateImagePager(pagerDataList);
        }
        // The null check limits setCallback to one call per presenter.
        if (advertiseCallback == null) {
            advertiseCallback = new TradeAdvertiseHelper.Callback() {
                @Override
                public void refreshImages() {
                    if (view.isAlive()) {
                        List<StockInfo2> pagerDataList = helper.getAdvertiseList();
                        view.processSuccLoadImage(0, pagerDataList);
                    }
                }
            };
            helper.setCallback(advertiseCallback);
        }
    }

    private void queryAccountPosition() {
        // Without a selected account no position query is sent, so the 403 and 405 chain does not
        // start.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            TradeRequests.queryPosition(networkHandler, null, false);
        }
    }

    private void sendSubSystemQuery() {
        // Its request id is not kept; networkHandler recognises the reply by function id, and
        // handlePositionData parses the 405 reply as a FundBalanceQuery.
        FundBalanceQuery fundBalanceQuery = new FundBalanceQuery();
        fundBalanceQuery.setSubSystemNo(103);
        MacsRequests.sendBusiness(fundBalanceQuery, networkHandler);
    }

    @Override
    public void logout() {
        TradeLoginConfig tradeLoginConfig = AppConfigManager.getInstance().getTradeLoginConfig();
        tradeLoginConfig.getAccountList().remove(tradeLoginConfig.getSelectedAccount());
        tradeLoginConfig.selectAccount(null);
        List<AccountInfo> tradeAccountInfos = AppConfigManager.getInstance().getTradeLoginConfig().getAccountList();
        for (int i = 0; i < tradeAccountInfos.size(); i++) {
            if (tradeAccountInfos.get(i).getAccountInfo2().getTypeId() == tradeType) {
                AppConfigManager.getInstance().getTradeLoginConfig().selectAccount(tradeAccountInfos.get(i));
                break;
            }
        }
        refresh();
    }

    /**
     * True only when an account is selected and its type id equals tradeType; a null selection
     * gives false.
     */
    protected boolean isCurrentAccountType() {
        boolean result = false;
        AccountInfo currentAccountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (currentAccountInfo != null && currentAccountInfo.getAccountInfo2().getTypeId() == tradeType) {
            result = true;
        }
        return result;
    }

    /**
     * Keeps the selection when it already matches tradeType; otherwise clears it and selects the
     * first listed account of that type, so a list with none leaves the selection null.
     */
    private void ensureCurrentAccount() {
        TradeLoginConfig tradeLoginConfig = AppConfigManager.getInstance().getTradeLoginConfig();
        AccountInfo accountInfo = tradeLoginConfig.getSelectedAccount();
        if (accountInfo == null || accountInfo.getAccountInfo2().getTypeId() != tradeType) {
            tradeLoginConfig.selectAccount(null);
            List<AccountInfo> tradeAccountInfos = tradeLoginConfig.getAccountList();
            for (int i = 0; i < tradeAccountInfos.size(); i++) {
                if (tradeAccountInfos.get(i).getAccountInfo2().getTypeId() == tradeType) {
                    tradeLoginConfig.selectAccount(tradeAccountInfos.get(i));
                    break;
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void forwardColumnBtn(String tag, String title) {
        if (tag.equals("1-21-30")) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", 1);
            intent.putExtra("title_name", title);
            view.forward("1-21-30", intent, false);
        } else if (tag.equals("1-21-39")) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", tradeType);
            intent.putExtra("title_name", title);
            view.forward("1-21-39", intent, true);
        } else if (tag.equals("1-21-58")) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", tradeType);
            intent.putExtra("title_name", title);
            view.forward("1-21-58", intent, true);
        } else if (tag.equals("1-21-65")) {
            Intent intent = new Intent();
            view.forward("1-21-65", intent, true);
        } else if (tag.equals("1-21-30")) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", 1);
            intent.putExtra("title_name", title);
            view.forward("1-21-30", intent, false);
        } else if (tag.equals("1-21-69")) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", tradeType);
            view.forward("1-21-69", intent, true);
        } else if (tag.equals("1-21-51")) {
            Intent intent = new Intent();
            intent.putExtra("function_id", tag);
            intent.putExtra("title_name", title);
            view.forward("1-21-51", intent, false);
        } else if (tag.equals("1-21-24")) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", 4);
            intent.putExtra("function_id", tag);
            intent.putExtra("title_name", title);
            view.forward("1-21-63", intent, false);
        } else if (tag.equals("1-21-80")) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", 1);
            intent.putExtra("title_name", title);
            view.forward("1-21-80", intent, true);
        } else {
            // Exactly one child forwards to that child, titled with its caption; several children
            // forward to the first only for "1-21-2"; a null result, no children, or several under
            // another tag fall through to the generic intent.
            List<TradeSysConfig.TradeSysConfigItem> cells = tradeSysConfig.getConfigItems(configGroup, tag, null);
            if (cells != null && cells.size() == 1) {
                String targetTag = cells.get(0).getName();
                String name = cells.get(0).getCaption();
                Intent intent = new Intent();
                intent.putExtra("tradeType", tradeType);
                intent.putExtra("title_name", name);
                intent.putExtra("title_name", name);
                view.forward(targetTag, intent, true);
            } else if (cells != null && cells.size() >= 1 && "1-21-2".equals(tag)) {
                String targetTag = cells.get(0).getName();
                String name = cells.get(0).getCaption();
                Intent intent = new Intent();
                intent.putExtra("tradeType", tradeType);
                intent.putExtra("title_name", name);
                intent.putExtra("title_name", name);
                view.forward(targetTag, intent, true);
            } else {
                Intent intent = new Intent();
                intent.putExtra("tradeType", tradeType);
                intent.putExtra("function_id", tag);
                intent.putExtra("title_name", title);
                // For "1-21-52" the item's display value picks the target: "tab" opens "1-21-4-47"
                // with pageDataType 0 when is_show_new_stock_type is set and 1 otherwise, any
                // other display opens "1-21-63"; "1-21-70" always opens "1-21-4-47" with
                // pageDataType 2.
                if ("1-21-52".equals(tag)) {
                    if ("tab".equals(tradeSysConfig.getConfigItem("general", tag).getDisplay())) {
                        if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_new_stock_type")) {
                            intent.putExtra("pageDataType", 0);
                        } else {
                            intent.putExtra("pageDataType", 1);
                        }
                        view.forward("1-21-4-47", intent, true);
                    } else {
                        view.forward("1-21-63", intent, false);
                    }
                } else if ("1-21-70".equals(tag)) {
                    intent.putExtra("pageDataType", 2);
                    view.forward("1-21-4-47", intent, true);
                } else {
                    view.forward("1-21-63", intent, false);
                }
            }
        }
    }

    private void handleFloatingProfit(INetworkEvent event) {
        // Resets the sum for each reply so totals from earlier refreshes are not carried over;
        // with zero rows it stays 0.
        floatingProfitLoss = 0;
        CodeQueryResponse entrustResponse = new CodeQueryResponse(event.getMessageBody());
        IDataset dataset = entrustResponse.getDataset();
        entrustResponse.rewind();
        int count = entrustResponse.getRowCount();
        if (count > 0) {
            floatingProfitLoss = 0;
            while (entrustResponse.moveToNext()) {
                String stockType = dataset.getString("stock_type", null);
                if (stockType != null && "3".equals(stockType)) {// 股票类别为3的不计入浮动盈亏
                    continue;
                }
                // Values may end in a unit that is stripped and multiplied in: "1.5万" adds 15000,
                // "2百万" adds 2000000, "3千万" adds 30000000, "1.2亿" adds 120000000, a plain "-35.2"
                // adds -35.2, and a missing field counts as "0". The first branch rejects text
                // containing 百 or 千, so "2百万" and "3千万" reach their own branches instead of being
                // read as 万 amounts.
                String income_balance = dataset.getString("income_balance", "0");
                if (income_balance.contains("万") && !income_balance.contains("百") && !income_balance.contains("千")) {
                    income_balance = income_balance.replace("万", "");
                    floatingProfitLoss += Double.parseDouble(income_balance) * 10000;
                    LogUtils2.debug("HS", "转换前:" + income_balance);
                    LogUtils2.debug("HS", "转换后:" + Double.parseDouble(income_balance) * 10000);
                } else if (income_balance.contains("百万")) {
                    income_balance = income_balance.replace("百万", "");
                    floatingProfitLoss += Double.parseDouble(income_balance) * 1000000;
                    LogUtils2.debug("HS", "转换前:" + income_balance);
                    LogUtils2.debug("HS", "转换后:" + Double.parseDouble(income_balance) * 1000000);
                } else if (income_balance.contains("千万")) {
                    income_balance = income_balance.replace("千万", "");
                    floatingProfitLoss += Double.parseDouble(income_balance) * 10000000;
                    LogUtils2.debug("HS", "转换前:" + income_balance);
                    LogUtils2.debug("HS", "转换后:" + Double.parseDouble(income_balance) * 10000000);
                } else if (income_balance.contains("亿")) {
                    income_balance = income_balance.replace("亿", "");
                    floatingProfitLoss += Double.parseDouble(income_balance) * 100000000;
                    LogUtils2.debug("HS", "转换前:" + income_balance);
                    LogUtils2.debug("HS", "转换后:" + Double.parseDouble(income_balance) * 100000000);
                } else {
                    // Double.parseDouble throws NumberFormatException on text it cannot read;
                    // nothing here catches it, so such a row ends the method before
                    // sendSubSystemQuery runs.
                    floatingProfitLoss += Double.parseDouble(income_balance);

                }
                LogUtils2.debug("HS", "浮动盈亏：" + new DecimalFormat("#").format(floatingProfitLoss));
            }
        }
        // Sent after the sum is final, so handlePositionData, which runs on the reply, reads the
        // complete floatingProfitLoss.
        sendSubSystemQuery();
    }

    private void handlePositionData(INetworkEvent event) {
        // Only rows with money type "0" fill the snapshot; a later such row overwrites an earlier
        // one, and with none the view gets null. Asset balance goes to high price, the profit sum
        // to prev close, market value to close price, enable balance to amount and fetch balance
        // to volume, each parsed with 0.0 as the default.
        FundBalanceQuery fundBalanceQuery = new FundBalanceQuery(event.getMessageBody());
        fundBalanceQuery.rewind();
        QuoteSnapshot quoteSnapshot = null;
        while (fundBalanceQuery.moveToNext()) {
            try {
                String balanceType = fundBalanceQuery.getMoneyType();
                if ("0".equals(balanceType)) {
                    if (quoteSnapshot == null) {
                        quoteSnapshot = new QuoteSnapshot(balanceType);
                    }
                    quoteSnapshot.setHighPrice(NumberUtils.parseDouble(fundBalanceQuery.getAssetBalance(), 0.0));
                    quoteSnapshot.setPrevClose(floatingProfitLoss);
                    quoteSnapshot.setClosePrice(NumberUtils.parseDouble(fundBalanceQuery.getMarketValue(), 0.0));
                    quoteSnapshot.setAmount(NumberUtils.parseDouble(fundBalanceQuery.getEnableBalance(), 0.0));
                    quoteSnapshot.setVolume(NumberUtils.parseDouble(fundBalanceQuery.getFetchBalance(), 0.0));
                }
            } catch (Exception e) {
                // An exception in one row is logged and the loop goes on with the next row.
                LogUtils2.error(e.getMessage());
            }
        }
        if (view.isAlive()) {
            view.setData(quoteSnapshot);
        }
    }

    private void handleNewBondResult(INetworkEvent event) {
        // Reports only the row count: 0 rows give "无中签", 3 rows give "您有3只中签".
        EntrustRequest entrustRequest = new EntrustRequest(event.getMessageBody());
        int count = entrustRequest.getRowCount();
        String result = "无中签";
        if (count != 0) {
            result = "您有" + count + "只中签";
        }
        if (!view.isAlive()) {
            return;
        }
        // A reply whose id matches neither stored request id shows nothing.
        if (event.getEventId() == stockGRequestId) {
            view.showNewBondSuccess(result);
        } else if (event.getEventId() == stock4RequestId) {
            view.showNewShareSuccess(result);
        }
    }

    /**
     * Receives every reply sent from this presenter and routes it by function id; other ids are
     * ignored, and errorResult does nothing.
     */
    protected HsHandler networkHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // msg.obj is cast to INetworkEvent, so each message delivered here must carry one.
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 403) {
                //持仓查询
                handleFloatingProfit(event);
            } else if (405 == event.getFunctionId()) {
                handlePositionData(event);
            } else if (355 == event.getFunctionId()) {
                handleNewBondResult(event);
            }

        }

        @Override
        public void errorResult() {
        }
    };


}
