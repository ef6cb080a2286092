/*
 * Drives the manual subscription screen: a spinner of fund codes filled from a quote response,
 * read-only fields describing the chosen fund, and an amount field typed on a custom soft
 * keyboard. Setup looks up views, attaches the adapter and listeners, and calls presenter.init
 * last. onCashRegResult checks the existing cash-account registration and, when the registered
 * fund passes the configured code filter, moves the presenter straight into subscribing.
 * Submitting validates the amount and shows a confirmation built from selectCode and
 * presenter.productInfoMap, whose confirm button hands the code and fund company to
 * presenter.confirmSubscribe.
 */
package com.wellebex.trade.other.xinjinbao;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.xinjinbao.presenter.IXJBSGView;
import com.wellebex.trade.other.xinjinbao.presenter.SubscribeByHandPresenter;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.regex.Pattern;

/**
 * 手工登记认购
 *
 */
public class SubscribeByHandActivity extends XJBAbstractActivity implements IXJBSGView {
    private Spinner productCode;
    private EditText productName;
    private EditText regCompany;
    private EditText incomeRatio;
    private EditText incomeUnit;
    private EditText modifyDate;
    private EditText enableBalance;
    private EditText subsMoney;
    private EditText productState;
    private Button submit;
    private SubscribeByHandPresenter presenter;

    /**
     * Code of the spinner's current item, used by both the confirmation text and its callback as
     * the key into presenter.productInfoMap; it stays empty until the spinner reports a selection.
     */
    private String selectCode = "";

    @Override
    protected void onSetContentView(Context context, ViewGroup parentView) {
        View.inflate(context, R.layout.xinjb_subscribe, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        presenter = new SubscribeByHandPresenter(this);
        productCode = (Spinner) findViewById(R.id.product_code);
        productName = (EditText) findViewById(R.id.product_name);
        regCompany = (EditText) findViewById(R.id.register_company);
        incomeRatio = (EditText) findViewById(R.id.income_ratio);
        incomeUnit = (EditText) findViewById(R.id.income_unit);
        modifyDate = (EditText) findViewById(R.id.modify_date);
        enableBalance = (EditText) findViewById(R.id.expland_money);
        subsMoney = (EditText) findViewById(R.id.subs_money);
        submit = (Button) findViewById(R.id.sign_agreement_btn);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
        // Amount entry goes through the custom keyboard with the scroll view as its container, and
        // subsMoney is the only field bound to it here.
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(scrollView);
        mSoftKeyBoardForEditText.bindEditText(subsMoney);
        productCode.setAdapter(codeAdapter);
        submit.setOnClickListener(OnSubmitClickListener);
        productCode.setOnItemSelectedListener(itemSelectListener);
        // init runs after the adapter and both listeners are attached, so anything it triggers
        // finds the spinner and button already wired.
        presenter.init();
    }

    @Override
    public void onCashRegResult(DatasetBizPacket bizPacket) {
        super.onCashRegResult(bizPacket);

        FundQueryRequest request = (FundQueryRequest) bizPacket;

        // Three outcomes: no rows or a status other than "0" fall to showInfo; status "0" with a
        // fund code found in the credit_codes_filter string starts subscribing; any other code
        // disables submit and warns. The filter test is a substring check on the config string, so
        // a code appearing inside any listed entry passes.
        if (request.getRowCount() > 0) {
            if (request.getStringValue("ofcashacct_status").equals("0")) {
                String fundCode = bizPacket.getStringValue("fund_code");
                String fundCompany = bizPacket.getStringValue("fund_company");

                String codeFilters = AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter");

                if (codeFilters.contains(request.getFundCode())) {
                    // prepareSubscribe is called before startSubscribe, which receives the fund
                    // code and company read from this same packet row.
                    presenter.prepareSubscribe();
                    presenter.startSubscribe(fundCode, fundCompany, presenter.subscribeType, false);
                } else {
                    // setClickable(false) stops the submit listener from firing once another cash
                    // product is found signed.
                    submit.setClickable(false);
                    showAlertDialog("您已签约其他现金类产品，如需签约信金保的货币基金，请先解除已签约现金类产品");
                }
            } else {
                showInfo();
            }
        } else {
            showInfo();
        }
    }

    @Override
    public void onStateResult(String fundState) {
    }

    @Override
    public void onCodeResult(DatasetBizPacket bizPacket) {

    }

    @Override
    public void onQuoteResult(INetworkEvent event) {
        super.onQuoteResult(event);
        // The adapter is cleared for every quote event, so an event with another function id
        // leaves the spinner empty; only 28494 responses supply rows.
        codeAdapter.clear();

        if (event.getFunctionId() == 28494) {
            DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
            int rowCount = bizPacket.getRowCount();

            // Each row's fund_code becomes one spinner entry in packet order; setRowIndex must
            // come before each read because getStringValue reads the current row.
            for (int i = 0; i < rowCount; i++) {
                bizPacket.setRowIndex(i);
                codeAdapter.add(bizPacket.getStringValue("fund_code"));
            }
        }
        codeAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener OnSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String code = "";

            // The check reads the adapter's first entry: with an empty adapter or a null first
            // item, code stays "" and the empty-code toast shows.
            if (productCode.getAdapter().getCount() > 0 && productCode.getAdapter().getItem(0) != null) {
                code = productCode.getAdapter().getItem(0).toString();
            }

            if (CommonUtils.isEmptyText(code)) {
                CommonUtils.showToast("代码不能为空");
            } else if (CommonUtils.isEmptyText(getSubsBalance())) {
                CommonUtils.showToast("请输入申购金额");
            } else {
                // Accepts plain non-negative decimals with no sign or exponent: "0", "12" and
                // "0.5" match, while "00", "1.", "0.00" and "-3" fail, because every alternative
                // except a bare "0" needs a non-zero digit, and a fraction needs at least one
                // digit after the point.
                Pattern mPattern = Pattern.compile("^((0|[0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$");

                if (!mPattern.matcher(getSubsBalance()).matches()) {
                    CommonUtils.showToast("请输入数字类型");
                } else {
                    // The argument is empty because showAlertDialog builds its own text from the
                    // current selection.
                    showAlertDialog("");
                }
            }
        }
    };

