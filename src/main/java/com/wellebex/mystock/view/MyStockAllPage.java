/*
 * Shows the full watchlist as a pull-to-refresh list and keeps it in step with the cloud watchlist
 * and the selected trade account's holdings. createView builds the widgets and init wires the
 * listeners. requestData rebuilds the rows from the saved codes, reusing earlier Stock objects so
 * their quote fields survive, and then fires network requests. Every reply comes back through
 * syncHandler, which dispatches on the function id. The pendingSync flag, set by updateLoginState,
 * decides whether the next cloud watchlist reply is merged into the local list or replaces it.
 */
package com.wellebex.mystock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;
import com.wellebex.armo.sdk.common.busi.macs.VcCodeQuery;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.DBUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_my_stock.R;
import com.wellebex.mystock.center.MyStockProductInfoView;
import com.wellebex.mystock.request.MyStockRequests;
import com.wellebex.winner.business.utils.LoginHelper;
import com.wellebex.winner.business.utils.MyStockUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 全部页
 */
public class MyStockAllPage extends MyStockBasePage  {

    /**
     * Read from the "mystock_up_down_type" parameter in createView. The defend and quote requests
     * on refresh, on a pending sync and after a merge are sent only when it equals "1".
     */
    private String upDownType;

    public MyStockAllPage(Context context, MyStockView parent) {
        super(context, parent);
    }

    /** The saved watchlist codes, as last loaded. */
    private List<CodeInfo> savedStocks;

    /**
     * Appends the saved watchlist to stocks without clearing it, so callers clear first. Each copy
     * gets seq equal to its index in the saved list.
     */
    private void loadStocks() {
        // Each call replaces savedStocks with the current saved list, which requestData later
        // checks for emptiness.
        savedStocks = AppConfigManager.getInstance().getDataConfig().getMyStockInfos();
        for (int i = 0; i < savedStocks.size(); i++) {
            Stock tempStock = new Stock();
            tempStock.setCodeInfo(savedStocks.get(i));
            // seq records the position in the saved list; requestData copies it onto any reused
            // Stock so the saved order carries over.
            tempStock.setSeq(i);
            stocks.add(tempStock);
        }
    }

    @Override
    public View createView() {

        // Read again each time the view is built, so a change to the parameter takes effect on the
        // next createView.
        upDownType = AppConfigManager.getInstance().getParamConfig().getString("mystock_up_down_type");
        rootView = View.inflate(context, R.layout.quote_my_stock_all_list,
                null);
        listView = (PullToRefreshListView) findView(R.id.mystock_listView);

        // The footer has no content of its own and is attached to the inner ListView from
        // getRefreshableView, not to the pull-to-refresh wrapper.
        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        listView.getRefreshableView().addFooterView(footer);

        // 标题栏
        titleView = (TextView) findView(R.id.tv_title_name);
        sortToggle = findView(R.id.ll_title_name);
        priceLabel = (TextView) findView(R.id.title_newPrice);
        priceHeader = findView(R.id.ll_title_newPrice);
        changeLabel = (TextView) findView(R.id.title_change);
        changeHeader = findView(R.id.ll_title_change);
        changeArrow = (ImageView) findView(R.id.iv_change_state);
        priceArrow = (ImageView) findView(R.id.iv_newPrice_state);
        actionButton = (Button) findView(R.id.btn_login);
        // The empty view is the base page's footerView: its clicks reach onViewClick.
        footerView = findView(R.id.ll_all_empty);
        productInfoView = (MyStockProductInfoView) findView(R.id.iv_my_stock_financial_product);
        // On broker variant 6 the product banner is hidden, although updateLoginState still
        // changes its bottom margin.
        if(CommonUtils.isBrokerVariant6()){
            productInfoView.setVisibility(View.GONE);
        }

        // footerView is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(footerView);
        adapter = new MyListAdapter();
        listView.setAdapter(adapter);

        return rootView;
    }

    /** Whether the one cloud-watchlist download after startup was sent. */
    private boolean startupSyncDone;

