/*
 * Shows three fixed rows for one block market: two taken from a code-list request sent with sort
 * byte 1 and one from a request sent with sort byte 0. requestData sends both requests and resets
 * requestFlag. handlePacket routes each reply by event id into blockDataList slots 0 and 1 or slot
 * 2 and counts the arrivals. Once both replies are in, it subscribes to quotes for each row's
 * stock CodeInfo. Later replies with function id 1039 are read as snapshots that fill each row's
 * price, change text and colour. blockDataList and blockViewList are built once in initView and
 * are indexed in parallel by position, which is also each row view's tag.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfoParser;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.business.hswidget.CommonLabelTitleView1;
import com.wellebex.winner.business.model.ThreeWayValue;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class HotBlockWidget extends WidgetInterface {
    private LinearLayout listView;
    /**
     * size sets how many rows initView inflates and how far every loop over the two parallel lists
     * runs.
     */
    private final int size = 3;
    private List<BlockData> blockDataList = new ArrayList<BlockData>();
    private List<RowViews> blockViewList = new ArrayList<RowViews>();

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in initView, so it indexes the matching
            // BlockData.
            int position = (int)v.getTag();
            MarketListNavigator.openCodeDetail(blockDataList.get(position).blockCodeInfo, blockDataList.get(position).percentText);
        }
    };

    private final int marketType = 42242;
    /**
     * Fields sent with the quote subscription once both code lists have arrived.
     */
    private byte[] riseFileds = {49, 2};
    private byte[] blockRequestFileds = { 113, 114, 112, 116, 108, 94, 95 };
    /**
     * Counts the matched code-list replies since the last requestData; the subscription fires when
     * it reaches exactly 2.
     */
    private int requestFlag;
    private volatile int blockUpId = -1;
    private volatile int blockDownId = -1;

    /**
     * Holds three skin colour keys; handlePacket picks one by comparing newPrice with
     * preClosePrice and resolves it through SkinManager.
     */
    private ThreeWayValue<String> colorFormatter = new ThreeWayValue<String>("marketListViewColorRed",
            "marketListViewColorGreen","marketListViewColorNormal");

    private MarketRowBuilder formatter = new MarketRowBuilder();

    /**
     * BlockData.bind reads these by index 0 to 4, so reordering them changes which cell feeds
     * which label.
     */
    private List<Byte> showFields = new ArrayList<Byte>(){
        {
            add((byte)35);
            add((byte)36);
            add((byte)33); // 上涨家数
            add((byte)34); // 下跌家数
            add((byte)41); // 领涨股票
        }
    };

    /**
     * The constructor sends no request, so the rows show "--" until onResume or timerTask first
     * calls requestData.
     */
    public HotBlockWidget(Context context) {
        super(context);
        listView = (LinearLayout)findViewById(R.id.list);
        CommonLabelTitleView1 titleView = (CommonLabelTitleView1)findViewById(R.id.title_layout);
        titleView.getTitleTv().setText("热门板块");
        titleView.getLoadMoreIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketListNavigator.openMarketCategory(marketType, "概念板块");
            }
        });
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hot_block_layout;
    }

    private void initView() {
        for(int i = 0; i < size; i++) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.hot_block_layout_item, listView, false);
            // The position tag ties the clicked view back to its slot in blockDataList.
            view.setTag(i);
            view.setOnClickListener(onItemClickListener);
            RowViews rowViews = new RowViews();

            rowViews.nameView = (TextView)view.findViewById(R.id.row1);
            rowViews.percentView = (TextView)view.findViewById(R.id.row11);
            rowViews.riseView = (TextView)view.findViewById(R.id.row2);
            rowViews.fallView = (TextView)view.findViewById(R.id.row22);
            rowViews.leaderView = (TextView)view.findViewById(R.id.row3);
            rowViews.priceView = (TextView)view.findViewById(R.id.row33);
            rowViews.changeView = (TextView)view.findViewById(R.id.row333);

            // Only the last row hides its divider.
            if (i == size - 1) {
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            // Both lists grow together, so index i names the same row in the views and in the
            // data.
            blockViewList.add(rowViews);
            blockDataList.add(new BlockData());

            listView.addView(view);
        }
    }

    /**
     * Every row is rewritten from its BlockData, so slots that were never bound keep showing "--".
     */
    private void updateView(){
        post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < size; i++) {
                    RowViews rowViews = blockViewList.get(i);
                    BlockData data = blockDataList.get(i);

                    rowViews.percentView.setText(data.percentText);
                    rowViews.nameView.setText(data.nameText);
                    rowViews.riseView.setText(data.riseCountText);
                    rowViews.fallView.setText(data.fallCountText);
                    rowViews.leaderView.setText(data.leaderText);
                    rowViews.priceView.setText(data.priceText);
                    rowViews.changeView.setText(data.changeText);

                    rowViews.nameView.setTextColor(data.nameColor);
                    rowViews.priceView.setTextColor(data.priceColor);
                    rowViews.changeView.setTextColor(data.priceColor);
                }
            }
        });
    }

    /**
     * Reapplies the colour ints already stored, which were resolved when the data arrived, rather
     * than resolving new skin colours.
     */
    @Override
    public void skinChanged() {
        for(int i = 0; i < size; i++) {
            RowViews rowViews = blockViewList.get(i);
            BlockData data = blockDataList.get(i);

            rowViews.nameView.setTextColor(data.nameColor);
            rowViews.priceView.setTextColor(data.priceColor);
            rowViews.changeView.setTextColor(data.priceColor);
        }
    }

    private void requestData() {
        // The counter is reset before the two requests, so each refresh needs both new replies
        // before it subscribes again.
        requestFlag = 0;
        CodeInfo codeInfo = new CodeInfo("", marketType);
        blockUpId = QuoteRequests.requestCodeList(
                marketType,
                (short) 0,
                (short) 2,
                10057,
                (byte) 1,
                blockRequestFileds,
                codeInfo,
                mHandler);

        blockDownId = QuoteRequests.requestCodeList(
                marketType,
                (short) 0,
                (short) 1,
                10057,
                (byte) 0,
                blockRequestFileds,
                codeInfo,
                mHandler);
    }

    @Override
    public void handlePacket(INetworkEvent event) {
        // Replies with function id 1039 are handled as quote snapshots for the subscribed stocks;
        // every other reply is treated as a code-list response.
        if (event.getFunctionId() == 1039) {
            QuoteSnapshotPacket pck = new QuoteSnapshotPacket(event.getMessageBody());

            for(BlockData data : blockDataList) {
                // Each row is tried on its own, so an exception in one row is logged and the loop
                // moves on to the others.
                try {
                    if(pck.selectCode(data.stockCodeInfo)) {
                        float newPrice = pck.getNewPrice();
                        float preClosePrice = pck.getPreClosePrice();
                        data.priceText = SecurityTypeConfig.getDecimalFormat(data.stockCodeInfo).format(newPrice);
                        // For example, a formatted change percent is stored with parentheses
                        // around it, and the price takes the stock's own decimal format.
                        data.changeText = "(" + CommonUtils.formatChangePercent(newPrice, preClosePrice) + ")";
                        data.priceColor = SkinManager.getColorValue(colorFormatter.pick(newPrice, preClosePrice));
                    }
                } catch (Exception ex) {
                    LogUtils2.error("HSEXCEPTION", ex.getMessage());
                }
            }

            updateView();
        } else {
            QuoteRequestMessage pck = new QuoteRequestMessage(event.getMessageBody());
            // A reply that matches neither id leaves requestFlag unchanged, but it still reaches
            // the check below.
            if (blockUpId == event.getEventId()) {
                updateData(true, pck);
                ++requestFlag;
            } else if (blockDownId == event.getEventId()) {
                updateData(false, pck);
                ++requestFlag;
            }

            // both the rising and the falling list have arrived
            if(requestFlag == 2) {
                // A third matched reply would push the counter to 3, so the subscription is sent
                // once per requestData.
                QuoteRequests.subscribeQuotes(getRiseCodeInfos(), riseFileds, null, mHandler);
            }
        }
    }


    /**
     * The reply sent with byte 1 fills slots 0 and 1 from its records 0 and 1, and the one sent
     * with byte 0 fills slot 2 from its record 0; setIndex comes first because the parser reads
     * the current record.
     */
    private void updateData(boolean isUp, QuoteRequestMessage request) {
        if (isUp) {
            request.setIndex(0);
            formatData(0, request);
            request.setIndex(1);
            formatData(1, request);
        } else {
            request.setIndex(0);
            formatData(2, request);
        }
    }

    private void formatData(int i, QuoteRequestMessage pck) {
        MarketDetailStockInfo info = MarketDetailStockInfoParser.parseStockInfo(pck);

        // When parsing returns null, the slot keeps its previous text and codes.
        if (info != null) {
            MarketRow row = formatter.buildRow(info, showFields);
            // The message's code becomes the block opened on tap, and the CodeInfo in field 108,
            // one of the requested fields, becomes the stock whose price is subscribed.
            blockDataList.get(i).bind(row, pck.getCode(), (CodeInfo)pck.getValue((byte) 108));
        }
    }

    /**
     * Adds one entry per row, in slot order, including the stock code of any row that has not been
     * bound yet.
     */
    private List<CodeInfo> getRiseCodeInfos() {
        List<CodeInfo> infos = new ArrayList<CodeInfo>();
        for(BlockData data : blockDataList) {
            infos.add(data.stockCodeInfo);
        }

        return infos;
    }

    @Override
    public void onResume() {
        requestData();
    }

    @Override
    public void timerTask() {
        requestData();
    }

    class RowViews {
        TextView percentView;
        TextView nameView;
        TextView riseView;
        TextView fallView;
        TextView leaderView;
        TextView changeView;
        TextView priceView;
    }

    /**
     * Display state for one row; every text field starts as "--" until bind or a snapshot replaces
     * it.
     */
    class BlockData {
        CodeInfo blockCodeInfo;
        CodeInfo stockCodeInfo;

        int nameColor;
        int priceColor;

        String percentText = "--";
        String nameText = "--";
        String riseCountText = "--";
        String fallCountText = "--";
        String leaderText = "--";
        String priceText = "--";
        String changeText = "--";

        /**
         * Fills the name, percent, counts and leader from the row's cells and puts a fixed prefix
         * and suffix around the two counts; price and change stay as they are until a snapshot
         * arrives.
         */
        void bind(MarketRow data,CodeInfo blockCodeInfo, CodeInfo stockCodeInfo) {
            nameText = data.getCell(showFields.get(0)).getText();
            nameColor = data.getCell(showFields.get(0)).getColor();
            percentText = data.getCell(showFields.get(1)).getText();
            riseCountText = "上涨" + data.getCell(showFields.get(2)).getText() + "家";
            fallCountText = "下跌" + data.getCell(showFields.get(3)).getText() + "家";
            leaderText = data.getCell(showFields.get(4)).getText();

            this.blockCodeInfo = blockCodeInfo;
            this.stockCodeInfo = stockCodeInfo;
        }
    }
}
