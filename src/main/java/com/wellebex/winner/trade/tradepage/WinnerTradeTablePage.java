/*
 * A base page that shows a paged, pull-to-refresh list of trade records behind up to three title
 * headers. On every resume, loadData asks an ITradeList delegate, loaded by the name in
 * "page_class_name", for a packet and stores it as mUpdatePacket. A PositionPagedList then resends
 * that packet with paging fields. A reply whose function id matches mUpdatePacket is parsed,
 * passed back to the pager, and used to fill the titles and the adapter. Other replies go to
 * handleOtherEvent, and tapping a row opens a detail window. Subclasses change the layout, packet
 * and adapter through getContentView, onCreatePacket and onCreateAdapter.
 */
package com.wellebex.winner.trade.tradepage;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.thirdwidget.pulllist.PullToRefreshListView;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.TradeListAdapter;
import com.wellebex.winner.trade.inter.ITradeList;
import com.wellebex.winner.trade.inter.PageLoader;
import com.wellebex.winner.trade.model.PositionPagedList;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;

import java.util.ArrayList;
import java.util.List;

public class WinnerTradeTablePage extends AbstractTradePage {
    protected TradeListAdapter mAdapter;
    protected CodeQueryResponse mTradeQuery;
    /**
     * Holds the response column indexes shown in the list, in the same order as the header titles,
     * for at most six columns.
     */
    protected List<Integer> mIndexList;
    /**
     * Three header views, each showing up to two column titles.
     */
    protected TextView[] mTitleTextViews;
    protected PullToRefreshListView mListView;
    private PageLoader mPageTurner;
    /**
     * The last packet sent. The pager overwrites its paging fields, and handleEvent recognises the
     * main reply by its function id.
     */
    private DatasetBizPacket mUpdatePacket;
    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            onItemClicked(position);
        }
    };
    private TradeListItemDetailWindow mTradeListItemDetailWindow;
    private ITradeList tradeList;
    private EditText stockCodeText;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.refresh || id == R.id.query) {
                queryByStockCode();
            }
        }
    };

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mTitleTextViews = new TextView[3];
        mTitleTextViews[0] = (TextView) this.findViewById(R.id.trade_list_title1);
        mTitleTextViews[1] = (TextView) this.findViewById(R.id.trade_list_title2);
        mTitleTextViews[2] = (TextView) this.findViewById(R.id.trade_list_title3);
        mListView = (PullToRefreshListView) this.findViewById(R.id.trade_list);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setCurrentIndex(1, true, true);

        // Creates the pager here, so handleMainEvent can call mPageTurner without a null check.
        mListView.setPageChangListener(getPageTurner());
        findViews();
    }

    private void findViews() {
        AppConfigManager.getInstance().getParamConfig().getString("trade_thirdmarket_quote_search");
        LinearLayout topRefresh = (LinearLayout) findViewById(R.id.top_refresh);
        // The stock code search row is wired only in this branch, so stockCodeText is set only
        // here, and queryByStockCode is reachable only through the buttons attached here. The top
        // row is shown only for activity "1-21-21-1-2".
        if (CommonUtils.isBrokerVariant7()) {
            if (getActivityId().equals("1-21-21-1-2")) {
                topRefresh.setVisibility(View.VISIBLE);
            } else {
                topRefresh.setVisibility(View.GONE);
            }
            Button refresh = (Button) findViewById(R.id.refresh);
            Button query = (Button) findViewById(R.id.query);
            stockCodeText = (EditText) findViewById(R.id.stock_code);

            refresh.setOnClickListener(clickListener);
            query.setOnClickListener(clickListener);
        }
    }

    private boolean queryByStockCode() {
        String stockCode = stockCodeText.getText().toString();
        // Sends a fund product query for the typed code with blank paging and filter fields. Its
        // reply is routed by handleEvent like any other event.
        FundProductQueryPacket packet = new FundProductQueryPacket();
        packet.setPositionStr("");
        packet.setStringValue("stock_code", stockCode);
        packet.setProdtaNo("");
        packet.setEnProdStatus("");
        MacsRequests.sendBusinessWith(packet, mHandler, true);
        // The click listener ignores this return value.
        return false;
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup layout) {
        // The layout argument is not used; the page's own layout is inflated into the main layout,
        // so subclasses swap it by overriding getContentView.
        View.inflate(context, getContentView(),
                getMainLayout());
    }

    protected int getContentView() {
        return R.layout.winner_trade_list_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the page requests the first page again.
        loadData();
    }

    @Override
    protected void initBusiness() {
        Class<? extends AbstractWithdrawPage> cls = PageClassLoader.loadPageClass(getIntent().getStringExtra("page_class_name"));
        // Same delegate loading as the other trade pages. A failed construction leaves tradeList
        // null, so onCreatePacket returns null and nothing is loaded.
        if (ITradeList.class.isAssignableFrom(cls)) {
            try {
                tradeList = (ITradeList) cls.getConstructor(AbstractTradePage.class).newInstance(this);
            } catch (Exception e) {
                LogUtils2.debug("HSEXCEPTION", e.getMessage());
            }
        }
    }

    protected void loadData() {
        DatasetBizPacket packet = onCreatePacket();
        if (null != packet) {
            // Must be stored before loadFirstPage. loadPage resends this packet, and handleEvent
            // matches replies by its function id.
            mUpdatePacket = packet;
            PageLoader turner = getPageTurner();
            if (null != turner) {
                // resetPage followed by loadFirstPage ends in the loadPage callback below, which
                // sends mUpdatePacket.
                turner.resetPage();
                turner.loadFirstPage();
            } else {
                MacsRequests.sendBusinessWith(packet, mHandler, true);
            }
        }
    }

    // Pages are fetched by resending the last packet with updated paging fields
    private PageLoader getPageTurner() {
        if (null == mPageTurner)
            mPageTurner = new PositionPagedList() {
                @Override
                protected void loadPage(int index, String positionStr,
                                        String requestNum) {
                    // Clears the column indexes, writes the pager's position_str and request_num
                    // into the stored packet, resends it, and moves the list's page indicator.
                    fillList(null);
                    mUpdatePacket.setStringValue("position_str", positionStr);
                    mUpdatePacket.setStringValue("request_num", requestNum);
                    MacsRequests.sendBusinessWith(mUpdatePacket, mHandler, true);
                    mListView.setCurrentIndex(index, true, true);
                }

                @Override
                protected void stopLoading() {
                    mListView.compeleteRefresh();
                }
            };
        return mPageTurner;
    }

    protected DatasetBizPacket onCreatePacket() {
        return tradeList != null ? (DatasetBizPacket) tradeList.onCreatePacket() : null;

    }

    @Override
    protected void handleEvent(INetworkEvent event) {
        // The null check covers replies that arrive before loadData has stored any packet.
        if (null != mUpdatePacket
                && event.getFunctionId() == mUpdatePacket.getFunctionId()) {

            handleMainEvent(event);
            mListView.compeleteRefresh();
        } else {
            handleOtherEvent(event);
        }
    }

    private void handleMainEvent(INetworkEvent event) {
        mTradeQuery = new CodeQueryResponse(event.getMessageBody());
        // The pager receives every main reply before the list is filled, so it can work out the
        // next page from that reply.
        mPageTurner.onPageLoaded(mTradeQuery);
        fillList(mTradeQuery);
        mListView.setselection(0);
    }

    protected void handleOtherEvent(INetworkEvent event) {
        if (tradeList != null) {
            tradeList.handleOtherEvent(event);
        }
    }

    protected void fillList(CodeQueryResponse ret) {
        // The index list is reused across replies and cleared first, so columns from an earlier
        // reply do not remain.
        if (null == mIndexList) {
            mIndexList = new ArrayList<Integer>(6);
        } else
            mIndexList.clear();

        if (null != ret) {
            if (ret.getRowCount() < 0) {
                CommonUtils.showToast("无标题");
            } else {
                // Column indexes come from the response's second header row. Columns with a null
                // title are skipped, and the loop stops at six so mIndexList stays parallel to
                // titles.
                int[] titleIndexs = ret.getFilledColumnsRow2();
                if (null != titleIndexs) {
                    List<String> titles = new ArrayList<String>(6);
                    String title;
                    for (int i = 0; i < titleIndexs.length; ++i) {
                        title = ret.getValueRow2(titleIndexs[i]);
                        if (null != title) {
                            titles.add(title.trim());
                            mIndexList.add(titleIndexs[i]);
                            if (titles.size() >= 6)
                                break;
                        }
                    }
                    int size = titles.size();

                    // Titles are paired into headers. Five titles give t0/t1, t2/t3 and t4; the
                    // loop below starts hiding at (5+1)/2 = 3, so no header is hidden. Three
                    // titles hide header 2.
                    for (int i = 0; i < size; i += 2) {
                        title = titles.get(i);
                        if (i + 1 < size)
                            title += "/\n" + titles.get(i + 1);
                        mTitleTextViews[i / 2].setVisibility(View.VISIBLE);
                        mTitleTextViews[i / 2].setText(title);
                    }

                    for (int i = (titles.size() + 1) / 2; i < mTitleTextViews.length; ++i) {
                        mTitleTextViews[i].setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast("标题信息返回异常");
                }

                // The adapter is created only once, and again after a reply with no rows has
                // dropped it.
                if (null == mAdapter) {
                    mAdapter = onCreateAdapter();
                    mListView.setAdapter(mAdapter);
                }
                // With no rows, a dialog is shown and the adapter is dropped, so the next reply
                // that has rows builds a fresh one.
                if (ret.getRowCount() == 0) {
                    DialogUtils.showTitledDialog(this, "提示", "无记录");
                    mAdapter = null;
                    mListView.setAdapter(null);
                } else {
                    mAdapter.setList(ret, mIndexList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void onItemClicked(int position) {
        showDetail(mTradeQuery, position);
    }

    private void showDetail(CodeQueryResponse ret, int position) {
        if (null != mAdapter && null != ret) {
            if (null == mTradeListItemDetailWindow)
                mTradeListItemDetailWindow = new TradeListItemDetailWindow(this);
            // The adapter maps the list position to a response row. A negative result means the
            // tap was not on a data row, so no detail is shown.
            int actPosition = mAdapter.transPosition(position);
            if (actPosition >= 0) {
                if (TextUtils.isEmpty(getCustomeTitle()))
                    mTradeListItemDetailWindow
                            .setTitle(R.string.trade_query_detail_title);
                else
                    mTradeListItemDetailWindow.setTitle(getCustomeTitle()
                            + "详情");
                mTradeListItemDetailWindow.setData(ret, actPosition);
                // Only activity "1-21-24-2-3" sets the close-position button, and only when the
                // config value "option_hold_detail_pingcang" is "1".
                if (getActivityId() != null && getActivityId().equals("1-21-24-2-3")) {
                    String value = AppConfigManager.getInstance()
                            .getParamConfig()
                            .getString("option_hold_detail_pingcang");
                    if (value.equals("1")) {
                        mTradeListItemDetailWindow.setPingCangBtn(true);
                    } else {
                        mTradeListItemDetailWindow.setPingCangBtn(false);
                    }

                }
                mTradeListItemDetailWindow.show();
            }
        }
    }

    protected TradeListAdapter onCreateAdapter() {
        return new TradeListAdapter(this);
    }

    public TradeListAdapter getAdapter() {
        return mAdapter;
    }

    public final CodeQueryResponse getDataSet(int position) {
        // Returns null until an adapter exists, and casts the adapter's item otherwise.
        return (null == mAdapter) ? null : (CodeQueryResponse) mAdapter
                .getItem(position);
    }
}
