/*
 * Shows a configurable trade query as a titled table. On setup, a query business object chosen by
 * activity id supplies the request packet, which is filled from its parameter map, intent extras
 * and the date view. Each resume rebuilds the adapter and sends the packet, sometimes after a
 * client risk-level query, and broker variant, query flag and activity id pick the send call and
 * extra fields. Replies arrive on the shared handler, which filters rows by activity or function
 * id, keeps the response in returnTradeQuery and fills the adapter. Row taps read that packet, or
 * the query object's current packet in refresh mode, by list position to show a detail window or a
 * cancel confirmation.
 */
package com.wellebex.winner.trade.biz.query;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.contract.ClientInfo;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.constants.TradeMessages;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.ViewAnimUtils;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 通用查询
 */
public class HsTradeGeneralQueryActivity extends AbstractTradeActivity implements View.OnClickListener {

    private final int QUERY_NUM = 333;

    private final String DEFAULT_QUERY_ID = "1";

    /**
     * Date range input. Its begin and end dates, with dashes stripped, feed setParams, and its
     * search callback writes them into the packet and resends.
     */
    private TradeDateSearchView dateSearchView;

    /**
     * Created from the activity id in onWellebexInitPage. It supplies the request packet, the
     * parameter map, the titles and the row building, and requestData replaces it when
     * isNeedRefresh is set.
     */
    private TradeQueryBusiness queryBiz;

    /**
     * Latest response packet, rebuilt from each reply body and filtered in the handler next to the
     * shown items. Item callbacks select a row in it by list position.
     */
    private DatasetBizPacket returnTradeQuery;

    /**
     * Request packet taken from queryBiz. Fields set on it stay between sends, so every later send
     * carries values written by earlier ones unless they are overwritten.
     */
    private DatasetBizPacket tradeQuery;

    private TitleListView listView;

    private TitleListViewAdapter mAdapter;

    /**
     * When non-null, every send goes through sendWithFlagAndTag with this value as tag and skips
     * setParams.
     */
    private String subFunctionNo;

    /**
     * Reset to true by requestData, so the first date callback after it only copies dates into the
     * packet; later callbacks also clear the list and resend.
     */
    private boolean isFirst = true;

    /**
     * When true, requestData sends nothing unless dateSearchView.fireSearch() returns true.
     */
    private boolean isNeedDate;

    /**
     * Selects the mode where queryBiz binds the list itself, receives replies through
     * onPacketReceived and triggers sendPacket from its pagination callback.
     */
    private boolean isNeedRefresh;

    /**
     * From the "query_flag" extra. Under broker variant 6 it selects the business_flag and tag
     * used in sendPacket, and "fen_type" also drives the filtering of 7410 replies.
     */
    private String queryFlag;

    private String subFid;

    /**
     * Today's date as eight digits (yyyyMMdd), recomputed on every setParams call.
     */
    private String todayDate;

    private String stockCode;

    /**
     * Reset to 0 after a successful 7437 reply.
     */
    private int position = 0;

    /**
     * Page-size threshold: a reply that leaves fewer than 20 adapter rows marks the last page.
     */
    private static int requestNum = 20;

    private boolean isLastPage = false;

    /**
     * Risk level text taken from a 272 or 415 reply. A value of "1" restricts 7413 rows in the
     * handler, and an empty value makes onResume query it first.
     */
    private CharSequence userRisk;

    /**
     * Created on the first row tap and reused for later taps.
     */
    private TradeListItemDetailWindow mTradeListItemDetailWindow;

    private EditText stockCodeText;

    /**
     * Stock code typed before the query button was pressed. It is sent as prod_code only for
     * activity "1-21-21-1-2" and holds null until that button is used.
     */
    private String queryStockCode;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        // Inflates into the base class main layout; every findViewById in onWellebexInitPage
        // depends on this layout being present.
        View.inflate(context, R.layout.trade_general_query_activity, getMainLayout());
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        // The refresh button is added in slot 1, and the check below makes it visible only for
        // function id 401 or 402.
        mHeaderView.setButtons(1, new HeaderTypeName("head_btn_refresh", null));

