/*
 * Collapsible titled list of market rows, driven by a MarketTabModel presenter. setPresenter must
 * run first: it sets the title and fills placeholder rows. Rows and clicks later read
 * presenter.getRequiredFields indices 0 to 3 as name, code, price and change rate. Tapping the
 * title toggles the list and fetches only if the list ends up visible; onResume and timerTask also
 * fetch only while it is visible. Fresh rows come back through updateView, which posts to the UI
 * thread before touching the adapter.
 */
package com.wellebex.quote.market.tabpages.tabwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.model.MarketCell;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.tabpages.tabwidget.model.MarketTabModel;
import com.wellebex.winner.business.base.HsBaseListAdapter;
import com.wellebex.winner.business.hswidget.CommonLabelTitleView1;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MarketOverviewList extends LinearLayout {
    private TextView titleNameTv;
    private ListView listView;
    private ListAdapter adapter;
    private Drawable selectorDrawable;
    private MarketTabModel presenter;
    /**
     * Each row view carries its MarketRow as the tag set in getView. A click passes that row and
     * the adapter's whole current item list to the presenter.
     */
    private OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MarketRow row = (MarketRow) v.getTag();
            presenter.openStockDetail(row, (List) adapter.getItems());
        }
    };

    /**
     * Shows the skin's press color on touch down and clears the background on up or cancel.
     * Returning false leaves the event unconsumed, so the row's click listener still fires.
     */
    private OnTouchListener onItemTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackground(selectorDrawable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundResource(0);
                    break;
            }
            return false;
        }
    };

    public MarketOverviewList(Context context) {
        super(context);
        initView(false);
    }

    /**
     * With expand true the list starts shown; the one-argument constructor starts collapsed.
     */
    public MarketOverviewList(Context context, boolean expand) {
        super(context);
        initView(expand);
    }

    public void setPresenter(MarketTabModel presenter) {
        this.presenter = presenter;
        titleNameTv.setText(presenter.getPageId());
        initData();
    }

    /**
     * The title text toggles the list, and the more icon calls presenter.openMore, so the
     * presenter must be set before either is tapped.
     */
    private void initView(boolean isExpand) {
        inflate(getContext(), R.layout.market_overview_list_layout, this);
        CommonLabelTitleView1 title_layout = (CommonLabelTitleView1) findViewById(R.id.title_layout);
        titleNameTv = title_layout.getTitleTv();
        ImageView go_more_view = title_layout.getLoadMoreIv();

        titleNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeGroupIconStatus(isMarketViewVisibility());
                request();
            }
        });

        go_more_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openMore();
            }
        });

        this.listView = (ListView) findViewById(R.id.listview);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);

        selectorDrawable = new ColorDrawable(SkinManager.getColorValue("marketListViewSelectorPress"));
        listView.setDivider(SkinManager.getDrawableValue("marketListViewDividerBg"));
        listView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        adapter = new ListAdapter(getContext());
        listView.setAdapter(adapter);
        // changeGroupIconStatus takes a collapse flag, hence the negation: expand true passes
        // false, which makes the list visible.
        changeGroupIconStatus(!isExpand);
    }

    /**
     * Builds ten placeholder entries that all reference one row object, whose four fields share a
     * single dash cell, so the list has rows before real data arrives. Needs at least four
     * required fields.
     */
    private void initData() {
        List<MarketRow> items = new ArrayList<>();
        MarketRow marketRow = new MarketRow(new CodeInfo("", (short) 0));
        final MarketCell marketCell = new MarketCell("--", "marketListViewStockNameColor");
        //默认10条数据
        for (int i = 0; i < 10; i++) {
            marketRow.putCell(presenter.getRequiredFields().get(0), marketCell);
            marketRow.putCell(presenter.getRequiredFields().get(1), marketCell);
            marketRow.putCell(presenter.getRequiredFields().get(2), marketCell);
            marketRow.putCell(presenter.getRequiredFields().get(3), marketCell);
            items.add(marketRow);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The parameter means collapsed: true hides the list and shows the closed icon, and false
     * shows the list with the expanded icon. The title click passes the current visibility, so a
     * visible list collapses and a hidden one expands.
     */
    private synchronized void changeGroupIconStatus(boolean open) {
        int id = open ? SkinManager.getColorId("marketListClosedIcon") : SkinManager.getColorId("marketListExpandedIcon");
        titleNameTv.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        listView.setVisibility(open ? GONE : VISIBLE);
    }

    /**
     * Posts to this view's queue, so the adapter items are replaced and refreshed on the UI thread
     * whatever thread delivered the rows.
     */
    public void updateView(final List<MarketRow> rows) {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(rows);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Skips the request while collapsed, so a hidden list sends nothing on resume, on timer ticks
     * or after collapsing.
     */
    private void request() {
        if (isMarketViewVisibility()) {
            presenter.requestData();
        }
    }

    public void onResume() {
        request();
    }

    public void timerTask() {
        request();
    }

    /**
     * Cleanup of pending callbacks is left to the presenter; this view keeps no handler of its
     * own.
     */
    public void onStop() {
        presenter.clearCallbacks();
    }

    private boolean isMarketViewVisibility() {
        return listView.getVisibility() == VISIBLE;
    }

    /**
     * Picks the icon from visibility, matching changeGroupIconStatus. It also builds a new
     * selector drawable, which the touch listener uses from the next press. notifyDataSetChanged
     * makes every visible row rebind its cells.
     */
    public void skinChanged() {
        if (isMarketViewVisibility()) {
            int id = SkinManager.getColorId("marketListExpandedIcon");
            titleNameTv.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        } else {
            int id = SkinManager.getColorId("marketListClosedIcon");
            titleNameTv.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        }
        selectorDrawable = new ColorDrawable(SkinManager.getColorValue("marketListViewSelectorPress"));
        listView.setDivider(SkinManager.getDrawableValue("marketListViewDividerBg"));
        listView.setDividerHeight(CommonUtils.dpToPx(0.5f));
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds a row's four cells to the item's four text views in the presenter's field order. It
     * then tags the view with its row and attaches the shared click and touch listeners. Recycled
     * views are reused, so every field is rebound on each call.
     */
    private class ListAdapter extends HsBaseListAdapter {

        public ListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.market_overview_list_item, parent, false);
            }

            MarketRow marketRow = (MarketRow) getItem(position);
            TextView name = (TextView) view.findViewById(R.id.market_stock_name);
            TextView code = (TextView) view.findViewById(R.id.market_stock_code);
            TextView price = (TextView) view.findViewById(R.id.stock_price);
            TextView changeRate = (TextView) view.findViewById(R.id.price_change_rate);

            setText(name, marketRow.getCell(presenter.getRequiredFields().get(0)));
            setText(code, marketRow.getCell(presenter.getRequiredFields().get(1)));
            setText(price, marketRow.getCell(presenter.getRequiredFields().get(2)));
            setText(changeRate, marketRow.getCell(presenter.getRequiredFields().get(3)));

            view.setTag(marketRow);
            view.setOnClickListener(onItemClickListener);
            view.setOnTouchListener(onItemTouchListener);
            return view;
        }

        private void setText(TextView view, MarketCell cell) {
            view.setText(cell.getText());
            view.setTextColor(cell.getColor());
        }
    }
}
