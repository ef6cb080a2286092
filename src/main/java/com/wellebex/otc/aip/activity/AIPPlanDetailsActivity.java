/*
 * Shows the details of one periodic investment plan that arrives as a Parcelable extra on the
 * launching Intent, and lets the user terminate the plan or open its modification screen.
 * onSetContentView inflates and binds the layout first, then onWellebexInitPage creates the
 * presenter, reads the plan bean and fills the bound views from it. Termination runs from a
 * confirmation dialog through delRationtime to the presenter. delRationtimeSuccessed then returns
 * a refresh flag to the caller and closes the page. mAIPPresenter is assigned only in
 * setAIPPresenter, so delRationtime needs that call to have happened first.
 */
package com.wellebex.otc.aip.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.DateUtils;
import com.wellebex.otc.R;
import com.wellebex.otc.R2;
import com.wellebex.otc.aip.AIPFormatter;
import com.wellebex.otc.aip.adapter.AIPPlanStatus;
import com.wellebex.otc.aip.bean.ProdCodeBean;
import com.wellebex.otc.aip.bean.RationtimeBean;
import com.wellebex.otc.aip.businesss.AIPContract;
import com.wellebex.otc.aip.businesss.AIPRationtimePresenter;
import com.wellebex.otc.aip.dialog.DialogUtils;
import com.wellebex.winner.business.thirdwidget.autofittext.AutofitTextView;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;

public class AIPPlanDetailsActivity extends AbstractTradeActivity implements AIPContract.View {
    private Resources mResources;
    /**
     * Set only through setAIPPresenter, and used in delRationtime.
     */
    private AIPContract.Presenter mAIPPresenter;
    private RationtimeBean mAIPPlanBean;
    /**
     * Selects the bottom-bar mode in initView: 1 gives a pause label with modify enabled, 2 gives
     * a resume label with modify greyed and disabled, and any other value leaves the bars as
     * inflated.
     */
    private int state = 1;
    /**
     * Annotation ids come from R2 because annotations need constant values; onViewClicked compares
     * against R ids, which are the values the views carry at runtime.
     */
    @BindView(R2.id.btn_ternimate)
    TextView mTernimateBtn;
    @BindView(R2.id.btn_pause)
    TextView mPauseBtn;
    @BindView(R2.id.btn_modify)
    TextView mModifyBtn;
    @BindView(R2.id.ll_bottom_1)
    LinearLayout llBottom1;
    @BindView(R2.id.tv_terminatedate)
    TextView mTerminateDateTv;
    @BindView(R2.id.ll_bottom_2)
    LinearLayout llBottom2;
    @BindView(R2.id.tv_proname)
    AutofitTextView mPronameTv;
    @BindView(R2.id.tv_procode)
    TextView mProcodeTv;
    @BindView(R2.id.tv_state)
    TextView mStateTv;
    @BindView(R2.id.tv_total_put)
    TextView mTotalPutTv;
    @BindView(R2.id.tv_total_get)
    TextView mTotalGetTv;
    @BindView(R2.id.tv_period)
    TextView mPeriodTv;
    @BindView(R2.id.tv_deadline)
    TextView mDeadlineTv;
    @BindView(R2.id.tv_permoney)
    TextView mPermoneyTv;
    @BindView(R2.id.tv_totaltimes)
    TextView mTotaltimesTv;
    @BindView(R2.id.tv_totalcount)
    TextView mTotalcountTv;
    @BindView(R2.id.tv_nextcd)
    TextView mNextCdTv;
    @BindView(R2.id.lv_details)
    ListView mDetailsLv;
    @BindView(R2.id.scrollview)
    ScrollView mScrollView;

    @Override
    protected void onSetContentView(Context ctx, ViewGroup vg) {
        // Inflates into the base activity's main layout instead of replacing the whole content
        // view; ButterKnife.bind must follow so the fields point at these inflated views.
        View.inflate(ctx, R.layout.activity_aip_plandetails, getMainLayout());
        ButterKnife.bind(this);
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mResources = getResources();
        // The presenter gets this activity as both context and view; the instance is not kept
        // here.
        new AIPRationtimePresenter(this, this);
        // initData must run before initView, because initView dereferences mAIPPlanBean; a missing
        // "aipplanbean" extra leaves it null and the first getter call throws.
        initData();
        initView();
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "定投详情";
    }

    private void initData() {
        mAIPPlanBean = getIntent().getParcelableExtra("aipplanbean");
    }

