/*
 * Screen for creating or changing a recurring fund investment plan. It reads the fund code and an
 * optional plan number from the launching intent, asks the presenter for product details and the
 * minimum amount, and fills linked period and deadline spinners whose choices set the cycle,
 * fund-day and term fields. The buy button validates the amount, derives the end date or purchase
 * count and the display strings, then starts the open-account helper. Its eligibility callback
 * drives the contract helper to onEntrustConfirm; confirming the dialog adds or modifies the plan,
 * and either success opens the success screen.
 */
package com.wellebex.otc.aip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.DateUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.otc.R;
import com.wellebex.otc.aip.AIPFormatter;
import com.wellebex.otc.aip.adapter.TSpinnerAdapter;
import com.wellebex.otc.aip.bean.RationtimeBean;
import com.wellebex.otc.aip.bean.ProdCodeBean;
import com.wellebex.otc.aip.businesss.AIPContract;
import com.wellebex.otc.aip.businesss.AIPRationtimePresenter;
import com.wellebex.otc.aip.widget.dialog.AIPConfirmDialog;
import com.wellebex.otc.sx.OpenAccountHelper;
import com.wellebex.otc.utils.OTCEtcContractHelper;
import com.wellebex.winner.business.hswidget.MoneyTextWatcher;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessFactory;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 基金定投
 *
 */
