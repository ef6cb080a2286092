/*
 * Builds a vertical view with a header of up to four column titles, a RecyclerView list and an
 * empty-state view. setAdapter must be called before setOnItemMenuClickListener or
 * notifyDataSetChanged, because both use the adapter without a null check. Titles given through
 * initTitle are only drawn by showTitles, which notifyDataSetChanged calls before refreshing the
 * list. Each header cell holds one title, or two joined ones, using the same pairing rule the
 * adapter uses for the row cells.
 */
package com.wellebex.winner.trade.biz.query.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.widget.nestedscrollview.MaxHeightRecyclerView;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;

public class TradeTitleRecyclerView extends LinearLayout {

    private TextView listTitle1;
    private TextView listTitle2;
    private TextView listTitle3;
    private TextView listTitle4;
    private LinearLayout titleLayout;
    private View emptyView;
    private MaxHeightRecyclerView recyclerView;

    /**
     * Set by initTitle. While it is null, showTitles leaves the header unchanged.
     */
    private ColumnTitles titles;//存放列标题的对象

    private TradeRecyclerViewAdapter adapter;

    private OnItemMenuClickListener itemMenuClickListener;

    public TradeTitleRecyclerView(Context context) {
        super(context);
        init();
    }

    public TradeTitleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view and caches its children. Both constructors call it.
     */
    void init() {
        inflate(getContext(), R.layout.trade_title_recycler_view, this);
        setOrientation(VERTICAL);
        titleLayout = (LinearLayout) findViewById(R.id.trade_list_title_layout);
        listTitle1 = (TextView) findViewById(R.id.trade_list_title_1);
        listTitle2 = (TextView) findViewById(R.id.trade_list_title_2);
        listTitle3 = (TextView) findViewById(R.id.trade_list_title_3);
        listTitle4 = (TextView) findViewById(R.id.trade_list_title_4);


        emptyView = findViewById(R.id.empty);
        recyclerView = (MaxHeightRecyclerView) findViewById(R.id.trade_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public MaxHeightRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * A null listener is ignored, so an earlier one stays set.
     */
    public void setOnItemMenuClickListener(OnItemMenuClickListener itemMenuClickListener) {
        if (itemMenuClickListener != null) {
            this.itemMenuClickListener = itemMenuClickListener;
            this.adapter.setOnItemMenuClickListener(this.itemMenuClickListener);
        }
    }

    public void setAdapter(TradeRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
    }

    public void initTitle(ColumnTitles titles) {
        this.titles = titles;
    }

    /**
     * Updates the header first, then shows the empty view when there are no rows, then refreshes
     * the list.
     */
    public void notifyDataSetChanged() {
        showTitles();
        // 显示暂无记录
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public void showTitles() {
        if (null == titles) {
            return;
        }

        // Pairs titles two per column, so 5 titles give 3 columns. Unlike the adapter, there is no
        // fallback to 4 here, and any non-null style array sets the count, even an empty one.
        int columnCount = titles.getCount() / 2 + titles.getCount() % 2;
        int index = 0;
        boolean isSupportStyle = false;
        int[] columnStyles = titles.getIntValues();
        if (columnStyles != null) {
            columnCount = columnStyles.length;
            isSupportStyle = true;
        }
        // A column whose style is not 2 takes one title. Otherwise it takes two, joined by
        // createTitle. index moves past the titles used, so the next column starts where this one
        // ended.
        if (columnCount > 0) {
            listTitle1.setVisibility(View.VISIBLE);
            if (isSupportStyle && columnStyles[0] != 2) {
                listTitle1.setText(titles.getTitle(0));
                index++;
            } else {
                listTitle1.setText(createTitle(this.titles.getTitle(0), this.titles.getTitle(1)));
                index += 2;
            }
        } else {
            listTitle1.setVisibility(View.GONE);
        }

        if (columnCount > 1) {
            listTitle2.setVisibility(View.VISIBLE);
            if (isSupportStyle && columnStyles[1] != 2) {
                listTitle2.setText(titles.getTitle(index));
                index++;
            } else {
                listTitle2.setText(createTitle(this.titles.getTitle(index), this.titles.getTitle(index + 1)));
                index += 2;
            }
        } else {
            listTitle2.setVisibility(View.GONE);
        }

        if (columnCount > 2) {
            listTitle3.setVisibility(View.VISIBLE);
            if (isSupportStyle && columnStyles[2] != 2) {
                listTitle3.setText(titles.getTitle(index));
                index++;
            } else {
                listTitle3.setText(createTitle(this.titles.getTitle(index), this.titles.getTitle(index + 1)));
                index += 2;
            }
        } else {
            listTitle3.setVisibility(View.GONE);
        }

        if (columnCount > 3) {
            listTitle4.setVisibility(View.VISIBLE);
            if (isSupportStyle && columnStyles[3] != 2) {
                listTitle4.setText(titles.getTitle(index));
            } else {
                listTitle4.setText(createTitle(this.titles.getTitle(index), this.titles.getTitle(index + 1)));
            }
        } else {
            listTitle4.setVisibility(View.GONE);
        }
    }

    private String createTitle(String title1, String title2) {
        // "shortnameblank" counts as no title, so the other title is used alone. Two titles are
        // joined with "/", and a line break is added when their combined length is over 5: "Px"
        // and "Qty" give "Px/Qty", while "Price" and "Qty" give "Price/" and "Qty" on two lines.
        if (title1 == null || title1.equals("shortnameblank")) {
            return title2;
        }
        if (title2 != null && !title2.equals("shortnameblank")) {
            if (title1.length() + title2.length() > 5) {
                title1 = title1 + "/\n" + title2;
            } else {
                title1 = title1 + "/" + title2;
            }
        }
        return title1;
    }
}
