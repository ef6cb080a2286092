/*
 * Full-screen list of market-monitor records that loads a batch on resume and then adds pushed
 * records at the top. mHandler parses the request reply into a newest-first list that replaces the
 * adapter's items. Only after that reply, and only while not stopped, does the view register for
 * pushes; ReceiveAuto then prepends each pushed record. Every adapter change is posted to the
 * view's queue, so it runs on the UI thread. The host must call onResume and onStop.
 */
package com.wellebex.quote.market.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.monitor.MonitorPushPacket;
import com.wellebex.armo.quote.monitor.QuoteMarketMonitorPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketMonitorListView extends LinearLayout implements AutoPushListener {

    private MarketMonitorListAdapter adapter;

    /**
     * Volatile because lifecycle calls set it and the reply handler reads it. A reply that arrives
     * after onStop therefore does not register for pushes.
     */
    private volatile boolean mStopped;

    public MarketMonitorListView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hs_normal_list_view_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ListView listView = (ListView) this.findViewById(R.id.list);
        listView.setDivider(SkinManager.getDrawableValue("marketListViewDividerBg"));
        listView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        listView.setEmptyView(findViewById(R.id.empty));

        adapter = new MarketMonitorListAdapter(getContext());
        listView.setAdapter(adapter);

        SkinManager.getInstance().applySkinToView(this);
    }


    public void onResume() {
        mStopped = false;
        requestData();
    }

    public void onStop() {
        mStopped = true;
        unRegisterAutoPush();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Passes 200 where the widget passes 2, so this list gets a much longer batch.
        QuoteRequests.requestIndexDate(0, 200, mHandler);
    }

    private Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent netEvent = (INetworkEvent) msg.obj;
            QuoteMarketMonitorPacket packet = new QuoteMarketMonitorPacket(netEvent.getMessageBody());
            int length = packet.getDataSize();
            List<MarketMonitorItem> list = new ArrayList<MarketMonitorItem>();

            for (int i = 0; i < length; i++) {
                packet.setIndex(i);
                // Inserting each record at index 0 reverses the reply order: records r0, r1, r2
                // become [r2, r1, r0].
                list.add(0, new MarketMonitorItem(packet));
            }
            updateView(list);

            // Push registration happens only after a batch is shown, so pushed records are
            // prepended on top of the loaded list.
            if (!mStopped) {
                startAutoPush();
            }

        }

        @Override
        public void errorResult() {

        }
    };


    @Override
    public void ReceiveAuto(QuoteListResponse listPacket) {
        if (listPacket instanceof MonitorPushPacket) {
            MonitorPushPacket mPacket = (MonitorPushPacket) listPacket;
            updateView(new MarketMonitorItem(mPacket));
        }

    }


    private void updateView(final List<MarketMonitorItem> list) {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateView(final MarketMonitorItem item) {
        post(new Runnable() {
            @Override
            public void run() {
                // Reuses the adapter's current list, or starts a new one when none is set. The
                // pushed record goes first, so the newest stays on top.
                List<MarketMonitorItem> list = (List<MarketMonitorItem>) adapter.getItems();
                if (list == null) {
                    list = new ArrayList<MarketMonitorItem>();
                }
                list.add(0, item);
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public List<CodeInfo> getCodeInfos() {
        return Collections.singletonList(CommonConstants.placeholderCodeInfo);
    }

    private void startAutoPush() {
        AutoPushManager.register(this);
    }

    private void unRegisterAutoPush() {
        AutoPushManager.unregister(this);
        MacsRequests.subscribeQuoteById(302, null);
    }
}
