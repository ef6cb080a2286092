/*
 * Shows the newest market-monitor records as a two-row page inside a ViewFlipper, and flips to a
 * fresh page whenever records arrive. Records come from the reply to requestData, which is parsed
 * in handlePacket, and from pushes in ReceiveAuto. Both paths feed updateView(item), which keeps
 * the two newest items in responseData and queues an UPDATE_VIEW message. The handler renders that
 * list into a recycled or new page and starts a stay window, marked by a pending STAY_VIEW
 * message. While that window lasts, further updates wait 3000 ms. onResume starts loading and push
 * registration; onStop drops queued messages and unregisters.
 */
package com.wellebex.quote.market.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.monitor.MonitorPushPacket;
import com.wellebex.armo.quote.monitor.QuoteMarketMonitorPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.tabpages.tabwidget.WidgetInterface;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketMonitorFillperWidget extends WidgetInterface implements AutoPushListener {

    /**
     * Message codes for messageHandler. STAY_VIEW messages carry no obj; only their presence in
     * the queue is checked.
     */
    private static final int UPDATE_VIEW = -2;
    private static final int STAY_VIEW = -3;

    private ViewFlipper viewFlipper;

    /**
     * Both the number of records requested and the number of rows on one page, and also the cap on
     * responseData.
     */
    private final int count = 2;
    private final long delayMillis = 3000;
    private final long viewStayMillis =  3 * DateUtils.SECOND_IN_MILLIS;
    /**
     * Holds at most count items, oldest first. This same list object is sent in UPDATE_VIEW
     * messages, so a page shows the list's contents at render time, not at queue time.
     */
    private ArrayList<MarketMonitorItem> responseData = new ArrayList<MarketMonitorItem>();


    public MarketMonitorFillperWidget(Context context) {
        super(context);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        viewFlipper.getInAnimation().setDuration(500);
        viewFlipper.getOutAnimation().setDuration(500);
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MarketMonitorMainActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Starts the flipper with one empty page. The first update then inflates a second page,
        // and later updates recycle.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.quote_smart_watch_flipper_layout_item, viewFlipper,
                false);
        SkinManager.getInstance().applySkinToView(itemView);
        viewFlipper.addView(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quote_smart_watch_flipper_layout;
    }

    @Override
    public void onResume() {
        requestData();
        AutoPushManager.register(this);
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        return Collections.singletonList(CommonConstants.placeholderCodeInfo);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any queued UPDATE_VIEW and STAY_VIEW messages, so no page is drawn after stop.
        messageHandler.removeCallbacksAndMessages(null);
        AutoPushManager.unregister(this);
        MacsRequests.subscribeQuoteById(302, null);
    }

    private void requestData() {
        // The list screen passes 200 where this passes count, since the widget only shows two
        // rows.
        QuoteRequests.requestIndexDate(0, count, mHandler);
    }



    @Override
    public void handlePacket(INetworkEvent netEvent) {
        // 短线精灵
        if (netEvent.getFunctionId() == 2313) {
            QuoteMarketMonitorPacket packet = new QuoteMarketMonitorPacket(netEvent.getMessageBody());
            // Each record is fed in separately, so after a reply of five records only the last two
            // remain in responseData.
            for (int i = 0; i < packet.getDataSize(); i++) {
                packet.setIndex(i);
                updateView(new MarketMonitorItem(packet));
            }
        }
    }

    @Override
    public void ReceiveAuto(QuoteListResponse quoteListResponse) {
        if (quoteListResponse instanceof MonitorPushPacket) {
            MonitorPushPacket packet = (MonitorPushPacket) quoteListResponse;
            updateView(new MarketMonitorItem(packet));
        }
    }

    /**
     * Synchronized on the widget, as the page renderer is, so adding and trimming never interleave
     * with a page being filled. For example, with [a, b] buffered, adding c gives [a, b, c], then
     * index 0 is dropped, leaving [b, c].
     */
    private synchronized void updateView(MarketMonitorItem itemModel) {
        responseData.add(itemModel);
        if (responseData.size() > count) {
            responseData.remove(0);
        }

        requestUpdateView(responseData);
    }

    private void requestUpdateView(List<MarketMonitorItem> items) {
        // Removing first leaves at most one pending update. If a page was shown one second ago,
        // STAY_VIEW is still queued, so the new UPDATE_VIEW runs 3000 ms from now. Each further
        // record inside that window pushes it back again.
        messageHandler.removeMessages(UPDATE_VIEW);
        Message msg = new Message();
        msg.what = UPDATE_VIEW;
        msg.obj = items;
        if (!messageHandler.hasMessages(STAY_VIEW)) {
            messageHandler.sendMessage(msg);
        } else {
            // 延迟为了让用户看得到展示的数据
            messageHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    private void startStayTime() {
        // Restarts the stay window: for viewStayMillis (3 s) after a page is shown,
        // hasMessages(STAY_VIEW) returns true.
        messageHandler.removeMessages(STAY_VIEW);
        Message msg = new Message();
        msg.what = STAY_VIEW;
        messageHandler.sendMessageDelayed(msg, viewStayMillis);
    }

    /**
     * 更新界面 2个为一组进行更新
     */
    private synchronized void updateView(List<MarketMonitorItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        View itemView;
        // 如果超过1个则remove掉最旧的View并复用，否则重新inflate
        if (viewFlipper.getChildCount() > 1) {
            itemView = viewFlipper.getChildAt(0);
            viewFlipper.removeViewAt(0);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.quote_smart_watch_flipper_layout_item, viewFlipper,
                    false);
        }

        TextView time1Tv = (TextView) itemView.findViewById(R.id.time_tv);
        TextView stockName1Tv = (TextView) itemView.findViewById(R.id.stock_name);
        TextView styleName1Tv = (TextView) itemView.findViewById(R.id.style_name);
        TextView value1Tv = (TextView) itemView.findViewById(R.id.value_tv);

        TextView time2Tv = (TextView) itemView.findViewById(R.id.time_tv2);
        TextView stockName2Tv = (TextView) itemView.findViewById(R.id.stock_name2);
        TextView styleName2Tv = (TextView) itemView.findViewById(R.id.style_name2);
        TextView value2Tv = (TextView) itemView.findViewById(R.id.value_tv2);

        MarketMonitorItem monitorItem = items.get(0);
        time1Tv.setText(monitorItem.getTime());
        stockName1Tv.setText(monitorItem.getStockName());
        styleName1Tv.setText(monitorItem.getStyleName());
        value1Tv.setText(monitorItem.getValue());
        // getColor returns a color resource id, so it is resolved here before being applied.
        int color = getResources().getColor(monitorItem.getColor());
        styleName1Tv.setTextColor(color);
        value1Tv.setTextColor(color);

        // With a single buffered item, such as the first record after start, the second row is
        // hidden. It is shown again once two items are held.
        if (items.size() < 2) {
            itemView.findViewById(R.id.row2).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.row2).setVisibility(View.VISIBLE);
            monitorItem = items.get(1);
            time2Tv.setText(monitorItem.getTime());
            stockName2Tv.setText(monitorItem.getStockName());
            styleName2Tv.setText(monitorItem.getStyleName());
            value2Tv.setText(monitorItem.getValue());
            styleName2Tv.setTextColor(getResources().getColor(monitorItem.getColor()));
            value2Tv.setTextColor(getResources().getColor(monitorItem.getColor()));
        }
        // Every render skins the page, including a recycled one, before it is added and shown.
        SkinManager.getInstance().applySkinToView(itemView);
        viewFlipper.addView(itemView);
        viewFlipper.showNext();

        // 开始计算View展示的时间
        startStayTime();
    }

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                return;
            }

            if (msg.what == UPDATE_VIEW) {
                final List<MarketMonitorItem> items = (List<MarketMonitorItem>) msg.obj;

                // post here is the Handler's own method, so updateView runs as a later message on
                // the looper this handler was created on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateView(items);
                    }
                });
            } else if (msg.what == STAY_VIEW) {
                messageHandler.removeMessages(STAY_VIEW);
            }
        }

    };

}
