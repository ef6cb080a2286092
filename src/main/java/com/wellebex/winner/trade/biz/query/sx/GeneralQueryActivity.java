/*
 * Single-page query screen. The intent's activity_id chooses which query to run, the detail screen
 * id and title its rows open, and whether the header gets a refresh button. The screen then binds
 * a QueryFragment to a presenter and adds the fragment to the page's container. The cash-flow ids
 * get a CashFlowQueryPresenter, which presets the search dates; every other accepted id gets a
 * plain QueryPresenter, and empty or unknown ids close the activity. The refresh button, when
 * shown, re-runs the fragment's query.
 */
package com.wellebex.winner.trade.biz.query.sx;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.ViewAnimUtils;

public class GeneralQueryActivity extends AbstractTradeActivity{

    private QueryPresenter queryPresenter;
    private QueryFragment queryView;

    /**
     * Cleared for the history and cash-flow ids. When cleared, createTitleView adds no refresh
     * button and onHeaderClick ignores the refresh tag.
     */
    boolean isShowRefresh = true;


    @Override
    protected void onSetContentView(Context context, ViewGroup parentViewGroup) {
        View.inflate(context, R.layout.sx_activity_entrust_detail_layout, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        String activityId = getIntent().getStringExtra("activity_id");
        String detailActivityId ;
        String titleName;

        if (CommonUtils.isEmptyText(activityId)) {
            finish();
            return;
        }

        // The id selects the query, and detailActivityId is the screen a tapped row opens. For
        // example, 1-21-9-1-8 runs its query and opens 1-21-4-9-1.
        switch (activityId) {
            case "1-21-9-1-8":
                detailActivityId = "1-21-4-9-1";
                titleName = "当日委托明细";
                break;
            case "1-21-9-1-9":
                detailActivityId = "1-21-4-10-1";
                titleName = "当日成交明细";
                break;
            case "1-21-9-1-10":
                detailActivityId = "1-21-4-11-1";
                titleName = "历史委托明细";
                isShowRefresh = false;
                break;
            case "1-21-9-1-11":
                detailActivityId = "1-21-4-12-1";
                titleName = "历史成交明细";
                isShowRefresh = false;
                break;
            case "1-21-4-16":
                detailActivityId = "1-21-4-16-1";
                titleName = "对账单明细";
                break;
            case "1-21-4-51":
                detailActivityId = "1-21-4-51-1";
                titleName = "交割单明细";
                break;
            case "1-21-4-8":
            case "1-21-9-5-16":
                titleName = "资金流水明细";
                detailActivityId = "1-21-4-8-1";
                // Built here so the cash-flow presenter can bind to it. Because both are then
                // non-null, the checks below skip creating the default fragment and presenter.
                queryView = QueryFragment.newInstance();
                //初始化
                queryPresenter = new CashFlowQueryPresenter(queryView, activityId, detailActivityId, titleName);

                isShowRefresh = false;
                break;
            default:
                finish();
                return;
        }

        if(queryView == null){
            queryView = QueryFragment.newInstance();
        }
        if (queryPresenter == null){
            queryPresenter = new QueryPresenter(queryView, activityId, detailActivityId, titleName);
        }


        // The presenter is already bound when the fragment is added, which initView needs because
        // it calls the presenter's start.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.entrust_detail_view_ll, queryView);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onPause() {
        super.onPause();
    }





    //------------------------------------------以下为与刷新有关代码----------------------------------------------------

    @Override
    protected void createTitleView() {
        super.createTitleView();
        if (!isShowRefresh) {
            return;
        }
        HeaderTypeName headerTypeName = new HeaderTypeName("head_btn_refresh", null);
        mHeaderView.setButtons(1, headerTypeName);
    }

    @Override
    public void onHeaderClick(String tag) {
        super.onHeaderClick(tag);
        // Starts the spin animation on the header button and re-runs the query with the dates
        // currently shown.
        if (isShowRefresh && tag.equals("head_btn_refresh")) {
            View headerView = mHeaderView.findViewWithTag("head_btn_refresh");
            ViewAnimUtils.startRefreshAnimation(headerView);
            queryView.onRefreshClick();
        }
    }

}
