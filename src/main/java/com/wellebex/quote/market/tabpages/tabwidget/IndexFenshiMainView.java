/*
 * Shows a trend chart for one stock, plus up, down and balance counters. setStock clears the chart
 * and the counters, then sends two requests through QuoteRequests. The replies arrive in mHandler:
 * chart replies are recognised by function id, and the counter reply by the event id saved in
 * requestId. Each parsed reply is posted back through mHandler before it changes any view.
 * requestUpDownNumber registers the chart with AutoPushManager, and onStop unregisters it and
 * drops queued work, so the host should pair the two.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.winner.business.hswidget.trend.FenshiMainView;
import com.wellebex.winner.business.hswidget.trend.FenshiView;

public class IndexFenshiMainView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private FenshiMainView mIndexFenshiMainView;
    private FenshiView fenshiView;
    private TextView upNum;
    private TextView downNum;
    private TextView balanceNum;
    /**
     * Event id of the latest branch-info request. A reply that is not a chart packet reaches
     * setRealTimePacket only when its event id matches this value, so replies to older requests
     * are ignored.
     */
    private int requestId;
    /**
     * Null until the first setStock call that is accepted; the handler, the posted runnables and
     * onClick all read it.
     */
    private Stock stock = null;

    public IndexFenshiMainView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public IndexFenshiMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public IndexFenshiMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view. Both the chart container and the more button use this
     * class as click listener, and onClick tells them apart by view id. The forward-land view and
     * the current and average prices are hidden.
     */
    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.index_fenshi_main_view, this);
        view.setClickable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        upNum = (TextView) view.findViewById(R.id.up_number);
        downNum = (TextView) view.findViewById(R.id.down_number);
        balanceNum = (TextView) view.findViewById(R.id.balance_number);

        View moreBtn = view.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(this);

        mIndexFenshiMainView = (FenshiMainView) view.findViewById(R.id.fenshi_main_view);
        mIndexFenshiMainView.setIndex(true);
        mIndexFenshiMainView.setOnClickListener(this);
        mIndexFenshiMainView.initView(getContext(), false, false);
        mIndexFenshiMainView.getForwardLand().setVisibility(View.GONE);
        mIndexFenshiMainView.goneCurrentPriceAndAveragePrice();
        initTrendMainView(mIndexFenshiMainView);
    }

    /**
     * The inner FenshiView gets its own new Handler, separate from mHandler. It is set to show
     * only top and bottom values, and its amount view is hidden.
     */
    private void initTrendMainView(FenshiMainView view) {
        fenshiView = (FenshiView) view.findViewById(R.id.fenshi_view);
        fenshiView.setShowSkin(true);
        fenshiView.setTrade(true);
        fenshiView.onlyShowTopBottomValue();
        fenshiView.goneAmountView();
        fenshiView.setMsgHandler(new Handler());
    }

    /**
     * Ignores a null stock or one without code info, and the previous stock stays in place.
     * Otherwise old chart data is cleared before the new code is bound, so points from the
     * previous stock are not drawn; the counters are reset to a placeholder and both requests are
     * sent.
     */
    public void setStock(Stock stock) {
        if (stock != null && stock.getCodeInfo() != null) {
            this.stock = stock;
            fenshiView.clearData();
            fenshiView.setStock(stock);
            this.mIndexFenshiMainView.setCurrentCodeInfo(stock.getCodeInfo());

            upNum.setText("--");
            downNum.setText("--");
            balanceNum.setText("--");

            requestFenshiData();
            requestUpDownNumber();
        }
    }

    private void requestFenshiData() {
        QuoteRequests.requestQuoteByType(stock.getCodeInfo(), mHandler);
    }

    /**
     * Function ids 1794 and 769 each build a different trend packet for the chart, and these are
     * checked before requestId. Any other reply is parsed as a realtime quote only when its event
     * id equals requestId. errorResult is empty, so a failed request leaves the placeholders on
     * screen.
     */
    private Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 1794) {
                LeadTrendPacket packet = new LeadTrendPacket(event.getMessageBody());
                setQuoteTrendPacket(packet);
            } else if (event.getFunctionId() == 769) {
                StockTrendQuote packet = new StockTrendQuote(event.getMessageBody());
                setQuoteTrendPacket(packet);
            } else if (requestId == event.getEventId()) {
                setRealTimePacket(QuoteRequests.parseResponse(event));
            }
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * Posts onto mHandler's queue, so the chart is filled and repainted from that handler. Only
     * the two known packet types add data, but repaint runs in every case.
     */
    private void setQuoteTrendPacket(final AbstractTimeQuote trendPacket) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (trendPacket instanceof StockTrendQuote) {
                    fenshiView.setGeneralTrendData((StockTrendQuote) trendPacket, stock.getCodeInfo());
                } else if (trendPacket instanceof LeadTrendPacket) {
                    fenshiView.setLeadTrendData((LeadTrendPacket) trendPacket, stock.getCodeInfo());
                }
                fenshiView.repaint();
            }
        });
    }

    /**
     * Applies the reply only if it contains the current stock's code. It also updates the stock's
     * price and its change rate against the previous close; the chart click later passes the stock
     * on with these values.
     */
    public void setRealTimePacket(final RealtimeQuotePacket quotePacket) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (quotePacket.selectCode(stock.getCodeInfo())) {
                    stock.setNewPrice(quotePacket.getNewPrice());
                    stock.setAnyPersent(quotePacket.getChangeRateFrom(stock.getPrevClosePrice()));

                    int up = quotePacket.getOrderFlow1();
                    int down = quotePacket.getOrderFlow2();
                    // 平盘家数，为负时改用另一总数计算，仍为负则取0
                    int balance = quotePacket.getOrderFlow4() - quotePacket.getOrderFlow1() - quotePacket.getOrderFlow2();
                    // Worked example: up 1200, down 800 and flow4 1900 give -100. The code then
                    // tries flow3 2100, which gives 100. If flow3 were also below 2000, the count
                    // would be 0.
                    if (balance < 0) {
                        balance = quotePacket.getOrderFlow3() - quotePacket.getOrderFlow1() - quotePacket.getOrderFlow2();
                        if (balance < 0) {
                            balance = 0;
                        }
                    }

                    // When all three counts are zero or less, the reply is treated as empty and
                    // placeholders are shown instead of zeros.
                    if (up <= 0 && down <= 0 && balance <= 0) {
                        upNum.setText("--家");
                        downNum.setText("--家");
                        balanceNum.setText("--家");
                    } else {
                        upNum.setText(up + "家");
                        downNum.setText(down + "家");
                        balanceNum.setText(balance + "家");
                    }
                }
            }
        });
    }

    /**
     * A chart tap clears the shared stock list in AppConfigManager, then forwards with the current
     * stock under stock_key. The more button opens the index list page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fenshi_main_view) {
            AppConfigManager.getInstance().setStockList(null);
            Intent intent = new Intent();
            intent.putExtra("stock_key", stock);
            PageNavigator.forward(mContext, "1-6", intent);
        } else if (v.getId() == R.id.more_btn) {
            MarketListNavigator.openIndexPage();
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message and posted runnable, so
     * updates still queued are not applied after stop. The chart is then unregistered from auto
     * push.
     */
    public void onStop() {
        mHandler.removeCallbacksAndMessages(null);

        if (mIndexFenshiMainView != null) {
            AutoPushManager.unregister(mIndexFenshiMainView);
        }
    }

    /**
     * Does nothing without a stock that has code info. The returned id overwrites requestId, so
     * only the newest reply updates the counters. Registering here pairs with the unregister in
     * onStop.
     */
    public void requestUpDownNumber() {
        if (stock != null && stock.getCodeInfo() != null) {
            requestId = QuoteRequests.requestBranchInfo(stock.getCodeInfo(), mHandler);
            if (mIndexFenshiMainView != null) {
                AutoPushManager.register(mIndexFenshiMainView);
            }
        }
    }
}
