/*
 * Entry form with a code field, a date spinner, a two-choice type spinner and an amount field.
 * Callers reach the fields by Label through getView and getSpinner, and check validates the input
 * before use.
 */
package com.wellebex.trade.other.refinance.convention.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class ConventionExchangeEntrustView extends TradeEntrustMainView{

    private EditText stockCodeEditText;
    private Spinner dateSpinner;
    private Spinner typeSpinner;
    private EditText amountEditText;

    public ConventionExchangeEntrustView(Context context) {
        super(context);
    }

    public ConventionExchangeEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.convention_exchange_entrust_view;
    }

    @Override
    protected void init() {
        super.init();
        stockCodeEditText=(EditText)findViewById(R.id.trade_code);
        dateSpinner=(Spinner)findViewById(R.id.trade_date);
        typeSpinner=(Spinner)findViewById(R.id.trade_type);
        amountEditText=(EditText)findViewById(R.id.trade_amount);

        bindSoftKeyBoard(stockCodeEditText, 3);
        bindSoftKeyBoard(amountEditText, 1);

        // Only the type spinner gets items in this class, two fixed choices in this order.
        // dateSpinner gets no adapter here.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_mktbuy,
                new String[] { "共用头寸变订单头寸", "订单头寸变共用头寸" });
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
    }

    @Override
    public TextView getView(Label label) {
        TextView view = null;
        switch (label) {
            case code:
                view = stockCodeEditText;
                break;
            case amount:
                view = amountEditText;
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public Spinner getSpinner(Label label) {
        Spinner spinner = null;
        switch (label) {
            case date:
                spinner = dateSpinner;
                break;
            case type:
                spinner = typeSpinner;
                break;
            default:
                break;
        }
        return spinner;
    }

    @Override
    public boolean check() {
        boolean result = true;
        if (!checkDouble(amountEditText)) {
            result = false;
        }
        if (!result) {
            CommonUtils.showToast("请输入正确的数量");
        }
        return result;
    }

    @Override
    public void reset() {
        super.reset();
        stockCodeEditText.setText("");
        amountEditText.setText("");
    }
}