    /**
     * Refreshes the login prompts and runs the one-time cloud download. It then rebuilds stocks
     * and codeInfos in saved order, reusing old Stock objects so their quotes are kept, re-sorts,
     * and asks for the selected account's holdings.
     */
    @Override
    void requestData() {
        updateLoginState();
        // The flag is set before syncOnStartup checks the login state. If the user is not logged
        // in on the first call, the download is not retried for this page instance.
        if (!startupSyncDone && !CommonUtils.isBrokerVariant5()) {
            startupSyncDone = true;
            syncOnStartup();
        }

        // Old rows are keyed by CodeInfo, so lookups rely on CodeInfo equality. If the old list
        // held a code twice, only the last Stock for it is kept.
        Map<CodeInfo, Stock> savedDatas = new ArrayMap<CodeInfo, Stock>();
        for (int i = 0; i < stocks.size(); i++) {
            savedDatas.put(stocks.get(i).getCodeInfo(), stocks.get(i));
        }
        stocks.clear();
        loadStocks();
        codeInfos.clear();

        // 保留刷新之前的行情，仅更新顺序
        for (int i = 0; i<stocks.size();i++) {
            // Example: old rows [A, B] with quotes and saved list [B, C]. B's old object gets seq
            // 0 and takes slot 0, C stays a fresh Stock with seq 1, A is dropped, and codeInfos
            // becomes [B, C].
            if (savedDatas.containsKey(stocks.get(i).getCodeInfo())) {
                CodeInfo code = stocks.get(i).getCodeInfo();
                savedDatas.get(code).setSeq(stocks.get(i).getSeq());
                stocks.set(i, savedDatas.get(code));
            }
            codeInfos.add(stocks.get(i).getCodeInfo());
        }
        sortAndNotify();


        // The click listener is set on the empty view again only when the saved list is empty or
        // null; createView already made it the empty view.
        if (savedStocks == null || savedStocks.size() == 0) {
            footerView.setOnClickListener(clickListener);
            listView.setEmptyView(footerView);
        }
        // Positions are synced from the current (selected) trade account. With no current account
        // nothing is synced.
        AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (accountInfo != null) {
            syncFromAccount(accountInfo);
        }
    }

    /**
     * Redraws the rows without re-sorting; the holdings reply uses this because holdings do not
     * change the order.
     */
    @Override
    protected void refreshData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The product banner is loaded everywhere except broker variant 5.
     */
    @Override
    public void init() {
        initListeners();
        // the product banner, as the holdings page loads it
        if (!CommonUtils.isBrokerVariant5()) {
            loadHeader();
        }
    }

    /**
     * Stock and margin accounts request stock positions, passing whether the account is a plain
     * stock account. Option accounts send an OptionHoldingQuery, and any other account kind sends
     * nothing. Replies arrive in syncHandler.
     */
    private void syncFromAccount(AccountInfo accountInfo) {

        if (accountInfo.isStockAccount() || accountInfo.isMarginAccount()) {
            MyStockRequests.requestStockPosition(syncHandler, null, accountInfo.isStockAccount());
        } else if (accountInfo.isOptionAccount()) {
            MacsRequests.sendBusinessWith(new OptionHoldingQuery(),syncHandler,true);
        }
    }

