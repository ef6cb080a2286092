/*
 * Grid of blocks related to a stock, each cell showing texts taken from a code-data reply plus a
 * price and change filled in from snapshots, followed by a "more" cell. requestRelationBlock asks
 * for code data; the handler turns each entry into a BlockItem in blockDataList and subscribes to
 * snapshots for them, and each snapshot reply fills price and change and calls updateView.
 * updateView copies blockDataList into cloneDataList, the adapter's list, appends the placeholder
 * for the "more" cell and refreshes the grid. requestHangYeBlockData reports one matching entry
 * through the HangYeBlock callback instead of the grid.
 */
package com.wellebex.quote.integration.quotation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfoParser;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.business.hswidget.NineCaseGridView;
import com.wellebex.winner.business.model.ThreeWayValue;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关板块组件
 */

public class RelativeBlockView extends NineCaseGridView {

    /**
     * Receives the name text and the percent text of the first matching entry in the
     * requestHangYeBlockData reply.
     */
    public interface HangYeBlock {
        void updateHangYe(String name, String precent);
    }

    /**
     * Adapter over cloneDataList whose last item is always drawn as the "more" cell, whatever that
     * item holds.
     */
    private class GridAdpter extends HsBaseListAdapter {

        public GridAdpter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (position == getItems().size() - 1) {
                // A recycled view is reused only if it is already the button layout; a block cell
                // recycled into the last position is replaced.
                if (convertView == null || convertView.findViewById(R.id.quote_more_block_item_btn) == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(RelativeBlockView.this.getContext());
                    convertView = layoutInflater.inflate(R.layout.quote_more_block_item_btn, parent, false);
                    convertView.setBackgroundResource(isDaySkin ? R.drawable.bg_ffffff_border_dedede : R.drawable.bg_232633_border_2e2f3b);
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("stock_key", mStock);
                            intent.putExtra("info_site", "FA");
                            PageNavigator.forward(RelativeBlockView.this.getContext(), "1-6-6", intent);
                        }
                    });
                }

                SkinManager.getInstance().applySkinToView(convertView);

            } else {
                // Likewise, a recycled "more" button is never reused as a block cell.
                if (convertView == null || convertView.findViewById(R.id.quote_more_block_item) == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(RelativeBlockView.this.getContext());
                    convertView = layoutInflater.inflate(R.layout.quote_more_block_item, parent, false);
                }

                TextView blockName = (TextView) convertView.findViewById(R.id.block_name);
                TextView blockPrecent = (TextView) convertView.findViewById(R.id.block_precent);

                TextView risename = (TextView) convertView.findViewById(R.id.rise_name);
                TextView newPrice = (TextView) convertView.findViewById(R.id.new_price);

                TextView riseRange = (TextView) convertView.findViewById(R.id.rise_range);

                BlockItem data = (BlockItem) getItem(position);

                blockName.setText(data.blockName);
                blockPrecent.setText(data.blockPercent);
                risename.setText(data.riseName);
                newPrice.setText(data.newPrice);
                riseRange.setText(data.riseRange);

                blockPrecent.setTextColor(data.color);

                // Day skin: the background follows whether the cell color equals the up color, the
                // down color or neither, the last keeping the default; night skin always uses the
                // dark background.
                int blockBackgroundId = R.drawable.bg_ffffff_border_dedede;
                if (isDaySkin) {
                    if (data.color == SkinManager.getColorValue(colorFormatter.getUp())) {
                        blockBackgroundId = R.drawable.bg_fff7f8_border_ffa1ac;
                    } else if (data.color == SkinManager.getColorValue(colorFormatter.getDown())) {
                        blockBackgroundId = R.drawable.bg_f0fff9_border_77d9b0;
                    }
                } else {
                    blockBackgroundId = R.drawable.bg_232633_border_2e2f3b;
                }

                // The tag carries the item to onItemClickListener, one listener shared by all
                // cells.
                convertView.setTag(data);
                convertView.setOnClickListener(onItemClickListener);
                convertView.setBackgroundResource(blockBackgroundId);

                SkinManager.getInstance().applySkinToView(convertView);
            }

            return convertView;
        }
    }


    private HangYeBlock hangYeBlock;
    /**
     * Read once in initView; a later skin switch does not update it.
     */
    private boolean isDaySkin;
    private ThreeWayValue<String> colorFormatter = new ThreeWayValue<String>("marketListViewColorRed", "marketListViewColorGreen", "marketListViewColorNormal");

    /**
     * stockCodeInfo is the entry's own code and is used to open it; codeInfo is read from field
     * 108 of the same entry and is used to subscribe and match snapshots. Text fields stay "--"
     * until filled.
     */
    private class BlockItem {
        CodeInfo stockCodeInfo;
        CodeInfo codeInfo;

        int color;
        String blockName = "--";
        String blockPercent = "--";
        String riseName = "--";
        String newPrice = "--";
        String riseRange = "--";

        /**
         * Takes percent and color from showFields position 0, name from position 1 and riseName
         * from position 4; price and change come later from a snapshot.
         */
        void fillData(MarketRow row, CodeInfo stockCodeInfo, CodeInfo codeInfo) {
            blockPercent = row.getCell(showFields.get(0)).getText();
            this.color = row.getCell(showFields.get(0)).getColor();
            blockName = row.getCell(showFields.get(1)).getText();
            riseName = row.getCell(showFields.get(4)).getText();

            this.stockCodeInfo = stockCodeInfo;
            this.codeInfo = codeInfo;
        }
    }

    private GridAdpter adpter;
    /**
     * Working list built from replies; the adapter sees only the copy in cloneDataList.
     */
    private List<BlockItem> blockDataList = new ArrayList<>();
    /**
     * A copy of blockDataList plus one trailing empty item for the "more" cell.
     */
    private List<BlockItem> cloneDataList = new ArrayList<>();
    private MarketRowBuilder formatter = new MarketRowBuilder();
    private byte[] riseFileds = {49, 2};
    /**
     * Fields requested for each entry; 108 must stay in it because the handler reads it back as
     * codeInfo.
     */
    private byte[] blockRequestFileds = new byte[]{113, 114, 112, 116, 108};
    private int requestBlockId;
    /**
     * Fields passed to the row builder; fillData and the handler read cells by position in this
     * list, so reordering changes which cell each text comes from.
     */
    private List<Byte> showFields = new ArrayList<Byte>() {{
        add((byte) 35);
        add((byte) 36);
        add((byte) 33);
        add((byte) 34);
        add((byte) 41);
    }};
    private Stock mStock;
    private int requestHangYeId;

    public RelativeBlockView(Context context) {
        super(context);
        initView();
    }

    public RelativeBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        isDaySkin = !SkinManager.getInstance().getCurrentSkin().equals("night");
        adpter = new GridAdpter(getContext());
        adpter.setItems(cloneDataList);
        setAdapter(adpter);
    }

    /**
     * The reply is recognised by the id stored here; a newer call replaces the id, so an older
     * reply is no longer matched.
     */
    public synchronized void requestRelationBlock(Stock stock) {
        mStock = stock;
        requestBlockId = QuoteRequests.requestCodeData((short) 0, (short) 5, -1, (byte) 0,
                blockRequestFileds, mStock.getCodeInfo(), mHandler);
    }

    /**
     * Same request with a different second argument; its own id keeps its reply apart from the
     * block request.
     */
    public void requestHangYeBlockData(Stock stock) {
        requestHangYeId = QuoteRequests.requestCodeData((short) 0, (short) 200, -1, (byte) 0,
                blockRequestFileds, stock.getCodeInfo(), mHandler);
    }

    /**
     * Subscribes to snapshots for every item's codeInfo; replies arrive in the handler with
     * function id 1039.
     */
    private void requestNewPrice() {
        List<CodeInfo> codeInfos = new ArrayList<>();
        for (BlockItem item : blockDataList) {
            codeInfos.add(item.codeInfo);
        }
        QuoteRequests.subscribeQuotes(codeInfos, riseFileds, null, mHandler);
    }

    private HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent netEvent = (INetworkEvent) msg.obj;
            // Replies with function id 5012 carry the code-data lists for the two requests above.
            if (netEvent.getFunctionId() == 5012) {
                QuoteRequestMessage requestMessage = new QuoteRequestMessage(netEvent.getMessageBody());
                // An empty reply still refreshes the grid, so the "more" cell appears on its own.
                if (requestMessage == null || requestMessage.getDataSize() < 1) {
                    updateView();
                    return;
                }

                if (netEvent.getEventId() == requestHangYeId) {
                    for (int i = 0; i < requestMessage.getDataSize(); i++) {
                        requestMessage.setIndex(i);
                        // Only entries with code type 42244 are reported, and only the first; with
                        // no callback set nothing is reported and the loop runs on.
                        if (requestMessage.getCode().getCodeType() == 42244) {
                            MarketDetailStockInfo marketDetailStockInfo = MarketDetailStockInfoParser.parseStockInfo(requestMessage);
                            MarketRow row = formatter.buildRow(marketDetailStockInfo, showFields);
                            if (hangYeBlock != null) {
                                hangYeBlock.updateHangYe(row.getCell(showFields.get(1)).getText(), row.getCell(showFields.get(0)).getText());
                                return;
                            }
                        }
                    }
                } else if (netEvent.getEventId() == requestBlockId) {
                    // Rebuilt from scratch so items from an earlier stock do not remain.
                    blockDataList.clear();
                    for (int i = 0; i < requestMessage.getDataSize(); i++) {
                        requestMessage.setIndex(i);
                        MarketDetailStockInfo marketDetailStockInfo = MarketDetailStockInfoParser.parseStockInfo(requestMessage);
                        // Entries that fail to parse are skipped rather than shown as empty cells.
                        if (marketDetailStockInfo != null) {
                            MarketRow row = formatter.buildRow(marketDetailStockInfo, showFields);
                            BlockItem item = new BlockItem();
                            CodeInfo codeInfo = (CodeInfo) requestMessage.getValue((byte) 108);
                            item.fillData(row, requestMessage.getCode(), codeInfo);
                            blockDataList.add(item);
                        }
                    }
                    // With items, the grid is refreshed only when a snapshot reply arrives;
                    // without them it is refreshed now with just the "more" cell.
                    if (blockDataList.isEmpty()) {
                        updateView();
                    } else {
                        requestNewPrice();
                    }
                }

            } else if (netEvent.getFunctionId() == 1039) {
                // Items whose code is not in this packet keep their earlier price and change.
                QuoteSnapshotPacket quoteSnapshotPacket =
                        new QuoteSnapshotPacket(netEvent.getMessageBody());

                for (BlockItem item : blockDataList) {
                    if (quoteSnapshotPacket.selectCode(item.codeInfo)) {
                        float newPrice = quoteSnapshotPacket.getNewPrice();
                        float preClosePrice = quoteSnapshotPacket.getPreClosePrice();

                        // Price uses the decimal format of the item's security type; change is
                        // computed from new price against previous close.
                        item.newPrice = SecurityTypeConfig.getDecimalFormat(item.codeInfo).format(newPrice);
                        item.riseRange = CommonUtils.formatChangePercent(newPrice, preClosePrice);
                    }
                }
                // Each snapshot reply rebuilds cloneDataList and refreshes the grid.
                updateView();
            }
        }

        // Errors are ignored; the grid keeps what it last showed.
        @Override
        public void errorResult() {

        }
    };

    /**
     * The list is rebuilt on the caller's thread; only the notify call is posted to the view's
     * thread.
     */
    private void updateView() {
        cloneDataList.clear();
        if (!blockDataList.isEmpty()) {
            cloneDataList.addAll(blockDataList);
        }
        // This empty BlockItem is the placeholder GridAdpter draws as the "more" cell.
        cloneDataList.add(new BlockItem());

        post(new Runnable() {
            @Override
            public void run() {
                adpter.notifyDataSetChanged();
            }
        });

    }

    private OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            BlockItem item = (BlockItem) v.getTag();
            // Opens the entry by its own code with the block name shown, not by the field 108 code
            // used for prices.
            Stock stock = new Stock(item.stockCodeInfo);
            stock.setStockName(item.blockName);
            Intent intent = new Intent();
            intent.putExtra("stock_key", stock);
            PageNavigator.forward(getContext(), "1-10-1", intent);
        }
    };

    /**
     * Clears both lists, the "more" placeholder included, so the grid stays empty until the next
     * updateView.
     */
    public void resetView() {
        blockDataList.clear();
        cloneDataList.clear();
        adpter.notifyDataSetChanged();
    }

    public void setHangYeBlock(HangYeBlock hangYeBlock) {
        this.hangYeBlock = hangYeBlock;
    }
}
