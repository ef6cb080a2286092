/*
 * Drives the cash reset screen: the user picks a fund code, sees its name, exchange and current
 * retained balance, chooses normal or paused participation and types a new retained amount on a
 * custom soft keyboard. onCashRegResult checks the registration reply and, for a fund passing the
 * configured code filter, fills the participation spinner, preselects it from ofcash_status and
 * starts the update in the presenter. The edit button hands control to presenter.onCashEdit. The
 * title-and-listeners form of showAlertDialog shows code, name and new amount, and its yes button
 * sends selectCode, the fund company and the presenter's balance input to confirmUpdate.
 */
package com.wellebex.trade.other.xinjinbao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.xinjinbao.presenter.IResetView;
import com.wellebex.trade.other.xinjinbao.presenter.UpdateSetPresenter;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 现金重置
 *
 */
public class UpdateSetActivtiy extends XJBAbstractActivity implements IResetView {
    private Spinner productCode;
    private EditText productName;
    private EditText regCompany;
    private EditText oldCashBalance;
    private EditText newCashBalance;
    private Spinner isAuto;
    private Button cashEditSubmit;
    /**
     * Order matters: a choice's index is both the value passed to presenter.onTypeChanged and the
     * index chosen from ofcash_status, so "0" means the first entry and "1" the second.
     */
    private String[] states = {"正常参与", "暂停参与"};
    private UpdateSetPresenter presenter;

    @Override
    protected void onSetContentView(Context context, ViewGroup parentView) {
        View.inflate(context, R.layout.xinjb_reset, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        presenter = new UpdateSetPresenter(this);
        productCode = (Spinner) findViewById(R.id.product_code);
        productName = (EditText) findViewById(R.id.product_name);
        regCompany = (EditText) findViewById(R.id.reg_company);
        oldCashBalance = (EditText) findViewById(R.id.old_cash_balance);
        newCashBalance = (EditText) findViewById(R.id.new_cash_balance);
        cashEditSubmit = (Button) findViewById(R.id.edit_cash_product);
        isAuto = (Spinner) findViewById(R.id.xinjb_is_auto);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv);
        mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
        mSoftKeyBoardForEditText.setContainer(scrollView);
        // Only newCashBalance is bound to the custom keyboard, with the scroll view as its
        // container.
        mSoftKeyBoardForEditText.bindEditText(newCashBalance);
        cashEditSubmit.setOnClickListener(onCashEditClickListener);
        productCode.setAdapter(codeAdapter);
        productCode.setOnItemSelectedListener(itemSelectListener);
        // init runs after the adapter and listeners are attached, so anything it triggers finds
        // them in place.
        presenter.init();
    }

    @Override
    public void onCashRegResult(DatasetBizPacket bizPacket) {
        super.onCashRegResult(bizPacket);
        FundQueryRequest request = (FundQueryRequest) bizPacket;

        // No rows or a status other than "0" fall to showInfo; a fund code absent from the
        // credit_codes_filter string (a substring test) disables the edit button and warns.
        if (request.getRowCount() > 0) {
            String status = bizPacket.getStringValue("ofcashacct_status");
            if (status.equals("0")) {
                String codeFilters = AppConfigManager.getInstance().getParamConfig().getString("credit_codes_filter");

                if (!codeFilters.contains(request.getFundCode())) {
                    cashEditSubmit.setClickable(false);
                    showAlertDialog("您已签约其他现金类产品，如需签约信金保的货币基金，请先解除已签约现金类产品");
                } else {
                    // The participation spinner is only filled here, once a qualifying
                    // registration arrives; its listener is attached after its adapter is set.
                    ArrayAdapter<String> adapter = cloneAdapter();

                    for (String state : states) {
                        adapter.add(state);
                    }

                    isAuto.setAdapter(adapter);
                    isAuto.setOnItemSelectedListener(onTypeSelectedListener);
                    String fundCode = bizPacket.getStringValue("fund_code");
                    String fundCompany = bizPacket.getStringValue("fund_company");
                    oldCashBalance.setText(request.getStringValue("ofcash_balance"));
                    // ofcash_status picks the initial participation choice, with 0 passed to
                    // NumberUtils.parseInt as the fallback; for example "1" preselects the second
                    // state.
                    int aotu = NumberUtils.parseInt(request.getStringValue("ofcash_status"), 0);
                    isAuto.setSelection(aotu);
                    presenter.startUpdate(fundCode, fundCompany, presenter.updateType, false);
                }
            } else {
                showInfo();
            }
        } else {
            showInfo();
        }
    }

