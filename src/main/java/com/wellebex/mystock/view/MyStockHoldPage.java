/*
 * Shows the selected trading account's holdings as a quote list. Each time the page is shown or
 * asked for data, refreshByState compares the selected account with lastAccountId and then clears
 * the rows, requests the positions again, or shows the import hint. All replies arrive at the one
 * handler. A position reply fills codeInfos and triggers a second request for each code's code
 * type. That reply drops codes without a type, rebuilds stocks in holdings order and asks the
 * stock view to update its data. Snapshot replies then fill and re-sort the rows.
 */
package com.wellebex.mystock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.option.OptionHoldingQuery;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeLoginConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_my_stock.R;
import com.wellebex.mystock.center.MyStockProductInfoView;
import com.wellebex.mystock.model.ExCodeInfo;
import com.wellebex.mystock.request.MyStockRequests;

import java.util.Iterator;

public class MyStockHoldPage extends MyStockBasePage {

    /** 空列表提示文字 **/
    private TextView		emptyText;

    /**
     * Account id of the last holdings request, set in requestHoldings and cleared in clearData.
     * getPageState compares it with the selected account to tell a reload of the same account from
     * a first load or an account switch.
     */
    private String			lastAccountId;

    public MyStockHoldPage(Context context, MyStockView myStockView) {
        super(context, myStockView);
    }

