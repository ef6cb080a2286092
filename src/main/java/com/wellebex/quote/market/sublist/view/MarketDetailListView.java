/*
 * Displays a market quote list as a vertical layout: a fixed first title, a row of scrollable
 * column titles with sort arrows, and a DragShowMoreItemListView backed by a MarketDetailAdapter.
 * The view does no data work itself. init builds a fresh adapter and gets a presenter from
 * MarketListPresenterFactory, and the presenter then calls back initList, showHeader, showItems,
 * updateItems and showError. User input flows the other way: scroll stops, row clicks and title
 * clicks are forwarded to the presenter. Sort state lives in sortIndex and sortOrder, which the
 * title click handlers and showHeader share. init must run before onResume, onPause or refresh,
 * because mPresenter is only assigned there.
 */
package com.wellebex.quote.market.sublist.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketDetailAdapter;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.presenter.IMarketListPresenter;
import com.wellebex.quote.market.sublist.presenter.MarketListPresenterFactory;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarketDetailListView extends LinearLayout implements MarketList {

    //排序方式:升序0, 降序1, 原始2
    private static final int UP_ORDER = 0;
    private static final int DOWN_ORDER = 1;
    private static final int NO_ORDER = 2;

    /**
     * Child 0 is the fixed title TextView; child 1 is a layout whose children each hold a title
     * TextView at their own child 0, and init and skinChanged reach them by these positions.
     */
    private LinearLayout titleLayout;
    /**
     * showHeader refills this row with one inflated title cell per scrollable column.
     */
    private LinearLayout dragTitleLayout;
    private DragShowMoreItemListView listView;
    /**
     * Created in initView so the fixed title width and the skin colours can be read before any
     * presenter exists, then recreated on every init.
     */
    private MarketDetailAdapter mDetailAdapter;
    /**
     * Null until init runs; each later init destroys the previous presenter before a new one is
     * created.
     */
    private IMarketListPresenter mPresenter;
    // 排序下标
    private int sortIndex = -1;
    // 排序方式
    private int sortOrder = 0;
    //各列的标题排序组件
    private List<SortIndicator> sortIndicators;
    //标题右间距dp
    public static int datePaddingRight = 5;

    public MarketDetailListView(Context context) {
        super(context);
        initView();
    }

    public MarketDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarketDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void createAdapter() {
        // The adapter's first-item width of 100dp is also applied to the fixed title in initView,
        // so the header lines up with the first cell of each row.
        mDetailAdapter = new MarketDetailAdapter(getContext(), CommonUtils.dpToPx(100), 3);
        mDetailAdapter.setPadding(0, 0, CommonUtils.dpToPx(15), 0);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // The adapter must exist before the steps below, because the fixed title width and
        // skinChanged both read from it.
        createAdapter();
        LayoutInflater.from(getContext()).inflate(R.layout.market_detail_view_layout, this);
        titleLayout = (LinearLayout) findViewById(R.id.market_detail_title);
        TextView mFirstTitle = (TextView) findViewById(R.id.market_detail_fixed_title);
        // Gives the fixed title the adapter's first column width and left padding, so it sits
        // above the first cell of every row.
        ViewGroup.LayoutParams layoutParams = mFirstTitle.getLayoutParams();
        layoutParams.width = mDetailAdapter.getFirstItemWidth();
        mFirstTitle.setPadding(mDetailAdapter.getLeft(), 0, 0, 0);
        mFirstTitle.setLayoutParams(layoutParams);
        dragTitleLayout = (LinearLayout) findViewById(R.id.market_detial_drag_title);
        listView = (DragShowMoreItemListView) findViewById(R.id.market_details);
        // A cache colour hint of 0 (transparent) stops the list from drawing an opaque background
        // while it scrolls.
        listView.setCacheColorHint(0);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        listView.setOnScrollStopListener(new DragShowMoreItemListView.onScrollStopListener() {
            @Override
            public void scrollStop(int start, int end) {
                // Hands the presenter the start and end positions reported when scrolling stops.
                mPresenter.onScrollTo(start, end);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The presenter receives the clicked row, its position and the adapter's full data
                // list together.
                mPresenter.onItemClick(
                        (MarketRow) mDetailAdapter.getItem(position)
                        , position
                        , mDetailAdapter.getData());
            }
        });
        // Applies the current skin at construction, which needs titleLayout and mDetailAdapter to
        // be set already.
        skinChanged();
    }

    @Override
    public void init(Bundle bundle) {
        // Runs first so the old presenter is destroyed and the sort state and list are cleared
        // before a new adapter and presenter replace them.
        resetState();
        createAdapter();
        listView.setAdapter(mDetailAdapter);
        // The presenter is built from this view and the bundle, and it drives the view through the
        // MarketList callbacks.
        mPresenter = MarketListPresenterFactory.createPresenter(this, bundle);
        ((TextView) titleLayout.getChildAt(0)).setText(mPresenter.getFixedTitleName());
        // start comes last, after the adapter is attached and the fixed title is set, because the
        // presenter calls back into the view.
        mPresenter.start();

    }

    private void resetState() {
        // Precondition: createAdapter must follow, as it does in init, before anything touches
        // mDetailAdapter again.
        mDetailAdapter = null;
        // -1 means no column is sorted; sortOrder 0 is UP_ORDER.
        sortIndex = -1;
        sortOrder = 0;
        listView.setEmptyView(null);
        listView.reset();
        // Null on the first init, so only a presenter left from an earlier init is destroyed.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void updateItems(List<MarketRow> listData, int start, int end) {
        // Updates only rows start to end of the adapter data, while showItems replaces the whole
        // list.
        mDetailAdapter.updateData(listData, start, end);
        mDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        mPresenter.onResume();
    }

    @Override
    public void refresh() {
        mPresenter.onRefresh();
    }

    @Override
    public void refreshComplete() {

    }


    @Override
    public void onPause() {
        mPresenter.onPause();
    }

    @Override
    public void skinChanged() {
        listView.setSelector(new ColorDrawable(SkinManager.getColorValue("marketListViewSelectorPress")));
        listView.setDivider(SkinManager.getDrawableValue("marketListViewDividerBg"));
        listView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        ((TextView) titleLayout.getChildAt(0)).setTextColor(SkinManager.getColorValue("marketListViewTitleColor"));
        // Each child here is a LinearLayout whose first child is the column's title TextView, and
        // this chain of casts depends on that layout structure.
        LinearLayout childAt = (LinearLayout) titleLayout.getChildAt(1);
        for (int i = 0; i < childAt.getChildCount(); i++) {
            ((TextView) ((LinearLayout) childAt.getChildAt(i)).getChildAt(0)).setTextColor(SkinManager.getColorValue("marketListViewTitleColor"));
        }
        setBackgroundColor(SkinManager.getColorValue("marketListViewBg"));
        // The adapter's colours are refreshed first, then the list is redrawn so the rows pick up
        // the new skin.
        mDetailAdapter.skinChanged();
        mDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void moveToTopImmediately() {
        if (listView != null) {
            // A zero-distance smooth scroll stops any fling in progress, so the fling cannot carry
            // the list away after the jump to the first row below the header views.
            listView.smoothScrollBy(0, 0);
            listView.setSelectionAfterHeaderView();
        }
    }

    @Override
    public void initList(Integer fixedSize, List<String> colTitles, HashMap<String, Pair<Byte, Integer>> pairHashMap) {
        // Sets up the columns first, then the fixed count, then redraws once for both changes.
        mDetailAdapter.initAdapter(colTitles, pairHashMap);
        mDetailAdapter.initCount(fixedSize);
        mDetailAdapter.notifyDataSetChanged();
    }


    /**
     * Builds one scrollable title cell. Its tag is pair.second, or -1 when the column has no pair.
     * The tag must be set before setTitleOnClickAction, which reads it to decide whether the
     * column can be sorted and later passes it to the presenter as the sort key.
     */
    @NonNull
    private LinearLayout initTitleView(final int index, String titleStr, Pair<Byte, Integer> pair) {
        LinearLayout titleLayout = (LinearLayout) inflate(getContext(), R.layout.market_detail_title_layout, null);

        titleLayout.setLayoutParams(mDetailAdapter.getScrollItemLayoutParams());
        titleLayout.setPadding(0, 0, CommonUtils.dpToPx(datePaddingRight), 0);
        titleLayout.setTag(pair != null ? pair.second : -1);

        //设置排序监听
        setTitleOnClickAction(titleLayout, index);

        TextView mTitleTextView = (TextView) titleLayout.findViewById(R.id.market_detail_title);
        mTitleTextView.setText(titleStr);
        mTitleTextView.setTextColor(SkinManager.getColorValue("marketListViewTitleColor"));
        return titleLayout;
    }

    /** 设置排序标题点击事件 */
    private void setTitleOnClickAction(LinearLayout titleLayout, final int curIndex) {
        // A tag of -1 marks a column that cannot be sorted, so it gets no click listener.
        if (((Integer) titleLayout.getTag()).intValue() != -1) {
            titleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with no sort (sortIndex -1), tapping column 2 sets sortIndex 2 and
                    // order 1, a down arrow. Tapping it again gives order 0, an up arrow. Tapping
                    // column 4 then resets column 2's arrow to the default and starts column 4 at
                    // order 1.
                    if (MarketDetailListView.this.sortIndex != curIndex) {
                        if (MarketDetailListView.this.sortIndex != -1) {
                            showSortImg(NO_ORDER, sortIndicators.get(MarketDetailListView.this.sortIndex)); //还原除该列外的原来排序箭头
                        }
                        MarketDetailListView.this.sortIndex = curIndex;
                        MarketDetailListView.this.sortOrder = 1;
                    } else {
                        // Only 0 and 1 toggle; an order of 2 set by showHeader stays 2 on a repeat
                        // tap.
                        if (MarketDetailListView.this.sortOrder == 0) {
                            MarketDetailListView.this.sortOrder = 1;
                        } else if (MarketDetailListView.this.sortOrder == 1) {
                            MarketDetailListView.this.sortOrder = 0;
                        }
                    }
                    showSortImg(sortOrder, sortIndicators.get(MarketDetailListView.this.sortIndex));
                    // The presenter gets the column's tag as the sort key, not the column's
                    // position in the title row.
                    mPresenter.onOrderChange(
                            ((Integer) v.getTag()).intValue()
                            , MarketDetailListView.this.sortOrder
                    );
                }
            });

        }
    }

    /**
     * Keeps a column's title text and arrow icon together so showSortImg can restyle both;
     * sortIndicators holds one per column, in title order.
     */
    private class SortIndicator {
        TextView titleView;
        ImageView sortIcon;

        SortIndicator(TextView titleView, ImageView sortIcon) {
            this.titleView = titleView;
            this.sortIcon = sortIcon;
        }
    }

    /** 切换排序图标
     * @param order 排序方式;0升序,1降序,2原始
     * @param indicator 对应列的标题组件
     */
    private void showSortImg(int order, SortIndicator indicator) {
        // Sorted columns are highlighted with the stock-name colour, and any order outside 0 to 2
        // hides the arrow instead of choosing an icon.
        if (order == UP_ORDER) {
            indicator.titleView.setTextColor(SkinManager.getColorValue("marketListViewStockNameColor"));
            indicator.sortIcon.setImageResource(SkinManager.getColorId("marketListUpOrderIcon"));
        } else if (order == DOWN_ORDER) {
            indicator.titleView.setTextColor(SkinManager.getColorValue("marketListViewStockNameColor"));
            indicator.sortIcon.setImageResource(SkinManager.getColorId("marketListDownOrderIcon"));
        } else if (order == NO_ORDER) {
            indicator.titleView.setTextColor(SkinManager.getColorValue("marketListViewTitleColor"));
            indicator.sortIcon.setImageResource(SkinManager.getColorId("marketListDefaultOrderIcon"));
        } else {
            indicator.titleView.setTextColor(SkinManager.getColorValue("marketListViewTitleColor"));
            indicator.sortIcon.setVisibility(GONE);
        }
    }

    @Override
    public void showHeader(List<String> colTitles, HashMap<String, Pair<Byte, Integer>> pairHashMap, Integer sortKey, Integer sortOrder) {
        // 刷新标题
        dragTitleLayout.removeAllViews();
        // Rebuilt in step with colTitles, so each title's position equals its index here and
        // sortIndex can index the list directly.
        sortIndicators = new ArrayList<>();
        for (int i = 0; i < colTitles.size(); i++) {
            String titleStr = colTitles.get(i);
            Pair<Byte, Integer> pair = pairHashMap.get(titleStr);
            LinearLayout titleLayout = initTitleView(i, titleStr, pair);
            TextView titleTextView = (TextView) titleLayout.findViewById(R.id.market_detail_title);
            ImageView sortIcon = (ImageView) titleLayout.findViewById(R.id.market_detail_sort_image);
            sortIcon.setImageResource(SkinManager.getColorId("marketListDefaultOrderIcon"));
            SortIndicator indicator = new SortIndicator(titleTextView, sortIcon);
            // A missing pair, or a second value of -1, hides the arrow; initTitleView has already
            // left such cells without a click listener.
            if (pair == null || pair.second == -1) {
                sortIcon.setVisibility(GONE);
            }
            // Restores the presenter's current sort. For sortKey 3 with order 0, column 3 shows
            // the up arrow and the highlight, and later taps continue from that state.
            if (i == sortKey) {
                this.sortIndex = sortKey;
                this.sortOrder = sortOrder;
                showSortImg(sortOrder, indicator);
            }
            sortIndicators.add(indicator);
            dragTitleLayout.addView(titleLayout);
        }
        listView.setTitle(dragTitleLayout);
    }

    @Override
    public void showItems(List<MarketRow> listData, int fixedArrayCount, int allArrayCount, Boolean isSort) {
        // Replaces the whole data set; updateItems is the partial counterpart.
        mDetailAdapter.setList(listData, fixedArrayCount, allArrayCount, isSort);
        mDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Despite its name, this shows the plain title divider and hides the title shadow view.
     */
    public void goneTitleShadow() {
        //隐藏标题阴影
        View mTitleDividerView = findViewById(R.id.title_divider_view);
        mTitleDividerView.setVisibility(VISIBLE);
        View mTitleShadowView = findViewById(R.id.title_shadow_view);
        mTitleShadowView.setVisibility(GONE);
    }

}