        // The null check covers the case where the packet has not been assigned yet when the title
        // view is built.
        if (tradeQuery != null
                && (tradeQuery.getFunctionId() == 401 || tradeQuery
                        .getFunctionId() == 402)) {
            mHeaderView.setButtonVisibility("head_btn_refresh", View.VISIBLE);
        }
    }

    @Override
    public void onHeaderClick(String tag) {
        super.onHeaderClick(tag);
        if ("head_btn_refresh".equals(tag)) {
            // Spins the refresh icon and then resends through loadData, which keeps the current
            // adapter instead of rebuilding it as requestData does.
            ViewAnimUtils.startRefreshAnimation(mHeaderView.findViewWithTag("head_btn_refresh"));
            loadData();
        }
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        // Only broker variant 7 wires the stock-code query bar. The refresh strip is shown for a
        // single activity id, and the buttons route to onClick.
        if (CommonUtils.isBrokerVariant7()) {
            LinearLayout top_refresh = (LinearLayout) findViewById(R.id.top_refresh);
            if (getActivityId().equals("1-21-21-1-2")) {
                top_refresh.setVisibility(View.VISIBLE);
            }

            stockCodeText = (EditText) findViewById(R.id.stock_code);

            Button queryButton = (Button) findViewById(R.id.query);
            Button refreshButton = (Button) findViewById(R.id.refresh);

            queryButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
        }
        // The "query_flag" and "search_code" extras may be null. A null stockCode leaves any
        // stock_code from the parameter map in place.
        queryFlag = getIntent().getStringExtra("query_flag");
        stockCode = getIntent().getStringExtra("search_code");
        dateSearchView = (TradeDateSearchView) findViewById(R.id.date_search);
        listView = (TitleListView) findViewById(R.id.trade_titlelist);
        listView.setOnItemMenuClickListener(onItemMenuClickListener);
        dateSearchView.setOnDateSearchListener(listener);

        // A missing packet means the query is not set up for this activity id. The toast and
        // finish are followed by return, so nothing below touches the null packet.
        queryBiz = TradeBusinessFactory.newGeneralQuery(getActivityId());
        tradeQuery = queryBiz.getPacket();
        if (tradeQuery == null) {
            CommonUtils.showToast("功能号未配置或配置有误~");
            finish();
            return;
        }

        /**
         * 判断是否需要时间查询
         */
        if (queryBiz instanceof TradeGeneralQuery) {
            // The date requirement and the refresh mode are read only for TradeGeneralQuery
            // instances. Any other query object leaves both false.
            isNeedDate = ((TradeGeneralQuery) queryBiz).isDateJug();
            // 判断当前查询页是否需要刷新
            isNeedRefresh = ((TradeGeneralQuery) queryBiz).isNeedRefresh();
            if (isNeedDate) {
                // These two activity ids hide the date view even when dates are required.
                // isNeedDate stays true, so requestData still calls fireSearch for them.
                if ("1-21-4-14-6".equals(getActivityId()) || "1-21-9-1-21".equals(getActivityId())) {
                    dateSearchView.setVisibility(View.GONE);
                } else {
                    dateSearchView.setVisibility(View.VISIBLE);
                    dateSearchView.setFocusable(true);
                    dateSearchView.setFocusableInTouchMode(true);
                    dateSearchView.requestFocus();
                }
            } else {
                dateSearchView.setVisibility(View.GONE);
            }
            // setParams runs before the fixed overrides below, so market_flag, query_mode,
            // stock_type and stock_code win over map entries with the same keys.
            setParams();
            if (tradeQuery.getFunctionId() == 333) {
                tradeQuery.setStringValue("market_flag", "1");
            }
            if (tradeQuery.getFunctionId() == 402 && "1-21-4-31".equals(getActivityId())) {
                tradeQuery.setStringValue("query_mode", "2");
            }

            String stockType = getIntent().getStringExtra("stock_type");
            // stock_type is copied from the intent only for function ids 414 and 406, and only
            // when the extra is present.
            if (stockType != null && (tradeQuery.getFunctionId() == 414 || tradeQuery.getFunctionId() == 406)) {
                tradeQuery.setStringValue("stock_type", stockType);
            }

            if (stockCode != null) {
                tradeQuery.setStringValue("stock_code", stockCode);
            }

            // Read last. A non-null value switches every later send to the tagged request path.
            subFunctionNo = ((TradeGeneralQuery) queryBiz).getSubFunctionNo();
        }
        // Pagination on the list view is turned off here; the only page logic left is the
        // isLastPage flag set in the handler.
        listView.closePagination();// 关闭分页功能
    }

    private void set10454Packet(DatasetBizPacket packet) {
        // Resets these three fields before each requestData for function 10454, so values left
        // from a previous send do not carry into the next one.
        packet.setStringValue("serial_no", "");
        packet.setStringValue("prod_code", "");
        packet.setStringValue("query_type", "0");
    }

    /**
     * 设置通用 packet 参数
     */
    private void setParams() {
        // Sets todayDate first, even when the map is null. It then copies the map into the packet,
        // except date keys, which take values from the date view.
        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        todayDate = formatter.format(today);
        Map<String, String> map = ((TradeGeneralQuery) queryBiz).getParamMap();
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A start_date or begin_date entry whose value is "end_date" sets start, begin and end
            // to today. Any other value is replaced by the view's begin date, so "yyyy-MM-dd"
            // becomes "yyyyMMdd". If an end_date entry comes later in the map's iteration order,
            // it overwrites end_date with the view's end date, so the result depends on that
            // order.
            if (entry.getKey().equals("start_date") || entry.getKey().equals("begin_date")) {
                if (entry.getValue().equals("end_date")) {
                    tradeQuery.setStringValue("start_date", todayDate);
                    tradeQuery.setStringValue("begin_date", todayDate);
                    tradeQuery.setStringValue("end_date", todayDate);
                    continue;
                } else {
                    String startDate = dateSearchView.getBeginDate().replace("-", "");
                    tradeQuery.setStringValue("start_date", startDate);
                    tradeQuery.setStringValue("begin_date", startDate);
                }
            } else if (entry.getKey().equals("end_date")) {
                tradeQuery.setStringValue("end_date", dateSearchView.getEndDate().replace("-", ""));
            } else {
                // Every other key is copied as configured, so map values also overwrite fields set
                // earlier on the shared packet.
                tradeQuery.setStringValue(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For app type "hxzq" and function 7413, the risk level must be known before rows can be
        // filtered. While it is empty, queryUserRisk runs first and its reply handler calls
        // requestData; otherwise every resume rebuilds the list at once.
        if ("hxzq".equals(AppConfigManager.getInstance().getAppType()) && tradeQuery.getFunctionId() == 7413
                && TextUtils.isEmpty(userRisk)) {
            queryUserRisk();
        } else {
            requestData();
        }
    }

    private void requestData() {
        if (tradeQuery.getFunctionId() == 10454) {
            // Function 10454 gets its reset fields before anything else in this method touches the
            // packet.
            set10454Packet(tradeQuery);
        }
        isFirst = true;
        if (tradeQuery != null) {
            // A new adapter on each call drops every row shown before the resume.
            mAdapter = new TitleListViewAdapter(this);
            listView.setAdapter(mAdapter);
            // When dates are required and the date view rejects its current range, a tip is shown
            // and nothing is sent.
            if (isNeedDate == true && !dateSearchView.fireSearch()) {
                CommonUtils.showToast(TradeMessages.DATE_SEARCH_FAILED_TIP);
            } else {
                if (isNeedRefresh == true) {
                    // Refresh mode swaps in a query object made for an empty activity id, binds it
                    // to the list and hands it a pagination callback. In this branch only that
                    // callback calls sendPacket; nothing is sent directly here.
                    queryBiz = TradeBusinessFactory.newGeneralQuery("");
                    ((TradeGeneralQuery) queryBiz).bindListView(listView, onItemMenuClickListener);
                    ((TradeGeneralQuery) queryBiz).setPaginationCallback(new TradeGeneralQuery.PaginationCallback() {
                        @Override
                        public void sendPaginationPage() {
                            sendPacket();
                        }

                    });
                } else {
                    sendPacket();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending callbacks and messages on the shared handler, so replies queued before the
        // pause are not processed afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取客户风险等级
     */
    private void queryUserRisk() {
        // Client risk query (103, 272). Its reply is handled by the 272 branch of the handler when
        // broker variant 12 is active.
        DatasetBizPacket requset = new DatasetBizPacket(103, 272);
        MacsRequests.sendBusiness(requset, handler);
    }

    private void sendPacket() {
        // Broker variant 11 empties the list before sending and marks 7413 requests with
        // prodcode_kind "1".
        if (CommonUtils.isBrokerVariant11()) {
            mAdapter.setItems(null);
            mAdapter.notifyDataSetChanged();
            if (tradeQuery.getFunctionId() == 7413) {
                tradeQuery.setStringValue("prodcode_kind", "1");
            }
        }
        if (subFunctionNo != null) {
            // The tagged path sends the packet as it stands; setParams and the variant-specific
            // fields below are skipped.
            TradeRequests.sendWithFlagAndTag(tradeQuery, handler, true, subFunctionNo);
        } else {
            // Refreshes the date fields from the view on each untagged send, so changes in the
            // date view reach the server even without a date callback.
            setParams();
            if (isNeedRefresh == true) {
                ((TradeGeneralQuery) queryBiz).fillRequestParams(tradeQuery);
                // In refresh mode, queryBiz adds its own request parameters, such as paging
                // values, before the send.
                MacsRequests.sendBusinessWith(tradeQuery, handler, true);
            } else if (CommonUtils.isBrokerVariant6()) {
                // Variant 6 maps queryFlag to the request: blank or unknown sends plainly,
                // "open_type" sets business_flag "1" with tag "01", "fen_type" sets business_flag
                // "29" with tag "02", and "query_type" sets query_type "1".
                if (CommonUtils.isBlank(queryFlag)) {
                    MacsRequests.sendBusinessWith(tradeQuery, handler, true);
                } else if (queryFlag.equals("open_type")) {
                    tradeQuery.setStringValue("business_flag", "1");
                    TradeRequests.sendWithFlagAndTag(tradeQuery, handler, true, "01");
                } else if (queryFlag.equals("fen_type")) {
                    tradeQuery.setStringValue("business_flag", "29");
                    TradeRequests.sendWithFlagAndTag(tradeQuery, handler, true, "02");
                } else if (queryFlag.equals("query_type")) {
                    tradeQuery.setStringValue("query_type", "1");
                    MacsRequests.sendBusinessWith(tradeQuery, handler, true);
                } else {
                    MacsRequests.sendBusinessWith(tradeQuery, handler, true);
                }
            } else {
                // Variant 7 adds one fixed field per activity id. These stay on the packet for
                // later sends from the same screen.
                if (CommonUtils.isBrokerVariant7()) {
                    if (getActivityId().equals("1-21-5-7")) {
                        tradeQuery.setStringValue("action_in", "0");
                    }
                    if (getActivityId().equals("1-21-17-1")) {
                        tradeQuery.setStringValue("ofund_type", "m");
                    }

                    if (getActivityId().equals("1-21-21-1-2")) {
                        tradeQuery.setStringValue("prod_code", queryStockCode);
                    }
                }
                MacsRequests.sendBusinessWith(tradeQuery, handler, true);
            }
        }
    }

    private void loadData() {
        // Lighter resend used by the header refresh and after 7437 and 415 replies. It keeps the
        // current adapter and adds no broker-specific fields beyond those already on the packet.
        if (subFunctionNo != null) {
            TradeRequests.sendWithFlagAndTag(tradeQuery, handler, true, subFunctionNo);
        } else {
            setParams();
            MacsRequests.sendBusinessWith(tradeQuery, handler, true);
        }
    }

    /* 时间选择回调 */
    private TradeDateSearchView.OnDateSearchListener listener = new TradeDateSearchView.OnDateSearchListener() {
        // Writes the begin date under both begin_date and start_date, as setParams does, so the
        // packet holds the same value whichever key the query reads.
        @Override
        public void onDateSearch(String beginDate, String endDate) {
            if (tradeQuery != null) {
                tradeQuery.setStringValue("begin_date", beginDate.replace("-", ""));
                tradeQuery.setStringValue("start_date", beginDate.replace("-", ""));
                tradeQuery.setStringValue("end_date", endDate.replace("-", ""));

                if (isFirst) {
                    isFirst = false;
                } else {// 查询的时候先清空之前请求的数据
                    if (mAdapter != null) {
                        mAdapter.setItems(null);
                        mAdapter.notifyDataSetChanged();
                    }
                    MacsRequests.sendBusinessWith(tradeQuery, handler, true);
                }
            }
        }
    };

    /**
     * 解约
     */
    private void submit(final int position, final CodeQueryResponse response) {
        // Dialog text comes from the "econtract_cancel_prompt" config value. When that is empty,
        // fixed title and text are used instead.
        String desc = AppConfigManager.getInstance().getParamConfig().getString("econtract_cancel_prompt");
        String title = "解约协议";
        if (CommonUtils.isEmptyText(desc)) {
            title = "合同解约";
            desc = "确认进行合同解约？";
        }
        DialogUtils.showDialogFull(this, title, desc, "取消", new CommonSelectDialog.OnDialogClickListener() {

            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
            }
        }, "确定", new CommonSelectDialog.OnDialogClickListener() {

            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                // Reads fund_code and fund_company from the row the caller selected on response
                // before the dialog opened. A successful 7437 reply in the handler then toasts and
                // reloads.
                TradeRequests.subscribeFundWithStatus(response.getStringValue("fund_code"),
                        response.getStringValue("fund_company"), "1", handler);
                dialog.dismiss();
            }
        });

    }

    private void handlerHYZQ(INetworkEvent event) {
        if (queryBiz != null) {
            // Keeps only rows whose compact_postpone_status is one of the three listed values.
            // After a successful deleteRow, i is decremented so the row that moved into index i is
            // checked next. For example, with rows A keep, B drop and C keep, B is deleted at i=1
            // and C is checked at i=1 on the next pass.
            returnTradeQuery = new CodeQueryResponse(event.getMessageBody());
            for (int i = 0; i < returnTradeQuery.getRowCount(); i++) {
                returnTradeQuery.setRowIndex(i);
                String compact_postpone_status = returnTradeQuery.getStringValue("compact_postpone_status");
                if (!CommonUtils.isBlank(compact_postpone_status)
                        && (compact_postpone_status.equals("审批通过") || compact_postpone_status.equals("审批不通过") || compact_postpone_status
                        .equals("已申请"))) {
                    continue;
                } else if (returnTradeQuery.deleteRow(i)) {
                    i--;
                }
            }
            queryBiz.setStyle(event);
            List<QueryItem> items = ((TradeGeneralQuery) queryBiz).buildRows(
                    (CodeQueryResponse) returnTradeQuery, event.getFunctionId());
            mAdapter.setItems(items);
            mAdapter.setTitle(queryBiz.getTitle());
            listView.initTitle(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Fewer than 20 rows after filtering shows the "最后一页" toast and sets isLastPage.
            if (mAdapter.getCount() < requestNum) {
                Toast.makeText(this, "最后一页", Toast.LENGTH_LONG).show();
                isLastPage = true;
            }
        }

    }

    private HsHandler handler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            // Every reply is an INetworkEvent carried in msg.obj. All branches below dispatch on
            // its function id, return code and error number.
            final INetworkEvent event = (INetworkEvent) msg.obj;

            // The risk reply is checked before the return code, so it is handled whatever its
            // status. An empty min_rank_flag ends the screen, and a present one starts the first
            // data request.
            if (event.getFunctionId() == 272 && CommonUtils.isBrokerVariant12()) {
                DatasetBizPacket datasetBizPacket = new DatasetBizPacket(event.getMessageBody());
                userRisk = datasetBizPacket.getStringValue("min_rank_flag");
                if (TextUtils.isEmpty(userRisk)) {
                    CommonUtils.showToast("客户风险等级信息查询失败~");
                    finish();
                } else {
                    requestData();
                }
            } else if (event.getReturnCode() == 0 && "0".equals(event.getErrorNo())) {
                if (event.getFunctionId() == 7437) {
                    CommonUtils.showToast("解约成功！");
                    // After a cancel succeeds, the paging state is reset and the list is reloaded.
                    position = 0;
                    isLastPage = false;
                    loadData();
                } else if (event.getFunctionId() == 415) {
                    ClientInfo info = new ClientInfo(event.getMessageBody());
                    // Uses loadData rather than requestData, so the existing adapter is kept.
                    userRisk = info.getCorpRiskLevel();
                    if (TextUtils.isEmpty(userRisk)) {
                        CommonUtils.showToast("客户风险等级信息查询失败~");
                        finish();
                    } else {
                        loadData();
                    }
                } else if (!CommonUtils.isBlank(getActivityId()) && "1-21-9-8-3".equals(getActivityId())) {
                    handlerHYZQ(event);
                } else {
                    // In refresh mode, the query object consumes the reply and updates the list it
                    // was bound to.
                    if (isNeedRefresh) {
                        if (queryBiz == null) {

                        } else {
                            ((TradeGeneralQuery) queryBiz).onPacketReceived(event);
                        }
                    } else {
                        if (queryBiz == null) {

                        } else {
                            List<QueryItem> items = queryBiz.getItems(event);
                            if (items != null && items.size() > 0) {
                                List<QueryItem> itemUnMarket = new ArrayList<QueryItem>();
                                // The response packet is rebuilt on every successful reply, so
                                // item callbacks always read the latest data.
                                returnTradeQuery = new CodeQueryResponse(event.getMessageBody());
                                if (event.getFunctionId() == 7410
                                        && CommonUtils.isBrokerVariant6()) {
                                    // fen_type 只保留 business_flag 为 29 的数据
                                    if (CommonUtils.isBrokerVariant6() && queryFlag != null
                                            && queryFlag.equals("fen_type")) {
                                        // Loops run backwards, so deleting row i leaves the
                                        // indices still to be visited unchanged. This loop filters
                                        // the request packet, and the next one filters the
                                        // response.
                                        for (int i = tradeQuery.getRowCount() - 1; i >= 0; i--) {
                                            tradeQuery.setRowIndex(i);
                                            if (!tradeQuery.getStringValue("business_flag").equals("29")) {
                                                tradeQuery.deleteRow(i); // 删除不满足要求的行
                                            }
                                        }
                                    }
                                    if (queryFlag != null && queryFlag.equals("fen_type")) {
                                        for (int i = returnTradeQuery.getRowCount() - 1; i >= 0; i--) {
                                            returnTradeQuery.setRowIndex(i);
                                            if (returnTradeQuery.getStringValue("business_flag").equals("29")) {
                                            } else {
                                                returnTradeQuery.deleteRow(i); // 删除不满足要求的行
                                            }
                                        }
                                    }
                                    // With "fen_type", only items whose extra info is "29" are
                                    // shown, matching the response rows kept above.
                                    for (QueryItem queryItem : items) {
                                        if (queryFlag != null && queryFlag.equals("fen_type")) {
                                            if (queryItem.getExtraInfo().equals("29")) {
                                                itemUnMarket.add(queryItem);
                                            }
                                        } else {
                                            itemUnMarket.add(queryItem);
                                        }
                                    }
                                    mAdapter.setItems(itemUnMarket);
                                } else if ("1-21-17-13".equals(getActivityId())) {
                                    // Only items whose extra info is "143" are shown. The matching
                                    // response rows are filtered later, in onItem.
                                    for (QueryItem queryItem : items) {
                                        if ("143".equals(queryItem.getExtraInfo())) {
                                            itemUnMarket.add(queryItem);
                                        }
                                    }
                                    mAdapter.setItems(itemUnMarket);
                                } else if ("hxzq".equals(AppConfigManager.getInstance().getAppType())
                                        && event.getFunctionId() == 7413) {
                                    // For risk level "1", every item whose sixth column text does
                                    // not start with "低风险" is removed from both the list and the
                                    // response at the same index. i is then decremented, so the
                                    // item shifted into that index is checked next.
                                    for (int i = 0; i < items.size(); i++) {
                                        QueryItem item = items.get(i);
                                        // 风险等级为1的客户只保留低风险产品
                                        if ("1".equals(userRisk) && !item.getSixthBiz().getText().startsWith("低风险")) {
                                            returnTradeQuery.deleteRow(i);
                                            items.remove(i);
                                            i--;
                                        }
                                    }
                                    mAdapter.setItems(items);
                                } else {
                                    if (getActivityId().equals("1-21-30-10") || getActivityId().equals("1-21-30-11")
                                            || getActivityId().equals("1-21-30-16") || getActivityId().equals("1-21-30-17")
                                            || getActivityId().equals("1-21-30-14") || getActivityId().equals("1-21-30-15")
                                            || getActivityId().equals("1-21-30-18") || getActivityId().equals("1-21-30-19")
                                            || getActivityId().equals("1-21-30-7")) {
                                        // 只保留 exchange_type 为 9 或 A 的数据
                                        for (int i = returnTradeQuery.getRowCount() - 1; i >= 0; i--) {
                                            returnTradeQuery.setRowIndex(i);
                                            // Keeps exchange_type "9" or "A" rows in the response,
                                            // and items with the same extra value in the list.
                                            // rewind resets the packet cursor after each deletion.
                                            if (returnTradeQuery.getStringValue("exchange_type").equals("9")
                                                    || returnTradeQuery.getStringValue("exchange_type").equals("A")) {
                                            } else {
                                                returnTradeQuery.deleteRow(i); // 删除不满足要求的行
                                                returnTradeQuery.rewind();
                                            }
                                        }
                                        for (QueryItem queryItem : items) {
                                            if (queryItem.getExtraValue().equals("9")
                                                    || queryItem.getExtraValue().equals("A")) {
                                                itemUnMarket.add(queryItem);
                                            }
                                        }
                                        mAdapter.setItems(itemUnMarket);
                                    } else {
                                        mAdapter.setItems(items);
                                    }
                                }
                                mAdapter.setTitle(queryBiz.getTitle());
                                if (queryBiz.getTitle() != null) {
                                    // One column per two titles, rounded up: 6 titles give 3
                                    // columns, and 7 give (7+1)/2 = 4.
                                    if (queryBiz.getTitle().getCount() % 2 == 0) {
                                        mAdapter.setColumnCount(queryBiz.getTitle().getCount() / 2);
                                    } else {
                                        int textColumnCount = (queryBiz.getTitle().getCount() + 1) / 2;
                                        mAdapter.setColumnCount(textColumnCount);
                                    }
                                }
                                mAdapter.setFunctionId(event.getFunctionId());
                                listView.setFunctionId(event.getFunctionId());
                                listView.initTitle(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                // Fewer than 20 shown rows marks the last page. The
                                // pull-to-refresh indicator is closed on every non-empty reply.
                                if (mAdapter.getCount() < requestNum) {
                                    isLastPage = true;
                                }
                                listView.getPullToRefreshListView().onRefreshComplete();
                            } else {
                                // An empty reply keeps the titles so the header still renders, and
                                // the list shows its no-data image.
                                mAdapter.setTitle(queryBiz.getTitle());
                                listView.initTitle(mAdapter);
                                //没有数据的时候设置表格背景图片
                                listView.setNoDataIvBackGround();
                            }
                        }
                    }
                }
            } else {
                // Errors are shown on the UI thread. The list switches to its error image and the
                // server's error text is toasted.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        //请求失败的时候设置表格背景图片
                        listView.setErrorIvBackGround();
                        CommonUtils.showToast(event.getErrorInfo());
                    }
                });
            }

        }

        @Override
        public void errorResult() {
        }

        @Override
        public void error(INetworkEvent event) {
            // Defers to the base handler's error handling.
            super.error(event);
        }
    };
    private OnItemMenuClickListener onItemMenuClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemMenu(TitleListViewAdapter titleListViewAdapter, MenuItem item, int pos, final int column) {
            // Picks the packet for the tapped row: the query object's current packet in refresh
            // mode, otherwise the last response. It sets the row index to pos before submit reads
            // fund fields.
            CodeQueryResponse rspPacket = null;
            if (isNeedRefresh) {
                if (queryBiz instanceof TradeGeneralQuery) {
                    rspPacket = ((TradeGeneralQuery) queryBiz).getCurrentPacket();
                    rspPacket.setRowIndex(pos);
                }
            } else {
                rspPacket = (CodeQueryResponse) returnTradeQuery;
                rspPacket.setRowIndex(pos);
            }
            submit(pos, rspPacket);
        }

        @Override
        public void onItem(int pos) {
            // The detail window is created once and then resized to 280×570 dp before every show.
            if (mTradeListItemDetailWindow == null) {
                mTradeListItemDetailWindow = new TradeListItemDetailWindow(HsTradeGeneralQueryActivity.this);
            }
            WindowManager.LayoutParams attributes = mTradeListItemDetailWindow.getWindow().getAttributes();
            attributes.height = CommonUtils.dpToPx(570.0F);
            attributes.width = CommonUtils.dpToPx(280.0F);
            mTradeListItemDetailWindow.getWindow().setAttributes(attributes);
            mTradeListItemDetailWindow.setTitle("详情");
            if (isNeedRefresh) {
                if (queryBiz instanceof TradeGeneralQuery) {
                    CodeQueryResponse rspPacket = ((TradeGeneralQuery) queryBiz).getCurrentPacket();
                    // In refresh mode with no packet yet, the tap is ignored and the window is not
                    // shown.
                    if (rspPacket == null)
                        return;
                    mTradeListItemDetailWindow.setData(rspPacket, pos);
                }
            } else {
                if ("1-21-17-13".equals(getActivityId())) {
                    // Filters the response down to business_flag "44143" under broker variant 3,
                    // or "143" otherwise, before setData, so pos indexes the filtered rows.
                    // Repeated taps remove nothing more, because the remaining rows already pass.
                    for (int i = returnTradeQuery.getRowCount() - 1 ; i >=0 ; i--) {
                        returnTradeQuery.setRowIndex(i);
                        if(CommonUtils.isBrokerVariant3()){
                            if(!returnTradeQuery.getStringValue("business_flag").equals("44143")) {
                                returnTradeQuery.deleteRow(i);  //删除不满足要求的行
                                returnTradeQuery.rewind();
                            }
                        }else {
                            if (!"143".equals(returnTradeQuery.getStringValue("business_flag"))){
                                returnTradeQuery.deleteRow(i);//删除不满足要求的行
                                returnTradeQuery.rewind();
                            }
                        }
                    }
                }
                mTradeListItemDetailWindow.setData((CodeQueryResponse) returnTradeQuery, pos);
                if ("1-21-30-14".equals(getActivityId())) {
                    AppConfigManager appConfigManager = AppConfigManager.getInstance();
                    // With "trade_hold_to_histroy_deal" set to "1", the window gets a search
                    // intent for activity "1-21-30-15" carrying the stock code of the response's
                    // current row.
                    String historyDealConfig = appConfigManager.getParamConfig().getString("trade_hold_to_histroy_deal");
                    if (historyDealConfig.equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("title_name", "历史成交明细");
                        intent.putExtra("search_fuction_name", "历史成交明细");
                        intent.putExtra("search_id", "1-21-30-15");
                        intent.putExtra("search_code", returnTradeQuery.getStringValue("stock_code"));
                        mTradeListItemDetailWindow.setSearchIntent(intent);
                    }
                }
            }
            if (getActivityId() != null && getActivityId().equals("1-21-24-2-3")) {
                AppConfigManager appConfigManager = AppConfigManager.getInstance();
                // The close-position button follows the "option_hold_detail_pingcang" config value
                // for this activity id.
                String flag = appConfigManager.getParamConfig().getString("option_hold_detail_pingcang");
                if (flag.equals("1")) {
                    mTradeListItemDetailWindow.setPingCangBtn(true);
                } else {
                    mTradeListItemDetailWindow.setPingCangBtn(false);
                }
            }
            mTradeListItemDetailWindow.show();

        }
    };

    @Override
    public void onClick(View v) {
        // Both buttons exist only under broker variant 7. The query button captures the typed code
        // and clears the list before sending, while refresh resends with the last captured code.
        int id = v.getId();
        if (id == R.id.query) {
            queryStockCode = stockCodeText.getText().toString();
            mAdapter.setItems(null);
            sendPacket();
        }
        if (id == R.id.refresh) {
            sendPacket();
        }
    }

}
