/*
 * Shows a grid of market rows for one market type, fetched as a sorted code list and drawn by the
 * inner adapter. The constructor builds the views and sends the first request. onResume, timerTask
 * and taps on the title each send the request again. handlePacket accepts only the reply whose
 * event id matches the last stored requestId, rebuilds the rows and refreshes the grid through
 * post. isDown sets both the title icon and the sort byte of the request, and showFields is shared
 * with the adapter, where its order decides which cell fills which label.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketCell;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfoParser;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.business.hswidget.CommonLabelTitleView1;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BlockWidget extends WidgetInterface {
    private BlockAdapter adapter;
    /**
     * true sends sort byte 1 and false sends byte 0; it starts true, so the first request carries
     * 1.
     */
    private boolean isDown = true;

    /**
     * Works only because getView tags every item view with its MarketRow before attaching this
     * listener.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MarketRow data = ((MarketRow) v.getTag());
            MarketListNavigator.openCodeDetail(data.getCodeInfo(), data.getBlockName());
        }
    };

    private TextView marketNameTv;
    private int marketType;
    private String marketName;
    private byte[] blockRequestFileds = {113, 114, 112, 116};
    /**
     * Order is significant: the adapter reads index 0, 1 and 2 into the block_name, block_precent
     * and rise_fall_name labels of each item.
     */
    private List<Byte> showFields = new ArrayList<Byte>() {
        {
            add((byte) 36);
            add((byte) 35);
            add((byte) 41);
        }
    };

    /**
     * Each requestData call overwrites this id, so a reply to an earlier request no longer matches
     * and handlePacket drops it; volatile makes the latest write visible to whichever thread
     * delivers the packet.
     */
    private volatile int requestId = -1;
    public BlockWidget(Context context,String marketName,int marketType) {
        super(context);
        this.marketName = marketName;
        this.marketType = marketType;
        // initView runs before the first request so that adapter and marketNameTv exist by the
        // time a reply or an icon change needs them.
        initView();
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.block_layout;
    }

    private void initView() {
        CommonLabelTitleView1 titleView = (CommonLabelTitleView1)findViewById(R.id.title_layout);
        marketNameTv = titleView.getTitleTv();
        ImageView loadMoreIv = titleView.getLoadMoreIv();

        marketNameTv.setText(marketName);

        // Tapping the market name flips the sort order rather than opening anything.
        marketNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               resetOrder();
            }
        });

        loadMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketListNavigator.openMarketCategory(marketType, marketName);
            }
        });

        adapter = new BlockAdapter(mContext);
        adapter.setShowField(showFields);

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        gridView.setAdapter(adapter);

        changeOrderIcon();
    }

    /**
     * Flips the order, swaps the icon, then requests again so the grid re-sorts; starting from
     * isDown true, the next request carries byte 0.
     */
    private synchronized void resetOrder() {
        isDown = !isDown;
        changeOrderIcon();
        requestData();
    }

    private void changeOrderIcon() {
        // The skin key is chosen from isDown and resolved through SkinManager, so a skin change
        // only needs this method to run again.
        String skinName = isDown ? "marketListDownOrderIcon" : "marketListUpOrderIcon";
        marketNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinManager.getDrawableValue(skinName), null);
    }

    @Override
    public void skinChanged() {
        changeOrderIcon();
        adapter.notifyDataSetChanged();
    }

    /**
     * The notify is posted to the view's message queue instead of running directly on the thread
     * that called handlePacket.
     */
    private void updateView(){
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        requestData();
    }

    @Override
    public void timerTask() {
        requestData();
    }

    private void requestData() {
        // The CodeInfo carries an empty code plus the market type, so it names the market as a
        // whole rather than a single stock.
        CodeInfo info = new CodeInfo("", marketType);

        // The returned id is stored so that handlePacket can match the reply; the request also
        // carries the sort byte taken from isDown.
        requestId = QuoteRequests.requestCodeList(
                marketType,
                (short) 0,
                (short) 6,
                10057,
                isDown ? (byte) 1 : (byte) 0,
                blockRequestFileds,
                info,
                mHandler);
    }

    @Override
    public void handlePacket(INetworkEvent event) {
        // Replies that carry another event id, including replies to superseded requests, are
        // ignored.
        if (requestId == event.getEventId()) {
            QuoteRequestMessage pck = new QuoteRequestMessage(event.getMessageBody());
            // Rows are built with the same showFields list the adapter reads, so each row holds
            // the cells that getView asks for.
            List<MarketRow> rows = new MarketRowBuilder().buildRows(MarketDetailStockInfoParser.parseStockList(pck), showFields);

            // Items are replaced before updateView posts the notify, so the grid redraws with the
            // new list.
            adapter.setItems(rows);
            updateView();
        }
    }

    private class BlockAdapter extends HsBaseListAdapter {
        private List<Byte> showFields;

        public BlockAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused as is, but its three labels are looked up again on every
            // call.
            if(view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.block_layout_item, parent, false);
            }

            MarketRow data = (MarketRow)getItem(position);

            TextView blockNameTv = (TextView)view.findViewById(R.id.block_name);
            TextView blockPrecentTv = (TextView)view.findViewById(R.id.block_precent);
            TextView riseName = (TextView)view.findViewById(R.id.rise_fall_name);

            // Only the second cell passes keepColor true, so only that label takes the cell's
            // colour and the other two keep their layout colour.
            setText(blockNameTv, data.getCell(showFields.get(0)), false);
            setText(blockPrecentTv, data.getCell(showFields.get(1)), true);
            setText(riseName, data.getCell(showFields.get(2)), false);

            // The tag is what onItemClickListener reads to open the tapped row.
            view.setTag(data);
            view.setOnClickListener(onItemClickListener);
            // The skin is applied again after each bind so that recycled views follow the current
            // skin.
            SkinManager.getInstance().applySkinToView(view);

            return view;
        }

        public void setShowField(List<Byte> showField) {
            showFields = showField;
        }

        private void setText(TextView textView, MarketCell cell, boolean keepColor) {
            textView.setText(cell.getText());

            if(keepColor) {
                textView.setTextColor(cell.getColor());
            }
        }
    }
}
