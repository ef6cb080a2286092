/*
 * Holding tab page that shows a money flipper, backed by TradeStockHoldMoneyAdapterForSx, above a
 * titled recycler list of holdings. onCreate creates the query business object, inflates the
 * layout and wires the adapters and scroll listener. initList later fills the list from the rows
 * and title read from a network event. Row menu taps go through the listener field to onListMenu,
 * which either opens the detail screen or selects the row and requests code info.
 */
package com.wellebex.winner.trade.biz.stock.page.sx;

import com.wellebex.winner.trade.views.EntrustNestedScrollView;
import android.content.Context;
import android.content.Intent;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.nestedscrollview.HsNestedScrollView;
import com.wellebex.winner.business.hswidget.PointFlipper;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.biz.query.recycler.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.recycler.TradeRecyclerViewAdapter;
import com.wellebex.winner.trade.biz.query.recycler.TradeTitleRecyclerView;
import com.wellebex.winner.trade.biz.query.sx.detail.hold.TradeHoldDetailActivity;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.stock.page.TradeStockHoldPage;

import java.util.List;

public class TradeStockHoldPageForSx extends TradeStockHoldPage {

    private EntrustNestedScrollView scrollView;
    private TradeTitleRecyclerView listView;
    private TradeRecyclerViewAdapter adapter;

    public TradeStockHoldPageForSx(Context context, TabViewPagerController tabViewPagerController) {
        super(context, tabViewPagerController);
    }

    public TradeStockHoldPageForSx(Context context) {
        super(context);
    }

    @Override
    protected void inflate() {
        inflate(getContext(), R.layout.sx_trade_hold_tabpage, this);
    }

    @Override
    public void onCreate() {
        mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
        inflate();
        moneyView = (PointFlipper) findViewById(R.id.trade_hold_money);
        // The flipper may be absent from the layout; in that case no money adapter is created and
        // no visibility callback is registered.
        if (moneyView != null) {
            moneyAdapter = new TradeStockHoldMoneyAdapterForSx(getContext());
            ((TradeStockHoldMoneyAdapterForSx) moneyAdapter).setOnFinanceVisibleListener(new TradeStockHoldMoneyAdapterForSx.OnFinanceVisibleListener() {//资金隐藏回调
                @Override
                public void OnFinanceVisible() {
                    // Rebinding redraws every currency card with the newly stored show/hide flag;
                    // an empty flipper is skipped.
                    if (moneyAdapter.getCount()>0) {
                        moneyAdapter.notifyDataSetChanged();
                    }
                }
            });
            moneyView.setAdapter(moneyAdapter);
        }
        listView = (TradeTitleRecyclerView) findViewById(R.id.trade_titlelist);
        adapter = new TradeRecyclerViewAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemMenuClickListener(listener);

        scrollView = (EntrustNestedScrollView) findViewById(R.id.nested_scroll_view);
        // When the scroll view reports the height available to its child, the list body is capped
        // at that height minus the title bar's measured height; for example, 800 px with a 60 px
        // title gives 740 px.
        scrollView.setNestedScrollListener(new EntrustNestedScrollView.NestedScrollListener() {
            @Override
            public void setNestedChildHeight(int height) {
                listView.getRecyclerView().setMaxHeight(height - listView.getTitleLayout().getMeasuredHeight());
            }
        });

    }

    @Override
    protected void initList(INetworkEvent iNetworkEvent) {
        // 以下代码均与UI相关：生成item以及标题头
        List<QueryItem> items = mQueryBiz.getItems(iNetworkEvent);
        // 表头数据
        ColumnTitles title = mQueryBiz.getTitle();
        // A null item list shows a network-instability toast and leaves the adapter's earlier
        // title and rows in place.
        if (items == null) {
            CommonUtils.showToast("当前网络不稳定");
        } else {

            // Every row gets the page's shared menus before the adapter receives it.
            for (QueryItem item : items) {
                item.setMenus(menus);
            }

            adapter.setTitle(title);
            adapter.setItems(items);

            listView.initTitle(title);
            listView.notifyDataSetChanged();
        }
    }

    @Override
    protected void onListMenu(int row, int menu) {

        //设置菜单事件
        if (menu == 2) {
            Intent intent = new Intent(mContext, TradeHoldDetailActivity.class);
            intent.putExtra("index", row);
            intent.putExtra("byte_data", mPacket.getRawContent());
            mContext.startActivity(intent);
        } else {
            mPacket.setRowIndex(row);
            curMenuIndex = menu;
            requestCodeInfo();
        }
    }

    /**
     * Plain row taps do nothing. Menu taps store the menu index in itemIndex and forward the
     * position and index to onListMenu.
     */
    protected OnItemMenuClickListener listener = new OnItemMenuClickListener() {

        @Override
        public void onItem(int location) {

        }

        @Override
        public void onItemMenu(TradeRecyclerViewAdapter adapter, MenuItem menu, int position, int menuIndex) {
            itemIndex = menuIndex;
            onListMenu(position, menuIndex);
        }
    };
}