    @Override
    public void onCodeResult(DatasetBizPacket bizPacket) {
        super.onCodeResult(bizPacket);
    }

    @Override
    public void onQuoteResult(INetworkEvent event) {
        super.onQuoteResult(event);
        codeAdapter.clear();

        // Only 28494 responses supply rows; any other quote event leaves the spinner cleared.
        if (event.getFunctionId() == 28494) {
            DatasetBizPacket bizPacket = new DatasetBizPacket(event.getMessageBody());
            int rowCount = bizPacket.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                bizPacket.setRowIndex(i);
                codeAdapter.add(bizPacket.getStringValue("fund_code"));
            }
        }
        codeAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            // Every code in the adapter needs an entry in presenter.productInfoMap, because each
            // lookup result is dereferenced directly.
            selectCode = (String) adapterView.getAdapter().getItem(pos);
            //.get获取数据
            String regCompanyStr = presenter.productInfoMap.get(selectCode).get("exchange_name");
            String productNameStr = presenter.productInfoMap.get(selectCode).get("fund_name");
            String fundCompany = presenter.productInfoMap.get(selectCode).get("fund_company");

            productName.setText(productNameStr);
            regCompany.setText(regCompanyStr);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private AdapterView.OnItemSelectedListener onTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            // The position becomes the type string, so "0" or "1" for the two states.
            presenter.onTypeChanged(String.valueOf(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private View.OnClickListener onCashEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All handling of the edit is delegated to presenter.onCashEdit.
            presenter.onCashEdit();
        }
    };

    private String selectCode;

    @Override
    public String getNewCashBalance() {
        return newCashBalance.getText().toString();
    }


    @Override
    public void showAlertDialog(String message) {
        // The base class handling runs first, then the message is also shown in a confirm dialog
        // whose button only dismisses it.
        super.showAlertDialog(message);
        DialogUtils.showConfirmDialog(this, message, new CommonSelectDialog.OnDialogClickListener() {
            @Override
            public void onClickListener(CommonSelectDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener... listeners) {
        // Callers must pass at least two listeners; the second may be null to leave out the "否"
        // button.
        DialogInterface.OnClickListener posiListener = listeners[0];
        DialogInterface.OnClickListener negaListener = listeners[1];
        // The dialog names the selected code, which confirming also uses.
        String pCode = selectCode;
        String pName = productName.getText().toString();
        String newBalance = getNewCashBalance();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage("产品代码：" + pCode + "\n产品名称：" + pName + "\n新留存金额：" + newBalance + "\n");
        // The yes button always goes to this activity's posiClickListener.
        builder.setPositiveButton("是", posiClickListener);
        if (negaListener != null)
            builder.setNegativeButton("否", negaListener);
        builder.show();
    }

    private DialogInterface.OnClickListener posiClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The dialog is dismissed first whichever button was pressed, and only the positive
            // button confirms; fund_company is looked up then, for the current selectCode.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String fundCompany = presenter.productInfoMap.get(selectCode).get("fund_company");
                presenter.confirmUpdate(selectCode, fundCompany, presenter.getBalanceInput());
            }
        }
    };

    @Override
    public void clearEdit() {
        Editable edit = newCashBalance.getText();
        edit.clear();
    }

    @Override
    public String getAdapterItem() {
        Object item = productCode.getAdapter().getCount() > 0 ? productCode.getAdapter().getItem(0) : null;
        // An empty list or a null first item is reported as an empty string.
        return item == null ? "" : item.toString();
    }

}
