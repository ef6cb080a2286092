/*
 * Shows the result screen after a fund auto-investment plan has been set: it reads the product
 * code and plan number from the launching intent and asks the rationtime presenter for that
 * product's plans. It then picks the plan whose allotno matches and turns its fields into display
 * strings. It writes those strings into two TextViews, with the variable parts in red. The query
 * must run only after setAIPPresenter has stored the presenter. The OK button closes the screen,
 * and the plan link opens a routed page and then closes it.
 */
package com.wellebex.otc.aip.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellebex.otc.R;
import com.wellebex.otc.aip.AIPFormatter;
import com.wellebex.otc.aip.bean.ProdCodeBean;
import com.wellebex.otc.aip.bean.RationtimeBean;
import com.wellebex.otc.aip.businesss.AIPContract;
import com.wellebex.otc.aip.businesss.AIPRationtimePresenter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;

/**
 * 基金定投设置完成Activity
 */
public class AIPSettingSuccessActivity extends AbstractTradeActivity implements AIPContract.View {
    @BindView(R.id.btn_ok)
    TextView btnOk;

    @BindView(R.id.tv_aipinfo)
    TextView tvAipinfo;

    @BindView(R.id.tv_costdate)
    TextView tvCostdate;

    @BindView(R.id.tv_saipplan)
    TextView tvSaipplan;

    /**
     * prodCode selects which product's plans are queried, and allotNo selects one plan among the
     * results.
     */
    private String prodCode;
    private String allotNo;
    /**
     * These four display strings start as intent extras and are replaced from the matching
     * RationtimeBean in initData; updateView reads all four.
     */
    private String peroid;
    private String prodName;
    private String rationDeadline;
    private String firstPayCycleDate;
    private AIPContract.Presenter mPresenter;
    private Resources mResources;

    @Override
    protected void onSetContentView(Context mContext, ViewGroup group) {
        View.inflate(mContext, R.layout.activity_aip_settingsuccess, getMainLayout());
        // Binding must follow the inflate so that the ids in activity_aip_settingsuccess already
        // exist in the view tree.
        ButterKnife.bind(this);
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();

        mResources = getResources();
        prodCode = getIntent().getStringExtra("prodCode");
        allotNo = getIntent().getStringExtra("allotNo");

        // The new presenter is not kept here; queryRationtime uses mPresenter, which is assigned
        // only in setAIPPresenter, so that assignment has to happen before the call on the next
        // line.
        new AIPRationtimePresenter(this, this);

        queryRationtime();
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "基金定投";
    }

    private void updateView() {
        // Posting to the UI thread means the TextViews are only touched there, whichever thread
        // delivers the query result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String string = mResources.getString(R.string.t_aip_info, peroid, prodName, rationDeadline);
                String stringDate = mResources.getString(R.string.t_aip_costdate, firstPayCycleDate);

                SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
                // Span offsets assume the t_aip_info text starts with peroid, puts prodName
                // exactly 4 characters after it and ends with rationDeadline; e.g. a 3-char peroid
                // and a 5-char prodName colour 0..3 and 7..12.
                spannableString.setSpan(new ForegroundColorSpan(mResources.getColor(R.color._eb333b)), 0,
                        peroid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(mResources.getColor(R.color._eb333b)), peroid.length() + 4, peroid.length() + 4 + prodName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(mResources.getColor(R.color._eb333b)),
                        string.length() - rationDeadline.length(), string.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAipinfo.setText(spannableString);

                SpannableStringBuilder spannableDateTime = new SpannableStringBuilder(stringDate);
                // The date span covers the last firstPayCycleDate.length() characters, so
                // t_aip_costdate must end with the date.
                spannableDateTime.setSpan(new ForegroundColorSpan(mResources.getColor(R.color._eb333b)),
                        stringDate.length() - firstPayCycleDate.length(), stringDate.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvCostdate.setText(spannableDateTime);
            }
        });
    }

    private void initData(RationtimeBean rationtimeBean) {
        Intent intent = getIntent();
        peroid = intent.getStringExtra("peroid");
        prodName = intent.getStringExtra("prodName");
        rationDeadline = intent.getStringExtra("rationDeadline");
        firstPayCycleDate = intent.getStringExtra("firstPayCycleDate");

        if (rationtimeBean != null) {
            prodName = rationtimeBean.getProd_name();
            firstPayCycleDate = rationtimeBean.getPeriod_date();
            // An 8-character period_date is split as 4+2+2 digits, e.g. 12345678 becomes
            // 1234年56月78日; any other length is shown unchanged.
            if (firstPayCycleDate.length() == 8) {
                firstPayCycleDate = firstPayCycleDate.substring(0, 4) + "年" +
                        firstPayCycleDate.substring(4, 6) + "月" +
                        firstPayCycleDate.substring(6, 8) + "日";
            }
            peroid = AIPFormatter.formatFrequency(rationtimeBean.getPay_cycle_unit(), rationtimeBean.getPay_cycle_rate(), rationtimeBean.getEn_fund_date());
            rationDeadline = AIPFormatter.formatDuration(rationtimeBean.getRation_type(), rationtimeBean.getMax_ration_times(), rationtimeBean.getStart_date(), rationtimeBean.getEnd_date());
        }
        updateView();
    }


    @OnClick({R.id.btn_ok, R.id.tv_saipplan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                finish();
                break;
            case R.id.tv_saipplan:
                // Opens the page registered under this route code before closing, so back
                // navigation does not return here.
                TradeActivityRouter.open(this, "1-21-54-5");
                finish();
                break;
        }
    }

    @Override
    public void setAIPPresenter(AIPContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * This screen only uses the rationtime query, so the other contract callbacks are left empty.
     */
    @Override
    public void queryMinTimerBalanceSuccessed(String info) {

    }

    @Override
    public void queryRationtime() {
        mPresenter.queryRationtime(prodCode);
    }

    @Override
    public void queryRationtimeSuccessed(ArrayList<RationtimeBean> arrayList) {
        // Only the first bean whose allotno equals the intent's allotNo is shown; with an empty
        // list or no match, initData is never called and the views keep their layout text.
        if (arrayList.size() > 0) {
            for (RationtimeBean rationtimeBean : arrayList) {
                if (rationtimeBean.getAllotno().equals(allotNo)) {
                    initData(rationtimeBean);
                    return;
                }
            }
        }
    }

    @Override
    public void addRationtime() {
    }

    @Override
    public void addRationtimeSuccessed(String string) {
    }

    @Override
    public void modRationtime() {

    }

    @Override
    public void modRationtimeSuccessed() {

    }

    @Override
    public void delRationtime() {

    }

    @Override
    public void delRationtimeSuccessed() {

    }

    @Override
    public void queryProdCode() {

    }

    @Override
    public void queryProdCodeSuccessed(ProdCodeBean successed) {

    }
}