public class AIPSettingActivity extends AbstractTradeActivity implements AIPContract.View,
        AIPConfirmDialog.Listener {
    @BindView(R.id.btn_aip)
    TextView btnAip;
    @BindView(R.id.tv_procode)
    TextView tvProcode;
    @BindView(R.id.tv_proname)
    TextView tvProname;
    @BindView(R.id.et_permoney)
    EditText etPermoney;
    @BindView(R.id.spinner_period_1)
    Spinner spinnerPeriod1;
    @BindView(R.id.spinner_period_2)
    Spinner spinnerPeriod2;
    @BindView(R.id.spinner_deadline_1)
    Spinner spinnerDeadline1;
    @BindView(R.id.spinner_deadline_2)
    Spinner spinnerDeadline2;
    @BindView(R.id.tv_ncostdate)
    TextView tvNcostdate;
    @BindView(R.id.tv_rules)
    TextView mRulesTv;
    @BindView(R.id.tv_rules_detail)
    TextView mRulesDetailTv;

    /**
     * Fund code from the intent extra "fundCode"; it is sent with every presenter request and to
     * the success screen.
     */
    private String prodCode;
    /**
     * Amount parsed from the input on the buy tap; negative input is rejected before this is used.
     */
    private double balance;
    private String prodName;
    /**
     * Existing plan number; when blank, confirming adds a plan, otherwise it modifies this one. A
     * successful add replaces it with the returned number.
     */
    private String allotNo;

    /**
     * Frequency text built by AIPFormatter on the buy tap, shown in the dialog and passed to the
     * success screen.
     */
    private String peroid;
    /**
     * Term text for display, such as "无期限", "3年" or "3次".
     */
    private String rationDeadline;

    private TSpinnerAdapter mPeroidKeyAdapter;//周期
    private TSpinnerAdapter mPeroidValueAdapter;
    private ArrayList<String> mPeroidKeyList;
    private ArrayList<String> mPeroidValueList;

    private TSpinnerAdapter mDeadlineKeyAdapter;//期限
    private TSpinnerAdapter mDeadlineValueAdapter;
    private ArrayList<String> mDeadlineKeyList;
    private ArrayList<String> mDeadlineValueList;

    private ProdCodeBean prodcodeBean;

    private AIPContract.Presenter mAIPPresenter;

    /**
     * 1 when the first period spinner is at position 0 or 1, and 0 at position 2.
     */
    private int pay_cycle_unit = 1;
    private int en_fund_date = 1;//收款日
    private int pay_cycle_rate = 1;//周期频率
    /**
     * 0 means a year-based term or no term; 2 means the term counts purchases (set by the second
     * deadline spinner at position 1).
     */
    private int ration_type = 0;//期限类型
    private int max_ration_balance = 0;
    private int max_ration_times = 0;//定投总期数
    /**
     * startDate plus the chosen years; it is empty for a count-based term.
     */
    private String end_dates;//终止日期
    private Resources mResources;
    private String firstPayCycleDate;
    /**
     * Account parameter "init_date", used as the base date when adding years for the end date.
     */
    private String startDate;
    private OTCEtcContractHelper contractHelper;
    protected StockEligPrincipleProcessSerevice stockEligPrincipleProcess;
    private OpenAccountHelper sxzqOtcBuyProcess;


    @Override
    protected void onSetContentView(Context context, ViewGroup viewGroup) {
        // Views are inflated into the main layout first, because ButterKnife.bind looks them up
        // and fails on any missing required view.
        View.inflate(context, R.layout.activity_aip_setting, getMainLayout());
        ButterKnife.bind(this);
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mResources = getResources();
        // The presenter is built with this view and the result is discarded, so mAIPPresenter
        // exists only once setAIPPresenter has been called; queryProdCode on the next lines
        // depends on that.
        new AIPRationtimePresenter(this, this);
        initData();
        initView();
        initSoftKeyBoard();
        queryProdCode();
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "基金定投";
    }

    private void initView() {
        etPermoney.addTextChangedListener(new MoneyTextWatcher(etPermoney));
        mRulesDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AIPSettingActivity.this, PlainTextHelpActivity.class);
                intent.putExtra("title", "基金定投规则");
                intent.putExtra("help_activity_context", AIPSettingActivity.this.getResources().getString(R.string.aip_rules));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        Intent i = getIntent();
        prodCode = i.getStringExtra("fundCode");
        allotNo = i.getStringExtra("allotNo");
        mPeroidKeyList = new ArrayList<>();
        mPeroidValueList = new ArrayList<>();
        for (String k : mResources.getStringArray(R.array.spinner_peroid_k)) {
            mPeroidKeyList.add(k);
        }
        mPeroidKeyAdapter = new TSpinnerAdapter(this, mPeroidKeyList);
        spinnerPeriod1.setAdapter(mPeroidKeyAdapter);
        spinnerPeriod1.setSelection(0);

        // Both value arrays are captured final so the first spinner's listener can swap the second
        // spinner's contents between them.
        final String[] v1 = mResources.getStringArray(R.array.spinner_peroid_v1);
        final  String[] v2 = mResources.getStringArray(R.array.spinner_peroid_v2);
        // The value list starts empty and is filled only when the first period spinner's listener
        // runs.
        mPeroidValueAdapter = new TSpinnerAdapter(this, mPeroidValueList);
        spinnerPeriod2.setAdapter(mPeroidValueAdapter);
        spinnerPeriod2.setSelection(0);

        spinnerPeriod1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 share list v1 with unit 1, with rate 1 or 2 respectively;
                // position 2 switches to v2 with unit 0 and rate 1. For example, position 1 gives
                // unit 1, rate 2.
                switch (position) {
                    case 0:
                    case 1:

                        if(mPeroidValueList.size()>0){
                            mPeroidValueList.clear();
                        }
                        for (String v : v1) {
                            mPeroidValueList.add(v);
                        }
                        // Resetting to the first entry keeps the fund day valid for the new list,
                        // since en_fund_date follows the second spinner's position.
                        spinnerPeriod2.setSelection(0);
                        mPeroidValueAdapter.notifyDataSetChanged();

                        pay_cycle_unit = 1;
                        if (position == 0)
                            pay_cycle_rate = 1;
                        else if (position == 1)
                            pay_cycle_rate = 2;
                        break;
                    case 2:
                        if (mPeroidValueList.size() > 0) {
                            mPeroidValueList.clear();
                        }
                        for (String v : v2) {
                            mPeroidValueList.add(v);
                        }
                        spinnerPeriod2.setSelection(0);
                        mPeroidValueAdapter.notifyDataSetChanged();

                        pay_cycle_unit = 0;
                        pay_cycle_rate = 1;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerPeriod2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fund day is one-based: position 0 gives 1, and position 4 gives 5.
                en_fund_date = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mDeadlineKeyList = new ArrayList<>();
        mDeadlineValueList = new ArrayList<>();
        String[] k = mResources.getStringArray(R.array.spinner_deadline_k);
        String[] v = mResources.getStringArray(R.array.spinner_deadline_v);
        for (String s : k) {
            mDeadlineKeyList.add(s);
        }
        mDeadlineKeyAdapter = new TSpinnerAdapter(this, mDeadlineKeyList);
        spinnerDeadline1.setAdapter(mDeadlineKeyAdapter);
        spinnerDeadline1.setSelection(0);

        for (String s : v) {
            mDeadlineValueList.add(s);
        }
        mDeadlineValueAdapter = new TSpinnerAdapter(this, mDeadlineValueList);
        spinnerDeadline2.setAdapter(mDeadlineValueAdapter);
        spinnerDeadline2.setSelection(0);

        // The two deadline spinners keep each other consistent. Choosing position 0 here (no term)
        // forces the second spinner to 0. Choosing a length while the second spinner is at 0 moves
        // it to 2, which is a year-based term.
        spinnerDeadline1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (position == 0) {
                    spinnerDeadline2.setSelection(0);
                    ration_type = 0;
                } else {
                    int spinner2 = spinnerDeadline2.getSelectedItemPosition();
                    if (spinner2 == 0) {
                        spinnerDeadline2.setSelection(2);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        spinnerDeadline2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Position 1 makes the term count purchases and position 2 makes it count years.
                // Either choice, while the first spinner is at 0, moves that spinner to 1 so a
                // length exists. Each listener only changes the other spinner from its 0 state, so
                // the pair settles.
                if (position == 1) {
                    ration_type = 2;
                    int spinner1 = spinnerDeadline1.getSelectedItemPosition();
                    if (spinner1 == 0) {
                        spinnerDeadline1.setSelection(1);
                    }
                } else if (position == 2) {
                    ration_type = 0;
                    int spinner1 = spinnerDeadline1.getSelectedItemPosition();
                    if (spinner1 == 0) {
                        spinnerDeadline1.setSelection(1);
                    }
                } else if (position == 0) {
                    spinnerDeadline1.setSelection(0);
                    ration_type = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // The date comes from the selected trading account's parameters; the end date is computed
        // from it on the buy tap.
        startDate = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getParams().get("init_date");
    }

    public void initSoftKeyBoard() {
        // mSoftKeyBoardForEditText is inherited; the custom keyboard is bound to the amount field
        // only.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.bindEditText(etPermoney);
    }

    @OnClick(R.id.btn_aip)
    public void onViewClicked(View view) {
        // The button is disabled for two seconds before anything else runs, so repeated taps
        // cannot start the flow twice.
        protectedView(view);
        switch (view.getId()) {
            case R.id.btn_aip:
                String strPermoney = etPermoney.getText().toString();

                // Until product data has arrived, a tap only re-sends the queries instead of
                // continuing.
                if (prodcodeBean == null) {
                    queryProdCode();
                } else if (CommonUtils.isBlank(strPermoney)) {
                    DialogUtils.showMessage(this, "请输入购买金额");
                } else {
                    try {
                        // A parse failure shows a format message and stops. Zero is not rejected
                        // here; only values below zero are.
                        balance = Double.parseDouble(strPermoney);
                    } catch (NumberFormatException e) {
                        LogUtils2.error(e.getMessage());
                        DialogUtils.showMessage(this, "购买金额格式错误");
                        return;
                    }
                    if (balance < 0) {
                        DialogUtils.showMessage(this, "购买金额不能小于0");
                        return;
                    }
                    int pos = spinnerDeadline1.getSelectedItemPosition();
                    int deadline = 0;
                    // Position 0 sets the end date to startDate plus 999 years. A key of "3" with
                    // ration_type 0 gives startDate plus 3 years and "3年". With ration_type 2 it
                    // gives 3 purchases, an empty end date and "3次".
                    if (pos == 0) {
                        max_ration_times = 0;
                        end_dates = DateUtils.addYears(startDate, 999);// 期限
                        rationDeadline = "无期限";
                    } else {
                        // Only the keys at positions above 0 are parsed as integers.
                        deadline = Integer.parseInt(mDeadlineKeyList.get(pos));
                        if (ration_type == 0) {
                            max_ration_times = 0;
                            end_dates = DateUtils.addYears(startDate, deadline);// 期限
                            Log.d("sam.t", "end_dates:" + end_dates);
                            rationDeadline = deadline + "年";
                        } else if (ration_type == 2) {
                            max_ration_times = deadline;
                            end_dates = "";
                            rationDeadline = deadline + "次";
                        }
                    }

                    // Both strings are kept for the confirmation dialog and the success screen.
                    peroid = AIPFormatter.formatFrequency(pay_cycle_unit, pay_cycle_rate, en_fund_date);
                    firstPayCycleDate = AIPFormatter.formatPeriod(pay_cycle_unit, en_fund_date);

                    // This starts the account and eligibility checks. The confirmation dialog is
                    // reached only through their callbacks, set up in initRiskData.
                    sxzqOtcBuyProcess.start();
                }
                break;
            default:
                break;
        }
    }

    private void onEntrustConfirm() {
        // This activity is the dialog listener, so confirming calls dialogAction.
        AIPConfirmDialog dialog = new AIPConfirmDialog(this, prodCode, prodName, balance, peroid, rationDeadline, this);
        dialog.prepare();
    }

    @Override
    public void dialogAction() {
        if (CommonUtils.isBlank(allotNo)) {
            addRationtime();
        } else {
            modRationtime();
        }
    }

    @Override
    public void setAIPPresenter(AIPContract.Presenter presenter) {
        mAIPPresenter = presenter;
    }

    @Override
    public void addRationtime() {
        // The subscription ID from getRiskSubId is sent only when adding; modifying does not pass
        // one.
        mAIPPresenter.addRationtime(prodCode, balance,
                pay_cycle_unit, en_fund_date, pay_cycle_rate,
                ration_type, max_ration_balance, max_ration_times,
                end_dates, getRiskSubId());
    }


    /**
     * Returns an empty string unless three conditions hold: the product risk level is "r", the
     * switch parameter contains "checkCounterNumber=1", and the disclosure template is non-empty.
     * In that case it fills "{pro_code}" in the template with prodCode. For example,
     * "a_{pro_code}" with code 000001 becomes "a_000001".
     */
    public String getRiskSubId() {
        String subId = "";
        String tempHideControl = AppConfigManager.getInstance().getParamConfig().getString("pension_fund_logic_switch");
        if (prodcodeBean != null && prodcodeBean.getRiskLevel().equals("r") && !TextUtils.isEmpty(tempHideControl)) {
            if (tempHideControl.contains("checkCounterNumber=1")) {
                String riskSubId = AppConfigManager.getInstance().getParamConfig().getString("appropriateness_principle_risk_disclosure_confirm");
                if (!TextUtils.isEmpty(riskSubId)) {
                    subId = riskSubId.replace("{pro_code}", prodCode);
                }
            }
        }
        return subId;
    }

    @Override
    public void addRationtimeSuccessed(String allotNo) {
        // The returned plan number is stored so the success screen receives it.
        this.allotNo = allotNo;
        forwardSuccess();
    }

    /**
     * Query and delete callbacks of the contract have no behaviour on this screen.
     */
    @Override
    public void queryRationtime() {

    }

    @Override
    public void queryRationtimeSuccessed(ArrayList<RationtimeBean> listRationtime) {

    }

    @Override
    public void delRationtime() {

    }

    @Override
    public void delRationtimeSuccessed() {

    }

    @Override
    public void modRationtime() {
        mAIPPresenter.modRationtime(prodCode, allotNo, balance,
                pay_cycle_unit, en_fund_date, pay_cycle_rate,
                ration_type, max_ration_balance, max_ration_times,
                end_dates);
    }

    @Override
    public void modRationtimeSuccessed() {
        forwardSuccess();
    }

    /**
     * Every value passed here was set during the buy tap or a presenter callback, so this screen
     * is opened only after a successful add or modify.
     */
    private void forwardSuccess() {
        Intent intent = new Intent(this, AIPSettingSuccessActivity.class);
        intent.putExtra("prodCode", prodCode);
        intent.putExtra("allotNo", allotNo);
        intent.putExtra("peroid", peroid);
        intent.putExtra("prodName", prodName);
        intent.putExtra("rationDeadline", rationDeadline);
        intent.putExtra("firstPayCycleDate", firstPayCycleDate);
        startActivity(intent);
    }

    @Override
    public void queryProdCode() {
        // Two independent requests; their results arrive in queryProdCodeSuccessed and
        // queryMinTimerBalanceSuccessed.
        mAIPPresenter.queryProdcode(prodCode);
        mAIPPresenter.queryMinTimerBalance(prodCode);
    }

    @Override
    public void queryProdCodeSuccessed(ProdCodeBean prodcodeBean) {
        // The bean must be stored before initRiskData, which reads its fields to build both
        // helpers.
        this.prodcodeBean = prodcodeBean;
        updateView();
        initRiskData();
    }

    @Override
    public void queryMinTimerBalanceSuccessed(final String minTimerBalance) {
        // Posted to the UI thread so the hint can be set whichever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etPermoney.setHint(String.format("最低买入金额%1$s元", minTimerBalance));
            }
        });

    }

    private void updateView() {
        // prodName is assigned immediately, outside the posted block; the dialog and success
        // screen read it.
        prodName = prodcodeBean.getProdName();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tvProcode.setText(prodCode);
                tvProname.setText(prodName);
            }
        });
    }

    /**
     * 防快速点击
     */
    private void protectedView(final View view) {
        // The view is re-enabled 2000 ms later through a runnable posted on the same view.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 2000);
    }

    private void initRiskData() {
        // Built again on every product load. goEntruest runs when eligibility allows the order to
        // continue.
        stockEligPrincipleProcess = StockEligPrincipleProcessFactory.create(this, new ContinueEntruest() {

            @Override
            public void goEntruest() {
                // The contract helper is created once and reused; later runs only re-initialise it
                // with the current product.
                if (contractHelper == null) {
                    contractHelper = new OTCEtcContractHelper(AIPSettingActivity.this, new OTCEtcContractHelper.OTCEtcContractInterface() {
                        @Override
                        public void verifyPromptInfor(String errorMsg) {

                        }

                        @Override
                        public void verifyEtcContractSign() {

                        }

                        @Override
                        public void verifyEtcContractSign(String result_info) {
                        }

                        // A passed contract check goes through risk matching to the confirmation
                        // dialog.
                        @Override
                        public void verifyEtcContractPass() {
                            verifyRiskMatchingPass();
                        }

                        @Override
                        public void verifyRiskMatchingPass() {
                            onEntrustConfirm();
                        }
                    });
                }
                // Risk level and contract fields come from the latest product bean, so a re-query
                // updates them.
                contractHelper.setRiskLevel(prodcodeBean.getRiskLevel());
                contractHelper.initContract(prodcodeBean.getProdCode(), prodcodeBean.getProdTaNo(), prodcodeBean.getContractCode(),
                        prodcodeBean.getContractVersion(), prodcodeBean.getRiskLevel(), prodcodeBean.getProdSource());
            }

            @Override
            public void cancleElig() {

            }
        });

        // This helper is what the buy button starts; it holds the eligibility process built just
        // above.
        sxzqOtcBuyProcess = new OpenAccountHelper(AIPSettingActivity.this,
                prodcodeBean.getProdCode(),
                prodcodeBean.getProdTaNo(),
                prodcodeBean.getProdType(),
                stockEligPrincipleProcess);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 returns a questionnaire result, and only 1 submits the account opening.
        // Request 111 triggers the pension fund check, but only if the contract helper has been
        // created.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            int result = data.getIntExtra("cb9_questionnaire_result", 0);
            if (result == 1){
                sxzqOtcBuyProcess.submitOpenAccount();
            }
        }else if (requestCode==111 && resultCode==Activity.RESULT_OK) {
            if(contractHelper!=null) {
                contractHelper.checkPensionFund();
            }
        }
    }
}
