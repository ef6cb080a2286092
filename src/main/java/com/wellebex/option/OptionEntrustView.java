package com.wellebex.option;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.option.splitbill.SplitBillView;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

/**
 * The option order form of OptionEntrust: underlying code, contract, order type, price, amount,
 * covered flag, the split hint and the T-report of the underlying's contracts. The slots follow
 * the trade form's label ids, so the page reaches them through Label.
 */
public class OptionEntrustView extends TradeEntrustMainView {

    public OptionEntrustView(Context context) {
        super(context);
    }

    public OptionEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.option_entrust_view;
    }

    @Override
    protected void init() {
        super.init();
        EditText code = (EditText) findViewById(R.id.code_value);
        bindSoftKeyBoard(code, 1);
        bindSoftKeyBoard((EditText) findViewById(R.id.price_value), 4);
        bindSoftKeyBoard((EditText) findViewById(R.id.amount_value), 1);
        // A full six-digit underlying code looks up its contracts.
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 6) {
                    sendAction(Action.QUERY_CODE);
                }
            }
        });
    }

    public void setOnTReportTabChangeListener(TradeTReportView.OnTReportTabChangeListener listener) {
        ((TradeTReportView) findViewById(R.id.treport_row)).setOnTReportTabChangeListener(listener);
    }

    public SplitBillView getSplitBillView() {
        return (SplitBillView) findViewById(R.id.option_split_bill_view);
    }

    /**
     * Selects the given option contract in the contract list once the contracts are loaded
     * (an order opened for one contract, e.g. from its quote page). Unknown codes change nothing.
     */
    public void setOptionCodeValue(String optionCode) {
        Spinner contracts = getSpinner(Label.contract);
        if (optionCode == null || contracts == null || contracts.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < contracts.getAdapter().getCount(); i++) {
            Object item = contracts.getAdapter().getItem(i);
            if (item != null && optionCode.equals(item.toString())) {
                contracts.setSelection(i);
                return;
            }
        }
    }
}
