/*
 * List view of one query: a date range selector above a titled list. The presenter must be set
 * through setPresenter before the view is created, because initView calls its start, which shows
 * or hides the selector. Each resume, each refresh and each date search sends a query through the
 * presenter, with the selected dates only when the selector is visible. The reply comes back
 * through showListData. A row tap asks the presenter for a detail bundle, which showDetail routes
 * to another screen. On pause, the presenter's queued messages are cleared.
 */
package com.wellebex.winner.trade.biz.query.sx;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.query.TradeDateSearchView;
import com.wellebex.winner.trade.biz.query.TradeDateSearchViewForSx;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryFragment extends Fragment implements QueryContract.View {
    protected TradeDateSearchViewForSx dateSearchView;
    protected TitleListView listView;
    protected TitleListViewAdapter mAdapter;

    private QueryContract.Presenter mPresenter;

    /**
     * Dates arrive with dashes and are sent with the dashes removed. The presenter then writes
     * begin_date under both begin_date and start_date.
     */
    protected TradeDateSearchView.OnDateSearchListener onDateSearchListener = new TradeDateSearchView.OnDateSearchListener() {
        @Override
        public void onDateSearch(String beginDate, String endDate) {
            Map<String,String> paramMap = new HashMap<>();
            paramMap.put("begin_date", beginDate.replace("-",""));
            paramMap.put("end_date", endDate.replace("-",""));
            if(mPresenter !=null){
                mPresenter.sendPacket(paramMap);
            }
        }
    };
    private OnItemMenuClickListener onItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemMenu(TitleListViewAdapter adapter, MenuItem menu, int position, int menuPosition) {

        }

        @Override
        public void onItem(int index) {
            // Only the index is passed on; the presenter adds the saved reply body, the detail id
            // and the title.
            mPresenter.forwardToDetail(index);
        }
    };

    public static QueryFragment newInstance(){
        return new QueryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sx_trade_general_query, container, false);
        initView(view);
        return view;
    }

    void initView(View view){

        dateSearchView = (TradeDateSearchViewForSx) view.findViewById(R.id.date_search);
        listView = (TitleListView) view.findViewById(R.id.trade_titlelist);

        dateSearchView.setOnDateSearchListener(onDateSearchListener);
        listView.setOnItemMenuClickListener(onItemMenuClickListener);

        // Pull-down and pull-up only show a toast and end the pull animation after 1000 ms. No
        // further page is requested.
        listView.initPagination(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
                CommonUtils.showToast("已经是首页了");
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
                CommonUtils.showToast("已经是最后一页了");
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        mAdapter = new TitleListViewAdapter(getActivity());
        listView.setAdapter(mAdapter);

        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, including the first, so the list reloads when the user
        // returns from a detail screen.
        query();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears messages already queued on the presenter's handler, so those replies are not
        // shown while paused.
        mPresenter.removeHandler();
    }

    @Override
    public void setPresenter(QueryContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean isAlive() {
        // Reports whether the fragment is attached. When false, the presenter skips showListData
        // and the pager skips its refresh.
        return isAdded();
    }

    @Override
    public void showDateSelector(boolean show) {
        dateSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchDate(Calendar beginDate, Calendar endDate) {
        dateSearchView.setBeginDate(beginDate);
        dateSearchView.setEndDate(endDate);
    }

    @Override
    public void showListData(int functionId, List<QueryItem> items, ColumnTitles title) {
        mAdapter.setFunctionId(functionId);
        mAdapter.setItems(items);
        mAdapter.setTitle(title);
        // The column count is half the title count, rounded up: 5 titles give 3 and 4 give 2. A
        // null title leaves the count unchanged.
        if (title !=null){
            int columnCount = title.getCount();
            if(columnCount %2 == 0){
                mAdapter.setColumnCount( columnCount/2);
            }else {
                mAdapter.setColumnCount( (columnCount+1)/2);
            }
        }
        listView.setFunctionId(functionId);
        listView.initTitle(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Ends any pull animation still running.
        listView.getPullToRefreshListView().onRefreshComplete();
    }

    @Override
    public void showDetail(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The target screen is the bundle's activity_id, which is the detail id the presenter was
        // built with.
        TradeActivityRouter.open(getActivity(), bundle.getString("activity_id"), intent);
    }

    @Override
    public void onRefreshClick() {
        query();
    }

    void query(){
        Map<String,String> paramMap = null;
        // With the selector hidden, the map stays null and the presenter sends only its configured
        // conditions.
        if (dateSearchView.getVisibility() == View.VISIBLE){
            paramMap = new HashMap<>();
            paramMap.put("begin_date", dateSearchView.getBeginDate().replace("-",""));
            paramMap.put("end_date", dateSearchView.getEndDate().replace("-",""));
        }
        mPresenter.sendPacket(paramMap);
    }
}