    @Override
    public void showAlertDialog(String message) {
        // With an entry for selectCode the dialog summarises code, name and typed amount and
        // subscribes on confirm; without one it shows the signed-elsewhere warning, whose button
        // only dismisses.
        if (presenter.productInfoMap.get(selectCode) != null) {
            DialogUtils.showConfirmDialog(this, "产品代码：" + selectCode + "\n产品名称：" + productName.getText().toString() + "\n申购金额：" + getSubsBalance() + "\n\n确定要申购该产品吗？", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    // fund_company is looked up when the user confirms, so it follows selectCode
                    // at that moment.
                    String fundCompany = presenter.productInfoMap.get(selectCode).get("fund_company");
                    presenter.confirmSubscribe(selectCode, fundCompany);
                    dialog.dismiss();
                }
            });
        } else {
            DialogUtils.showConfirmDialog(this, "您已签约其他现金类产品，如需签约信金保的货币基金，请先解除已签约现金类产品", new CommonSelectDialog.OnDialogClickListener() {
                @Override
                public void onClickListener(CommonSelectDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void setEnableBalance(String enableBalance) {
        this.enableBalance.setText(enableBalance);//设置可用余额
    }

    @Override
    public String getSubsBalance() {
        return subsMoney.getText().toString();
    }

    @Override
    public void clearEdit() {
        Editable edit = subsMoney.getText();
        edit.clear();
    }

    private AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            // Every code in the adapter needs an entry in presenter.productInfoMap, since each
            // lookup below dereferences the result directly.
            selectCode = (String) adapterView.getAdapter().getItem(pos);
            String regCompanyStr = presenter.productInfoMap.get(selectCode).get("exchange_name");
            String productNameStr = presenter.productInfoMap.get(selectCode).get("fund_name");
            String incomeUnitStr = presenter.productInfoMap.get(selectCode).get("income_unit");
            String modifyDateStr = presenter.productInfoMap.get(selectCode).get("modify_date");
            String incomeRatioStr = presenter.productInfoMap.get(selectCode).get("income_ratio");
            productName.setText(productNameStr);
            regCompany.setText(regCompanyStr);
            incomeUnit.setText(incomeUnitStr);
            modifyDate.setText(modifyDateStr);
            incomeRatio.setText(incomeRatioStr);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
}
