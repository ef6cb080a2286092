/*
 * Lists investment plans. After the views are bound it constructs a presenter, which is kept only
 * once setAIPPresenter is called, and then queries plans. Replies are filtered to deal_flag 0 or
 * 1, sorted, and shown through an adapter that holds the same list object. A row tap opens the
 * detail screen for a result; a refresh flag in that result, or a new intent, queries again.
 */
package com.wellebex.otc.aip.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.otc.R;
import com.wellebex.otc.aip.adapter.AIPPlanAdapter;
import com.wellebex.otc.aip.adapter.IListActionListener;
import com.wellebex.otc.aip.bean.ProdCodeBean;
import com.wellebex.otc.aip.bean.RationtimeBean;
import com.wellebex.otc.aip.businesss.AIPContract;
import com.wellebex.otc.aip.businesss.AIPRationtimePresenter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>
 * Description:定投计划列表
 */
public class AIPPlanActivity extends AbstractTradeActivity implements IListActionListener, AIPContract.View {

    /**
     * Bound by the generated view binding in onSetContentView; null before that call and after
     * unbind.
     */
    @BindView(R.id.lv_plan)
    ListView mPlanLv;
    @BindView(R.id.btn_add)
    TextView btnAdd;

    /**
     * 定投明细bean参数
     */
    public static final String TAG_BUNDLE_AIPPLANBEAN = "aipplanbean";

    /**
     * 定投计划
     */
    private AIPPlanAdapter mPlanAdapter;
    
    /**
     * Assigned only by setAIPPresenter, since the presenter built in onWellebexInitPage is not
     * kept otherwise; queryRationtime throws NullPointerException until that call has happened.
     */
    private AIPContract.Presenter mPresenter;
    /**
     * Shared with mPlanAdapter, so it is filled in place rather than replaced; a new list object
     * would not reach the adapter.
     */
    private ArrayList<RationtimeBean> mPlanList;

    @Override
    protected void onSetContentView(Context context, ViewGroup mainLayout) {
        View.inflate(context, R.layout.activity_aip_plan, getMainLayout());
        ButterKnife.bind(this);
    }


    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        // 创建相应的Presenter
        new AIPRationtimePresenter(this, this);

        // Must run before any query reply, because queryRationtimeSuccessed writes into mPlanList
        // and notifies mPlanAdapter.
        initData();

        queryRationtime();


    }

    @Override
    public CharSequence getCustomeTitle() {
        return "定投计划";
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mPlanList = new ArrayList<>();
        mPlanAdapter = new AIPPlanAdapter(mPlanList, this, this);
        mPlanLv.setAdapter(mPlanAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, then reloads the plans.
        this.setIntent(intent);
        queryRationtime();
    }

    @Override
    public void onRowClick(int position) {
        RationtimeBean bean = mPlanList.get(position);
        Intent intent = new Intent(this, AIPPlanDetailsActivity.class);
        intent.putExtra(TAG_BUNDLE_AIPPLANBEAN, bean);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen answers request 1 with result code 2 and an
        // isneedrefresh extra of true; any other result keeps the current list.
        if (requestCode == 1 && resultCode == 2 && data != null) {
            Log.d("aip.plan", "onNewIntent-->onActivityResult");
            if (data.getBooleanExtra("isneedrefresh", false)) {
                queryRationtime();
            }
        }
    }

    @OnClick({R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:

                Intent intent = new Intent();
                // The fund list address is the configured my_financing_detail base plus a fixed
                // path; the app version is appended before the route opens it.
                String fundFinancialProducts_URL = AppConfigManager.getInstance().getServiceConfig().getUrl("my_financing_detail") + "/fund/fund-list.html?valuagr_state=1";
                intent.putExtra("url", UrlBuilder.appendAppVersion(fundFinancialProducts_URL));
                TradeActivityRouter.open(this,"1-827",intent);
                break;
        }
    }

    @Override
    public void setAIPPresenter(AIPContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void queryRationtime() {
        mPresenter.queryRationtime(null);
    }

    @Override
    public void queryRationtimeSuccessed(ArrayList<RationtimeBean> rationtimeList) {
        if (mPlanList.size() > 0) {
            mPlanList.clear();
        }
        // For example, flags 0, 2 and 1 leave two plans. An empty reply leaves the list empty but
        // still notifies the adapter.
        if (rationtimeList.size() > 0) {
            for (RationtimeBean b : rationtimeList) {
                //只保留处理标志为0或1的计划
                if (b.getDeal_flag().equals("0") || b.getDeal_flag().equals("1")) {
                    mPlanList.add(b);
                }

            }
        }

        // Uses RationtimeBean's natural order, which the bean defines by implementing Comparable.
        Collections.sort(mPlanList);
        mPlanAdapter.notifyDataSetChanged();
    }

    /**
     * The add, delete, modify and product-code callbacks of AIPContract.View do nothing on this
     * screen.
     */
    @Override
    public void addRationtime() {

    }

    @Override
    public void addRationtimeSuccessed(String orderNumber) {

    }

    @Override
    public void delRationtime() {

    }

    @Override
    public void delRationtimeSuccessed() {

    }

    @Override
    public void modRationtime() {

    }

    @Override
    public void modRationtimeSuccessed() {

    }

    @Override
    public void queryProdCode() {

    }

    @Override
    public void queryProdCodeSuccessed(ProdCodeBean bean) {

    }

    @Override
    public void queryMinTimerBalanceSuccessed(String minTimerBalance) {

    }
}