    /**
     * Returns true when the user still has to log in. The visibility checks mean the login button
     * and the banner margin change only on a transition: 25 dp when the button appears, 55 dp when
     * it goes away. Broker variant 5 uses the open-account layout instead, with a phone-login
     * background.
     */
    private boolean updateLoginState() {
        if (needsLogin()) {
            if(CommonUtils.isBrokerVariant5()){
                findView(R.id.open_account_layout).setBackgroundResource(R.drawable.open_login_phone);
                findView(R.id.open_account_layout).setVisibility(View.VISIBLE);
            }else{
                if (actionButton.getVisibility() == View.GONE) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(clickListener);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productInfoView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(25f));
                }
            }
            return true;
        } else {
            //获得已登录的用户之前未注册时需要把本地存储的未注册但已登录用户自选股同步过来
            boolean unsynced = AppConfigManager.getInstance().getParamConfig().getBoolean("key_is_register_unsyn_my_stock");
            if (unsynced) {
                AppConfigManager.getInstance().getParamConfig().setValue("key_is_register_unsyn_my_stock", "false");
            }
                if (CommonUtils.isBrokerVariant5()) {
                    if (findView(R.id.open_account_layout).getVisibility() == View.VISIBLE) {
                        findView(R.id.open_account_layout).setVisibility(View.GONE);
                    }
                } else {
                    //已登录，则尝试同步
                    if (actionButton.getVisibility() == View.VISIBLE) {
                        actionButton.setVisibility(View.GONE);
                        actionButton.setOnClickListener(null);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productInfoView.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, CommonUtils.dpToPx(55f));
                    }
                }
            // pendingSync stays set until a 227 reply with error number 0 is handled. Replies that
            // fail go to the empty error callbacks and leave it set.
            if (unsynced) {
                pendingSync = true;
                //同步后需要拉取行情，因为listener可能不会被回调
                if("1".equals(upDownType)){
                    MyStockUtils.requestMyStockDefend(syncHandler);
                }
            }

            // On broker variant 5 with no selected account, the open-account prompt shows with the
            // account background. On other variants in that case the layout is left as it was.
            // Otherwise it is hidden.
            if (!needsLogin() && isAccountMissing()) {
                if (CommonUtils.isBrokerVariant5()){
                    findView(R.id.open_account_layout).setVisibility(View.VISIBLE);
                    findView(R.id.open_account_layout).setBackgroundResource(R.drawable.open_login_account);
                }
            } else {
                findView(R.id.open_account_layout).setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * 当前是否没有账户信息
     */
    private boolean isAccountMissing() {
        // Goes by the selected trade account only, the same one requestData syncs holdings from.
        return com.wellebex.common.config.AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null;
    }

    /**
     * Login counts as needed when user login is required, or when mystockdefendtype is "1" and the
     * selected account gives no fund account. In that mode the watchlist is kept under the fund
     * account.
     */
    private boolean needsLogin() {
        com.wellebex.common.config.AppConfigManager appConfigMgr = com.wellebex.common.config.AppConfigManager.getInstance();
        // isUserLoginRequired() is true while the user still has to register/log in.
        if (appConfigMgr.getDataConfig().isUserLoginRequired()) {
            return true;
        }
        String mystockdefendtype = DBUtils
                .getInstance(com.wellebex.common.config.AppConfigManager.getInstance().getContext())
                .getValue("mystockdefendtype");
        String fundAccountId = currentFundAccount();
        if ("1".equals(mystockdefendtype) && TextUtils.isEmpty(fundAccountId)) {
            return true;
        }
        return false;
    }

    /** The fund account of the selected trade account, or null without one. */
    private String currentFundAccount() {
        AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        return account == null ? null : account.getFundAccount();
    }

    /**
     * Downloads the cloud watchlist (MACS 227) once the user is logged in: under the fund
     * account when mystockdefendtype is "1", otherwise under the user's phone. The reply replaces
     * the local list when it differs (syncHandler, 227).
     */
    private void syncOnStartup() {
        // Example: with mystockdefendtype "1" and a selected account, groupId is that account's
        // fund account; with any other value it is the user's phone. An empty groupId sends
        // nothing.
        if (needsLogin()) {
            return;
        }
        String defendType = DBUtils.getInstance(AppConfigManager.getInstance().getContext())
                .getValue("mystockdefendtype");
        String groupId = "1".equals(defendType) ? currentFundAccount()
                : AppConfigManager.getInstance().getDataConfig().getUserTelephone();
        if (!TextUtils.isEmpty(groupId)) {
            MyStockRequests.queryStockGroup(groupId, syncHandler);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        clickListener = new MyStockOnClickListener();
        // On a pull, a defend request is sent only when upDownType is "1". Message 825 always
        // follows 700 ms later and ends the refresh animation through handleMessage, whether or
        // not any reply has arrived.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if ("1".equals(upDownType)) {
                    MyStockUtils.requestMyStockDefend(syncHandler);
                }
                syncHandler.sendEmptyMessageDelayed(825, 700);
            }
        });

        // The startup sync runs on the first requestData: this runs inside the base constructor,
        // before syncHandler is assigned.

        sortToggle.setOnClickListener(clickListener);
        priceHeader.setOnClickListener(clickListener);
        changeHeader.setOnClickListener(clickListener);
        footerView.setOnClickListener(clickListener);

        listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list first closes a swiped-open row and is then used up.
                return closeSwipeIfOpen();
            }
        });

        // The screen width is taken once, when the listeners are set up, and the open-account
        // layout is split at 60% of it.
        final Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        final int width = display.getWidth();
        findView(R.id.open_account_layout).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN is acted on. A press left of 60% of the width opens the
                        // register page and a press right of it routes by login state; a press
                        // exactly at 60% does nothing. The listener returns false, so the touch is
                        // never consumed.
                        if(event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < width*0.60){
                            LoginHelper.getInstance().openRegisterPage(context);
                        }else if(event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > width*0.60 ){
                            // While login is required this opens login: page "1-875" when
                            // user_active_mode is 1, otherwise "1-3".
                            if(com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()){
                                String mystockdefendtype = DBUtils
                                        .getInstance(AppConfigManager.getInstance().getContext())
                                        .getValue("mystockdefendtype");
                                if(com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()){
                                    Intent intent = new Intent();
                                    int user_active_mode = AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode");
                                    if (user_active_mode == 1){
                                        PageNavigator.forward(v.getContext(), "1-875", intent);
                                    }else{
                                        PageNavigator.forward(context, "1-3");
                                    }
                                }else if ("1".equals(mystockdefendtype)) {
                                    PageNavigator.forward(context, null, null);
                                }
                            } else {
                                // When logged in, the extras isAccountEnable and my_hold_page go
                                // with the move to page "1-21-1".
                                Intent i=new Intent();
                                i.putExtra("isAccountEnable", true);
                                i.putExtra("my_hold_page", true);
    
                                if(com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()){
                                    //从未登录状态跳转到登录状态
                                    i.putExtra("next_activity_id", "1-21-1");
                                    int user_active_mode = AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode");
                                    if (user_active_mode == 1){
                                        PageNavigator.forward(v.getContext(), "1-875", i);
                                    }else{
                                        PageNavigator.forward(v.getContext(), "1-3", i);
                                    }
                                }else{
                                    PageNavigator.forward(context, "1-21-1", i);
                                }
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * The login button follows the same routing as the right side of the open-account layout. The
     * empty view calls emptyViewListener when one is set. Clicks on any other view do nothing in
     * this method.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == actionButton) {
            String mystockdefendtype = DBUtils
                    .getInstance(AppConfigManager.getInstance().getContext())
                    .getValue("mystockdefendtype");
            if(com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()){
                Intent intent = new Intent();
                int user_active_mode = AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode");
                if (user_active_mode == 1){
                    PageNavigator.forward(v.getContext(), "1-875", intent);
                }else{
                    PageNavigator.forward(context, "1-3");
                }
            }else if ("1".equals(mystockdefendtype)) {
                PageNavigator.forward(context, null, null);
            }
        } else if (v == footerView) {
            if (emptyViewListener != null) {
                emptyViewListener.onEmptyViewClick();
            }
        }
    }

    /**
     * The text is the title plus the local time, for example "自选股同步成功 09:30:05". The notification
     * has id 0 and is cancelled 2 seconds later through syncHandler, but only when
     * showNotification returned a manager.
     */
    private void showSyncNotification() {
        String notificationTitle = "自选股同步成功";
        Date time = new Date();
        DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String notificationContent = notificationTitle + " " + sdf.format(time);

        final NotificationManager nm = CommonUtils.showNotification(context, 0,
                "mystock_update", "自选同步", R.drawable.my_stock_window_notice, notificationContent);
        if (nm != null) {
            syncHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    nm.cancel(0);
                }
            }, 2000);
        }
    }

    /**
     * data is the comma-separated cloud list. When local codes exist, cloud codes missing locally
     * are appended after the local ones in local order. Example: local [A, B] and cloud "B,C" give
     * "A,B,C"; 3 differs from 2, so quotes are requested when upDownType is "1".
     */
    private void mergeStockCodes(String data) {
        final String splitor = ",";
        List<String> resultList = new ArrayList<String>();
        List<String> localCodeList = Arrays.asList(AppConfigManager.getInstance().getDataConfig().getMyStockCodes());
        String[] splited = data.split(splitor);
        // A local list whose first entry is empty counts as empty. In that case the cloud list is
        // saved as it stands and the view is reloaded.
        if (localCodeList.size() > 0 && localCodeList.get(0).length() > 0) {
            for (String iter : splited) {
                if (iter.length() > 0 && !localCodeList.contains(iter)) {
                    resultList.add(iter);
                }
            }

            if (resultList.size() > 0) {
                resultList.addAll(0, localCodeList);
                String newCodes = "";
                for (String temp : resultList) {
                    newCodes += temp + splitor;
                }
                if (newCodes.length() > 0 && newCodes.endsWith(splitor)) {
                    newCodes = newCodes.substring(0, newCodes.length() - 1);
                }
                AppConfigManager.getInstance().getDataConfig().setMyStocks(newCodes);
                if (resultList.size() != splited.length) {
                    if("1".equals(upDownType)){
                        MyStockUtils.requestMyStockQuotes(syncHandler);
                    }
                }
                stockView.initStockData();
            } else { //没有需要添加的代码，看账号持仓是否有删除代码
                // No new codes, but a count that differs from the local one means the cloud side
                // lacks some local codes. Quotes are refreshed only then, and only when upDownType
                // is "1".
                if(splited.length != localCodeList.size()){
                    if("1".equals(upDownType)){
                        MyStockUtils.requestMyStockQuotes(syncHandler);
                    }
                }
            }
        } else if (splited.length > 0) {
            AppConfigManager.getInstance().getDataConfig().setMyStocks(data);
            stockView.initStockData();
        }
    }

    @Override
    public void onDataChanged(boolean isUpdate) {

        // "mystock_change_jug" set to "true" triggers one reload and redraw, then it is reset to
        // "false" so each change is handled once. The redraw casts context to Activity, so the
        // page needs an Activity context.
        if (com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().getValue("mystock_change_jug").equals("true")) {
            stockView.initStockData();
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().setValue("mystock_change_jug", "false");
        }
    }


    /**
     * Set by updateLoginState and cleared by the next good 227 reply, which merges instead of
     * replacing when it is set.
     */
    private boolean pendingSync;
    /**
     * Each network event is posted back onto this handler's own queue and dispatched by function
     * id: 403 and 9123 carry holdings, 227 the cloud watchlist, and 1039 quote snapshots. Other
     * ids are ignored.
     */
    private Handler syncHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof INetworkEvent) {
                final INetworkEvent event = (INetworkEvent) msg.obj;
                this.post(new Runnable() {
                    public void run() {
                        switch(event.getFunctionId()) {

                            case 403:
                            case 9123:
                                // Holdings mark rows without changing the order, so only a redraw
                                // follows.
                                CodeQueryResponse response = new CodeQueryResponse(event.getMessageBody());
                                // The account's holdings mark the held stocks in the list.
                                saveHoldList(response);
                                refreshData();
                                break;
                            case 227:
                                VcCodeQuery request = new VcCodeQuery(event.getMessageBody());
                                if (request.getErrorNo() == 0) {
                                    request.rewind();
                                    String data = "";
                                    while (request.moveToNext()) {
                                        // Rows are joined as "code-exchangeType" entries, with
                                        // duplicates skipped and the trailing comma cut off.
                                        // Example: rows (X, 1), (X, 1), (Y, 2) give "X-1,Y-2".
                                        if (!data.contains(request.getVcCode() + "-"+ request.getVcExchangeType() +",")) {
                                            data += request.getVcCode() + "-"+ request.getVcExchangeType() + ",";
                                        }
                                    }
                                    if (data.length() > 0 && data.endsWith(",")) {
                                        data = data.substring(0, data.length() - 1);
                                    }

                                    String savedCodes = AppConfigManager.getInstance().getDataConfig().getMyStocksText();
                                    // A pending sync merges the cloud list into the local one so
                                    // nothing saved locally is lost; otherwise the cloud list is
                                    // authoritative.
                                    if (pendingSync) {
                                        mergeStockCodes(data);
                                        pendingSync = false;
                                        showSyncNotification();
                                    } else {
                                        // The local list is replaced only when the reply is longer
                                        // than one character and differs from the saved text. The
                                        // success notification is shown in every branch.
                                        if (data.length() > 1 && !savedCodes.equals(data)) {
                                            AppConfigManager.getInstance().getDataConfig().setMyStocks(data);
                                            stockView.initStockData();
                                            showSyncNotification();
                                        } else {
                                            showSyncNotification();
                                        }
                                    }
                                }
                                break;
                            case 1039:{
                                QuoteSnapshotPacket packet = new QuoteSnapshotPacket(event.getMessageBody());
                                // A snapshot with null data is ignored. Otherwise the quote fields
                                // of the matching rows are updated and the list is re-sorted,
                                // since the sort may depend on price or change.
                                if (packet.getData() != null){
                                    updateStockFields(packet, packet.getDataSize());
                                    // Re-sorted off the UI thread, then redrawn.
                                    sortAndNotify();
                                }
                                break;
                            }
                        }

                    }
                });
            }
        }
        @Override
        public void error(INetworkEvent event) {

        }

        @Override
        public void errorResult() {

        }

        @Override
        public void handleMessage(Message msg) {
            // 825 is the delayed end-of-refresh message from the pull listener; every other
            // message goes to HsHandler's own handling.
            if (msg.what == 825) {
                listView.onRefreshComplete();
            } else {
                super.handleMessage(msg);
            }
        }
    };

	/**
	 * Gives other code this page's syncHandler, so requests sent with it are dispatched by the
	 * same function-id switch.
	 */
	@Override
	public Handler getHandler() {
		return syncHandler;
	}

}
