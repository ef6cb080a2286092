/*
 * Drives the cancellation screen for a signed cash product: a spinner of fund codes, the product's
 * name, state and exchange, and a cancel button. onCashRegResult inspects the registration reply;
 * when the registered fund passes the configured code filter it keeps the stock and transaction
 * accounts and asks the presenter to start termination. The cancel button then confirms with the
 * user and passes selectCode, the fund company from presenter.productInfoMap and the saved
 * accounts to presenter.confirmTerminate.
 */
package com.wellebex.trade.other.xinjinbao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.xinjinbao.presenter.IXJBJYView;
import com.wellebex.trade.other.xinjinbao.presenter.TerminateSignPresenter;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 解约
 *
 */
public class TerminateSignActivity extends XJBAbstractActivity implements IXJBJYView {
    private Spinner productCode;
    private EditText productName;
    private EditText productState;
    private EditText regCompany;
    private Button cancelProduct;
    private TerminateSignPresenter presenter;

    /**
     * Both stay null until onCashRegResult takes its filtered branch, and are passed unchanged to
     * confirmTerminate.
     */
    private String _stockAccount, _transAccount;//在函售回调中获得交易账号

    @Override
    protected void onSetContentView(Context context, ViewGroup parentView) {
        View.inflate(context, R.layout.xinjb_terminate_sign, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        presenter = new TerminateSignPresenter(this);
        presenter.init();

        productCode = (Spinner) findViewById(R.id.product_code);
        productName = (EditText) findViewById(R.id.product_name);
        productState = (EditText) findViewById(R.id.register_state);
        regCompany = (EditText) findViewById(R.id.register_company);
        cancelProduct = (Button) findViewById(R.id.cancel_agreement_btn);

        productCode.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every code in the adapter needs an entry in presenter.productInfoMap, since
                // fund_name and exchange_name are read from the lookup result directly.
                selectCode = (String) adapterView.getAdapter().getItem(i);
                String fundName = presenter.productInfoMap.get(selectCode).get("fund_name");
                String exchange = presenter.productInfoMap.get(selectCode).get("exchange_name");
                productName.setText(fundName);
                regCompany.setText(exchange);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        productCode.setAdapter(codeAdapter);
        cancelProduct.setOnClickListener(new OnCancelProductListener());
    }

    /**
     * Set only by the spinner listener, so it is null until the first selection.
     */
    private String selectCode;

    @Override
    public void onStateResult(String fundState) {
        productState.setText(fundState);
    }

    @Override
    public void onCashRegResult(DatasetBizPacket bizPacket) {
        super.onCashRegResult(bizPacket);
        FundQueryRequest request = (FundQueryRequest) bizPacket;
        // No rows or a status other than "0" fall to showInfo; with status "0", a fund code absent
        // from the credit_codes_filter string (a substring test) warns and blocks the button,
        // while a listed one proceeds.
        if (request.getRowCount() > 0) {
            String regStatus = bizPacket.getStringValue("ofcashacct_status");

            if (regStatus.equals("0")) {
                String codeFilters = AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter");

                if (!codeFilters.contains(request.getFundCode())) {
                    showAlertDialog("您已签约其他现金类产品，如需签约信金保的货币基金，请先解除已签约现金类产品");
                    cancelProduct.setClickable(false);
                } else {
                    String productCode = bizPacket.getStringValue("fund_code");
                    String fundCompany = bizPacket.getStringValue("fund_company");
                    // The accounts are captured before startTerminate so they are already held
                    // when the user later confirms.
                    _stockAccount = request.getStockAccount();
                    _transAccount = request.getTransAccount();
                    presenter.startTerminate(productCode, fundCompany, presenter.terminateType, false);
                }
            } else {
                showInfo();
            }
        } else {
            showInfo();
        }
    }

    @Override
    public void onQuoteResult(INetworkEvent event) {
        super.onQuoteResult(event);
        // Every quote event clears and refills the spinner, one entry per row's fund_code,
        // whatever the event's function id.
        codeAdapter.clear();
        DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
        int rowCount = bizPacket.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            bizPacket.setRowIndex(i);
            codeAdapter.add(bizPacket.getStringValue("fund_code"));
        }
        codeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCodeResult(DatasetBizPacket bizPacket) {

    }

    @Override
    public String getProductCode() {

        // Reports the adapter's first entry rather than the selection, and expects at least one
        // loaded code.
        return productCode.getAdapter().getItem(0).toString();
    }

    @Override
    public String getFundCompany() {

        // Returns the displayed register-company text, which the selection listener fills from
        // exchange_name.
        return regCompany.getText().toString();
    }

    @Override
    public void showAlertDialog(String message) {
        DialogUtils.showMessage(this, message);
    }

    @Override
    public void enableSubmit(boolean enable) {
        // Uses setEnabled, which also greys out the button.
        cancelProduct.setEnabled(enable);
    }

    private class OnCancelProductListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Without a map entry for the selected code the user gets a toast and nothing is sent;
            // otherwise fund_company is read now, before the dialog, and captured as final for its
            // callback.
            if (presenter.productInfoMap.get(selectCode) == null) {
                CommonUtils.showToast("未加载到产品代码");
            } else {
                final String fundCompany = presenter.productInfoMap.get(selectCode).get("fund_company");
                DialogUtils.showConfirmDialog(TerminateSignActivity.this, "确定解约该产品吗？", new CommonSelectDialog.OnDialogClickListener() {
                    @Override
                    public void onClickListener(CommonSelectDialog dialog) {
                        presenter.confirmTerminate(selectCode, fundCompany, _stockAccount, _transAccount);
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
