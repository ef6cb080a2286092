/*
 * Stacks three views top to bottom: a title row, a centred empty or error message, and a
 * pull-to-refresh list that fills the rest. The adapter, the menu listener and the function id can
 * be set in any order, because each setter also passes its value to whichever other part already
 * exists. Pull-to-refresh stays disabled until initPagination turns on pull from the end.
 */
package com.wellebex.winner.trade.biz.query.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellebex.winner.trade.utils.TradeColors;

/**
 * A query list with a title row: the titles come from the adapter's ColumnTitles (two per
 * column, "a/\nb"), the rows from the adapter, in a pull-to-refresh list that can page down.
 */
public class TitleListView extends LinearLayout {

    private LinearLayout mTitleLayout;
    private PullToRefreshListView mListView;
    private TextView mEmptyView;
    private TitleListViewAdapter mAdapter;
    /**
     * Kept so that an adapter set later still gets the listener.
     */
    private OnItemMenuClickListener mItemMenuClickListener;
    /**
     * Stays 0 until setFunctionId is called; setAdapter passes it on either way.
     */
    private int mFunctionId;

    public TitleListView(Context context) {
        super(context);
        init(context);
    }

    public TitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setOrientation(HORIZONTAL);
        addView(mTitleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mListView = new PullToRefreshListView(context);
        // The list cannot be pulled until initPagination is called.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the title row from the adapter's titles. */
    public void initTitle(TitleListViewAdapter adapter) {
        // The row is cleared first, so a null adapter or null titles leaves it empty.
        mTitleLayout.removeAllViews();
        ColumnTitles titles = adapter == null ? null : adapter.getTitle();
        if (titles == null) {
            return;
        }
        int count = titles.getCount();
        // Titles are consumed in pairs, one cell per pair. For example, with five titles A to E
        // the cells are "A/\nB", "C/\nD" and "E". A null or empty second title leaves the first
        // one on its own.
        for (int i = 0; i < count; i += 2) {
            String text = titles.getTitle(i);
            if (i + 1 < count && titles.getTitle(i + 1) != null && titles.getTitle(i + 1).length() > 0) {
                text = text + "/\n" + titles.getTitle(i + 1);
            }
            TextView cell = new TextView(getContext());
            cell.setText(text);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(TradeColors.DEFAULT_TEXT_COLOR);
            // Width 0 with weight 1 gives every title cell an equal share of the row.
            mTitleLayout.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setAdapter(TitleListViewAdapter adapter) {
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setFunctionId(mFunctionId);
            if (mItemMenuClickListener != null) {
                adapter.setOnItemMenuClickListener(mItemMenuClickListener);
            }
        }
        mListView.setAdapter(adapter);
        // The empty text is shown only when the adapter has no rows at the moment it is set. A
        // null adapter hides it, and later data changes do not update it here.
        mEmptyView.setVisibility(adapter != null && adapter.getCount() == 0 ? VISIBLE : GONE);
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        mItemMenuClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemMenuClickListener(listener);
        }
    }

    public void setFunctionId(int functionId) {
        mFunctionId = functionId;
        if (mAdapter != null) {
            mAdapter.setFunctionId(functionId);
        }
    }

    public ListView getListView() {
        // Returns the plain ListView inside the pull-to-refresh wrapper.
        return mListView.getRefreshableView();
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return mListView;
    }

    /** Pages down when the list is pulled up. */
    public void initPagination(PullToRefreshBase.OnRefreshListener2<ListView> listener) {
        // Only pulling up from the end of the list triggers the listener.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(listener);
    }

    public void closePagination() {
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public void setNoDataIvBackGround() {
        // Shows "no data yet" in place of rows; only setAdapter with a non-empty adapter hides it
        // again.
        mEmptyView.setText("暂无数据");
        mEmptyView.setVisibility(VISIBLE);
    }

    public void setErrorIvBackGround() {
        // Shows "query failed" in the same place as the no-data text.
        mEmptyView.setText("查询失败");
        mEmptyView.setVisibility(VISIBLE);
    }
}