    private void initView() {
        // Posting defers the reset until after the texts set below are laid out, so the page opens
        // at its top.
        mScrollView.post(new Runnable() {

            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
        mPronameTv.setText(mAIPPlanBean.getProd_name());
        mProcodeTv.setText(mAIPPlanBean.getProd_code());
        // The status text is looked up with the fixed code 1, which matches the initial value of
        // state, not a field of the bean.
        mStateTv.setText(AIPPlanStatus.getDescription(1));
        mTotalPutTv.setText(AmountFormatter.formatAmount(mAIPPlanBean.getCurr_ration_balance()));
        // The frequency text combines the cycle unit, the cycle rate and the fund date; the
        // duration text below is built the same way from the ration type, the maximum times and
        // the start and end dates.
        String period_text = AIPFormatter.formatFrequency(mAIPPlanBean.getPay_cycle_unit(), mAIPPlanBean.getPay_cycle_rate(), mAIPPlanBean.getEn_fund_date());
        mPeriodTv.setText(period_text);
        mNextCdTv.setText(DateUtils.formatCompactDate(mAIPPlanBean.getPeriod_date()));
        String deallineText = AIPFormatter.formatDuration(mAIPPlanBean.getRation_type(), mAIPPlanBean.getMax_ration_times(), mAIPPlanBean.getStart_date(), mAIPPlanBean.getEnd_date());
        mDeadlineTv.setText(deallineText);
        mPermoneyTv.setText(AmountFormatter.formatAmount(mAIPPlanBean.getBalance()));
        // Shows the count of periods completed so far, followed by the unit character "期".
        mTotaltimesTv.setText(mAIPPlanBean.getCurr_ration_times() + "期");
        // Cases 1 and 2 share the visibility setup and differ only in the pause label and the
        // modify button. For example, state 2 shows "恢复" and a grey, unclickable modify button.
        switch (state) {
            case 1:
            case 2:
                llBottom1.setVisibility(View.VISIBLE);
                llBottom2.setVisibility(View.GONE);
                if (state == 1) {
                    mPauseBtn.setText("暂停");
                    mModifyBtn.setBackgroundColor(mResources.getColor(R.color.p_bottom_black));
                    mModifyBtn.setEnabled(true);
                } else {
                    mPauseBtn.setText("恢复");
                    mModifyBtn.setBackgroundColor(mResources.getColor(R.color.p_bottom_gray));
                    mModifyBtn.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setAIPPresenter(AIPContract.Presenter presenter) {
        mAIPPresenter = presenter;
    }

    @Override
    public void addRationtime() {

    }

    @Override
    public void addRationtimeSuccessed(String allotno) {

    }

    @Override
    public void queryRationtime() {

    }

    @Override
    public void queryRationtimeSuccessed(ArrayList<RationtimeBean> dataList) {

    }

    @Override
    public void delRationtime() {
        // The plan is identified by product code plus allotno; the presenter is expected to report
        // success through delRationtimeSuccessed.
        mAIPPresenter.delRationtime(mAIPPlanBean.getProd_code(), mAIPPlanBean.getAllotno());
    }

    @Override
    public void delRationtimeSuccessed() {
        DialogUtils.showMessage(this, "系统提示", "您已成功终止该定投计划", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reuses the launching Intent, so its original extras go back to the caller
                // together with the refresh flag.
                Intent intent = getIntent();
                intent.putExtra("isneedrefresh", true);
                // Result code 2 plus isneedrefresh=true reaches whichever activity started this
                // one for a result, and then the page closes.
                setResult(2, intent);
                finish();
            }
        });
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
    public void queryProdCodeSuccessed(ProdCodeBean prodCodeBean) {

    }

    @Override
    public void queryMinTimerBalanceSuccessed(String min_timer_balance) {

    }

    @OnClick({R2.id.btn_ternimate, R2.id.btn_pause, R2.id.btn_modify})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Ids are compared with if/else because R ids in a library module are not constants usable
        // in a switch.
        if (id == R.id.btn_ternimate) {
            DialogUtils.showConfirm(this, "温馨提示", "终止定投计划将不再进行定时扣款\n并且不可再恢复该计划", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the confirm button triggers termination; the cancel listener below just
                    // dismisses the dialog.
                    delRationtime();
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.btn_modify) {
            Intent intent = new Intent();
            intent.putExtra("fundCode", mAIPPlanBean.getProd_code());
            intent.putExtra("allotNo", mAIPPlanBean.getAllotno());
            // Opens the modification screen through the router, passing the plan's product code
            // and allotno as extras.
            TradeActivityRouter.open(this, "1-21-54-4", intent);
        }
    }
}
