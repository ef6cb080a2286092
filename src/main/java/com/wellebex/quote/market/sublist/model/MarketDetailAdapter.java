/*
 * Adapter for stock rows whose field keys are Pair<Byte, Integer>, built on the drag-to-scroll
 * base. Setup is initAdapter for titles and fields, then initCount to allocate slots. Paged
 * results arrive through the four-argument setList, which may shrink the slot array to what the
 * server returned. createView builds MarketDetailItem views tagged for reuse.
 */
package com.wellebex.quote.market.sublist.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * 行情个股详情页面的股票的动态列表
 */
public class MarketDetailAdapter extends AbstractDragToScrollItemListAdapter<Pair<Byte, Integer>, MarketRow> {

    public MarketDetailAdapter(Context context, int firstItemWidth, int visibleScrollColumnCount) {
        super(context, firstItemWidth, visibleScrollColumnCount);
    }

    public void initAdapter(List<String> titles, HashMap<String, Pair<Byte, Integer>> fieldsMap) {
        // Rows are dropped, so setList does nothing until initCount allocates a new array.
        setDTOs(null);
        setTitles(titles);
        setTitleFieldMap(fieldsMap);
        setColumnCount(titles.size() + 1);
    }

    public void initCount(int count) {
        setDTOs(new MarketRow[count]);
    }

    public synchronized void setList(List<MarketRow> rows, int skip, int total, Boolean isClean) {
        if (getDTOs() == null) {
            return;
        }
        if (isClean) {
            resetData();
        }
        // A null result with total above 0 truncates the array to skip, keeping the rows already
        // loaded before it.
        if (rows == null && total > 0) {
            resetCount(skip);
        } else {
            // Example: 50 slots, skip 20, total 30 and 12 rows shrink the array to 32, then the
            // rows fill slots 20 to 31.
            if (rows != null && rows.size() < total && rows.size() > 0) {// 请求成功，服务器返回比排序请求更少的数组时
                resetCount(rows.size() + skip);
            }
            setList(rows, skip);
        }
    }

    private void resetData() {
        if (getDTOs() != null) {
            setDTOs(new MarketRow[getDTOs().length]);
        }
    }

    private void resetCount(int count) {
        MarketRow[] rownum_new = new MarketRow[count];
        MarketRow[] rownum_old = getDTOs();
        // Keeps the leading slots; growing leaves the new tail null.
        System.arraycopy(rownum_old, 0, rownum_new, 0, Math.min(rownum_old.length, rownum_new.length));
        setDTOs(rownum_new);
    }

    @Nullable
    @Override
    public MarketDetailItem createView() {
        MarketDetailItem itemView = new MarketDetailItem(getContext(), getTitleFieldMap(), getTitles(), this);
        ItemViewTag tag = new ItemViewTag();
        // Records the current skin so getView can tell when this view needs skinChanged.
        tag.black = isBlack();
        tag.item = itemView;
        itemView.setTag(tag);
        return itemView;
    }

}