    @Override
    public View createView() {

        rootView = View.inflate(context, R.layout.quote_my_stock_hold_list, null);
        listView = (PullToRefreshListView) findView(R.id.myhold_listView);

        final View listFooter = new View(context);
        // An empty full-width footer below the last row.
        listFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.getRefreshableView().addFooterView(listFooter);

        titleView = (TextView) findView(R.id.tv_title_name);
        sortToggle = findView(R.id.ll_title_name);

        titleView.setText("持仓");

        priceLabel = (TextView) findView(R.id.title_newPrice);
        priceHeader = findView(R.id.ll_title_newPrice);

        changeLabel = (TextView) findView(R.id.title_change);
        changeHeader = findView(R.id.ll_title_change);

        changeArrow = (ImageView) findView(R.id.iv_change_state);
        priceArrow = (ImageView) findView(R.id.iv_newPrice_state);

        // The empty view is the base page's footerView: its clicks reach onViewClick.
        footerView = findView(R.id.ll_hold_empty);

        productInfoView = (MyStockProductInfoView) findView(R.id.iv_my_stock_financial_product);

        if (CommonUtils.isBrokerVariant6()) {
            productInfoView.setVisibility(View.GONE);
        }
        emptyText = (TextView) findView(R.id.tv_empty);

        // The list shows footerView in place of rows whenever the adapter is empty, so emptyText
        // is the only feedback for "no account", "loading" and "no holdings".
        listView.setEmptyView(footerView);

        adapter = new MyListAdapter();
        listView.setAdapter(adapter);

        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {
        clickListener = new MyStockOnClickListener();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull always asks for the positions again; message 825, 700 ms later, closes
                // the pull indicator whether or not the reply has arrived.
                requestHoldings(true);
                // 发送消息到 handler延迟处理
                handler.sendEmptyMessageDelayed(825, 700);
            }
        });

        // loadHeader is skipped only for broker variant 5.
        if (!CommonUtils.isBrokerVariant5()) {
            loadHeader();
        }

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
    }

    @Override
    protected void onViewClick(View v) {

        // Only the empty hint acts here. When user login is required the target is chosen by
        // user_active_mode (1 gives "1-875", anything else "1-3") and "1-21-1" is passed as the
        // next page; otherwise "1-21-1" is opened directly.
        if (v == footerView) {

            Intent i = new Intent();
            i.putExtra("isAccountEnable", true);

            i.putExtra("my_hold_page", true);
            if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                i.putExtra("next_activity_id", "1-21-1");
                if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
                    PageNavigator.forward(v.getContext(), "1-875", i);
                } else {
                    PageNavigator.forward(v.getContext(), "1-3", i);
                }
            } else {
                PageNavigator.forward(context, "1-21-1", i);
            }
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * State 1 (no selected account) clears the rows and makes the hint clickable. State 2 (new or
     * switched account) clears the rows and requests again. State 3 (same account as last request)
     * keeps the rows while reloading. Example: the first show with account A gives 2, and
     * requestHoldings records A, so the next show gives 3 until the account changes.
     */
    private void refreshByState() {
        int state = getPageState();
        if (state == 1) {
            clearData();
            emptyText.setText("点击导入持仓股");
            // The listener is set again because states 2 and 3 remove it, so the hint can't be
            // tapped while loading.
            footerView.setOnClickListener(clickListener);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    listView.setEmptyView(footerView);
                }
            });

        } else if (state == 2) {
            clearData();

            emptyText.setText("正在加载中");
            footerView.setOnClickListener(null);
            requestHoldings(true);

        } else if (state == 3) {

            // On a reload with rows already listed the hint reads "loading"; with none it reads
            // "no holdings", since the empty list is the last known result.
            if (stocks.size() > 0) {
                emptyText.setText("正在加载中");
            } else {
                emptyText.setText("无持仓股票");
            }
            footerView.setOnClickListener(null);
            requestHoldings(true);
        }
    }

    /**
     * Resetting lastAccountId makes the next getPageState with a selected account return 2,
     * forcing a full reload.
     */
    private void clearData() {
        stocks.clear();
        codeInfos.clear();
        lastAccountId = null;
    }

    /**
     * Returns 1 when no account is selected, 3 when the selected account equals lastAccountId, and
     * 2 otherwise, including when lastAccountId is null.
     */
    private int getPageState() {
        TradeLoginConfig tradeLoginConfig = AppConfigManager.getInstance().getTradeLoginConfig();

        if (!tradeLoginConfig.hasSelectedAccount()) {
            return 1;
        } else if (lastAccountId != null && lastAccountId.equals(tradeLoginConfig.getSelectedAccount().getAccount())) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * 根据持仓列表，合成股票列表
     */
    private void rebuildStockList() {
        // seq is the index in codeInfos, so the display order follows the holdings order.
        stocks.clear();
        for (int i = 0; i < codeInfos.size(); i++) {
            // Only the code and code type are copied into the Stock; the exchange type kept in
            // ExCodeInfo does not travel with it.
            Stock stock = new Stock(new CodeInfo(codeInfos.get(i).getCode(), codeInfos.get(i).getCodeType()));
            stock.setSeq(i);
            stocks.add(stock);
        }
    }

    /**
     * 请求拉取市场的股票数据
     */
    private void onHoldListReceived(CodeQueryResponse codeQuery) {
        // A null response changes nothing, so the previous rows stay.
        if (null != codeQuery) {
            StringBuilder stockStr = new StringBuilder();
            StringBuilder exchangeStr = new StringBuilder();

            codeInfos.clear();
            codeQuery.rewind();
            // Each position row whose exchange_type is empty is skipped entirely. It is neither
            // listed nor sent in the code-type request.
            while (codeQuery.moveToNext()) {
                String code = codeQuery.getStockCode();
                // 获取交易码上送的证券市场
                String exchangeType = codeQuery.getStringValue("exchange_type");

                    if (!CommonUtils.isEmptyText(exchangeType)) {
                        ExCodeInfo codeInfo = new ExCodeInfo(code, 0,exchangeType);
                        codeInfos.add(codeInfo);
                        stockStr.append(code + ",");
                        exchangeStr.append(exchangeType+ ",");
                    }

            }

            String tempStocks = stockStr.toString();
            // 拉取股票的codeType
            if (tempStocks.length() > 1) {
                DatasetBizPacket dbp = new DatasetBizPacket(104, 669);
                dbp.setStringValue("codeList", tempStocks);
                dbp.setStringValue("exchangeTypeList", exchangeStr.toString());
                MacsRequests.sendBusiness(dbp, handler);
            } else {
                rebuildStockList();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyText.setText("无持仓股票");
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Receives every reply of this page: the delayed 825 message, position replies and the
     * code-type and snapshot replies requested after them.
     */
    private Handler handler = new HsHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 825 is handled here directly; every other message goes to HsHandler's own
            // handling.
            switch (msg.what) {
            case 825:
                listView.onRefreshComplete();
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }

        @Override
        public void error(INetworkEvent error) {
            LogUtils2.error(error.getErrorInfo());
        }

        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message msg) {
            // Any exception while handling a reply is logged and dropped, so a malformed reply
            // leaves the current rows as they were.
            try {

                if (msg.obj == null) {
                    return;
                }
                if (msg.obj instanceof INetworkEvent) {
                    INetworkEvent event = (INetworkEvent) msg.obj;
                    switch (event.getFunctionId()) {
                    // 403 has no body of its own and falls through, so both function ids are read
                    // as a position response.
                    case 403:

                    case 9123: {

                        CodeQueryResponse codeQuery = new CodeQueryResponse(event.getMessageBody());
                        // The held codes mark the held stocks (base page).
                        saveHoldList(codeQuery);

                        onHoldListReceived(codeQuery);

                        break;
                    }
                    case 669: {
                        final DatasetBizPacket datasetBizPacket = new DatasetBizPacket(event.getMessageBody());
                        datasetBizPacket.rewind();

                        // One forward cursor over codeInfos: matching relies on reply rows
                        // coming in the same order as the codes sent. A reply row that matches
                        // nothing moves the cursor to the end, so later rows match nothing.
                        int icur = 0;
                        int list_size = codeInfos.size();
                        while (datasetBizPacket.moveToNext()) {
                            // Example: with codeInfos [A, B, C] and reply rows A, C, row A matches
                            // index 0 and the cursor moves to 1. Row C passes B and matches index
                            // 2. B keeps its type 0 and is removed by the filter below.
                            for (; icur < list_size; icur++) {
                                ExCodeInfo mCodeInfo = (ExCodeInfo) codeInfos.get(icur);
                                if (mCodeInfo.getCode().equals(datasetBizPacket.getStringValue("code"))) {
                                    try {
                                        // A missing or non-numeric codeType leaves the entry's
                                        // type unchanged, so it is filtered out if it is still 0.
                                        mCodeInfo.setCodeType(Short.valueOf(datasetBizPacket.getStringValue("codeType")));
                                    } catch (Exception e) {
                                        //取不到代码类型，有可能不支持
                                    }
                                    icur++;
                                    break;
                                }
                            }
                        }

                        // 过滤codeType=0
                        Iterator<CodeInfo> it = codeInfos.iterator();
                        while (it.hasNext()) {
                            CodeInfo codeInfo = it.next();
                            if (codeInfo.getCodeType() == 0) {
                                it.remove();
                            }
                        }

                        // 重组列表
                        rebuildStockList();

                        // 请求行情数据
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stockView.updateStockData();
                            }
                        });
                        break;
                    }
                    default:
                        // Only function id 1039 is read as a quote snapshot; any other id leaves
                        // the packet null and is ignored.
                        QuoteSnapshotPacket snapShotPacket = null;
                        switch (event.getFunctionId()) {
                        case 1039:
                            snapShotPacket = new QuoteSnapshotPacket(event.getMessageBody());
                            break;
                        }

                        if (snapShotPacket != null && snapShotPacket.getData() != null) {

                            final QuoteSnapshotPacket tempPacket = snapShotPacket;

                            // The row update and re-sort are posted through this handler so they
                            // run on its looper rather than inside the reply handling.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    updateStockFields(tempPacket, tempPacket.getDataSize());
                                    // Re-sorted by the current column (or seq) and redrawn.
                                    sortAndNotify();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
    };

    @Override
    public void onShow() {
        super.onShow();

        // Every show re-runs the state check, so switching accounts while the page was hidden
        // reloads on return.
        refreshByState();

    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    void requestData() {
        // A data request from outside goes through the same state logic as showing the page, not
        // straight to requestHoldings.
        refreshByState();
    }

    @Override
    protected void refreshData() {
        // Only redraws from the current rows; nothing is requested.
        adapter.notifyDataSetChanged();
    }

    private boolean showLoading;

    /**
     * Nothing is sent when isPullToRefresh is false. Stock and margin accounts use the position
     * request with the margin flag, and option accounts use the option holding query. Other
     * account types send nothing.
     */
    private void requestHoldings(boolean isPullToRefresh) {
        if (isPullToRefresh) {
            TradeLoginConfig tradeLoginConfig = AppConfigManager.getInstance().getTradeLoginConfig();

            AccountInfo accountInfo = tradeLoginConfig.getSelectedAccount();
            if (null != accountInfo) {
                if (accountInfo.isMarginAccount() || accountInfo.isStockAccount()) {
                    MyStockRequests.requestStockPosition(handler, null, accountInfo.isMarginAccount());
                } else if (accountInfo.isOptionAccount()) {
                    MacsRequests.sendBusinessWith(new OptionHoldingQuery(), handler, true);
                }

                // Recorded even when no request was sent for the account type, so the next state
                // check counts it as a reload (state 3).
                lastAccountId = accountInfo.getAccount();
            }

        }
    }

    @Override
    public void setShowLoading(Boolean showLoading) {
        // The redraw is moved to the UI thread because this may be called from another thread.
        this.showLoading = showLoading;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean canMoveToTop(int position) {
        // Only codeInfos is reordered; stocks and the seq values are unchanged until
        // rebuildStockList runs.
        CodeInfo codeInfo = codeInfos.remove(position);
        // Example: [A, B, C] with position 2 becomes [C, A, B]. A position outside the list throws
        // from remove before anything is reordered.
        codeInfos.add(0, codeInfo);
        return true;
    }
}
