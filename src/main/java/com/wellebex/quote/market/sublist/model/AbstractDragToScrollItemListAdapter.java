/*
 * Base list adapter for rows with a fixed first column and horizontally scrolled remaining
 * columns. Column width is the screen width minus the first column and left and right padding,
 * split over the visible scroll columns. The maximum scroll length is cached from that width and
 * the column count. Rows live in a typed array that setDTOs replaces and that setList and
 * updateData write into in place. getView binds the row at each position and the shared offsetX to
 * the IListItem held in the view's ItemViewTag, which subclasses must attach in createView.
 */
package com.wellebex.quote.market.sublist.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 将DragToScroll变成可以复用的控件 <br/>
 * 适用范围：行情个股详情页面列表中向右滑动时只有后面的列可以滚动，第一列不动的情况
 */
public abstract class AbstractDragToScrollItemListAdapter<J, T extends DTO> extends BaseAdapter {


    private final Context mContext;
    /**
     * 可以滑动的每一列的宽度
     */
    private int canScrollItemWidth;

    /**
     * 左边不动的那一列的宽度
     */
    private int firstItemWidth;
    /**
     * item中可见的可滚动列的列数
     */
    private final int visibleScrollColumnCount;
    /**
     * Rebuilt whenever the widths are recomputed, so callers should fetch them again through the
     * getters after setPadding.
     */
    private LinearLayout.LayoutParams fixedItemLayoutParams;
    private LinearLayout.LayoutParams scrollItemLayoutParams;
    private T[] mDTOs;
    /**
     * Cached maximum horizontal scroll; -1 means not yet computed, and setColumnCount and
     * setPadding reset it.
     */
    private int MaxLength = -1;
    /**
     * Current horizontal scroll, passed to each item as it is bound in getView.
     */
    private int offsetX = 0;
    private int columnCount;// 总列数
    /**
     * top and bottom are only stored for the getters; left and right are subtracted from the
     * screen width.
     */
    private int top = 0;
    private int bottom = 0;
    private int left = 0;
    private int right = 0;
    private int selectorDrawableResid;
    /**
     * Night-skin flag that getView compares with each view's tag; only skinChanged refreshes it.
     */
    private boolean isBlack = SkinManager.getInstance().isCurrentSkin("night");
    private final List<String> titles = new ArrayList<>();
    /**
     * Maps column title to field key; filled by copying entries in setTitleFieldMap.
     */
    private final HashMap<String, J> titleFieldMap = new HashMap<>();

    public AbstractDragToScrollItemListAdapter(Context context, int firstItemWidth, int visibleScrollColumnCount) {
        this.mContext = context;
        this.firstItemWidth = firstItemWidth;
        this.visibleScrollColumnCount = visibleScrollColumnCount;
        initScrollItemWidth();
    }

    private void initScrollItemWidth() {
        // Integer division truncates, and visibleScrollColumnCount must be positive or this throws
        // ArithmeticException. Example: screen 1080, first column 300, no padding and 3 visible
        // give 260 before the extra 1dp.
        canScrollItemWidth = (CommonUtils.getScreenWidth() - firstItemWidth - left - right) / visibleScrollColumnCount;
        canScrollItemWidth += CommonUtils.dpToPx(1.0F);
        // The layout params carry the width, so they are rebuilt after every change to it.
        initLayoutParams();
        initSelectorPressColor();
    }

    // 初始化列item按下选择器的颜色
    private void initSelectorPressColor() {
        selectorDrawableResid = SkinManager.getColorId("marketListViewDrawableSelectorPress");
    }

    public Context getContext() {
        return mContext;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        // The column count enters the scroll length, so the cache is invalidated.
        MaxLength = -1;
    }

    private void initLayoutParams() {
        fixedItemLayoutParams = new LinearLayout.LayoutParams(firstItemWidth, LinearLayout.LayoutParams.FILL_PARENT);
        scrollItemLayoutParams = new LinearLayout.LayoutParams(canScrollItemWidth, LinearLayout.LayoutParams.FILL_PARENT);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetX() {
        return offsetX;
    }

    /**
     * Computed once and then cached until the column count or padding changes. Example: width 260, 6 columns, 3 visible gives
     * 260*(6-3-1) = 520.
     */
    public int getMaxLength() {
        // A computed 0 is cached as well. With columnCount 0 the value stays -1 and is then
        // clamped to 0.
        if (MaxLength == -1) {
            if (columnCount > 0) {
                MaxLength = canScrollItemWidth * (columnCount - visibleScrollColumnCount - 1);
            }
            if (MaxLength < 0) {
                MaxLength = 0;
            }
        }
        return MaxLength;
    }

    public void setPadding(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        // Left and right padding alter the column width, so the cached length, widths and layout
        // params are all recomputed.
        MaxLength = -1;
        initScrollItemWidth();
    }

    public LinearLayout.LayoutParams getFixedItemLayoutParams() {
        return fixedItemLayoutParams;
    }

    public LinearLayout.LayoutParams getScrollItemLayoutParams() {
        return scrollItemLayoutParams;
    }

    public int getFirstItemWidth() {
        return firstItemWidth;
    }

    public int getCanScrollItemWidth() {
        return canScrollItemWidth;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public boolean isBlack() {
        return isBlack;
    }

    // ===============================implements methods start=================================

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end, or no data, give null instead of an exception.
        return mDTOs != null && position < mDTOs.length ? mDTOs[position] : null;
    }

    @Override
    public int getCount() {
        return mDTOs == null ? 0 : mDTOs.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only missing views are created; recycled ones keep their tag and item.
        if (convertView == null) {
            IListItem<J, T> item = createView();
            // Without an item or view, an empty placeholder view is returned.
            if (item == null || item.getView() == null) {
                return new View(getContext());
            }
            convertView = item.getView();
        }
        // Views without an ItemViewTag are returned unbound. Skin refresh is lazy: skinChanged
        // only flips isBlack, and each view restyles the next time it is bound.
        if (convertView.getTag() instanceof AbstractDragToScrollItemListAdapter.ItemViewTag) {
            ItemViewTag tag = (ItemViewTag) convertView.getTag();
            tag.item.setData(mDTOs[position], getOffsetX());
            if (tag.black != isBlack) {
                tag.black = isBlack;
                tag.item.skinChanged();
            }
        }

        // The pressed selector is applied on every bind; the placeholder view returned above gets
        // none.
        convertView.setBackgroundResource(selectorDrawableResid);
        return convertView;
    }

    // ===============================implements methods end===========================================

    /**
     * 创建需要使用的view,返回的view必须持有IListItem的引用
     *
     * @return view的子类不在T中，而在IListItem中
     */
    @Nullable
    protected abstract IListItem<J, T> createView();

    public DTO[] getData() {
        return mDTOs;
    }

    public void skinChanged() {
        isBlack = SkinManager.getInstance().isCurrentSkin("night");
    }

    public T[] getDTOs() {
        return mDTOs;
    }

    public void setDTOs(T[] DTOs) {
        this.mDTOs = DTOs;
    }

    public synchronized void setList(List<T> rows, int startPos) {
        if (mDTOs == null || rows == null || rows.isEmpty()) {
            return;
        }
        // startPos must be non-negative; rows past the end are dropped. Example: 20 slots,
        // startPos 15 and 10 rows copy 5 rows into slots 15 to 19.
        int len = Math.min(rows.size(), mDTOs.length - startPos);
        for (int i = 0; i < len; i++) {
            mDTOs[startPos + i] = (rows.get(i));
        }
    }

    public synchronized void updateData(List<T> rows, int startIn, int endIn) {
        if (mDTOs == null || rows == null || rows.isEmpty()) {
            return;
        }
        // The range is clamped to the array; example: -3 to 100 on 20 slots becomes 0 to 19.
        startIn = Math.max(startIn, 0);
        endIn = Math.min(endIn, mDTOs.length - 1);
        if (startIn > endIn) {
            return;
        }
        // Each slot that holds a row is matched against the incoming rows by CodeInfo; empty slots
        // are never filled here.
        for (int offset = startIn; offset <= endIn; offset++) {
            T data = mDTOs[offset];
            if (data != null) {
                forloop:
                for (int i = 0; i < rows.size(); i++) {
                    CodeInfo code = rows.get(i).getCodeInfo();
                    if (code.equals(data.getCodeInfo())) {// 找到原有的数据并替换
                        mDTOs[offset] = (rows.get(i));
                        // Removing the match from the caller's list means each incoming row
                        // replaces at most one slot, and the caller sees a shorter list
                        // afterwards.
                        rows.remove(i);
                        break forloop;
                    }
                }
            }
            // Stops once every incoming row has been placed.
            if (rows.isEmpty()) {
                break;
            }
        }
    }

    public List<String> getTitles() {
        return titles;
    }

    public HashMap<String, J> getTitleFieldMap() {
        return titleFieldMap;
    }

    public void setTitleFieldMap(HashMap<String, J> titleFieldMap) {
        // Clearing and refilling keeps the same final map that the getter returns.
        this.titleFieldMap.clear();
        this.titleFieldMap.putAll(titleFieldMap);
    }

    public void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
    }

    /**
     * Tag each item view carries: the item that getView binds, and the skin flag last applied to
     * it.
     */
    protected class ItemViewTag {
        IListItem<J, T> item;
        boolean black;
    }

}
